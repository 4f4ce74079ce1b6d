/*
 * Both tests use a fresh WindowFixture. One checks the icons that an added iPod folder reports for
 * its two states. The other copies selected songs from My Library and reads back the system
 * clipboard.
 */
package com.melterio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * An iPod folder shows the iPod icons, and Copy puts the songs' text on the clipboard.
 */
public class FolderSlipsTest {

	@Test
	public void iPodFolderShowsTheIPodIcons() throws Exception {
		WindowFixture fixture = new WindowFixture();
		LibraryFolder iPod = fixture.addIPod();
		assertTrue(iPod.getFolderIcon(true).getDescription().endsWith("/ipod.png"));
		assertTrue(iPod.getFolderIcon(false).getDescription().endsWith("/ipod_gray.png"));
	}

	@Test
	public void copyPutsTheSelectedSongsOnTheClipboard() throws Exception {
		WindowFixture fixture = new WindowFixture();
		final LibraryFolder myLibrary = fixture.select(0);
		WindowFixture.selectRows(myLibrary, 0, 2);
		String copied = WindowFixture.onEdt(new Callable<String>() {
			public String call() throws Exception {
				// Runs the first menu action, here Copy, with a null event, then reads the
				// clipboard as text on the same thread.
				myLibrary.getMenuActions()[0].actionPerformed(null);
				return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
			}
		});
		String newline = System.getProperty("line.separator");
		// One colon-separated line per song, with unset fields as null and each line ending in the
		// platform line separator.
		assertEquals("null:1:null:Encore:2000:Other Band:Live:null:WAV audio file:null:null:null" + newline
				+ "null:3:null:Second Song:4000:The Testers:First Album:null:WAV audio file:null:null:null" + newline, copied);
	}
}
