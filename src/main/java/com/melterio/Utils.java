/*
 * Static helpers for the client: operating-system flags fixed when the class loads, a global log
 * file that is sent to the remote service at shutdown if a severe exception was logged, a cached
 * service proxy, a cached resource bundle, a one-movie QuickTime play/stop toggle, recursive file
 * search, and string, time and stream conversions. Some methods read a static field that only
 * another method sets: closeLogger needs initializeLogger, the resource getters need getResources,
 * and playStopFileWithQT needs isQTAvailable to have found QuickTime. The player and service
 * methods are synchronized on the class because they share mutable static state.
 */
package com.melterio;

import com.melterio.webservice.MelteRioService;
import com.melterio.webservice.MelteRioServiceException;
import com.melterio.webservice.MelteRioServiceService;
import com.melterio.webservice.MelteRioServiceServiceLocator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.xml.rpc.ServiceException;

import quicktime.QTSession;
import quicktime.app.time.TaskAllMovies;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.std.movies.Movie;

/**
 * A simple utility class.
 **/
class Utils implements Constants {

	private static boolean isMac = false;

	private static boolean isWindows = false;

	/**
	 * The movie now playing, or null; it is kept in step with movieFile and changed only in
	 * playStopFileWithQT.
	 */
	private static Movie movie = null;

	private static final String CLASS_QTSESSION = "quicktime.QTSession";

	/**
	 * File of the playing movie; the stop branch and isPlayingWithQT compare against it with
	 * File.equals.
	 */
	private static File movieFile = null;

	/**
	 * Set once the QuickTime classes are found and never cleared; playStopFileWithQT reads it
	 * directly.
	 */
	private static boolean qtAvailable = false;

	/**
	 * Holds the first bundle loaded by getResources, which getResourceString and
	 * getResourceCharacter read.
	 */
	private static ResourceBundle resources = null;

	private static FileHandler handler = null;

	/**
	 * Set by logSevereException and never reset; it decides whether closeLogger uploads the log.
	 */
	private static boolean failure = false;

	private static File logFile = null;

	/**
	 * Cached proxy; cleared by initializeService so that the next getService builds a new one.
	 */
	private static MelteRioService service = null;

	/**
	 * The pattern "0" prints no fraction digits, so formatLength(3.7f) gives "4".
	 */
	private static DecimalFormat formatter = new DecimalFormat("0");

	static { // static initializer block

		// initialize OS information
		if (System.getProperty("mrj.version") != null)
			isMac = true;
		// Both OS flags are computed once, when the class loads, and never change afterwards.
		String osName = System.getProperty("os.name");
		if (osName.startsWith("Windows"))
			isWindows = true;

	}

	public static final void initializeLogger() throws IOException {
		// A FileHandler built from a file name alone does not append, so each run starts this log
		// file afresh.
		logFile = new File(System.getProperty("user.home"),
				".melteRio150.log");
		handler = new FileHandler(logFile.getAbsolutePath());
		handler.setFormatter(new SimpleFormatter());
		Logger.getLogger("global");
		// Attaching the handler to the global logger is what makes logSevereException's records
		// reach this file.
		Logger.getLogger("global").addHandler(handler);
	} // initializeLogger

	public static final File getLogFile() {
		return logFile;
	} // getLogFile

	public static final void logSevereException(Throwable thrown) {
		// Setting failure here is what later makes closeLogger send the log file to the service.
		failure = true;
		Logger.getLogger("global").log(Level.SEVERE, "Exception", thrown);
	} // logSevereException

	public static final String getRootCauseMessage(Throwable thrown) {
		if (thrown == null)
			return null;
		Throwable cause = thrown;
		// Follows getCause to the innermost throwable, so an exception wrapping one whose message
		// is "disk full" yields "disk full".
		while (cause.getCause() != null)
			cause = cause.getCause();
		return cause.getMessage();
	} // getRootCauseMessage

