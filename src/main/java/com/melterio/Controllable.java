package com.melterio;

import java.awt.Component;

import javax.help.HelpBroker;

/**
 * Callback interface that allows objects to control the connect, import, transfer, pause, resume, stop and save buttons.
 */
public interface Controllable {

	/**
	 * Filter the music list based on the input string.
	 * 
	 * @param filterString The filter string
	 */
	public void filter(String filterString);

	/**
	 * Connect button pressed.
	 */
	public void connect();

	/**
	 * Import button pressed.
	 */
	public void importSongs();

	/**
	 * Transfer button pressed.
	 */
	public void transferSongs();

	/**
	 * Stop button pressed.
	 */
	public void stop();

	/**
	 * Pause button pressed.
	 */
	public void pauseResume();

	/**
	 * Add button pressed.
	 */
	public void add();

	/**
	 * Save button pressed.
	 */
	public void save();

	/**
	 * Get the help broker object.
	 * 
	 * @return A HelpBroker object
	 */
	public HelpBroker getHelpBroker();

	/**
	 * Update the status bar text.
	 */
	public void updateStatusBar();

	/**
	 * Get the parent component.
	 * 
	 * @return A Component object.
	 */
	public Component getParentComponent();

	/**
	 * Get the import music library.
	 * 
	 * @return the import music library.
	 */
	public MusicLibrary getImportMusicLibrary();

	/**
	 * Get the local music library.
	 * 
	 * @return the local music library.
	 */
	public MusicLibrary getLocalMusicLibrary();

	/**
	 * Get the transfer music libraries.
	 * 
	 * @return the transfer music libraries.
	 */
	public RemoteMusicLibrary[] getTransferMusicLibraries();

	/**
	 * Get all music libraries
	 * 
	 * @return An array of MusicLibrary objects
	 */
	public MusicLibrary[] getMusicLibraries();

	/**
	 * Get the selected folder.
	 * 
	 * @return The selected folder.
	 */
	public LibraryFolder getSelectedFolder();

	/**
	 * Set the systray icon.
	 * 
	 * @param icon The type of the icon.
	 * @param active True when active, false otherwise.
	 */
	public void setSystrayIcon(int icon, boolean active);
}
