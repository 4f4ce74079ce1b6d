/*
 * Collects the application's fixed values in one package-private interface: interface colors,
 * sizes and key codes, network and timing numbers, class-path resource paths, file names, system
 * property keys and the keys used to look up localized text. Nothing here runs. Every field is
 * implicitly public, static and final, so classes in com.melterio read them either by qualifying
 * with Constants or, if they implement the interface, by bare name. The primitive and String
 * fields are compile-time constants copied into each class that reads them, so a changed value
 * reaches a reader only when that reader is recompiled; the Color, Dimension and array fields are
 * read at run time instead.
 */
package com.melterio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

interface Constants {
	
	/** VERSION IDENTIFIER VALUE **/
	public static final short VERSION_MAJOR = 1;
	/**
	 * The three version parts read as 1.5.0. The settings, playlist and log file names further
	 * down contain the same digits as literal text ("150") rather than being built from these
	 * fields, so raising the version leaves those names as they are unless they are edited too.
	 */
	public static final short VERSION_MINOR = 5;
	public static final short VERSION_MODIFICATION = 0;
	
	/** COLOR SETTINGS **/
	final static public Color COLOR_STATUSBAR = new Color(166, 202, 240);
	/**
	 * The status bar and the control bar share one RGB triple, (166, 202, 240), so the two bars
	 * always match. java.awt.Color accepts each channel from 0 to 255 and throws
	 * IllegalArgumentException outside that range.
	 */
	final static public Color COLOR_CONTROLBAR = new Color(166, 202, 240);
	final static public Color COLOR_TREE = Color.WHITE;
	final static public Color COLOR_TABLE = Color.WHITE;
	final static public Color COLOR_DIALOG = Color.WHITE;
	final static public Color COLOR_BORDER = Color.DARK_GRAY;
	
	/** DIMENSIONS **/
	final static public Dimension DIMENSION_ABOUT = new Dimension(520, 335);
	/**
	 * Sizes are width by height in pixels. The system-information message, the get-started box and
	 * its message all share a width of 500, which is 20 narrower than the 520-pixel about box.
	 */
	final static public Dimension DIMENSION_SYSINFO_MESSAGE = new Dimension(500, 50);
	final static public Dimension DIMENSION_GETSTARTED = new Dimension(500, 310);
	final static public Dimension DIMENSION_GETSTARTED_MESSAGE = new Dimension(500, 100);
	
	/** BOX LAYOUT MANAGER SPACERS **/
	final static public int STRUT_BORDER = 10;
	/**
	 * These are pixel gaps of the kind Box.createHorizontalStrut and Box.createVerticalStrut take;
	 * the border gap of 10 is five times the 2-pixel cell gaps.
	 */
	final static public int STRUT_CX = 2;
	final static public int STRUT_CY = 2;
	
	/** INPUT FIELD DIMENSIONS **/
	final static public int COLS_INTERNET_ADDRESS = 40;
	/**
	 * Column counts follow JTextField, where one column is the width of the letter m in the
	 * field's font, so a field grows with its font rather than having a fixed pixel width. The
	 * 20-column hostname field and the 20-character prototype below are built from the same unit,
	 * so they come out the same width.
	 */
	final static public int COLS_HOSTNAME = 20;
	final static public int COLS_NICKNAME = 20;
	/**
	 * Five columns are enough for 65535, the largest TCP port, which has five digits;
	 * LISTENER_PORT and DEFAULT_PORT below also have five digits.
	 */
	final static public int COLS_PORT = 5;
	final static public int COLS_FOLDER = 40;
	final static public int COLS_SEARCH = 20;
	
	/** FILE TREE SELECTION **/
	final static public int TREE_ROW_HEIGHT = 26;
	/**
	 * These are pixel values for the file tree, and TREE_ROW_HEIGHT above makes each row 26 pixels
	 * high. With JTree.setRowHeight, a positive height makes every row that tall, while zero or
	 * less leaves the height to each cell renderer.
	 */
	final static public int TREE_SCROLLING_INSETS = 20;
	
	/** HOSTNAME SELECTION LIST **/
	final static public int ROWS_HOSTNAMES_LIST = 4;
	// prototype cell value of 20 wide characters, sizing the list width
	final static public String PROTOTYPE_CELLVALUE_HOSTNAMES_LIST = "mmmmmmmmmmmmmmmmmmmm";
	
	
	/** APPLICATION SHORTCUT KEYS **/
    public static final int SHORTCUT_HELP = KeyEvent.VK_F1;
	/**
	 * Shortcuts are bare KeyEvent virtual key codes with no modifier mask; a keystroke that pairs
	 * one with a modifier has to be built separately, for example with
	 * KeyStroke.getKeyStroke(code, mask). VK_A to VK_Z equal the ASCII codes of the uppercase
	 * letters, so SHORTCUT_COPY is 67, the code of C.
	 */
	public static final int SHORTCUT_COPY = KeyEvent.VK_C;
	public static final int SHORTCUT_SAVE = KeyEvent.VK_S;
	public static final int SHORTCUT_SELECT_ALL = KeyEvent.VK_A;
	public static final int SHORTCUT_REFRESH = KeyEvent.VK_R;
	public static final int SHORTCUT_IMPORT = KeyEvent.VK_I;
	public static final int SHORTCUT_TRANSFER = KeyEvent.VK_T;	

	/** KEY NUMBERS **/
	// protocol communication over sockets
	public static final int PROTOCOL_VERSION = 3;
	/**
	 * The request codes 0 and -1, the status codes 100, 101 and 200, and the version number 3 are
	 * all distinct, so any single number matches at most one of these names.
	 */
	public static final int PROTOCOL_REQUEST_LIBRARY = 0;
	public static final int PROTOCOL_REQUEST_LAST_CHANGED_TIMESTAMP = -1;
	public static final int PROTOCOL_STATUS_OK = 100;
	public static final int PROTOCOL_STATUS_VERSION = 101;
	public static final int PROTOCOL_STATUS_MODIFIED = 200;
	