	public static final int closeLogger() {
		// The result stays -1 when nothing was sent: no failure was logged, no proxy could be
		// obtained, or the upload failed.
		int id = -1;
		try {
			// The handler is closed first so that the log file is complete before it is read back.
			handler.close();
		} catch (SecurityException se) {
		}
		if (failure) {
			StringBuffer buffer = new StringBuffer();
			BufferedReader br = null;
			String line = null;
			try {
				br = new BufferedReader(new FileReader(logFile));
				// readLine strips line ends, so the lines are joined into one string without
				// separators.
				while ((line = br.readLine()) != null)
					buffer.append(line);
				br.close();
				MelteRioService service = getService();
				if (service != null)
					id = service.logError((short) 1,
							(short) 5, (short) 0, buffer
									.toString());
			} catch (MelteRioServiceException iste) {
			} catch (RemoteException re) {
				// A transport failure drops the cached proxy, so the next getService creates a new
				// one.
				initializeService();
			} catch (FileNotFoundException fnfe) {
			} catch (IOException ioe) {
			}
		}
		return id;
	} // closeLogger

	public static final String formatLength(float length) {
		return formatter.format(length);
	} // formatLength

	public static final String removeTrailingChar(String string, char ch) {
		String res = string;
		if (res != null) {
			// Cuts at the last occurrence of ch wherever it is, not only at the end: "a.b.c" with
			// '.' gives "a.b", and "abc" is returned unchanged.
			int last = res.lastIndexOf(ch);
			if (last != -1) {
				res = res.substring(0, last);
			}
		}
		return res;
	} // removeTrailingChar

	public synchronized static final void initializeService() {
		// Clearing the cache forces getService to build a fresh proxy on its next call.
		service = null;
	} // initializeService

	public synchronized static final MelteRioService getService() {

		if (service == null) { // hasn't been obtained yet
			MelteRioServiceService serviceLocator = new MelteRioServiceServiceLocator();
			try {
				// The locator can also return null without throwing; service then stays null and
				// the next call tries again.
				service = serviceLocator.getMelteRioService();
			} catch (ServiceException se) {
				// The lookup failure is logged as severe, which also marks failure, so closeLogger
				// will try to upload the log.
				Utils.logSevereException(se);
			}
		}

		return service;

	} // getService

	public static final ResourceBundle getResources(String baseName)
			throws MissingResourceException {

		// Only the first call loads a bundle; later calls return that same bundle whatever
		// baseName they pass.
		if (resources == null)
			resources = ResourceBundle.getBundle(baseName, Locale.getDefault());

		return resources;

	} // getResources

	public synchronized static final boolean isQTAvailable() {

		// Only a positive result is cached; a missing class is looked up again on every call.
		if (qtAvailable)
			return true;

		try {
			// Loading QTSession by name shows whether the QuickTime classes can be found; if not,
			// ClassNotFoundException gives false.
			Class.forName(CLASS_QTSESSION);
			qtAvailable = true;
			return true;
		} catch (ClassNotFoundException cnfe) {
			return false;
		}

	} // isQTAvailable

	public synchronized static final boolean playStopFileWithQT(File file) {

		// qtAvailable is read directly, so playback is refused until isQTAvailable has found
		// QuickTime.
		if (!qtAvailable || file == null || !file.exists())
			return false;

		// Calling again with the file that is playing stops it, so this one method toggles play
		// and stop.
		if (movieFile != null && movieFile.equals(file)) { // stop play

			try {
				if (movie != null) {
					movie.setRate(0); // stop
					movie.setActive(false); // close movie
					TaskAllMovies.removeMovie();
					return true;
				}
			} catch (Exception e) {
			} finally {
				movieFile = null;
				movie = null;
				// The session is closed whether or not stopping succeeded, leaving neither a movie
				// nor an open session.
				QTSession.close();
			}

		}

		// start play (also reached when stopping had nothing to stop or failed)
		try {
			// Switching from another movie stops that movie but keeps the open session; a new
			// session is opened only when nothing is playing.
			if (movie != null) {
				movie.setRate(0); // stop
				movie.setActive(false); // close movie
				TaskAllMovies.removeMovie();
			} else {
				QTSession.open(); // open QuickTime session
			}
			movieFile = file;
			OpenMovieFile fileIn = OpenMovieFile.asRead(new QTFile(movieFile
					.getAbsolutePath()));
			movie = Movie.fromFile(fileIn);
			TaskAllMovies.addMovieAndStart();
			movie.setActive(true); // activate movie
			movie.setRate(1); // play
		} catch (Exception e) {
			// Any failure while loading or starting the movie resets the player, closes the
			// session and reports false.
			movieFile = null;
			movie = null;
			QTSession.close();
			return false;
		}

		return true;

	} // playStopFileWithQT

