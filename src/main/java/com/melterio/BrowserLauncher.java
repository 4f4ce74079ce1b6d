package com.melterio;

import java.io.IOException;

/**
 * Opens a web page with the platform launcher that Utils.explore uses.
 */
public class BrowserLauncher implements Constants {

	private BrowserLauncher() {
	}

	public static void openURL(String url) throws IOException {
		String[] cmd = { Utils.isWindows() ? FILENAME_WINDOWS_EXPLORER : FILENAME_MACOSX_FINDER, url };
		Runtime.getRuntime().exec(cmd);
	}
}
