/*
 * Main window and entry point. main loads resources, the logger and the iTunes library, makes sure
 * an import folder is set, then builds the window on the event thread, optionally shares, and
 * re-adds the stored remote libraries. The constructor creates the control bar, status bar and
 * transfer thread, plus the local, import and log folders as children of rootNode; remote folders
 * join the same rootNode later through AsynchAdd threads. getFolders walks rootNode's children, so
 * tab-pane lookup, transfer targets and stored remotes all reflect the current tree. Tree
 * selection drives selectFolder, which rebuilds the shared folder panel and the Edit menu, and
 * exit stores remotes and settings before ending the process.
 */
package com.melterio;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The main window of melteRio: it creates the libraries, their folders, the control bar, the
 * status bar and the transfer thread, and answers their callbacks.
 */
@SuppressWarnings("serial")
public class MelteRio extends JFrame implements Controllable, Constants {

	private LogLibrary logLibrary;
	private LocalITunesMusicLibrary localLibrary;
	private LocalImportMusicLibrary importLibrary;
	private HelpBroker helpBroker;
	private ControlBar controlBar;
	private StatusBar statusBar;
	private AsynchTransferThread asynchTransferThread;
	private DefaultMutableTreeNode rootNode;
	private LibraryTree tree;
	private JPanel folderPanel;
	private JMenu editMenu;
	private LocalMusicFolder localFolder;
	private ImportMusicFolder importFolder;
	private LogFolder logFolder;
	/**
	 * Null until the tree's first selection; filter and updateStatusBar check for that.
	 */
	private LibraryFolder selectedFolder;
	/**
	 * Indexed by INDEX_TRAY_CONNECTED and INDEX_TRAY_PROGRESS; setSystrayIcon combines both flags
	 * into one icon.
	 */
	private boolean[] systrayStates = new boolean[2];
	/**
	 * Created on the first setSystrayIcon call on a platform with a system tray.
	 */
	private TrayIcon trayIcon;

