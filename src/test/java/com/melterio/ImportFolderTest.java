/*
 * Fills the Import folder with the three songs of an added iPod folder before each test, then
 * fires entries of that folder's Edit menu by their place in the menu array, always on the event
 * thread. One test renames the song list through an input dialog and saves it as an iTunes
 * playlist. The other removes songs three ways: by refresh after a file is deleted, by clearing a
 * selected row, and by a confirmed reset, checking that cleared and reset songs lose their files
 * too.
 */
package com.melterio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;

import org.junit.Before;
import org.junit.Test;

/**
 * The Import folder's actions: save, rename, refresh, clear and reset.
 */
public class ImportFolderTest {

	private WindowFixture fixture;
	private LibraryFolder importFolder;

	@Before
	public void setUp() throws Exception {
		fixture = new WindowFixture();
		LibraryFolder iPod = fixture.addIPod();
		// Tree row 3 comes after My Library, Import and Log, the three folders the window starts
		// with, so it is the iPod folder just added.
		fixture.select(3);
		fixture.importRows(iPod);
		assertEquals(3, fixture.window.getImportMusicLibrary().getCount());
		// Tree row 1 is the Import folder.
		importFolder = fixture.select(1);
	}

	/** The Import folder's action at the given place in its Edit menu. */
	private Callable<Object> action(final int index) {
		return new Callable<Object>() {
			public Object call() {
				importFolder.getMenuActions()[index].actionPerformed(null);
				return null;
			}
		};
	}

	private SongBean song(int index) {
		return (SongBean) importFolder.getLibrary().getResult()[index];
	}

	@Test
	public void renamedPlaylistIsSavedForITunes() throws Exception {
		// Menu index 5 asks for the song list's name; answerTo types Party, presses OK and returns
		// the prompt's message.
		assertEquals(Utils.getResourceString("SONGLIST_NAME"), WindowFixture.answerTo(action(5), "Party", Integer.valueOf(JOptionPane.OK_OPTION)));
		final File playlist = new File(fixture.home, "party.xml");

		WindowFixture.onEdt(new Callable<Object>() {
			public Object call() {
				((ImportMusicFolder) importFolder).savePlayList(fixture.window, playlist);
				return null;
			}
		});

		String saved = new String(Files.readAllBytes(playlist.toPath()), "UTF-8");
		assertTrue(saved.contains("<string>Party</string>"));
		assertTrue(saved.contains("<string>TUNE2</string>"));
		// Saving also marks each saved song as Saved.
		assertEquals("Saved", song(0).getStatus());
		// The new list name is also written to the .melteRio150.xml file in the home.
		assertTrue(new String(Files.readAllBytes(new File(fixture.home, ".melteRio150.xml").toPath()), "UTF-8").contains("Party"));
	}

	@Test
	public void songsLeaveByRefreshClearAndReset() throws Exception {
		File gone = song(0).getFile();
		gone.delete();
		// Index 7 refreshes the folder and drops the song whose file was deleted: 3 songs become
		// 2.
		WindowFixture.onEdt(action(7));
		assertEquals(2, importFolder.getLibrary().getCount());

		File cleared = song(0).getFile();
		WindowFixture.selectRows(importFolder, 0);
		// Index 2 clears the selected row and deletes its file: 2 songs become 1.
		WindowFixture.onEdt(action(2));
		assertEquals(1, importFolder.getLibrary().getCount());
		assertFalse(cleared.exists());

		File reset = song(0).getFile();
		// Index 8 resets the folder after a Yes to its confirmation, leaving 0 songs and deleting
		// the last file.
		assertEquals(Utils.getResourceString("INFO_RESET_IMPORT"), WindowFixture.answerTo(action(8), null, Integer.valueOf(JOptionPane.YES_OPTION)));
		assertEquals(0, importFolder.getLibrary().getCount());
		assertFalse(reset.exists());
	}
}
