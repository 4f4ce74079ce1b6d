package com.melterio;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

/**
 * Opens the main window on a test home and runs code on the event thread.
 */
class WindowFixture {

	File home;
	LogLibrary logLibrary;
	LocalITunesMusicLibrary localLibrary;
	MelteRio window;

	WindowFixture() throws Exception {
		this(TestHome.create());
	}

	/** Opens the window again on a home made before, as a new start does. */
	WindowFixture(File home) throws Exception {
		this.home = home;
		logLibrary = new LogLibrary();
		localLibrary = MelteRio.loadMusicLibrary(logLibrary);
		window = onEdt(new Callable<MelteRio>() {
			public MelteRio call() throws Exception {
				MelteRio window = new MelteRio(localLibrary, logLibrary);
				window.setVisible(true);
				return window;
			}
		});
	}

	static <T> T onEdt(final Callable<T> callable) throws Exception {
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					result.set(callable.call());
				} catch (Exception e) {
					failure.set(e);
				}
			}
		});
		if (failure.get() != null)
			throw failure.get();
		return result.get();
	}

	/** Selects the folder at the given tree row and returns it. */
	LibraryFolder select(final int row) throws Exception {
		return onEdt(new Callable<LibraryFolder>() {
			public LibraryFolder call() {
				window.getFolders()[0].tree.setSelectionRow(row);
				return window.getSelectedFolder();
			}
		});
	}

	/** The values of one column of a folder's table, row by row. */
	static String column(final LibraryFolder folder, final int column) throws Exception {
		return onEdt(new Callable<String>() {
			public String call() {
				StringBuilder values = new StringBuilder();
				for (int row = 0; row < folder.getTable().getRowCount(); row++)
					values.append(values.length() == 0 ? "" : ",").append(folder.getTable().getValueAt(row, column));
				return values.toString();
			}
		});
	}

	/** Clicks the header of a table's column, as a user would. */
	static void clickHeader(final JTable table, final int column) throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() {
				JTableHeader header = table.getTableHeader();
				Rectangle rect = header.getHeaderRect(column);
				header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
						rect.x + rect.width / 2, rect.y + rect.height / 2, 1, false, MouseEvent.BUTTON1));
				return null;
			}
		});
	}

	private static JOptionPane optionPane(Component component) {
		if (component instanceof JOptionPane)
			return (JOptionPane) component;
		if (component instanceof Container)
			for (Component child : ((Container) component).getComponents()) {
				JOptionPane pane = optionPane(child);
				if (pane != null)
					return pane;
			}
		return null;
	}

	/**
	 * Waits up to ten seconds for an option dialog, answers it as a user would (the input, if
	 * any, then the button's value) and returns its message; null when none came before the given
	 * thread, if any, ended.
	 */
	static String answer(Thread until, final Object input, final Object value) throws Exception {
		for (int i = 0; i < 200; i++) {
			String message = onEdt(new Callable<String>() {
				public String call() {
					for (Window window : Window.getWindows()) {
						JOptionPane pane = optionPane(window);
						if (window instanceof JDialog && window.isShowing() && pane != null) {
							if (input != null)
								pane.setInputValue(input);
							pane.setValue(value);
							window.dispose();
							return String.valueOf(pane.getMessage());
						}
					}
					return null;
				}
			});
			if (message != null)
				return message;
			if (until != null && !until.isAlive())
				return null;
			Thread.sleep(50);
		}
		return null;
	}

	static String closeMessage(Thread until) throws Exception {
		return answer(until, null, Integer.valueOf(JOptionPane.OK_OPTION));
	}

	/**
	 * Runs an action on the event thread as a user's click would, answers the dialog it shows,
	 * and returns that dialog's message, or null when it shows none.
	 */
	static String answerTo(final Callable<?> action, Object input, Object value) throws Exception {
		final boolean[] finished = { false };
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					action.call();
				} catch (Exception e) {
					throw new RuntimeException(e);
				} finally {
					finished[0] = true;
				}
			}
		});
		Thread notStarted = new Thread();
		for (int i = 0; i < 200; i++) {
			String message = answer(notStarted, input, value);
			if (message != null) {
				for (int j = 0; j < 200 && !finished[0]; j++)
					Thread.sleep(50);
				return message;
			}
			if (finished[0])
				return null;
			Thread.sleep(50);
		}
		return null;
	}

	static String messageOf(Callable<?> action) throws Exception {
		return answerTo(action, null, Integer.valueOf(JOptionPane.OK_OPTION));
	}

	/** Selects rows of a folder's table, all of them when none are given. */
	static void selectRows(final LibraryFolder folder, final int... rows) throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() {
				if (rows.length == 0)
					folder.getTable().selectAll();
				else
					for (int row : rows)
						folder.getTable().addRowSelectionInterval(row, row);
				return null;
			}
		});
	}

	/** Waits up to ten seconds for a condition checked on the event thread. */
	static boolean waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (onEdt(condition))
				return true;
			Thread.sleep(50);
		}
		return false;
	}

	/** Adds a stand-in iPod holding three songs, and returns its folder. */
	LibraryFolder addIPod() throws Exception {
		File mount = new File(home, "IPOD");
		new File(mount, "iPod_Control/iTunes").mkdirs();
		new File(mount, "iPod_Control/iTunes/iTunesDB").createNewFile();
		for (int i = 1; i <= 3; i++)
			TestHome.wav(new File(mount, "iPod_Control/Music/F00/TUNE" + i + ".wav"), 1);
		window.addRemote(new AddRemoteInfo(null, null, 0, mount.getAbsolutePath(), null, true, true)).join();
		return window.getFolders()[window.getFolders().length - 1];
	}

	/** Adds a transfer folder, and returns its folder. */
	LibraryFolder addTransferFolder() throws Exception {
		File folder = new File(home, "transfer");
		folder.mkdirs();
		window.addRemote(new AddRemoteInfo(null, null, 0, null, folder, true, true)).join();
		return window.getFolders()[window.getFolders().length - 1];
	}

	/** Imports rows of a folder into the Import folder and waits until they are there. */
	void importRows(LibraryFolder folder, int... rows) throws Exception {
		final int expected = window.getImportMusicLibrary().getCount() + (rows.length == 0 ? folder.getLibrary().getCount() : rows.length);
		selectRows(folder, rows);
		onEdt(new Callable<Object>() {
			public Object call() {
				window.importSongs();
				return null;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return window.getImportMusicLibrary().getCount() == expected;
			}
		});
	}
}
