/*
 * Builds My Library from a fresh test home before each test, along with an empty transfer
 * directory in that home. The tests copy local songs into the directory, then open a second
 * RemoteTransferMusicLibrary on it to check what was kept on disk. They also cover running out of
 * free file names, a directory already open as another transfer folder, and a location that climbs
 * out of the directory.
 */
package com.melterio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URISyntaxException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

/**
 * A transfer folder: songs copied into it are listed there and can be imported back.
 */
public class TransferFolderTest {

	private File home;
	private File transferDirectory;
	private LocalITunesMusicLibrary local;

	@Before
	public void setUp() throws Exception {
		home = TestHome.create();
		local = new LocalITunesMusicLibrary(TestHome.libraryFile(home), new LogLibrary());
		transferDirectory = new File(home, "transfer");
		transferDirectory.mkdirs();
	}

	@Test
	public void transferredSongIsListedAndReadBack() throws Exception {
		// The empty array means no other transfer folders are open.
		RemoteTransferMusicLibrary transfer = new RemoteTransferMusicLibrary(transferDirectory, new RemoteMusicLibrary[0]);
		transfer.init();
		SongBean localSong = TestHome.song(local, "Encore");

		// transferLocalBean returns the bean for the copy, which addBean then adds to the listing.
		transfer.addBean(transfer.transferLocalBean(localSong));

		// A second object on the same directory reads the listing back from disk.
		RemoteTransferMusicLibrary again = new RemoteTransferMusicLibrary(transferDirectory, new RemoteMusicLibrary[0]);
		again.init();
		assertEquals(1, again.getCount());
		SongBean listed = TestHome.song(again, "Encore");
		assertNotNull(listed);
		// Fetching by track ID imports the song into the melteRio import directory, byte for byte.
		SongBean imported = again.getRemoteBean(Integer.parseInt(listed.getTrack_ID()));
		assertEquals("Other Band", imported.getArtist());
		assertEquals(new File(home, "melteRio"), imported.getFile().getParentFile());
		assertArrayEquals(Files.readAllBytes(localSong.getFile().toPath()), Files.readAllBytes(imported.getFile().toPath()));
	}

	@Test
	public void clearingASongLeavesTheSongWhosePlayCountIsItsTrackId() throws Exception {
		RemoteTransferMusicLibrary transfer = new RemoteTransferMusicLibrary(transferDirectory, new RemoteMusicLibrary[0]);
		transfer.init();
		SongBean played = transfer.transferLocalBean(TestHome.song(local, "Encore"));
		// Gives Encore a play count of getTrackID() plus one, the case named by this test.
		played.setPlay_Count(Integer.toString(transfer.getTrackID() + 1));
		transfer.addBean(played);
		SongBean cleared = transfer.transferLocalBean(TestHome.song(local, "Opening"));
		transfer.addBean(cleared);

		// Deleting Opening must remove only Opening: one song, Encore, is read back.
		transfer.deleteBean(cleared);

		RemoteTransferMusicLibrary again = new RemoteTransferMusicLibrary(transferDirectory, new RemoteMusicLibrary[0]);
		again.init();
		assertEquals(1, again.getCount());
		assertNotNull(TestHome.song(again, "Encore"));
	}

	@Test
	public void aSongWithNoFreeNameLeftLeavesTheFileThere() throws Exception {
		// Encore.wav and 1 Encore.wav through 99999 Encore.wav are all taken, so no free name is
		// left for the copy.
		Files.write(new File(transferDirectory, "Encore.wav").toPath(), new byte[] { 1 });
		for (int number = 1; number <= 99999; number++)
			Files.createFile(new File(transferDirectory, number + " Encore.wav").toPath());
		// The error names the last name tried, 99999 Encore.wav.
		File last = new File(transferDirectory, "99999 Encore.wav");
		RemoteTransferMusicLibrary transfer = new RemoteTransferMusicLibrary(transferDirectory, new RemoteMusicLibrary[0]);
		try {
			transfer.transferLocalBean(TestHome.song(local, "Encore"));
			fail("a song was copied over a file already there");
		} catch (LibraryException le) {
			assertEquals(Utils.getResourceString("ERROR_FILE_EXISTS") + " " + last.getAbsolutePath() + ".", le.getMessage());
		}
		// The file already there is left in place, not overwritten.
		assertTrue(last.exists());
		// Deletes the 100000 files so they do not stay in the temporary home.
		for (File file : transferDirectory.listFiles())
			file.delete();
	}

	@Test
	public void aFolderAlreadyAddedIsRefused() throws Exception {
		RemoteTransferMusicLibrary first = new RemoteTransferMusicLibrary(transferDirectory, new RemoteMusicLibrary[0]);
		first.init();
		try {
			// The second object is given the first as already open on the same directory, so init
			// refuses it.
			new RemoteTransferMusicLibrary(transferDirectory, new RemoteMusicLibrary[] { first }).init();
			fail("the same folder was added twice");
		} catch (LibraryException le) {
			assertEquals(Utils.getResourceString("ERROR_DUPLICATE_TRANSFER_LIBRARY"), le.getMessage());
		}
	}

	@Test
	public void locationsOutsideTheFolderAreRefused() {
		RemoteTransferMusicLibrary transfer = new RemoteTransferMusicLibrary(transferDirectory, new RemoteMusicLibrary[0]);
		try {
			// A location that climbs out of the directory with .. is rejected by an exception
			// naming the file.
			transfer.getFileFromLocation("../escape.wav");
			fail("a location outside the transfer folder was accepted");
		} catch (URISyntaxException use) {
			assertTrue(use.getMessage().contains("escape.wav"));
		}
	}
}
