/*
 * Double-clicks a My Library row twice to play it and then stop it, capturing what is printed to
 * standard output, then runs the explore action and expects no error dialog. Another test shares
 * My Library on a free port and adds it as a peer. It double-clicks the peer's row on the event
 * thread and checks that the preview plays, is deleted and is reported stopped. The last test
 * clicks the Help button, found by its tooltip, and waits for the help window.
 */
package com.melterio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;

import org.junit.Test;

/**
 * Playing and exploring a song of My Library, a shared song's preview, and the Help button.
 */
public class PlayExploreHelpTest {

	/**
	 * Depth-first search of the component tree for the first button with this tooltip; returns
	 * null when there is none.
	 */
	private static AbstractButton button(Container container, String tooltip) {
		for (Component component : container.getComponents()) {
			if (component instanceof AbstractButton && tooltip.equals(((AbstractButton) component).getToolTipText()))
				return (AbstractButton) component;
			if (component instanceof Container) {
				AbstractButton button = button((Container) component, tooltip);
				if (button != null)
					return button;
			}
		}
		return null;
	}

	@Test
	public void songPlaysStopsAndIsExplored() throws Exception {
		WindowFixture fixture = new WindowFixture();
		final LibraryFolder myLibrary = fixture.select(0);
		WindowFixture.selectRows(myLibrary, 1);
		String path = TestHome.song(myLibrary.getLibrary(), "Opening").getFile().getAbsolutePath();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output goes to a buffer so the playing and stopped lines can be checked; the finally
		// block restores it even when an assertion fails.
		System.setOut(new PrintStream(printed, true));
		try {
			Callable<Object> playStop = new Callable<Object>() {
				public Object call() {
					myLibrary.doubleClicked(null);
					return null;
				}
			};
			// The first double-click plays the song and the second stops it; null means neither
			// showed a dialog.
			assertNull(WindowFixture.messageOf(playStop));
			assertNull(WindowFixture.messageOf(playStop));
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("playing " + path));
		assertTrue(printed.toString().contains("stopped " + path));

		assertNull("explore failed", WindowFixture.messageOf(new Callable<Object>() {
			public Object call() {
				// Index 5 of My Library's menu explores the selected song.
				myLibrary.getMenuActions()[5].actionPerformed(null);
				return null;
			}
		}));
	}

	@Test
	public void aSharedSongPlaysAPreviewWithoutHoldingTheWindow() throws Exception {
		WindowFixture fixture = new WindowFixture();
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		fixture.localLibrary.start(port);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			// join waits for the adding thread, so the peer folder exists before it is selected as
			// tree row 3.
			fixture.window.addRemote(new AddRemoteInfo(null, "127.0.0.1", port, null, null, true, true)).join();
			final LibraryFolder peer = fixture.select(3);
			WindowFixture.selectRows(peer, 1);
			// The preview is written into the import directory under the song's name.
			File preview = new File(Settings.getSettings().getImportDirectoryPath(), "Opening.wav");
			System.setOut(new PrintStream(printed, true));
			long start = System.currentTimeMillis();
			WindowFixture.onEdt(new Callable<Object>() {
				public Object call() {
					peer.doubleClicked(null);
					return null;
				}
			});
			// The double-click must return within 5 seconds, so fetching and playing cannot run on
			// the event thread.
			assertTrue("the window was held", System.currentTimeMillis() - start < 5000);
			assertTrue(printed.toString().contains("playing " + preview.getAbsolutePath()));
			// Polls up to 300 times at 50 ms, 15 seconds in all, for the preview file to be
			// removed after playback.
			for (int i = 0; i < 300 && preview.exists(); i++)
				Thread.sleep(50);
			assertFalse(preview.exists());
			assertTrue(printed.toString().contains("stopped " + preview.getAbsolutePath()));
		} finally {
			System.setOut(out);
			fixture.localLibrary.stop();
		}
	}

	@Test
	public void helpButtonOpensTheHelp() throws Exception {
		final WindowFixture fixture = new WindowFixture();
		WindowFixture.onEdt(new Callable<Object>() {
			public Object call() {
				button(fixture.window.getContentPane(), Utils.getResourceString("TOOLTIP_BUTTON_HELP")).doClick();
				return null;
			}
		});
		assertTrue(WindowFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Frame frame : Frame.getFrames())
					if (frame.isShowing() && "melteRio Help".equals(frame.getTitle()))
						return true;
				return false;
			}
		}));
	}
}
