package com.melterio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JTabbedPane;

import org.apache.commons.io.IOUtils;

/**
 * Store settings for melteRio.
 * 
 */

class Settings implements Serializable, Constants {
	/**
	 * Singleton
	 */
	private static Settings settings = null;
	/**
	 * Path to Music Library
	 */
	private File musicLibrary = null;
	/**
	 * Path to file last imported or exported
	 */
	private File currentDirectoryPath = null;
	/**
	 * Path to use when importing
	 */
	private File importDirectoryPath = null;
	/**
	 * Path to transfer between local and remote machine
	 */
	private File transferDirectoryPath = null;
	/**
	 * Port to use for hosting on remote driver
	 */
	private int port = DEFAULT_PORT;
	/**
	 * Internet address to use for discovery on multiple interface machine
	 */
	private String internetAddress = "";
	/**
	 * Remote port to connect to for remote driver
	 */
	private int remotePort = DEFAULT_PORT;

	/**
	 * Show delta?
	 */
	private boolean showDelta = false;

	/**
	 * Show Get Started dialog on startup?
	 */
	private boolean displayGetStarted = true;

	/**
	 * Show Get Started dialog for new version?
	 */
	private boolean displayGetStartedNewVersion = false;
	/**
	 * Allow discovery?
	 */
	private boolean allowDiscovery = false;
	/**
	 * Allow all discovery?
	 */
	private boolean allowAllDiscovery = false;
	/**
	 * Auto-refresh Local Library after changes
	 */
	private boolean autoRefreshLocalLibrary = false;
	/**
	 * Share at startup?
	 */
	private boolean shareAtStartup = false;
	/**
	 * Reconnect remote libraries at startup?
	 */
	private boolean reconnectAtStartup = false;
	/**
	 * Minimize to Tray?
	 */
	private boolean minimizeTray = true;
	/**
	 * Preferred list of host names, in order
	 */
	private String hostnames[] = null;
	/**
	 * Preferences for Add Remote dialog
	 */
	private AddRemoteInfo addRemoteInfos[] = null;

	/**
	 * Tab Layout Policy
	 */
	private int tabLayoutPolicy = JTabbedPane.SCROLL_TAB_LAYOUT;


	/**
	 * Constructor
	 */
	private Settings() {
	}

	/**
	 * Save settings to home directory of user.
	 */
	public final void saveSettings() {
		// Settings are saved with Java serialization. An I/O failure is logged.
		FileOutputStream output = null;
		try {
			output = new FileOutputStream(new File(System
					.getProperty("user.home"), ".melteRio150.ini"));
			ObjectOutputStream objectOut = new ObjectOutputStream(output);
			objectOut.writeObject(this);
			objectOut.flush();
		} catch (IOException e) {
			Utils.logSevereException(e);
		} finally {
			IOUtils.closeQuietly(output);
		}
	}

	/**
	 * Read settings from home directory of the user. If this cannot be done,
	 * return a new instance of the object.
	 */
	public final static Settings getSettings() {
		// This lazily loaded singleton reads the file only on the first call; after that, the
		// cached instance is returned.
		if (settings != null) {
			return settings;
		}
		FileInputStream input = null;
		try {
			input = new FileInputStream(new File(System
					.getProperty("user.home"), ".melteRio150.ini"));
			ObjectInputStream objectIn = new ObjectInputStream(input);
			// There is no declared serialVersionUID, so changing the fields can make saved files
			// unreadable. That failure is an IOException and falls back to the defaults.
			settings = (Settings) objectIn.readObject();
		} catch (ClassNotFoundException cnfe) {
		} catch (IOException e) {
		} finally {
			IOUtils.closeQuietly(input);
		}
		if (settings == null) {
			settings = new Settings();
		}
		return settings;
	}

	/**
	 * Returns the Music Library.
	 * 
	 * @return File
	 */

	public final File getMusicLibrary() {
		return musicLibrary;
	}

	/**
	 * Returns the Current Directory Path.
	 * 
	 * @return File
	 */

	public final File getCurrentDirectoryPath() {
		return currentDirectoryPath;
	}

	/**
	 * Returns the Import Directory Path.
	 * 
	 * @return File
	 */

	public final File getImportDirectoryPath() {
		return importDirectoryPath;
	}

	/**
	 * Returns the Transfer Directory Path.
	 * 
	 * @return File
	 */

	public final File getTransferDirectoryPath() {
		return transferDirectoryPath;
	}

	/**
	 * Sets the Music Library.
	 * 
	 * @param newMusicLibrary
	 *            The Music Library to set
	 */

	public final void setMusicLibrary(File newMusicLibrary) {
		musicLibrary = newMusicLibrary;

	}

	/**
	 * Sets the Import Directory Path.
	 * 
	 * @param newImportDirectoryPath
	 *            The Import Directory Path to set
	 * @throws IllegalArgumentException
	 *             if directory if not an actual directory
	 */