	/**
	 * True while file is the one playing.
	 */
	public synchronized static final boolean isPlayingWithQT(File file) {
		return movieFile != null && movieFile.equals(file);
	} // isPlayingWithQT

	public static final File[] findFile(String name, File startDir) {
		List result = new ArrayList();
		// Matches are added in depth-first order, and a startDir that is a plain file can match
		// only itself.
		traverseDirectory(name, startDir, result);
		return (File[]) result.toArray(new File[result.size()]);
	} // findFile

	public static final File[] findFile(String name) {
		// The set merges files reached through more than one root, so each appears once.
		Set resultSet = new HashSet();
		File[] roots = File.listRoots();
		for (int i = 0; i < roots.length; i++) {
			List result = new ArrayList();
			traverseDirectory(name, roots[i], result);
			resultSet.addAll(result);
		}
		return (File[]) resultSet.toArray(new File[resultSet.size()]);
	} // findFile

	public static final File[] findRootFile(String path) {
		Set resultSet = new HashSet();
		File[] roots = File.listRoots();
		for (int i = 0; i < roots.length; i++) {
			try {
				// On Windows each root is tested directly; elsewhere the candidates are the
				// folders under Volumes on each root. NullPointerException or SecurityException
				// skips a root silently.
				if (isWindows()) {
					File ipodDatabase = new File(roots[i], path);
					if (ipodDatabase.exists() && ipodDatabase.canRead()) {
						// The root holding path is returned, not the file found under it.
						resultSet.add(roots[i]);
					}
				} else {
					File volumes = new File(roots[i], "Volumes");
					File children[] = volumes.listFiles();
					// listFiles gives null when Volumes is missing or unreadable, and that root is
					// then skipped.
					if (children != null) {
						for (int j = 0; j < children.length; j++) {
							if (children[j].isDirectory()
									&& children[j].canRead()) {
								File ipodDatabase = new File(children[j], path);
								if (ipodDatabase.exists()
										&& ipodDatabase.canRead()) {
									resultSet.add(children[j]);
								}
							}
						}
					}
				}
			} catch (NullPointerException npe) {
			} catch (SecurityException se) {
			}
		}
		return (File[]) resultSet.toArray(new File[resultSet.size()]);
	} // findRootFile

	/**
	 * Depth-first search that adds each readable regular file whose name equals name exactly, case
	 * included, to resultSet.
	 */
	private final static void traverseDirectory(String name, File dir,
			List resultSet) {
		boolean isDirectory = false;
		File[] children = null;
		try {
			isDirectory = dir.isDirectory();
			if (isDirectory) {
				children = dir.listFiles();
				// A directory whose contents cannot be listed yields null and is skipped.
				if (children == null)
					return;
				// A link back to a folder that holds it is not entered, since the same tree would
				// be searched again through ever longer paths.
				File parent = dir.getAbsoluteFile().getParentFile();
				if (parent != null && parent.toPath().toRealPath().startsWith(dir.toPath().toRealPath()))
					return;
			} else {
				if (!dir.isFile())
					return;
				if (!dir.canRead())
					return;
			}
		} catch (SecurityException se) {
			Utils.logSevereException(se);
			return;
		} catch (IOException ioe) {
			// toRealPath fails for missing or broken paths; such an entry is skipped quietly,
			// while a SecurityException is logged as severe.
			return;
		}
		if (isDirectory) { // navigate subdirectories
			for (int i = 0; i < children.length; i++) {
				traverseDirectory(name, children[i], resultSet);
			}
		} else { // read file
			if (dir.getName().equals(name))
				resultSet.add(dir);
		}
	} // traverseDirectory

	public static final String convertToASCII(String filename) {

		StringBuffer result = new StringBuffer();
		final String legalList = " .abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		char[] filenameArray = filename.toCharArray();
		for (int i = 0; i < filenameArray.length; i++) {
			char character = filenameArray[i];
			// Letters, digits, space and dot pass through; any other character becomes the
			// lowercase hex of its code point, so "a-b" becomes "a2db" and "é" becomes "e9".
			if (legalList.indexOf(character) != -1) { // legal characters
				result.append(character);
			} else {
				int codePoint = Character.codePointAt(filenameArray, i);
				result.append(Integer.toHexString(codePoint));
				// the low half of a surrogate pair is already part of that code point
				i += Character.charCount(codePoint) - 1;
			}
		}

		// An empty input would give an empty name, so "0" is returned instead.
		if (result.length() == 0)
			result.append('0');

		return result.toString();
	} // convertToASCII

