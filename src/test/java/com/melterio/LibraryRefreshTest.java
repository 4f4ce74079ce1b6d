/*
 * Rewrites the iTunes library file twice with the itunes.ITunes writer and sets its modification
 * time forward each time. The first rewrite has the same songs, and My Library must not report a
 * change. The second adds a fourth song, and once sharing starts with auto refresh on, My Library
 * must load it again and report four shared songs.
 */
package com.melterio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * My Library is read again when iTunes changes its songs, not when it only rewrites the file.
 */
public class LibraryRefreshTest {

	/**
	 * Runs the writer over the home's iTunes folder, then forces the modification time so a newer
	 * time alone can be told apart from new songs.
	 */
	private static void rewrite(File home, long lastModified) throws Exception {
		itunes.ITunes.main(new String[] { new File(home, "Music/iTunes").getAbsolutePath() });
		TestHome.libraryFile(home).setLastModified(lastModified);
	}

	@Test
	public void onlyAChangedLibraryIsReadAgainBySharing() throws Exception {
		final WindowFixture fixture = new WindowFixture();
		long lastModified = TestHome.libraryFile(fixture.home).lastModified();
		Thread.sleep(1000);
		rewrite(fixture.home, lastModified + 2000);
		assertFalse(fixture.localLibrary.wasModified());

		TestHome.wav(new File(fixture.home, "Music/iTunes/iTunes Music/Other Band/Live/Bonus.wav"), 1);
		rewrite(fixture.home, lastModified + 4000);
		Settings.getSettings().setAutoRefreshLocalLibrary(true);
		// Port 0 lets the system pick a free port; closing the socket frees it for sharing.
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
			Settings.getSettings().setPort(socket.getLocalPort());
		}
		WindowFixture.onEdt(new Callable<Object>() {
			public Object call() {
				fixture.window.connect();
				return null;
			}
		});
		assertTrue(WindowFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return fixture.localLibrary.getCount() == 4;
			}
		}));
		assertTrue(fixture.window.getFolders()[0].getStatusMessage().startsWith("4 songs shared by"));
	}
}
