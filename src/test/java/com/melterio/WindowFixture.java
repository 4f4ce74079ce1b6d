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
	 * Waits up to ten seconds for a message dialog, closes it and returns its message; null when
	 * none came before the given thread, if any, ended.
	 */
	static String closeMessage(Thread until) throws Exception {
		for (int i = 0; i < 200; i++) {
			String message = onEdt(new Callable<String>() {
				public String call() {
					for (Window window : Window.getWindows()) {
						JOptionPane pane = optionPane(window);
						if (window instanceof JDialog && window.isShowing() && pane != null) {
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

	/**
	 * Runs an action on the event thread as a user's click would, and returns the message of the
	 * dialog it shows, or null when it shows none.
	 */
	static String messageOf(final Callable<?> action) throws Exception {
		final Thread done = new Thread();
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
		for (int i = 0; i < 200; i++) {
			String message = closeMessage(done);
			if (message != null || finished[0])
				return message;
			Thread.sleep(50);
		}
		return null;
	}
}
