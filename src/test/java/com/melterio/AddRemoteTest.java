/*
 * Each test builds a fresh WindowFixture, whose tree starts with three folders, so an added remote
 * library appears at index 3. Dialogs are filled and read on the event dispatch thread through
 * WindowFixture.onEdt. addRemote runs on a thread that the test joins.
 */
package com.melterio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;

/**
 * Adding remote libraries with the Add dialog, and getting them back at the next start.
 */
public class AddRemoteTest {

	private WindowFixture fixture;

	@Before
	public void setUp() throws Exception {
		fixture = new WindowFixture();
	}

	/**
	 * Selects the transfer option and enters the folder's absolute path, then returns the info the
	 * dialog builds, all on the event thread.
	 */
	private AddRemoteInfo transferInfo(final File folder) throws Exception {
		return WindowFixture.onEdt(new Callable<AddRemoteInfo>() {
			public AddRemoteInfo call() {
				AddRemoteDialog dialog = new AddRemoteDialog(fixture.window);
				dialog.transferButton.setSelected(true);
				dialog.transferField.setText(folder.getAbsolutePath());
				return dialog.createAddRemoteInfo();
			}
		});
	}

	@Test
	public void anAddedTransferFolderAppearsInTheTree() throws Exception {
		File folder = new File(fixture.home, "transfer");
		folder.mkdirs();

		fixture.window.addRemote(transferInfo(folder)).join();

		LibraryFolder[] folders = fixture.window.getFolders();
		assertEquals(4, folders.length);
		assertEquals("Transfer (" + folder.getAbsolutePath() + ")", folders[3].getName());
		// The folder holds the very library object listed first among transfer libraries and third
		// among music libraries.
		assertSame(folders[3].getLibrary(), fixture.window.getTransferMusicLibraries()[0]);
		assertSame(folders[3].getLibrary(), fixture.window.getMusicLibraries()[2]);
		assertEquals(folder, Settings.getSettings().getTransferDirectoryPath());
	}

	@Test
	public void anUnreachableAddressIsLoggedAndABadPortRefused() throws Exception {
		// Binding port 0 picks a free port. Closing the socket at once leaves nothing listening
		// there, so a connection to it is refused.
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		final String port = Integer.toString(closedPort);
		final AddRemoteDialog dialog = WindowFixture.onEdt(new Callable<AddRemoteDialog>() {
			public AddRemoteDialog call() {
				AddRemoteDialog dialog = new AddRemoteDialog(fixture.window);
				dialog.addressField.setText("127.0.0.1");
				dialog.portField.setText("80");
				return dialog;
			}
		});
		// The dialog itself refuses port 80 with the ADDREMOTE_ERROR_PORT message before any
		// connection is tried.
		assertEquals(Utils.getResourceString("ADDREMOTE_ERROR_PORT"), WindowFixture.messageOf(new Callable<Object>() {
			public Object call() {
				return dialog.createAddRemoteInfo();
			}
		}));
		AddRemoteInfo info = WindowFixture.onEdt(new Callable<AddRemoteInfo>() {
			public AddRemoteInfo call() {
				dialog.portField.setText(port);
				return dialog.createAddRemoteInfo();
			}
		});

		Thread add = fixture.window.addRemote(info);
		// The error message is read and closed before the join, because the add thread shows it
		// while still running.
		assertEquals(Utils.getResourceString("ERROR_UNABLE_TO_INITIALIZE_LIBRARY"), WindowFixture.closeMessage(add));
		add.join();

		// The failed library adds no folder, but an error entry naming the address reaches the log
		// library.
		assertEquals(3, fixture.window.getFolders().length);
		LogBean entry = WindowFixture.onEdt(new Callable<LogBean>() {
			public LogBean call() {
				return (LogBean) fixture.logLibrary.getResult()[0];
			}
		});
		assertEquals("127.0.0.1", entry.getLocation());
		assertEquals(LogBean.ERROR, entry.getType());
		assertTrue(entry.getMessage().length() > 0);
	}

	@Test
	public void aStoredRemoteLibraryComesBackAtTheNextStart() throws Exception {
		File folder = new File(fixture.home, "transfer");
		folder.mkdirs();
		fixture.window.addRemote(transferInfo(folder)).join();
		fixture.window.storeRemotes();
		Settings.getSettings().saveSettings();
		TestHome.restartSettings();

		WindowFixture next = new WindowFixture(fixture.home);
		next.window.addStoredRemotes().join();

		LibraryFolder[] folders = next.window.getFolders();
		assertEquals(4, folders.length);
		assertEquals("Transfer (" + folder.getAbsolutePath() + ")", folders[3].getName());
		// Stored remotes come back unread; selecting the folder is what reads it.
		assertFalse("read although reconnect at startup is off", folders[3].getLibrary().isRefreshed());
		assertSame(folders[3], next.select(3));
		assertTrue(folders[3].getLibrary().isRefreshed());
	}
}