	// miscellaneous
	public static final int LISTENER_TO_FRONT = 10;
	/**
	 * Both ports fall in the dynamic and private range 49152 to 65535, and they sit side by side
	 * at 63688 and 63689, so a new value for either must avoid the other.
	 */
	public static final int LISTENER_PORT = 63688;
	public static final int DEFAULT_PORT = 63689;
	/**
	 * READ_TIMEOUT is 120000. In milliseconds, the unit Socket.setSoTimeout uses, that is 120
	 * seconds or two minutes; a value of zero there would mean waiting without limit.
	 */
	public static final int READ_TIMEOUT = 120000;
	/**
	 * A backlog of 50 matches the queue length that the ServerSocket(int port) constructor uses
	 * when no backlog is given.
	 */
	public static final int SOCKET_BACKLOG = 50;
	/**
	 * FILE_BUFFER_SIZE equals Kilo below, so a buffer of this size holds one binary kilobyte. A
	 * 5000-byte file needs at least five reads into it, since 4 × 1024 = 4096 leaves 904 bytes.
	 */
	public static final int FILE_BUFFER_SIZE = 1024;
	public static final int ACCEPT_RETRIES = 100;
	public static final int MAX_NUMBER = 99999;
	public static final String MINIMUM_JAVA_VERSION = "1.5.0";

	/** TIMING KEYS **/
	public static final long PERIOD_REGISTRATION = 24*60*60*1000L; // 1 day
	/**
	 * In 24*60*60*1000L above, the first three factors multiply as int to 86,400, and only the
	 * last step is done in long, giving 86,400,000. Every intermediate result fits in an int here,
	 * but a larger factor placed before the L would overflow as int first. PERIOD_REFRESH works
	 * out to 60,000.
	 */
	public static final long PERIOD_REFRESH = 60*1000L; // 1 minute
	public static final long PERIOD_PREVIEW = 10*1000L; // 10 seconds	
	/**
	 * PREVIEW_MAX_BYTES is a tenth of mB: 100000 / 1000000F gives 0.1, or 0.1 decimal megabytes.
	 * PERIOD_PREVIEW works out to 10,000.
	 */
	public static final long PREVIEW_MAX_BYTES = 100000L;
	
	/** MEGABYTE **/
	public static final float mB = 1000000F;	
	/**
	 * The two size units use different bases. mB is decimal, so 2,500,000 / mB is 2.5, while Kilo
	 * is binary, so 2048 / Kilo is 2. A megabyte figure computed with mB is therefore not based on
	 * 1024 × 1024.
	 */
	public static final int Kilo = 1024;
	
	/** FILENAMES FOR IMAGE ICONS **/
	final static public String FILENAME_BUTTON_CONNECT_ICON = "resources/images/connect.png";
	/**
	 * Image paths have no leading slash. Class.getResource resolves such a name relative to the
	 * class's own package folder, com/melterio/, while ClassLoader.getResource resolves it from
	 * the class-path root, so which of the two loads these paths decides where the files must sit.
	 */
	final static public String FILENAME_BUTTON_PAUSERESUME_ICON = "resources/images/control_pause_blue.png";
	final static public String FILENAME_BUTTON_STOP_ICON = "resources/images/control_stop_blue.png";
	final static public String FILENAME_BUTTON_ADD_ICON = "resources/images/folder_add.png";
	final static public String FILENAME_BUTTON_HELP_ICON = "resources/images/help.png";
	final static public String FILENAME_BUTTON_IMPORTTRANSFER_ICON = "resources/images/page_go.png";
	final static public String FILENAME_BUTTON_SAVE_ICON = "resources/images/page_save.png";
	final static public String FILENAME_BUTTON_FEEDBACK_ICON = "resources/images/user_comment.png";
	final static public String FILENAME_BUTTON_DONATE_ICON = "resources/images/paypal_donate.gif";
	final static public String FILENAME_SEARCH_ICON = "resources/images/magnifier.png";
	final static public String FILENAME_FOLDER_LOCAL_LIBRARY_ICON = "resources/images/music.png";
	final static public String FILENAME_FOLDER_LOCAL_LIBRARY_UNSELECTED_ICON = "resources/images/music_gray.png";
	final static public String FILENAME_FOLDER_IMPORT_ICON = "resources/images/folder_go.png";
	final static public String FILENAME_FOLDER_IMPORT_UNSELECTED_ICON = "resources/images/folder_go_gray.png";
	final static public String FILENAME_FOLDER_LOG_ICON = "resources/images/folder_page.png";
	final static public String FILENAME_FOLDER_LOG_UNSELECTED_ICON = "resources/images/folder_page_gray.png";
	final static public String FILENAME_FOLDER_TRANSFER_ICON = "resources/images/folder.png";
	final static public String FILENAME_FOLDER_TRANSFER_FILTERED_ICON = "resources/images/folder_filtered.png";
	final static public String FILENAME_FOLDER_TRANSFER_UNSELECTED_ICON = "resources/images/folder_gray.png";
	final static public String FILENAME_FOLDER_IPOD_ICON = "resources/images/ipod.png";
	final static public String FILENAME_FOLDER_IPOD_FILTERED_ICON = "resources/images/ipod_filtered.png";
	final static public String FILENAME_FOLDER_IPOD_UNSELECTED_ICON = "resources/images/ipod_gray.png";
	final static public String FILENAME_FOLDER_REMOTE_ICON = "resources/images/music_remote.png";
	final static public String FILENAME_FOLDER_REMOTE_FILTERED_ICON = "resources/images/music_remote_filtered.png";
	final static public String FILENAME_FOLDER_REMOTE_UNSELECTED_ICON = "resources/images/music_remote_gray.png";
	/**
	 * The four tray icon names are ordered so that the INDEX_FILENAMES_TRAY_* values below index
	 * them: 0 plain, 1 connected, 2 in progress, 3 both.
	 */
	final static public String FILENAMES_TRAY[] = {	"resources/images/tray.ico",
													"resources/images/trayconnected.ico",
													"resources/images/trayprogress.ico",
													"resources/images/trayconnectedprogress.ico"};
	final static public String FILENAME_SMALL_ICON = "resources/images/logo_small.gif";
	final static public String FILENAME_LARGE_ICON = "resources/images/logo_large.gif";
	final static public String FILENAME_HELP_SET = "help/melteRio_help.hs";
	/**
	 * INDEX_TRAY_CONNECTED and INDEX_TRAY_PROGRESS, 0 and 1, are a numbering separate from the
	 * array indexes that follow. In FILENAMES_TRAY the connected icon sits at 1 and the progress
	 * icon at 2, so these two values do not pick those icons.
	 */
	final static public int INDEX_TRAY_CONNECTED = 0;
	final static public int INDEX_TRAY_PROGRESS = 1;
	final static public int INDEX_FILENAMES_TRAY_ICON = 0;
	final static public int INDEX_FILENAMES_TRAY_CONNECTED_ICON = 1;
	final static public int INDEX_FILENAMES_TRAY_PROGRESS_ICON = 2;
	/**
	 * With this order, the combined icon's index 3 is the sum of the connected index 1 and the
	 * progress index 2. Adding each state's array index only when that state is on therefore
	 * selects the right entry: 0 when neither is on, 3 when both are.
	 */
	final static public int INDEX_FILENAMES_TRAY_CONNECTED_PROGRESS_ICON = 3;