	public static final String buildCommand(String filename) {
		String commandString = null;
		// The name is looked up on the system class path; if it is not found or its path cannot be
		// converted, filename itself is returned.
		URL exeURL = ClassLoader.getSystemResource(filename);
		if (exeURL != null) {
			try {
				URI exeURI = new URI("file", null, exeURL.getPath(), null, null);
				// The path may still hold %-escapes such as %20, which the decode below turns into
				// spaces.
				File exeFile = new File(exeURI);
				// A plus sign is kept, since only the %-escapes are to be decoded.
				commandString = URLDecoder.decode(exeFile.getAbsoluteFile()
						.toString().replace("+", "%2B"), "UTF-8");
			} catch (URISyntaxException use) {
				Utils.logSevereException(use);
			} catch (UnsupportedEncodingException uee) {
				Utils.logSevereException(uee);
			}
		}
		if (commandString == null)
			commandString = filename;
		return commandString;
	} // buildCommand

	public static final void copy(InputStream is, File of) throws IOException {

		// Only the output stream is opened here, so only it is closed; the caller keeps and closes
		// is.
		OutputStream os = new FileOutputStream(of);
		try {
			copy(is, os);
		} finally {
			os.close();
		}

	} // copy

	public static final void copy(InputStream is, OutputStream os)
			throws IOException {

		byte[] buf = new byte[FILE_BUFFER_SIZE];
		int len;
		// Copies until read reports end of stream; neither stream is closed or flushed here.
		while ((len = is.read(buf)) > 0) {
			os.write(buf, 0, len);
		}

	} // copy

	public static final Character getResourceCharacter(String res) {
		Character ch = null;
		try {
			// Takes the first character of the value; resources must already be set by
			// getResources, and a missing key is logged and gives null.
			ch = new Character(resources.getString(res).charAt(0));
		} catch (MissingResourceException mre) {
			Utils.logSevereException(mre);
		}
		return ch;
	} // getResourceCharacter

	public static final String getResourceString(String res) {
		String str = null;
		try {
			// A missing key is logged as severe, which marks failure, and null is returned.
			str = resources.getString(res);
		} catch (MissingResourceException mre) {
			Utils.logSevereException(mre);
		}
		return str;
	} // getResourceString

	public static final String convertMsToMinutes(String ms) {

		long minutes = 0;
		long seconds = 0;
		long miliseconds = 0;
		try {
			// Input that is not a number counts as zero milliseconds.
			miliseconds = Long.parseLong(ms);
		} catch (NumberFormatException nfe) {
			miliseconds = 0;
		}
		if (miliseconds > 0) {
			// Example: "125000" gives 2 minutes and (125000 - 120000) / 1000 = 5 seconds, printed
			// as "2:05"; zero or negative input prints "0:00".
			minutes = miliseconds / 60000;
			seconds = (miliseconds - (minutes * 60000)) / 1000;
		}
		NumberFormat minuteFormatter = new DecimalFormat("#");
		NumberFormat secondFormatter = new DecimalFormat("00");
		return minuteFormatter.format(minutes) + ":"
				+ secondFormatter.format(seconds);

	} // convertMsToMinutes

	public static final boolean isWindows() {
		return isWindows;
	} // isWindows

	public static final boolean isMac() {
		return isMac;
	} // isMac

	public static final boolean explore(File file) {
		String cmd[] = new String[2];
		// The parent folder of file, not the file itself, is opened with the platform's file
		// browser command.
		cmd[0] = Utils.isWindows() ? "explorer.exe" : "open";
		cmd[1] = file.getParent();
		try {
			Process child = Runtime.getRuntime().exec(cmd);
			// Waits for the command to exit without checking its exit code, so true means only
			// that it ran.
			child.waitFor();
		} catch (InterruptedException ie) {
			return false;
		} catch (IOException ioe) {
			return false;
		}
		return true;
	} // explore

	/**
	 * These methods are declared native, so each call throws UnsatisfiedLinkError unless a library
	 * implementing them has been loaded.
	 */
	public static final native boolean isStartupEnabled(String name);

	public static final native boolean disableStartup(String name);

	public static final native boolean enableStartup(String name, String command);

	public static final native boolean isWindowsXPSP2();

	public static final native boolean openFirewall(int port);

	public static final native boolean isFirewallOn();

} // Utils
