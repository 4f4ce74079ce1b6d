package com.melterio;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;

import org.junit.Test;

/**
 * Playing and exploring a song of My Library, and the Help button.
 */
public class PlayExploreHelpTest {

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
		System.setOut(new PrintStream(printed, true));
		try {
			Callable<Object> playStop = new Callable<Object>() {
				public Object call() {
					myLibrary.doubleClicked(null);
					return null;
				}
			};
			assertNull(WindowFixture.messageOf(playStop));
			assertNull(WindowFixture.messageOf(playStop));
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("playing " + path));
		assertTrue(printed.toString().contains("stopped " + path));

		assertNull("explore failed", WindowFixture.messageOf(new Callable<Object>() {
			public Object call() {
				myLibrary.getMenuActions()[5].actionPerformed(null);
				return null;
			}
		}));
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