	/** FILENAMES **/
	public static final String FILENAME_ABOUT = "resources/about.html";
	/**
	 * These names share the resources/ prefix of the image paths above, while the names starting
	 * with a period further down are plain file names. On Unix-like systems a leading period hides
	 * a file from ordinary directory listings.
	 */
	public static final String FILENAME_GETSTARTED = "resources/getstarted.html";
	/**
	 * This name contains spaces, so inside a URI it must be escaped, each space becoming %20, and
	 * on a command line it must be quoted.
	 */
	public static final String FILENAME_LIBRARY = "iTunes Music Library.xml";
	/**
	 * A bare name with no lib prefix and no extension is the form System.loadLibrary takes. The
	 * runtime maps it through System.mapLibraryName, giving melterio.dll on Windows and
	 * libmelterio plus the platform's suffix elsewhere.
	 */
	public static final String FILENAME_NATIVE_LIBRARY = "melterio";
	public static final String FILENAME_TEMPLATE_LIBRARY = "resources/melteRio.xml";
	public static final String FILENAME_LIBRARY_XSL = "resources/melteRio.xsl";
	public static final String FILENAME_LIBRARY_REPLICATION_XSL = "resources/melteRio_replication.xsl";	
	/**
	 * This file name matches the last segment of URL_PROPERTY_LIST and LIBRARY_DOCTYPE_SYSTEM, so
	 * the local resource and the remote identifier name the same DTD file.
	 */
	public static final String FILENAME_PROPERTY_LIST = "resources/PropertyList-1.0.dtd";
	/**
	 * The settings, playlist and log names differ only in their extension.
	 * FILENAME_TRANSFER_LIBRARY below has no version digits, so it stays the same across versions.
	 */
	public static final String FILENAME_SETTINGS = ".melteRio150.ini";
	public static final String FILENAME_PLAYLIST = ".melteRio150.xml";
	public static final String FILENAME_TRANSFER_LIBRARY = ".melteRio.xml";
	/**
	 * The two transform output names mirror the two .xsl resource names above, one plain and one
	 * ending in _replication; nothing here links them except the names.
	 */
	public static final String FILENAME_LIBRARY_TRANSFORM = ".melteRio_Music_Library.xml";
	public static final String FILENAME_LIBRARY_TRANSFORM_REPLICATION = ".melteRio_Music_Library_replication.xml";
	public static final String FILENAME_LOG = ".melteRio150.log";
	/**
	 * Three characters is the shortest prefix File.createTempFile accepts, and this one has ten.
	 * FILEEXTENSION_XML carries its own period, so prefix and extension join as "melteRio" +
	 * ".xml" with nothing added.
	 */
	public static final String FILEPREFIX_TEMP = "melteRio";
	public static final String FILEEXTENSION_XML = ".xml";
	public static final String FILENAME_IMPORT_PLAYLIST = "melteRio_Import.xml";
	/**
	 * The segments are joined by colons, with a leading colon, not by '/' or File.separator.
	 */
	public static final String FILENAME_IPOD_ITUNESDB = ":iPod_Control:iTunes:iTunesDB";
	/**
	 * This is a dotted bundle base name, so lookup searches the class path for
	 * resources/melterio.properties and locale variants such as
	 * resources/melterio_de.properties.
	 */
	public static final String RESOURCE_BASENAME = "resources.melterio";
	/**
	 * PATHNAME_IMPORT has the same text as FILEPREFIX_TEMP and WINDOWS_REGISTRY_STARTUP_ITEM, but
	 * each is its own constant, so editing one leaves the others unchanged.
	 */
	public static final String PATHNAME_IMPORT = "melteRio";
	public static final String URL_PROPERTY_LIST = "http://www.apple.com/DTDs/PropertyList-1.0.dtd";
	public static final String URL_DONATION = "http://jukebox.example/donation.html";
	public static final String URL_FEEDBACK = "http://jukebox.example/feedback.html";
	public static final String FILENAME_WINDOWS_EXE = "MelteRio.exe";
	/**
	 * The Windows helper name includes the .exe extension and the macOS one below has none,
	 * following each system's convention for executables.
	 */
	public static final String FILENAME_WINDOWS_GPOD2XML = "gpod2xml.exe";
	public static final String FILENAME_MACOSX_GPOD2XML = "gpod2xml";
	/**
	 * "Volumes" has no slashes. On macOS, mounted disks appear as folders under /Volumes, so a
	 * full path needs the root separator added in front.
	 */
	public static final String PATHNAME_MACOSX_VOLUMES = "Volumes";
	public static final String FILENAME_WINDOWS_EXPLORER = "explorer.exe";
	/**
	 * explorer.exe and open are each system's command-line way to show a file or folder; open
	 * opens a path as if it had been double-clicked.
	 */
	public static final String FILENAME_MACOSX_FINDER = "open";
	public static final String FILENAME_RELEASE_NOTES = "melteRio.html";
	public static final String FILENAME_DUMMY = "dummy";
	
