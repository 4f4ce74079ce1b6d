/*
 * Opens one window for the whole class and checks the folders and tabs it starts with. It also
 * checks how the filter and the selected playlist tab narrow My Library's rows, and that resetting
 * My Library leaves the Log folder selected with the same tab pane. A separate test builds a home
 * whose two symbolic links loop back to it and checks that the search for the library still ends
 * and finds the iTunes file.
 */
package com.melterio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JTabbedPane;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main window on a library: folders, tabs, filter and tab changes.
 */
public class MelteRioWindowTest {

	private static final int NAME = 3;
	/**
	 * Shared by every test in the class, so a test that changes the filter or tab restores both
	 * before it ends.
	 */
	private static WindowFixture fixture;

	@BeforeClass
	public static void open() throws Exception {
		fixture = new WindowFixture();
	}

	private static String tabs(final LibraryFolder folder) throws Exception {
		return WindowFixture.onEdt(new Callable<String>() {
			public String call() {
				StringBuilder titles = new StringBuilder();
				for (int i = 0; i < folder.tabbedPane.getTabCount(); i++)
					titles.append(i == 0 ? "" : ",").append(folder.tabbedPane.getTitleAt(i));
				return titles.toString();
			}
		});
	}

	private static void selectTab(final LibraryFolder folder, final int index) throws Exception {
		WindowFixture.onEdt(new Callable<Object>() {
			public Object call() {
				folder.tabbedPane.setSelectedIndex(index);
				return null;
			}
		});
	}

	@Test
	public void startsWithMyLibrarySongsAndPlaylistsAsTabs() throws Exception {
		LibraryFolder myLibrary = fixture.select(0);
		assertEquals("My Library,Import,Log", fixture.window.getFolders()[0] + "," + fixture.window.getFolders()[1] + ","
				+ fixture.window.getFolders()[2]);
		assertEquals("All,Library,Other Band", tabs(myLibrary));
		assertEquals("Encore,Opening,Second Song", WindowFixture.column(myLibrary, NAME));
	}

	@Test(timeout = 60000)
	public void theSearchForTheLibraryPassesLinksBackToTheHome() throws Exception {
		File home = TestHome.create();
		// Two links lead back to the home; the 60-second timeout fails the test if the search
		// keeps following them.
		Files.createSymbolicLink(new File(home, "Back").toPath(), home.toPath());
		Files.createSymbolicLink(new File(home, "Again").toPath(), home.toPath());
		// Drops the loaded settings so the library path is looked up afresh.
		TestHome.restartSettings();
		assertEquals(3, MelteRio.loadMusicLibrary(new LogLibrary()).getCount());
		assertEquals(TestHome.libraryFile(home), Settings.getSettings().getMusicLibrary());
	}

	@Test
	public void filterAndTabChangeNarrowTheRows() throws Exception {
		final LibraryFolder myLibrary = fixture.select(0);
		selectTab(myLibrary, 0);
		WindowFixture.onEdt(new Callable<Object>() {
			public Object call() {
				fixture.window.filter("o");
				return null;
			}
		});
		// Each name holds an o in some case, so every row stays.
		assertEquals("Encore,Opening,Second Song", WindowFixture.column(myLibrary, NAME));
		WindowFixture.onEdt(new Callable<Object>() {
			public Object call() {
				fixture.window.filter("tester");
				return null;
			}
		});
		// tester matches the artist The Testers, so Encore by Other Band drops out.
		assertEquals("Opening,Second Song", WindowFixture.column(myLibrary, NAME));
		selectTab(myLibrary, 2);
		// Tab 2 is the Other Band playlist, whose only song does not match tester.
		assertEquals("", WindowFixture.column(myLibrary, NAME));
		WindowFixture.onEdt(new Callable<Object>() {
			public Object call() {
				fixture.window.filter("");
				return null;
			}
		});
		assertEquals("Encore", WindowFixture.column(myLibrary, NAME));
		selectTab(myLibrary, 0);
	}

	@Test
	public void refreshOfMyLibraryLeavesTheLogTabsShown() throws Exception {
		LibraryFolder log = fixture.select(2);
		final JTabbedPane shown = log.tabbedPane;
		WindowFixture.onEdt(new Callable<Object>() {
			public Object call() throws Exception {
				fixture.localLibrary.resetAll();
				return null;
			}
		});
		assertSame(log, fixture.window.getSelectedFolder());
		assertEquals("All,Sent,Received,Error", tabs(log));
		assertSame(shown, log.tabbedPane);
		assertEquals("All,Library,Other Band", tabs(fixture.window.getFolders()[0]));
	}
}