	public final void setImportDirectoryPath(File newImportDirectoryPath)
			throws IllegalArgumentException {
		// The import directory must already exist and be writable. A null argument throws
		// NullPointerException.
		if (newImportDirectoryPath.isDirectory()
				&& newImportDirectoryPath.canWrite()) {
			importDirectoryPath = newImportDirectoryPath;
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Sets the Transfer Directory Path.
	 * 
	 * @param newTransferDirectoryPath
	 *            The Transfer Directory Path to set
	 * @throws IllegalArgumentException
	 *             if directory if not an actual directory
	 */

	public final void setTransferDirectoryPath(File newTransferDirectoryPath)
			throws IllegalArgumentException {
		// Unlike the import directory, only existence as a directory is checked here.
		if (newTransferDirectoryPath.isDirectory()) {
			transferDirectoryPath = newTransferDirectoryPath;
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Sets the Current Directory Path.
	 * 
	 * @param newCurrentDirectoryPath
	 *            The file that was last imported or exported
	 */

	public final void setCurrentDirectoryPath(File newCurrentDirectoryPath) {
		currentDirectoryPath = newCurrentDirectoryPath;
	}

	/**
	 * Get Port used for remote driver host
	 */

	public final int getPort() {
		return port;
	}

	/**
	 * Utility method used to check the allowable range of ports
	 * 
	 * @throws IllegalArgumentException
	 *             may throw this if an invalid port was passed
	 */

	public final void checkPort(int newPort) throws IllegalArgumentException {
		// Allowed range is 1024 to 65535: 80 is rejected, and the default 63689 is accepted.
		if (newPort < 1024 || newPort > 65535) {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Set Port used for remote driver host
	 * 
	 * @throws IllegalArgumentException
	 *             may throw this if an invalid port was passed
	 */

	public final void setPort(int newPort) throws IllegalArgumentException {
		// Validation happens before the assignment, so a rejected port keeps the old value.
		checkPort(newPort);
		port = newPort;
	}

	public String getInternetAddress() {
		return internetAddress;
	}

	public int getRemotePort() {
		return remotePort;
	}

	public boolean isShowDelta() {
		return showDelta;
	}

	public boolean isDisplayGetStarted() {
		return displayGetStarted;
	}

	public boolean isDisplayGetStartedNewVersion() {
		return displayGetStartedNewVersion;
	}

	public boolean allowDiscovery() {
		return allowDiscovery;
	}

	public boolean allowAllDiscovery() {
		return allowAllDiscovery;
	}

	public boolean isAutoRefreshLocalLibrary() {
		return autoRefreshLocalLibrary;
	}

	public boolean isShareAtStartup() {
		return shareAtStartup;
	}

	public boolean isReconnectAtStartup() {
		return reconnectAtStartup;
	}

	public boolean isMinimizeTray() {
		return minimizeTray;
	}

	/**
	 * The stored array itself is returned, so changes made by callers alter the settings.
	 */
	public synchronized String[] getHostnames() {
		return hostnames;
	}

	public synchronized AddRemoteInfo[] getAddRemoteInfos() {
		return addRemoteInfos;
	}

	public void setInternetAddress(String string)
			throws IllegalArgumentException {
		if (string == null || string.trim().length() == 0) {
			throw new IllegalArgumentException();
		} else {
			// Make sure is Internet Address
			try {
				// This accepts a literal address or a resolvable host name and may block on a name
				// lookup. The string is stored untrimmed.
				InetAddress.getByName(string);
			} catch (UnknownHostException uhe) {
				throw new IllegalArgumentException();
			}
			internetAddress = string;
		}
	}

	public void setRemotePort(int newRemotePort)
			throws IllegalArgumentException {
		// Same range rule as checkPort.
		if (newRemotePort < 1024 || newRemotePort > 65535) {
			throw new IllegalArgumentException();
		} else {
			remotePort = newRemotePort;
		}
	}

	public void setShowDelta(boolean newShowDelta) {
		showDelta = newShowDelta;
	}

	public void setDisplayGetStarted(boolean newDisplayGetStarted) {
		displayGetStarted = newDisplayGetStarted;
	}

	public void setDisplayGetStartedNewVersion(
			boolean newDisplayGetStartedNewVersion) {
		displayGetStartedNewVersion = newDisplayGetStartedNewVersion;
	}

	public void setAllowDiscovery(boolean newAllowDiscovery) {
		allowDiscovery = newAllowDiscovery;
	}
	
	public void setAutoRefreshLocalLibrary(
			boolean newAutoRefreshLocalLibrary) {
		autoRefreshLocalLibrary = newAutoRefreshLocalLibrary;
	}
	
	public void setAllowAllDiscovery(boolean newAllowAllDiscovery) {
		allowAllDiscovery = newAllowAllDiscovery;
	}

	public void setShareAtStartup(boolean newShareAtStartup) {
		shareAtStartup = newShareAtStartup;
	}

	public void setReconnectAtStartup(boolean newReconnectAtStartup) {
		reconnectAtStartup = newReconnectAtStartup;
	}

	public void setMinimizeTray(boolean newMinimizeTray) {
		minimizeTray = newMinimizeTray;
	}

	public boolean isHostnameValid(String hostname) {
		// A valid name is non-blank and has no dot: "myhost" passes, while "myhost.lan" fails.
		return (hostname != null && hostname.trim().length() > 0 && hostname
				.indexOf('.') == -1);
	}

	/**
	 * The array is stored without copying.
	 */
	public synchronized void setHostnames(String[] newHostnames) {
		hostnames = newHostnames;
	}

	public synchronized void setAddRemoteInfos(AddRemoteInfo[] newAddRemoteInfos) {
		addRemoteInfos = newAddRemoteInfos;
	}

	/**
	 * Tab Layout Policy
	 */

	public void setTabLayoutPolicy(int tabLayoutPolicy) {
		// The value is not validated; the default is JTabbedPane.SCROLL_TAB_LAYOUT.
		this.tabLayoutPolicy = tabLayoutPolicy;
	}

	public int getTabLayoutPolicy() {
		return tabLayoutPolicy;
	}

}