	// Characters that map into ASCII filenames
	public static final String ASCII_FILENAME_CHARACTER = " .abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	/** TEXT CONSTANTS **/
	public static final String LIBRARY_DOCTYPE_PUBLIC = "-//Apple Computer//DTD PLIST 1.0//EN";
	/**
	 * LIBRARY_DOCTYPE_PUBLIC above and this value are the public and system identifiers of a
	 * property-list DOCTYPE declaration; this system identifier repeats URL_PROPERTY_LIST exactly.
	 */
	public static final String LIBRARY_DOCTYPE_SYSTEM = "http://www.apple.com/DTDs/PropertyList-1.0.dtd";
	/**
	 * UTF-8 is one of the charsets every Java platform must support, so a lookup by this name does
	 * not fail for lack of support, although methods that take a charset name may still declare
	 * the checked exception.
	 */
	public static final String ENCODING_FILENAME = "UTF-8";
	/**
	 * The name refers to the SHA-1 digest, whose output is 160 bits: 20 bytes, or 40 hexadecimal
	 * characters.
	 */
	public static final String CHECKSUM_ALGORITHM = "sha1";
	/**
	 * In SimpleDateFormat terms, yyyy is the year, MM the month, dd the day, HH the hour from 0 to
	 * 23, mm the minute and ss the second; case matters, since MM and mm differ. The quoted 'T' is
	 * a literal letter, and there is no zone letter, so the zone comes only from the formatter's
	 * time zone and never appears in the text.
	 */
	public static final String FORMAT_DATE_UTC = "yyyy-MM-dd'T'HH:mm:ss";
	/**
	 * TimeZone.getTimeZone returns GMT instead of failing when it does not recognize an ID, so a
	 * misspelled value here would go unnoticed, because GMT also has a zero offset.
	 */
	public static final String FORMAT_TIMEZONE_UTC = "UTC";
	/**
	 * DYLD_LIBRARY_PATH is the environment variable the macOS dynamic linker searches for extra
	 * library folders.
	 */
	public static final String ENV_MACOSX_LIBRARY_PATH = "DYLD_LIBRARY_PATH";
	public static final String SONGBEAN_PREFIX = "SONGBEAN_";
	public static final String LOGBEAN_PREFIX = "LOGBEAN_";
	/**
	 * URI.getScheme returns the scheme without its colon, so the value to compare against is
	 * "file", not "file:"; URI schemes compare case-insensitively.
	 */
	public static final String URI_SCHEME_FILE = "file";
	
	/** JAVA PROPERTY KEYS **/
	public static final String PROPERTY_KEY_USER_HOME = "user.home";
	public static final String PROPERTY_KEY_OS_NAME = "os.name";
	/**
	 * On Windows, os.name holds "Windows" followed by a version word, so this value matches only
	 * the start of the property, not all of it.
	 */
	public static final String PROPERTY_KEY_OS_NAME_VALUE_WINDOWS = "Windows";
	public static final String PROPERTY_KEY_MRJ_VERSION = "mrj.version";
	/**
	 * line.separator is "\r\n" on Windows and "\n" on Unix-like systems, whereas LINE_BREAK below
	 * is always "\n".
	 */
	public static final String PROPERTY_KEY_LINE_SEPARATOR = "line.separator";
	/**
	 * java.version holds the running runtime's version text. MINIMUM_JAVA_VERSION is stored as
	 * text, not as a number, and ERROR_RUNNING_BACKLEVEL ends in ": " so detail can be appended
	 * after it.
	 */
	public static final String PROPERTY_KEY_JAVA_VERSION = "java.version";
	
	/** MISCELLANEOUS STRINGS **/
	public static final String ACTION_PROGRAM = "ACTION_PROGRAM";
	/**
	 * PROGRESS_OF has a blank on each side, so 3 + PROGRESS_OF + 10 reads "3 / 10".
	 * MEGABYTE_ABBREV starts with a blank, so 2.5 + MEGABYTE_ABBREV reads "2.5 MB".
	 */
	public static final String PROGRESS_OF = " / ";
	public static final String MEGABYTE_ABBREV = " MB";
	/**
	 * These messages are fixed English text rather than bundle keys, so they read the same in
	 * every locale.
	 */
	public static final String ERROR_READING_PROPERTIES = "Unable to read in properties.";
	public static final String ERROR_INITIALIZING_LOGGER = "Unable to initialize logger.";
	public static final String ERROR_RUNNING_BACKLEVEL = "Unable to run in a backlevel virtual machine: ";
	public static final String LOGGER_EXCEPTION = "Exception";
	public static final String LOGGER_ENTRY_ADDED = "Log entry added: ";
		
	/** COMMON CHARACTERS **/
	public static final String LINE_BREAK = "\n";
	/**
	 * EMPTY_STRING has length zero and BLANK_STRING holds one space. BLANK_STRING.trim() equals
	 * EMPTY_STRING, but the two untrimmed strings are not equal.
	 */
	public static final String EMPTY_STRING = "";
	public static final String BLANK_STRING = " ";
	/**
	 * For example, "name" + HOSTNAME_SEPARATOR + 63689 gives "name:63689".
	 */
	public static final String HOSTNAME_SEPARATOR = ":";
	public static final String QUESTION_STRING = "?";
	/**
	 * Used as a regular expression, for example in String.split or replaceAll, PERIOD_STRING
	 * matches any character and a lone QUESTION_STRING is a dangling quantifier. Those calls need
	 * the strings wrapped with Pattern.quote, whereas String.replace and indexOf treat them
	 * literally.
	 */
	public static final String PERIOD_STRING = ".";
	
	/** MIME TYPES **/
	public static final String MIME_TYPE_HTML = "text/html";
	/**
	 * JEditorPane.setContentType accepts these types. With "text/html" it renders the markup; with
	 * "text/plain" it shows the tags as ordinary text.
	 */
	public static final String MIME_TYPE_PLAIN = "text/plain";

	/** COMMAND LINE ARGUMENTS **/
	public static final String MENU_TRAY_SHOW_COMMAND = "tray_show";
	/**
	 * MENU_TRAY_SHOW_COMMAND is a lowercase command string and is separate from the bundle key
	 * MENU_TRAY_SHOW, whose value is its own name.
	 */
	public static final String ARG_MINIMIZED = "-minimized";
	public static final String WINDOWS_REGISTRY_STARTUP_ITEM = "melteRio";