	/**
	 * Creates the window on a parsed iTunes music library.
	 */
	public MelteRio(LocalITunesMusicLibrary localLibrary, LogLibrary logLibrary) throws LibraryException {
		this.localLibrary = localLibrary;
		this.logLibrary = logLibrary;
		rootNode = new DefaultMutableTreeNode();
		setTitle(Utils.getResourceString(APPLICATION));
		setIconImage(new ImageIcon(ClassLoader.getSystemResource(FILENAME_SMALL_ICON)).getImage());

		// Help is optional: any failure is logged, helpBroker stays null, and the help key is then
		// not bound.
		try {
			helpBroker = new HelpSet(null, ClassLoader.getSystemResource(FILENAME_HELP_SET)).createHelpBroker();
		} catch (Exception e) {
			Utils.logSevereException(e);
			helpBroker = null;
		}
		controlBar = new ControlBar(this, false);
		statusBar = new StatusBar(this);
		// The transfer thread is started before the folders are made, because LocalMusicFolder is
		// handed it.
		asynchTransferThread = new AsynchTransferThread(controlBar, logLibrary);
		asynchTransferThread.start();

		// The import library is given the local library's track id as its maximum track id.
		importLibrary = createImportLibrary(localLibrary.getTrackID());
		localLibrary.setProgressLogger(controlBar);
		importLibrary.setProgressLogger(controlBar);

		// The tree must exist before addFolder, which hands it to each folder.
		tree = new LibraryTree(rootNode);
		localFolder = new LocalMusicFolder(Utils.getResourceString(FOLDER_MY_LIBRARY), localLibrary, controlBar, statusBar, asynchTransferThread, this);
		importFolder = new ImportMusicFolder(Utils.getResourceString(FOLDER_IMPORT_LIBRARY), controlBar, statusBar, this);
		logFolder = new LogFolder(Utils.getResourceString(FOLDER_LOG_LIBRARY), logLibrary, controlBar, statusBar, this);
		addFolder(localFolder);
		addFolder(importFolder);
		addFolder(logFolder);
		((DefaultTreeModel) tree.getModel()).reload();
		// Save starts enabled only when the import library already holds songs.
		controlBar.enableSave(importLibrary.getCount() > 0);
		tree.expandRow(0);
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent tse) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
				if (node != null && node.getUserObject() instanceof LibraryFolder)
					selectFolder((LibraryFolder) node.getUserObject());
			}
		});

		folderPanel = new JPanel(new BorderLayout());
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), folderPanel);
		// The divider sits 180 pixels from the left, giving the tree that width.
		splitPane.setDividerLocation(180);
		getContentPane().add(controlBar, BorderLayout.NORTH);
		getContentPane().add(splitPane, BorderLayout.CENTER);
		getContentPane().add(statusBar, BorderLayout.SOUTH);

		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu(Utils.getResourceString(MENU_FILE));
		JMenuItem exitItem = new JMenuItem(Utils.getResourceString(MENU_FILE_EXIT));
		exitItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exit();
			}
		});
		fileMenu.add(exitItem);
		menuBar.add(fileMenu);
		editMenu = new JMenu(Utils.getResourceString(MENU_EDIT));
		menuBar.add(editMenu);
		setJMenuBar(menuBar);
		// Binds the help key on the root pane to the help set's home page.
		if (helpBroker != null)
			helpBroker.enableHelpKey(getRootPane(), helpBroker.getHelpSet().getHomeID().getIDString(), null);

		// Closing goes through exit, so a running transfer can still be confirmed or kept.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				exit();
			}
		});
		// The window takes 80% of the screen in each direction, e.g. 1536 by 864 on a 1920 by 1080
		// screen.
		setSize((int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth() * .8),
				(int) (Toolkit.getDefaultToolkit().getScreenSize().getHeight() * .8));
		setLocationRelativeTo(null);
		// Row 0 is the local folder because the root is hidden; selecting it after the listener is
		// registered runs selectFolder, which fills the panel and the Edit menu.
		tree.setSelectionRow(0);
	}

	/**
	 * The import playlist saved in the home directory, else the empty template.
	 */
	private static LocalImportMusicLibrary createImportLibrary(int maxTrackID) throws LibraryException {
		File playlist = new File(System.getProperty(PROPERTY_KEY_USER_HOME), FILENAME_PLAYLIST);
		// A missing or unreadable playlist falls through to the bundled template.
		if (playlist.canRead()) {
			try {
				InputStream is = new FileInputStream(playlist);
				try {
					return new LocalImportMusicLibrary(is, maxTrackID);
				} finally {
					is.close();
				}
			} catch (IOException ioe) {
				// A playlist that fails to read or parse is logged and the template is used
				// instead; a failure of the template itself is thrown to the constructor.
				Utils.logSevereException(ioe);
			} catch (LibraryException le) {
				Utils.logSevereException(le);
			}
		}
		return new LocalImportMusicLibrary(ClassLoader.getSystemResourceAsStream(FILENAME_TEMPLATE_LIBRARY), maxTrackID);
	}

	/**
	 * Puts a folder in the tree with a tabbed pane of its own, and registers it as its library's
	 * listener.
	 */
	private void addFolder(final LibraryFolder folder) {
		// The node is created first so the folder can be given it; registering the folder as
		// listener lets its library's changes reach it.
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(folder);
		rootNode.add(node);
		folder.setTree(tree);
		folder.setNode(node);
		folder.setTabbedPane(createTabbedPane());
		folder.getLibrary().addLibraryListener(folder);
	}

	/**
	 * A tabbed pane in the window's tab layout; changing its tab filters its folder again.
	 */
	JTabbedPane createTabbedPane() {
		// The layout comes from Settings here, and setTabLayoutPolicy updates panes that already
		// exist.
		final JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP, Settings.getSettings().getTabLayoutPolicy());
		tabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent ce) {
				// The owner is found by identity, so a pane whose folder is not yet in the tree
				// yields null. Index -1 occurs while selectFolder empties the pane; both cases are
				// ignored.
				LibraryFolder folder = getFolder(tabbedPane);
				int index = tabbedPane.getSelectedIndex();
				if (folder == null || index < 0)
					return;
				((JScrollPane) tabbedPane.getComponentAt(index)).setViewportView(folder.getTable());
				folder.setTabIndex(index);
				// Index 0 is the All tab; the folder's filter string is matched again against the
				// newly chosen tab.
				folder.model.match(folder.getStr(), index);
			}
		});
		return tabbedPane;
	}

	private LibraryFolder getFolder(JTabbedPane tabbedPane) {
		LibraryFolder[] folders = getFolders();
		for (int i = 0; i < folders.length; i++)
			if (folders[i].tabbedPane == tabbedPane)
				return folders[i];
		return null;
	}

	/**
	 * @return The folders in the tree, in tree order.
	 */
	LibraryFolder[] getFolders() {
		// The cast in toArray needs every child's user object to be a LibraryFolder.
		List folders = new ArrayList();
		for (int i = 0; i < rootNode.getChildCount(); i++)
			folders.add(((DefaultMutableTreeNode) rootNode.getChildAt(i)).getUserObject());
		return (LibraryFolder[]) folders.toArray(new LibraryFolder[folders.size()]);
	}

	/**
	 * Shows the folder's tabs and table, and its actions in the Edit menu.
	 */
	private void selectFolder(LibraryFolder folder) {
		selectedFolder = folder;
		JTabbedPane tabbedPane = folder.tabbedPane;
		// Read before the tabs are rebuilt: adding the first tab selects index 0 and fires the
		// change listener, which would overwrite the saved index with 0.
		int tabIndex = folder.getTabIndex();
		tabbedPane.removeAll();
		// Tab 0 is always All; the folder's own tabs follow from index 1.
		tabbedPane.add(Utils.getResourceString(TAB_ALL), new JScrollPane());
		String[] tabs = folder.getTabs();
		for (int i = 0; tabs != null && i < tabs.length; i++)
			tabbedPane.add(tabs[i], new JScrollPane());
		// A saved index beyond the new tab count falls back to All.
		tabbedPane.setSelectedIndex(tabIndex < tabbedPane.getTabCount() ? tabIndex : 0);
		folderPanel.removeAll();
		folderPanel.add(tabbedPane, BorderLayout.CENTER);
		// The panel's child was swapped, so layout and painting are redone.
		folderPanel.revalidate();
		folderPanel.repaint();
		// Filtering runs here as well because setSelectedIndex fires no change when the index is
		// already 0.
		folder.model.match(folder.getStr(), tabbedPane.getSelectedIndex());

		// The Edit menu is rebuilt per folder: its actions, a separator, then Preferences last.
		editMenu.removeAll();
		LibraryAction[] actions = folder.getMenuActions();
		for (int i = 0; i < actions.length; i++)
			actions[i].addToMenu(editMenu);
		editMenu.addSeparator();
		JMenuItem preferencesItem = new JMenuItem(Utils.getResourceString(MENU_EDIT_PREFERENCES));
		preferencesItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new PreferencesDialog(MelteRio.this).setVisible(true);
			}
		});
		editMenu.add(preferencesItem);
		folder.onSelect();
	}

	/**
	 * Asks first while songs are transferred, then stops the transfers and sharing, saves the
	 * settings and closes the log.
	 */
	public void exit() {
		// Only asks while transfers are running; any answer but Yes cancels the exit.
		if (asynchTransferThread.isProcessing()
				&& JOptionPane.showConfirmDialog(this, Utils.getResourceString(QUESTION_QUIT_APPLICATION),
						Utils.getResourceString(APPLICATION), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		// Transfers and sharing stop first; storeRemotes must run before saveSettings so the
		// stored remote list is written.
		asynchTransferThread.shutdown();
		if (localLibrary.isConnected())
			localLibrary.stop();
		storeRemotes();
		Settings.getSettings().saveSettings();
		Utils.closeLogger();
		System.exit(0);
	}

	public void filter(String filterString) {
		// Nothing is filtered before the first folder selection.
		if (selectedFolder != null)
			selectedFolder.model.match(filterString, -1);
	}

	public void connect() {
		localFolder.share();
	}

	public void importSongs() {
		// Only a remote folder can import; other selections ignore the call.
		if (selectedFolder instanceof RemoteMusicFolder)
			((RemoteMusicFolder) selectedFolder).importSongs();
	}

	public void transferSongs() {
		localFolder.transferSongs(null);
	}

	public void stop() {
		asynchTransferThread.clear();
		asynchTransferThread.cancel();
	}

	public void pauseResume() {
		asynchTransferThread.pauseResume();
	}

	public void add() {
		// The dialog is modal, so this blocks until it closes; its OK calls addRemote.
		new AddRemoteDialog(this).setVisible(true);
	}

	/**
	 * Adds a remote library to the tree in the background.
	 * 
	 * @return The started thread.
	 */
	AsynchAdd addRemote(AddRemoteInfo addRemoteInfo) {
		AsynchAdd asynchAdd = createAsynchAdd(addRemoteInfo);
		asynchAdd.start();
		return asynchAdd;
	}

	/**
	 * Each add gets a fresh tabbed pane for its folder.
	 */
	private AsynchAdd createAsynchAdd(AddRemoteInfo addRemoteInfo) {
		return new AsynchAdd(controlBar, statusBar, addRemoteInfo, asynchTransferThread, this, tree, rootNode,
				createTabbedPane(), logLibrary);
	}

	/**
	 * Adds the remote libraries stored at the last exit again, one after another, silently; they
	 * are read at once only when the preferences say so.
	 * 
	 * @return The started thread.
	 */
	Thread addStoredRemotes() {
		final AddRemoteInfo[] stored = Settings.getSettings().getAddRemoteInfos();
		Thread thread = new Thread() {
			public void run() {
				// run is called directly rather than start, so the adds happen one after another
				// on this single background thread; a null list adds nothing.
				for (int i = 0; stored != null && i < stored.length; i++)
					createAsynchAdd(stored[i]).run();
			}
		};
		thread.start();
		return thread;
	}

	/**
	 * Stores the remote libraries in the tree, to be added again at the next start.
	 */
	void storeRemotes() {
		List infos = new ArrayList();
		LibraryFolder[] folders = getFolders();
		for (int i = 0; i < folders.length; i++) {
			if (folders[i] instanceof RemoteMusicFolder) {
				// The reconnect flag comes from the current preference, not from how the folder
				// was added.
				RemoteMusicLibrary library = (RemoteMusicLibrary) folders[i].getLibrary();
				infos.add(new AddRemoteInfo(folders[i].getName(), library.getInetAddress(), library.getPort(),
						library.getMountPoint(), library.getTransferDirectory(), true,
						Settings.getSettings().isReconnectAtStartup()));
			}
		}
		Settings.getSettings().setAddRemoteInfos((AddRemoteInfo[]) infos.toArray(new AddRemoteInfo[infos.size()]));
	}

	/**
	 * Applies the tab layout policy to the tabbed panes of the window.
	 */
	void setTabLayoutPolicy(int tabLayoutPolicy) {
		LibraryFolder[] folders = getFolders();
		for (int i = 0; i < folders.length; i++)
			folders[i].tabbedPane.setTabLayoutPolicy(tabLayoutPolicy);
	}

	public void save() {
		importFolder.savePlayList(this, null);
	}

	public HelpBroker getHelpBroker() {
		return helpBroker;
	}

	public void updateStatusBar() {
		// A null message, or no selection, shows a blank status.
		String message = (selectedFolder == null) ? null : selectedFolder.getStatusMessage();
		statusBar.setText(message == null ? BLANK_STRING : message);
	}

	public Component getParentComponent() {
		return this;
	}

	public MusicLibrary getImportMusicLibrary() {
		return importLibrary;
	}

	public MusicLibrary getLocalMusicLibrary() {
		return localLibrary;
	}

	public RemoteMusicLibrary[] getTransferMusicLibraries() {
		List libraries = new ArrayList();
		LibraryFolder[] folders = getFolders();
		for (int i = 0; i < folders.length; i++)
			if (folders[i] instanceof RemoteMusicFolder && ((MusicLibrary) folders[i].getLibrary()).canReceiveSongs())
				libraries.add(folders[i].getLibrary());
		return (RemoteMusicLibrary[]) libraries.toArray(new RemoteMusicLibrary[libraries.size()]);
	}

	public MusicLibrary[] getMusicLibraries() {
		List libraries = new ArrayList();
		// Order is local, import, then remote libraries in tree order; the log library is left
		// out.
		libraries.add(localLibrary);
		libraries.add(importLibrary);
		LibraryFolder[] folders = getFolders();
		for (int i = 0; i < folders.length; i++)
			if (folders[i] instanceof RemoteMusicFolder)
				libraries.add(folders[i].getLibrary());
		return (MusicLibrary[]) libraries.toArray(new MusicLibrary[libraries.size()]);
	}

	public LibraryFolder getSelectedFolder() {
		return selectedFolder;
	}

	public void setSystrayIcon(int icon, boolean active) {
		// The flag is recorded even when the tray is unsupported, so the combined state stays
		// right. For example, connected and not in progress picks
		// INDEX_FILENAMES_TRAY_CONNECTED_ICON.
		systrayStates[icon] = active;
		if (!SystemTray.isSupported())
			return;
		boolean connected = systrayStates[INDEX_TRAY_CONNECTED];
		boolean progress = systrayStates[INDEX_TRAY_PROGRESS];
		int index = connected ? (progress ? INDEX_FILENAMES_TRAY_CONNECTED_PROGRESS_ICON : INDEX_FILENAMES_TRAY_CONNECTED_ICON)
				: (progress ? INDEX_FILENAMES_TRAY_PROGRESS_ICON : INDEX_FILENAMES_TRAY_ICON);
		Image image = Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource(FILENAMES_TRAY[index]));
		try {
			// The first call creates and adds the icon; later calls only swap its image. A
			// failure, such as the tray refusing the icon, is logged and ignored.
			if (trayIcon == null) {
				trayIcon = new TrayIcon(image, Utils.getResourceString(APPLICATION));
				trayIcon.setImageAutoSize(true);
				SystemTray.getSystemTray().add(trayIcon);
			} else {
				trayIcon.setImage(image);
			}
		} catch (Exception e) {
			Utils.logSevereException(e);
		}
	}

	/**
	 * The library file: the stored one if it still exists, else one found under the user's home,
	 * else the one the user picks.
	 */
	private static File findMusicLibrary() {
		File musicLibrary = Settings.getSettings().getMusicLibrary();
		if (musicLibrary != null && musicLibrary.exists())
			return musicLibrary;
		// The search of the home directory can take a while, so a progress window covers it and is
		// closed in finally, even if the search throws.
		ProgressWindow progress = new ProgressWindow(null, Utils.getResourceString(SETTINGS_SEARCHING_MUSIC_LIBRARY));
		File[] found;
		try {
			found = Utils.findFile(FILENAME_LIBRARY, new File(System.getProperty(PROPERTY_KEY_USER_HOME)));
		} finally {
			progress.closeWindow();
		}
		// The first match wins; with none, the user picks, and that can be null.
		return (found.length > 0) ? found[0] : chooseMusicLibrary();
	}

	/**
	 * @return The library file the user picks, or null.
	 */
	private static File chooseMusicLibrary() {
		JFileChooser chooser = new JFileChooser(System.getProperty(PROPERTY_KEY_USER_HOME));
		chooser.setDialogTitle(Utils.getResourceString(SETTINGS_LIBRARYCHOOSER_TITLE));
		chooser.setApproveButtonToolTipText(Utils.getResourceString(SETTINGS_LIBRARYCHOOSER_TOOLTIP));
		chooser.setApproveButtonMnemonic(Utils.getResourceCharacter(SETTINGS_LIBRARYCHOOSER_MNEMONIC).charValue());
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setFileFilter(new FileFilter() {
			public boolean accept(File file) {
				// Directories are accepted so the user can navigate into them.
				return file.isDirectory() || file.getName().endsWith(FILEEXTENSION_XML);
			}

			public String getDescription() {
				return Utils.getResourceString(SETTINGS_LIBRARYCHOOSER_DESCRIPTION);
			}
		});
		if (chooser.showDialog(null, Utils.getResourceString(SETTINGS_LIBRARYCHOOSER_APPROVE)) == JFileChooser.APPROVE_OPTION)
			return chooser.getSelectedFile();
		return null;
	}

	/**
	 * Finds and parses the iTunes music library; a file that fails may be replaced by another.
	 * 
	 * @return The parsed library, or null when the user chose none.
	 */
	static LocalITunesMusicLibrary loadMusicLibrary(LogLibrary logLibrary) {
		File musicLibrary = findMusicLibrary();
		// Repeats until a file parses or the user cancels the chooser; the file is stored in
		// Settings only after a successful parse, so a failing file is never remembered.
		while (musicLibrary != null) {
			ProgressWindow progress = new ProgressWindow(null, Utils.getResourceString(SETTINGS_PARSING_MUSIC_LIBRARY));
			try {
				LocalITunesMusicLibrary library = new LocalITunesMusicLibrary(musicLibrary, logLibrary);
				Settings.getSettings().setMusicLibrary(musicLibrary);
				return library;
			} catch (LibraryException le) {
				Utils.logSevereException(le);
			} finally {
				progress.closeWindow();
			}
			JOptionPane.showMessageDialog(null, Utils.getResourceString(SETTINGS_ERROR_PARSING_MUSIC_LIBRARY),
					Utils.getResourceString(APPLICATION), JOptionPane.ERROR_MESSAGE);
			musicLibrary = chooseMusicLibrary();
		}
		return null;
	}

	/**
	 * Starts melteRio.
	 */
	public static void main(String[] args) {
		try {
			// Resources come first because every message uses them; before that, errors can only
			// go to standard error.
			Utils.getResources(RESOURCE_BASENAME);
		} catch (MissingResourceException mre) {
			System.err.println(ERROR_READING_PROPERTIES);
			System.exit(1);
		}
		try {
			Utils.initializeLogger();
		} catch (IOException ioe) {
			System.err.println(ERROR_INITIALIZING_LOGGER);
			System.exit(1);
		}
		final LogLibrary logLibrary = new LogLibrary();
		final LocalITunesMusicLibrary localLibrary = loadMusicLibrary(logLibrary);
		if (localLibrary == null) {
			JOptionPane.showMessageDialog(null, Utils.getResourceString(SETTINGS_ERROR_NO_MUSIC_LIBRARY),
					Utils.getResourceString(APPLICATION), JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
		Settings settings = Settings.getSettings();
		// On first run the import folder defaults to a folder under the home directory, created if
		// missing.
		if (settings.getImportDirectoryPath() == null) {
			File importDirectory = new File(System.getProperty(PROPERTY_KEY_USER_HOME), PATHNAME_IMPORT);
			importDirectory.mkdirs();
			settings.setImportDirectoryPath(importDirectory);
		}
		try {
			// The window is built on the event thread while main waits for it.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						MelteRio melteRio = new MelteRio(localLibrary, logLibrary);
						melteRio.setVisible(true);
						if (Settings.getSettings().isShareAtStartup())
							melteRio.connect();
						// addStoredRemotes starts its own thread, so the event thread is not held
						// up by the adds.
						melteRio.addStoredRemotes();
					} catch (LibraryException le) {
						Utils.logSevereException(le);
						JOptionPane.showMessageDialog(null, Utils.getResourceString(ERROR_UNABLE_TO_INITIALIZE_LIBRARY),
								Utils.getResourceString(APPLICATION), JOptionPane.ERROR_MESSAGE);
						System.exit(1);
					}
				}
			});
		} catch (InterruptedException ie) {
			Utils.logSevereException(ie);
		} catch (InvocationTargetException ite) {
			Utils.logSevereException(ite);
		}
	}
}
