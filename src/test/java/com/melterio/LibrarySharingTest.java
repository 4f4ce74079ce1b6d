/*
 * Starts sharing My Library on a free local port before each test and stops it after each one.
 * Each test then talks to the server the way a second copy would, either through
 * RemoteMelteRioMusicLibrary or over a raw socket. The tests cover the listing and its playlists,
 * and a full song copied byte for byte into the import folder. They also cover a preview cut
 * short, a client that closes mid-request, and a request refused after the shared library is
 * reset.
 */
package com.melterio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.DataOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Sharing My Library over the socket protocol and reading it from another copy.
 */
public class LibrarySharingTest {

	private File home;
	private LocalITunesMusicLibrary local;
	private int port;

	@Before
	public void setUp() throws Exception {
		home = TestHome.create();
		local = new LocalITunesMusicLibrary(TestHome.libraryFile(home), new LogLibrary());
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		local.start(port);
	}

	@After
	public void tearDown() {
		local.stop();
	}

	@Test
	public void sharedSongArrivesWholeInTheImportFolder() throws Exception {
		RemoteMelteRioMusicLibrary remote = new RemoteMelteRioMusicLibrary("127.0.0.1", port);
		remote.init();
		assertEquals(3, remote.getCount());
		assertEquals("Other Band", remote.getPlaylistNames()[1]);
		SongBean shared = TestHome.song(remote, "Second Song");

		// The track ID from the listing names the song to fetch.
		SongBean imported = remote.getRemoteBean(Integer.parseInt(shared.getTrack_ID()));

		File file = imported.getFile();
		// Fetched songs land in the melteRio import directory that TestHome sets.
		assertEquals(new File(home, "melteRio"), file.getParentFile());
		assertArrayEquals(Files.readAllBytes(TestHome.song(local, "Second Song").getFile().toPath()),
				Files.readAllBytes(file.toPath()));
		assertEquals("Second Song", imported.getName());
		assertEquals("The Testers", imported.getArtist());
		assertEquals("First Album", imported.getAlbum());
		assertEquals("4000", imported.getTotal_Time());
		assertEquals(shared.getSize(), imported.getSize());
	}

	@Test
	public void previewStopsEarlyAndTheSongFieldsStillLineUp() throws Exception {
		RemoteMelteRioMusicLibrary remote = new RemoteMelteRioMusicLibrary("127.0.0.1", port);
		remote.init();
		SongBean shared = TestHome.song(remote, "Opening");

		// With 2000 passed, the copy stops early: the check below expects more than 2000 bytes but
		// fewer than the shared song's size.
		SongBean preview = remote.getRemoteBean(Integer.parseInt(shared.getTrack_ID()), 2000, 0, null);

		assertEquals("Opening", preview.getName());
		// The kind is still read correctly after the cut, so the song's fields after the data stay
		// in step.
		assertEquals("WAV audio file", preview.getKind());
		long length = preview.getFile().length();
		assertTrue("preview of " + length + " bytes", length > 2000 && length < Long.parseLong(shared.getSize()));
	}

	@Test
	public void aClientThatDropsMidRequestIsHungUpOn() throws Exception {
		try (Socket client = new Socket("127.0.0.1", port)) {
			client.setSoTimeout(5000);
			// Sends a single int, 3, then closes the sending side, cutting the request short; the
			// server must close the connection, which read reports as -1 before the 5-second
			// timeout.
			new DataOutputStream(client.getOutputStream()).writeInt(3);
			client.shutdownOutput();
			assertEquals(-1, client.getInputStream().read());
		}
	}

	@Test
	public void aChangedLibraryRefusesSongsToAnOldListing() throws Exception {
		RemoteMelteRioMusicLibrary remote = new RemoteMelteRioMusicLibrary("127.0.0.1", port);
		remote.init();
		// The 5 ms wait lets the reset happen at a later millisecond than the listing the remote
		// holds.
		Thread.sleep(5);
		local.resetAll();
		try {
			remote.getRemoteBean(Integer.parseInt(TestHome.song(remote, "Encore").getTrack_ID()));
			fail("a song of an old listing was sent");
		} catch (LibraryException le) {
			assertEquals(Utils.getResourceString("ERROR_SERVER_MODIFIED"), le.getMessage());
		}
	}
}