	/** BUNDLE KEY NAMES **/
	final static public String APPLICATION = "APPLICATION";
	/**
	 * From here on, each value is a key into the bundle named by RESOURCE_BASENAME, and most spell
	 * their own constant name. ResourceBundle.getString throws MissingResourceException for a key
	 * that neither the bundle nor its parents define, so a new constant needs a matching entry in
	 * the base bundle. The indentation of menu items under their menus is layout only.
	 */
	final static public String MENU_HELP = "MENU_HELP";
		final static public String MENU_HELP_GETSTARTED = "MENU_HELP_GETSTARTED";
		final static public String MENU_HELP_LAUNCH = "MENU_HELP_LAUNCH";
		final static public String MENU_HELP_RELEASE_NOTES = "MENU_HELP_RELEASE_NOTES";
		final static public String MENU_HELP_ABOUT = "MENU_HELP_ABOUT";
	final static public String MENU_EDIT = "MENU_EDIT";
		final static public String MENU_EDIT_PREFERENCES = "MENU_EDIT_PREFERENCES";
	final static public String MENU_FILE = "MENU_FILE";
		final static public String MENU_FILE_EXIT = "MENU_FILE_EXIT";
	final static public String MENU_TRAY_SHOW = "MENU_TRAY_SHOW";
	final static public String POPUP_QUEUE_REMOVE = "POPUP_QUEUE_REMOVE";		
	final static public String POPUP_REFRESH = "POPUP_REFRESH";
	final static public String POPUP_REMOVE = "POPUP_REMOVE";
	final static public String POPUP_RENAME = "POPUP_RENAME";
	final static public String POPUP_RESET = "POPUP_RESET";
	final static public String POPUP_CLEAR = "POPUP_CLEAR";
	final static public String POPUP_PLAYSTOP = "POPUP_PLAYSTOP";
	final static public String POPUP_EXPLORE_MACOSX = "POPUP_EXPLORE_MACOSX";
	final static public String POPUP_EXPLORE_WINDOWS = "POPUP_EXPLORE_WINDOWS";		
	final static public String POPUP_COPY = "POPUP_COPY";
	final static public String POPUP_SAVE = "POPUP_SAVE";
	final static public String POPUP_IMPORT = "POPUP_IMPORT";
	final static public String POPUP_SHARE = "POPUP_SHARE";
	final static public String POPUP_TRANSFER = "POPUP_TRANSFER";
	final static public String POPUP_STOP_SHARING = "POPUP_STOP_SHARING";
	final static public String POPUP_SELECT_ALL = "POPUP_SELECT_ALL";
    final static public String POPUP_COMPARE = "POPUP_COMPARE";
    final static public String POPUP_STOP_COMPARE = "POPUP_STOP_COMPARE";

	
	/**
	 * ACCEL_ values are bundle text keys, while the SHORTCUT_ fields above are numeric KeyEvent
	 * codes; nothing in this interface ties an ACCEL_ entry to a SHORTCUT_ value.
	 */
	final static public String ACCEL_HELP = "ACCEL_HELP";
    	final static public String ACCEL_HELP_GETSTARTED = "ACCEL_HELP_GETSTARTED";
	final static public String ACCEL_HELP_LAUNCH = "ACCEL_HELP_LAUNCH";
	final static public String ACCEL_HELP_RELEASE_NOTES = "ACCEL_HELP_RELEASE_NOTES";
	final static public String ACCEL_HELP_ABOUT = "ACCEL_HELP_ABOUT";
    	final static public String ACCEL_EDIT = "ACCEL_EDIT";
		final static public String ACCEL_EDIT_PREFERENCES = "ACCEL_EDIT_PREFERENCES";
	final static public String ACCEL_FILE = "ACCEL_FILE";
		final static public String ACCEL_FILE_EXIT = "ACCEL_FILE_EXIT";

