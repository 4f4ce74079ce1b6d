/*
 * Gives each test a fresh window. One test imports the first song of an iPod folder and waits for
 * it to land in the Import folder, be logged as received and have its iPod row marked Received.
 * The other test transfers a My Library song to a transfer folder, then compares, resets and
 * removes that folder. It finds each of those actions by its place counted from the end of the
 * folder's Edit menu.
 */
package com.melterio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;

import org.junit.Before;
import org.junit.Test;

/**
 * Importing songs into the Import folder and transferring songs to a transfer folder through the
 * transfer queue, and the actions of a remote folder: compare, stop compare, reset and remove.
 */
public class QueueTest {

	private WindowFixture fixture;

	@Before
	public void setUp() throws Exception {
		fixture = new WindowFixture();
	}

	private void run(final Callable<Object> action) throws Exception {
		WindowFixture.onEdt(action);
	}

	@Test
	public void songImportedFromAnIPodLandsInTheImportFolderAndTheLog() throws Exception {
		final LibraryFolder iPod = fixture.addIPod();
		// Tree row 3 is the iPod folder; its row 0 is imported.
		fixture.select(3);
		fixture.importRows(iPod, 0);
		// The log entry is waited for, since it may arrive after importRows returns.
		assertTrue(WindowFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return fixture.logLibrary.getCount() == 1;
			}
		}));
		SongBean imported = (SongBean) fixture.window.getImportMusicLibrary().getResult()[0];
		assertEquals("TUNE1", imported.getName());
		assertEquals(new File(fixture.home, "melteRio"), imported.getFile().getParentFile());
		assertTrue(imported.getFile().exists());
		LogBean entry = (LogBean) fixture.logLibrary.getResult()[0];
		assertEquals(LogBean.RECEIVED, entry.getType());
		assertTrue(WindowFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Received".equals(((SongBean) iPod.getLibrary().getResult()[0]).getStatus());
			}
		}));
	}

	@Test
	public void songsTransferredToAFolderAreComparedAndReset() throws Exception {
		Settings.getSettings().setShowDelta(true);
		final LibraryFolder transfer = fixture.addTransferFolder();
		LibraryFolder myLibrary = fixture.select(0);
		// Row 0 of My Library is Encore, the song transferred.
		WindowFixture.selectRows(myLibrary, 0);
		run(new Callable<Object>() {
			public Object call() {
				fixture.window.transferSongs();
				return null;
			}
		});
		assertTrue(WindowFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return transfer.getLibrary().getCount() == 1;
			}
		}));
		// The copy's file is found from the location the transfer folder lists for it.
		final File copy = ((RemoteMusicLibrary) transfer.getLibrary())
				.getFileFromLocation(((SongBean) transfer.getLibrary().getResult()[0]).getLocation());
		assertTrue(copy.exists());

		fixture.select(3);
		// Selecting the transfer folder shows its table; with deltas on, column 3 starts out
		// empty.
		assertEquals("compared with My Library, the song is not missing", "", WindowFixture.column(transfer, 3));
		run(new Callable<Object>() {
			public Object call() {
				transfer.getMenuActions()[transfer.getMenuActions().length - 2].actionPerformed(null);
				return null;
			}
		});
		// After the action second from the end of the menu, column 3 reads Encore.
		assertEquals("Encore", WindowFixture.column(transfer, 3));

		// The last action resets the folder after a Yes, deleting the copied file.
		assertEquals(Utils.getResourceString("INFO_RESET_REMOTE"), WindowFixture.answerTo(new Callable<Object>() {
			public Object call() {
				transfer.getMenuActions()[transfer.getMenuActions().length - 1].actionPerformed(null);
				return null;
			}
		}, null, Integer.valueOf(JOptionPane.YES_OPTION)));
		assertEquals(0, transfer.getLibrary().getCount());
		assertFalse(copy.exists());

		run(new Callable<Object>() {
			public Object call() {
				// Fourth from the end removes the folder: only the three starting folders remain,
				// and My Library is selected.
				transfer.getMenuActions()[transfer.getMenuActions().length - 4].actionPerformed(null);
				return null;
			}
		});
		assertEquals(3, fixture.window.getFolders().length);
		assertEquals(0, fixture.window.getTransferMusicLibraries().length);
		assertEquals(fixture.window.getFolders()[0], fixture.window.getSelectedFolder());
	}
}