	final static public String BUTTON_OK = "BUTTON_OK";
	final static public String BUTTON_CANCEL = "BUTTON_CANCEL";
	final static public String BUTTON_CHANGE = "BUTTON_CHANGE";
	final static public String BUTTON_ADD = "BUTTON_ADD";
	final static public String BUTTON_DELETE = "BUTTON_DELETE";
	final static public String BUTTON_DISCOVER = "BUTTON_DISCOVER";
	final static public String BUTTON_OPEN_FIREWALL = "BUTTON_OPEN_FIREWALL";
	final static public String ABOUT_TITLE = "ABOUT_TITLE";	
	final static public String VERSION_MESSAGE_TITLE = "VERSION_MESSAGE_TITLE";
	final static public String SONGLIST_NAME = "SONGLIST_NAME";
	final static public String GETSTARTED_TITLE = "GETSTARTED_TITLE";
	final static public String GETSTARTED_DISPLAY_STARTUP = "GETSTARTED_DISPLAY_STARTUP";
	final static public String GETSTARTED_DISPLAY_NEW_VERSION = "GETSTARTED_DISPLAY_NEW_VERSION";
	final static public String GETSTARTED_DISPLAY_NEVER = "GETSTARTED_DISPLAY_NEVER";
	final static public String SETTINGS_TITLE = "SETTINGS_TITLE";
	final static public String SETTINGS_ERROR_NO_MUSIC_LIBRARY = "SETTINGS_ERROR_NO_MUSIC_LIBRARY";
	final static public String SETTINGS_ERROR_NO_MUSIC_LIBRARY_SELECTED = "SETTINGS_ERROR_NO_MUSIC_LIBRARY_SELECTED";
	final static public String SETTINGS_SELECT_MUSIC_LIBRARY = "SETTINGS_SELECT_MUSIC_LIBRARY";
	final static public String SETTINGS_SEARCHING_MUSIC_LIBRARY = "SETTINGS_SEARCHING_MUSIC_LIBRARY";
	final static public String SETTINGS_PARSING_MUSIC_LIBRARY = "SETTINGS_PARSING_MUSIC_LIBRARY";
	final static public String SETTINGS_ERROR_PARSING_MUSIC_LIBRARY = "SETTINGS_ERROR_PARSING_MUSIC_LIBRARY";
	final static public String SETTINGS_ERROR_IMPORT_DIRECTORY = "SETTINGS_ERROR_IMPORT_DIRECTORY";
	final static public String SETTINGS_ERROR_NO_ITUNES_MUSIC_LIBRARY = "SETTINGS_ERROR_NO_ITUNES_MUSIC_LIBRARY";
	/**
	 * Four chooser groups, for the library, import folder, playlist save and transfer folder, each
	 * have TOOLTIP, MNEMONIC and APPROVE keys. These match the three approve-button settings that
	 * JFileChooser exposes: tooltip text, mnemonic and button text.
	 */
	final static public String SETTINGS_LIBRARYCHOOSER_DESCRIPTION = "SETTINGS_LIBRARYCHOOSER_DESCRIPTION";
	final static public String SETTINGS_LIBRARYCHOOSER_TITLE = "SETTINGS_LIBRARYCHOOSER_TITLE";
	final static public String SETTINGS_LIBRARYCHOOSER_TOOLTIP = "SETTINGS_LIBRARYCHOOSER_TOOLTIP";
	final static public String SETTINGS_LIBRARYCHOOSER_MNEMONIC = "SETTINGS_LIBRARYCHOOSER_MNEMONIC";
	final static public String SETTINGS_LIBRARYCHOOSER_APPROVE = "SETTINGS_LIBRARYCHOOSER_APPROVE";
	final static public String SETTINGS_SEARCHING_ENTIRE_SYSTEM = "SETTINGS_SEARCHING_ENTIRE_SYSTEM";
	final static public String PREFERENCES_TITLE = "PREFERENCES_TITLE";
	final static public String PREFERENCES_PORT = "PREFERENCES_PORT";
	final static public String PREFERENCES_DELTA = "PREFERENCES_DELTA";
	final static public String PREFERENCES_ALLOW_NO_DISCOVERY = "PREFERENCES_ALLOW_NO_DISCOVERY";
	final static public String PREFERENCES_ALLOW_DISCOVERY = "PREFERENCES_ALLOW_DISCOVERY";
	final static public String PREFERENCES_ALLOW_ALL_DISCOVERY = "PREFERENCES_ALLOW_ALL_DISCOVERY";
	final static public String PREFERENCES_HOSTNAME = "PREFERENCES_HOSTNAME";
	final static public String PREFERENCES_WRAP_TABS = "PREFERENCES_WRAP_TABS";
	final static public String PREFERENCES_AUTO_REFRESH = "PREFERENCES_AUTO_REFRESH";
	final static public String PREFERENCES_SHARE_STARTUP = "PREFERENCES_SHARE_STARTUP";
	final static public String PREFERENCES_RECONNECT_STARTUP = "PREFERENCES_RECONNECT_STARTUP";
	final static public String PREFERENCES_STARTUP_WINDOWS = "PREFERENCES_STARTUP_WINDOWS";
	final static public String PREFERENCES_MINIMIZE_TRAY = "PREFERENCES_MINIMIZE_TRAY";
	final static public String PREFERENCES_PERMITTED = "PREFERENCES_PERMITTED";
	final static public String PREFERENCES_ERROR_PORT = "PREFERENCES_ERROR_PORT";
	final static public String PREFERENCES_ERROR_OPEN_PORT = "PREFERENCES_ERROR_OPEN_PORT";
	final static public String PREFERENCES_OPEN_PORT = "PREFERENCES_OPEN_PORT";
	final static public String PREFERENCES_FOLDER_LOCATION = "PREFERENCES_FOLDER_LOCATION";
	final static public String PREFERENCES_ERROR_FOLDER_LOCATION = "PREFERENCES_ERROR_FOLDER_LOCATION";
	final static public String PREFERENCES_IMPORT_FOLDER_TOOLTIP = "PREFERENCES_IMPORT_FOLDER_TOOLTIP";
	final static public String PREFERENCES_IMPORT_FOLDER_MNEMONIC = "PREFERENCES_IMPORT_FOLDER_MNEMONIC";
	final static public String PREFERENCES_IMPORT_FOLDER_APPROVE = "PREFERENCES_IMPORT_FOLDER_APPROVE";
	final static public String PREFERENCES_TAB_GENERAL = "PREFERENCES_TAB_GENERAL";
	final static public String PREFERENCES_TAB_DISCOVERY = "PREFERENCES_TAB_DISCOVERY";
	/**
	 * This value drops the PREFERENCES_ prefix and equals ADDREMOTE_ERROR_INVALID_HOSTNAME's
	 * value, so both read the single bundle entry ERROR_INVALID_HOSTNAME, and changing that
	 * entry's text changes both.
	 */
	final static public String PREFERENCES_ERROR_INVALID_HOSTNAME = "ERROR_INVALID_HOSTNAME";
	final static public String PREFERENCES_ERROR_DUPLICATE_HOSTNAME = "PREFERENCES_ERROR_DUPLICATE_HOSTNAME";
	final static public String SAVEPLAYLIST_TITLE = "SAVEPLAYLIST_TITLE";
	final static public String SAVEPLAYLIST_TOOLTIP = "SAVEPLAYLIST_TOOLTIP";
	final static public String SAVEPLAYLIST_MNEMONIC = "SAVEPLAYLIST_MNEMONIC";
	final static public String SAVEPLAYLIST_APPROVE = "SAVEPLAYLIST_APPROVE";
	final static public String SAVEPLAYLIST_OVERWRITE = "SAVEPLAYLIST_OVERWRITE";
	final static public String SAVEPLAYLIST_OVERWRITE_TITLE = "SAVEPLAYLIST_OVERWRITE_TITLE";
	final static public String SAVEPLAYLIST_ERROR = "SAVEPLAYLIST_ERROR";
	final static public String SAVEPLAYLIST_NOTSAVED = "SAVEPLAYLIST_NOTSAVED";
	final static public String SAVEPLAYLIST_XML_DESCRIPTION = "SAVEPLAYLIST_XML_DESCRIPTION";
	final static public String CONTROLBAR_LABEL_CONNECT = "CONTROLBAR_LABEL_CONNECT";
	final static public String CONTROLBAR_LABEL_DISCONNECT = "CONTROLBAR_LABEL_DISCONNECT";
	final static public String CONTROLBAR_LABEL_IMPORT = "CONTROLBAR_LABEL_IMPORT";
	final static public String CONTROLBAR_LABEL_TRANSFER = "CONTROLBAR_LABEL_TRANSFER";
	final static public String CONTROLBAR_LABEL_STOP = "CONTROLBAR_LABEL_STOP";
	final static public String CONTROLBAR_LABEL_PAUSE = "CONTROLBAR_LABEL_PAUSE";
	final static public String CONTROLBAR_LABEL_RESUME = "CONTROLBAR_LABEL_RESUME";
	final static public String CONTROLBAR_LABEL_ADD = "CONTROLBAR_LABEL_ADD";
	final static public String CONTROLBAR_LABEL_SAVE = "CONTROLBAR_LABEL_SAVE";
	final static public String CONTROLBAR_LABEL_HELP = "CONTROLBAR_LABEL_HELP";
	final static public String CONTROLBAR_CONNECTING = "CONTROLBAR_CONNECTING";
	final static public String CONTROLBAR_DISCONNECTING = "CONTROLBAR_DISCONNECTING";
	final static public String CONTROLBAR_ADDING_LIBRARY = "CONTROLBAR_ADDING_LIBRARY";
	final static public String CONTROLBAR_TRANSFERRING_SONG = "CONTROLBAR_TRANSFERRING_SONG";
	final static public String FOLDER_MY_LIBRARY = "FOLDER_MY_LIBRARY";
    final static public String FOLDER_IMPORT_LIBRARY = "FOLDER_IMPORT_LIBRARY";
    final static public String FOLDER_LOG_LIBRARY = "FOLDER_LOG_LIBRARY";
    /**
     * Each BEGIN key has an END partner that is a separate bundle entry, so every bundle must
     * define both halves; the same holds for the transfer pair below and for ERROR_FAILURE_BEGIN
     * and ERROR_FAILURE_END.
     */
    final static public String FOLDER_IPOD_LIBRARY_BEGIN = "FOLDER_IPOD_LIBRARY_BEGIN";
    final static public String FOLDER_IPOD_LIBRARY_END = "FOLDER_IPOD_LIBRARY_END";
	final static public String FOLDER_TRANSFER_LIBRARY_BEGIN = "FOLDER_TRANSFER_LIBRARY_BEGIN";
    final static public String FOLDER_TRANSFER_LIBRARY_END = "FOLDER_TRANSFER_LIBRARY_END";
	final static public String ADDREMOTE_TITLE = "ADDREMOTE_TITLE";
	final static public String ADDREMOTE_INTERNET_ADDRESS = "ADDREMOTE_INTERNET_ADDRESS";
	final static public String ADDREMOTE_PORT = "ADDREMOTE_PORT";
	final static public String ADDREMOTE_TRANSFER = "ADDREMOTE_TRANSFER";
	final static public String ADDREMOTE_NICKNAME = "ADDREMOTE_NICKNAME";
	final static public String ADDREMOTE_IPOD_ROOTS = "ADDREMOTE_IPOD_ROOTS";
	final static public String ADDREMOTE_IPOD_NONE = "ADDREMOTE_IPOD_NONE";
	final static public String ADDREMOTE_IPOD_SELECT = "ADDREMOTE_IPOD_SELECT";
	final static public String ADDREMOTE_ERROR_IPOD = "ADDREMOTE_ERROR_IPOD";
	final static public String ADDREMOTE_ERROR_IPADDRESS = "ADDREMOTE_ERROR_IPADDRESS";
	final static public String ADDREMOTE_ERROR_PORT = "ADDREMOTE_ERROR_PORT";
	final static public String ADDREMOTE_ERROR_TRANSFER = "ADDREMOTE_ERROR_TRANSFER";
	/**
	 * This has the same value as PREFERENCES_ERROR_INVALID_HOSTNAME; giving this constant a
	 * distinct value would need a new bundle entry.
	 */
	final static public String ADDREMOTE_ERROR_INVALID_HOSTNAME = "ERROR_INVALID_HOSTNAME";
	final static public String ADDREMOTE_TRANSFER_FOLDER_TOOLTIP = "ADDREMOTE_TRANSFER_FOLDER_TOOLTIP";
	final static public String ADDREMOTE_TRANSFER_FOLDER_MNEMONIC = "ADDREMOTE_TRANSFER_FOLDER_MNEMONIC";
	final static public String ADDREMOTE_TRANSFER_FOLDER_APPROVE = "ADDREMOTE_TRANSFER_FOLDER_APPROVE";
	final static public String ADDREMOTE_HOSTNAME_LOCAL = "ADDREMOTE_HOSTNAME_LOCAL";
	final static public String ADDREMOTE_HOSTNAME_REMOTE = "ADDREMOTE_HOSTNAME_REMOTE";
	final static public String ERROR_UNABLE_TO_CONNECT_LIBRARY = "ERROR_UNABLE_TO_CONNECT_LIBRARY";
	final static public String ERROR_UNABLE_TO_INITIALIZE_LIBRARY = "ERROR_UNABLE_TO_INITIALIZE_LIBRARY";
	final static public String ERROR_LIBRARY_NOT_REFRESHED = "ERROR_LIBRARY_NOT_REFRESHED";
	final static public String ERROR_UNABLE_TO_ADD_LIBRARY = "ERROR_UNABLE_TO_ADD_LIBRARY";
	final static public String ERROR_REFRESH_LIBRARY = "ERROR_REFRESH_LIBRARY";
	final static public String ERROR_REMOVE_IMPORTED = "ERROR_REMOVE_IMPORTED";
	final static public String ERROR_FILE_NOT_LOADED = "ERROR_FILE_NOT_LOADED";
	final static public String ERROR_DIRECTORY = "ERROR_DIRECTORY";
	final static public String ERROR_WRITE_TO_DIRECTORY = "ERROR_WRITE_TO_DIRECTORY";
	final static public String ERROR_DETERMINE_FREE_SPACE = "ERROR_DETERMINE_FREE_SPACE";
	final static public String ERROR_FREE_SPACE = "ERROR_FREE_SPACE";
	final static public String ERROR_PLAYSTOP = "ERROR_PLAYSTOP";
	final static public String ERROR_EXPLORE = "ERROR_EXPLORE";
	final static public String ERROR_FREE_SPACE2 = "ERROR_FREE_SPACE2";
	final static public String ERROR_CREATING_DIRECTORY = "ERROR_CREATING_DIRECTORY";
	final static public String ERROR_DUPLICATE_TRANSFER_LIBRARY = "ERROR_DUPLICATE_TRANSFER_LIBRARY";
	final static public String ERROR_READING_FILE = "ERROR_READING_FILE";
	final static public String ERROR_FILE_EXISTS = "ERROR_FILE_EXISTS";
	final static public String ERROR_RENAMING_FILE = "ERROR_RENAMING_FILE";
	final static public String ERROR_LEVEL_CLIENT = "ERROR_LEVEL_CLIENT";
	final static public String ERROR_LEVEL_SERVER = "ERROR_LEVEL_SERVER";
	final static public String ERROR_UNKNOWN_SERVER = "ERROR_UNKNOWN_SERVER";
	final static public String ERROR_SERVER_MODIFIED = "ERROR_SERVER_MODIFIED";
	final static public String ERROR_BEAN_NOT_FOUND = "ERROR_BEAN_NOT_FOUND";
	final static public String ERROR_DOWNLOAD_PROGRESS = "ERROR_DOWNLOAD_PROGRESS";
	final static public String ERROR_TRANSFER_PROGRESS = "ERROR_TRANSFER_PROGRESS";
	final static public String ERROR_CLEAR = "ERROR_CLEAR";
	final static public String ERROR_RENAME = "ERROR_RENAME";
	final static public String ERROR_RESET = "ERROR_RESET";
	final static public String ERROR_FAILURE_BEGIN = "ERROR_FAILURE_BEGIN";
	final static public String ERROR_FAILURE_END = "ERROR_FAILURE_END";
	final static public String ERROR_IPOD_TRACK_NOT_FOUND = "ERROR_IPOD_TRACK_NOT_FOUND";
	final static public String ERROR_IPOD_XML_RC = "ERROR_IPOD_XML_RC";
	final static public String INFO_SONGS_READY = "INFO_SONGS_READY";
	final static public String INFO_SONGS_SHARED = "INFO_SONGS_SHARED";
	final static public String INFO_SONGS_COMPARED = "INFO_SONGS_COMPARED";
	final static public String INFO_SONGS_IMPORTED = "INFO_SONGS_IMPORTED";
	/**
	 * The four remaining-progress keys are separate entries, and every bundle must define all
	 * four.
	 */
	final static public String INFO_PROGRESS_REMAINING1 = "INFO_PROGRESS_REMAINING1";
	final static public String INFO_PROGRESS_REMAINING2 = "INFO_PROGRESS_REMAINING2";
	final static public String INFO_PROGRESS_REMAINING3 = "INFO_PROGRESS_REMAINING3";
	final static public String INFO_PROGRESS_REMAINING4 = "INFO_PROGRESS_REMAINING4";
	final static public String INFO_LOG_ENTRIES = "INFO_LOG_ENTRIES";
	final static public String INFO_DELETING_SONGS = "INFO_DELETING_SONGS";
	final static public String INFO_RESET_IMPORT = "INFO_RESET_IMPORT";
	final static public String INFO_RESET_REMOTE = "INFO_RESET_REMOTE";
	final static public String INFO_JAVA_VERSION = "INFO_JAVA_VERSION";
	final static public String INFO_TOTAL_MEMORY = "INFO_TOTAL_MEMORY";
	final static public String INFO_TRANSFER_CANCELLED = "INFO_TRANSFER_CANCELLED";
	final static public String INFO_TRANSFER_LENGTH = "INFO_TRANSFER_LENGTH";
	final static public String INFO_SELECT_TRANSFER_LIBRARY = "INFO_SELECT_TRANSFER_LIBRARY";	
    final static public String INFO_SELECT_COMPARE_LIBRARY = "INFO_SELECT_COMPARE_LIBRARY";	
	final static public String QUESTION_QUIT_APPLICATION = "QUESTION_QUIT_APPLICATION";
	final static public String LABEL_SENT = "LABEL_SENT";
	final static public String LABEL_RECEIVED = "LABEL_RECEIVED";
	final static public String LABEL_TRANSFERRED = "LABEL_TRANSFERRED";
	final static public String LABEL_QUEUED = "LABEL_QUEUED";
	final static public String LABEL_RECEIVING = "LABEL_RECEIVING";
	final static public String LABEL_TRANSFERRING = "LABEL_TRANSFERRING";
	final static public String LABEL_ERROR = "LABEL_ERROR";
	final static public String LABEL_NOT_FOUND = "LABEL_NOT_FOUND";
	final static public String LABEL_DUPLICATE = "LABEL_DUPLICATE";
	final static public String LABEL_SAVED = "LABEL_SAVED";
	final static public String TAB_ALL = "TAB_ALL";
	/**
	 * Button tooltip keys share their words with the FILENAME_BUTTON_* icon names, except that
	 * import and transfer have separate tooltip keys while a single icon name, IMPORTTRANSFER,
	 * covers both words.
	 */
	final static public String TOOLTIP_BUTTON_CONNECT = "TOOLTIP_BUTTON_CONNECT";
	final static public String TOOLTIP_BUTTON_SEARCH = "TOOLTIP_BUTTON_SEARCH";
	final static public String TOOLTIP_BUTTON_IMPORT = "TOOLTIP_BUTTON_IMPORT";
	final static public String TOOLTIP_BUTTON_TRANSFER = "TOOLTIP_BUTTON_TRANSFER";
	final static public String TOOLTIP_BUTTON_STOP = "TOOLTIP_BUTTON_STOP";
	final static public String TOOLTIP_BUTTON_PAUSERESUME = "TOOLTIP_BUTTON_PAUSERESUME";
	final static public String TOOLTIP_BUTTON_ADD = "TOOLTIP_BUTTON_ADD";
	final static public String TOOLTIP_BUTTON_SAVE = "TOOLTIP_BUTTON_SAVE";
	final static public String TOOLTIP_BUTTON_HELP = "TOOLTIP_BUTTON_HELP";
	final static public String TOOLTIP_BUTTON_DONATE = "TOOLTIP_BUTTON_DONATE";
	final static public String TOOLTIP_BUTTON_FEEDBACK = "TOOLTIP_BUTTON_FEEDBACK";
	/**
	 * Each of the seven tooltip keys from here to the end has a PREFERENCES_ key with the same
	 * ending, so a new preference that has a tooltip needs two bundle entries.
	 */
	final static public String TOOLTIP_PREFERENCES_DELTA = "TOOLTIP_PREFERENCES_DELTA";
	final static public String TOOLTIP_WRAP_TABS = "TOOLTIP_WRAP_TABS";
	final static public String TOOLTIP_AUTO_REFRESH = "TOOLTIP_AUTO_REFRESH";
	final static public String TOOLTIP_SHARE_STARTUP = "TOOLTIP_SHARE_STARTUP";
	final static public String TOOLTIP_RECONNECT_STARTUP = "TOOLTIP_RECONNECT_STARTUP";
	final static public String TOOLTIP_STARTUP_WINDOWS = "TOOLTIP_STARTUP_WINDOWS";
	final static public String TOOLTIP_MINIMIZE_TRAY = "TOOLTIP_MINIMIZE_TRAY";
}
