/*
 * Serves a local music library over TCP and keeps it in step with its source XML file. The
 * constructor transforms the source with a bundled stylesheet into a file in the home directory.
 * It then transforms that file again into a replication file, keeps that file's SHA-1 checksum,
 * and parses the first output into song beans. start runs a daemon accept loop that hands each
 * client to its own request thread; the reply is a status code plus the change timestamp, the
 * whole transformed library, or one song file and its metadata. Locking on musicLibraryTransformed
 * keeps a transform or reparse from overlapping a library send.
 */
package com.melterio;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URISyntaxException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import jonelo.jacksum.JacksumAPI;
import jonelo.jacksum.algorithm.AbstractChecksum;

import org.apache.commons.io.IOUtils;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class LocalITunesMusicLibrary extends AbstractMusicLibrary implements Constants {

	/**
	 * Handles one client connection on its own thread. A status int is always written first, and
	 * any payload follows only after OK.
	 */
	class LocalMusicLibraryRequest implements Runnable {
		Socket socket;

		public LocalMusicLibraryRequest(Socket socket) {
			this.socket = socket;
		}

		public void run() {
			try {
				// A client that stops sending makes the reads below throw after READ_TIMEOUT
				// instead of blocking this thread indefinitely.
				socket.setSoTimeout(READ_TIMEOUT);
				DataInputStream dis = new DataInputStream(socket.getInputStream());
				DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
				// Every request carries these three fields in this order, even when the timestamp
				// is not needed.
				int version = dis.readInt();
				int request = dis.readInt();
				long lastChangedTimestamp = dis.readLong();
				// protocol version 3; request -1 asks for the timestamp only, 0 for the whole
				// library, a positive value for the track with that ID
				if (version != PROTOCOL_VERSION) {
					// A version mismatch gets only the status code. The client's address is logged
					// as an error.
					dos.writeInt(PROTOCOL_STATUS_VERSION);
					dos.flush();
					final LogBean logBean = new LogBean();
					logBean.setLocation(socket.getInetAddress().toString());
					logBean.setAlbum("");
					logBean.setArtist("");
					logBean.setName("");
					logBean.setTimestamp(DateFormat.getDateTimeInstance(DateFormat.SHORT,
							DateFormat.SHORT).format(new Date()));
					logBean.setType(LogBean.ERROR);
					logBean.setMessage(Utils.getResourceString("ERROR_LEVEL_CLIENT"));
					// addBean is deferred with invokeLater so the log is updated on the Swing
					// event thread rather than this socket thread.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							logLibrary.addBean(logBean);
						}
					});
				} else if (request == PROTOCOL_REQUEST_LAST_CHANGED_TIMESTAMP) {
					dos.writeInt(PROTOCOL_STATUS_OK);
					dos.flush();
					dos.writeLong(getLastChangedTimestamp());
					dos.flush();
				} else if (request == PROTOCOL_REQUEST_LIBRARY) {
					dos.writeInt(PROTOCOL_STATUS_OK);
					dos.flush();
					dos.writeLong(getLastChangedTimestamp());
					dos.flush();
					// The library is sent through a WrappedOutputStream that is closed once the
					// file is copied. If the transformed file cannot be read, the raw source file
					// is sent instead.
					WrappedOutputStream wos = new WrappedOutputStream(dos);
					// Holding this lock keeps transform() and resetAll from rewriting the file in
					// the middle of a send.
					synchronized (musicLibraryTransformed) {
						if (musicLibraryTransformed.canRead())
							transferFile(musicLibraryTransformed, wos, 0);
						else
							transferFile(musicLibrary, wos, 0);
					}
					wos.close();
				} else if (request > 0) {
					// A positive request is a track ID and is followed by a long byte offset, so a
					// client can continue a download from that byte.
					int trackID = request;
					long skip = dis.readLong();
					// The track is served only when the client's timestamp equals the current one.
					// Otherwise MODIFIED is returned, so an ID taken from an older copy of the
					// library is not looked up in the current one.
					if (getLastChangedTimestamp() == lastChangedTimestamp) {
						dos.writeInt(PROTOCOL_STATUS_OK);
						dos.flush();
						SongBean result = null;
						// Linear search that compares the ID as a decimal string. For example,
						// request 42 matches a bean whose Track_ID is "42".
						Bean[] songBeans = getResult();
						for (int i = 0; i < songBeans.length; i++) {
							if (Integer.toString(trackID).equals(
									((SongBean) songBeans[i]).getTrack_ID())) {
								result = (SongBean) songBeans[i];
								break;
							}
						}
						// If no bean matches, OK has already been sent and nothing else is written
						// before the socket closes.
						if (result != null) {
							File localFile = getFileFromLocation(result.getLocation());
							// The full file length is sent, not the length minus the offset. The
							// bytes from the offset onward follow.
							dos.writeLong(localFile.length());
							dos.flush();
							WrappedOutputStream wos = new WrappedOutputStream(dos);
							transferFile(localFile, wos, skip);
							wos.close();

							// Fourteen metadata strings follow in a fixed order, which the reader
							// must use as well. A null becomes an empty string, since writeUTF
							// cannot write null.
							String utf = result.getTrack_ID();
							if (utf != null)
								dos.writeUTF(utf);
							else
								dos.writeUTF("");
							utf = result.getName();
							if (utf != null)
								dos.writeUTF(utf);
							else
								dos.writeUTF("");
							utf = result.getTotal_Time();
							if (utf != null)
								dos.writeUTF(utf);
							else
								dos.writeUTF("");
							utf = result.getArtist();
							if (utf != null)
								dos.writeUTF(utf);
							else
								dos.writeUTF("");
							utf = result.getAlbum();
							if (utf != null)
								dos.writeUTF(utf);
							else
								dos.writeUTF("");
							utf = result.getGenre();
							if (utf != null)
								dos.writeUTF(utf);
							else
								dos.writeUTF("");
							utf = result.getPlay_Count();
							if (utf != null)
								dos.writeUTF(utf);
							else
								dos.writeUTF("");
							utf = result.getPlay_Date_UTC();
							if (utf != null)
								dos.writeUTF(utf);
							else
								dos.writeUTF("");
							utf = result.getRating();
							if (utf != null)
								dos.writeUTF(utf);
							else
								dos.writeUTF("");
							// Disabled is a Boolean and is sent as "true" or "false".
							Boolean bool = result.getDisabled();
							if (bool != null)
								dos.writeUTF(bool.toString());
							else
								dos.writeUTF("");
							utf = result.getLocation();
							if (utf != null)
								dos.writeUTF(utf);
							else
								dos.writeUTF("");
							utf = result.getSize();
							if (utf != null)
								dos.writeUTF(utf);
							else
								dos.writeUTF("");
							utf = result.getTrack_Type();
							if (utf != null)
								dos.writeUTF(utf);
							else
								dos.writeUTF("");
							utf = result.getKind();
							if (utf != null)
								dos.writeUTF(utf);
							else
								dos.writeUTF("");
							dos.flush();

							// A completed send is logged as SENT with the song's name, artist and
							// album.
							final LogBean logBean = new LogBean();
							logBean.setLocation(socket.getInetAddress().toString());
							logBean.setAlbum(result.getAlbum());
							logBean.setArtist(result.getArtist());
							logBean.setName(result.getName());
							logBean.setTimestamp(DateFormat.getDateTimeInstance(DateFormat.SHORT,
									DateFormat.SHORT).format(new Date()));
							logBean.setType(LogBean.SENT);
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									logLibrary.addBean(logBean);
								}
							});
						}
					} else {
						dos.writeInt(PROTOCOL_STATUS_MODIFIED);
						dos.flush();

						final LogBean logBean = new LogBean();
						logBean.setLocation(socket.getInetAddress().toString());
						logBean.setAlbum("");
						logBean.setArtist("");
						logBean.setName("");
						logBean.setTimestamp(DateFormat.getDateTimeInstance(DateFormat.SHORT,
								DateFormat.SHORT).format(new Date()));
						logBean.setType(LogBean.ERROR);
						logBean.setMessage(Utils.getResourceString("ERROR_SERVER_MODIFIED"));
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								logLibrary.addBean(logBean);
							}
						});
					}
				}
				// Closes streams and socket on the normal path. The finally below also closes the
				// socket when an exception skipped this block.
				try {
					dis.close();
					dos.close();
					socket.close();
				} catch (IOException ioe) {
					Utils.logSevereException(ioe);
				}
			} catch (IOException ioe) {
			} catch (URISyntaxException use) {
				Utils.logSevereException(use);
			} finally {
				// a client that drops or times out mid-request still has its socket closed
				IOUtils.closeQuietly(socket);
			}
		}
	}

	/**
	 * Owns the listening socket and the accept thread. start opens the socket and spawns the
	 * thread; stop closes the socket, which makes the blocked accept() throw, then joins the
	 * thread.
	 */
	class LocalMusicLibraryServer implements Runnable {
		private Library library;
		private ServerSocket server;
		private Thread serverThread;
		private boolean stopServer;
		private boolean isConnected;

		public LocalMusicLibraryServer(Library library) {
			this.library = library;
			server = null;
			serverThread = null;
			stopServer = false;
			isConnected = false;
		}

		public void start(int port) throws LibraryException {
			try {
				isConnected = true;
				// CONNECTED fires before the socket is opened. If opening fails, DISCONNECTED
				// follows and the IOException is rethrown as LibraryException.
				fireLibraryChangeEvent(new LocalMusicLibraryChangeEvent(library, null, LocalMusicLibraryChangeEvent.CONNECTED));
				server = new ServerSocket(port, SOCKET_BACKLOG);
				// A timeout of 0 lets accept() block indefinitely, and closing the socket is what
				// ends the wait.
				server.setSoTimeout(0);
				stopServer = false;
				serverThread = new Thread(this);
				// As a daemon thread, the server does not keep the JVM running on its own.
				serverThread.setDaemon(true);
				serverThread.setPriority(Thread.MIN_PRIORITY);
				serverThread.start();
			} catch (IOException ioe) {
				isConnected = false;
				serverThread = null;
				try {
					if (server != null)
						server.close();
				} catch (IOException se) {
				}
				fireLibraryChangeEvent(new LocalMusicLibraryChangeEvent(library, null, LocalMusicLibraryChangeEvent.DISCONNECTED));
				throw new LibraryException(ioe);
			}
		}

		public boolean isConnected() {
			return isConnected;
		}

		public void stop() {
			try {
				// Set before closing, so the loop, woken by the failed accept(), sees the flag and
				// exits.
				stopServer = true;
				if (server != null)
					server.close();
				if ((serverThread != null) && (serverThread.isAlive()))
					serverThread.join();
			} catch (IOException | InterruptedException le) {
			} finally {
				// Clearing the fields lets start be called again afterwards.
				server = null;
				serverThread = null;
				stopServer = false;
			}
		}

		public void run() {
			// Reset after every accepted client. Example: ACCEPT_RETRIES failures in a row keep
			// the loop going, and one more ends it.
			int retries = 0;
			while (!stopServer) {
				try {
					Socket client = server.accept();
					// Each client gets its own daemon thread, so a slow transfer does not hold up
					// the next accept().
					Thread request = new Thread(new LocalMusicLibraryRequest(client));
					request.setDaemon(true);
					request.start();
					retries = 0;
				} catch (IOException ioe) {
					// keep accepting until the server is gone or too many failures in a row
					if ((server != null) && ((++retries) <= ACCEPT_RETRIES)) {

					} else {
						stopServer = true;
					}
				}
			}
			try {
				if (server != null)
					server.close();
			} catch (IOException se) {
				Utils.logSevereException(se);
			} finally {
				server = null;
				isConnected = false;
				// Fired whether the loop ended through stop() or through repeated accept failures.
				fireLibraryChangeEvent(new LocalMusicLibraryChangeEvent(library, null, LocalMusicLibraryChangeEvent.DISCONNECTED));
			}
		}
	}

	/**
	 * The source XML, read again on every transform.
	 */
	private File musicLibrary;
	/**
	 * The file that is parsed and sent to clients. This File object also serves as the lock shared
	 * by transform, resetAll and library sends.
	 */
	private File musicLibraryTransformed;
	/**
	 * Second-stage output, read only to compute the checksum.
	 */
	private File musicLibraryTransformedReplication;
	private LocalMusicLibraryServer server;
	private LogLibrary logLibrary;
	/**
	 * lastModified is the source file time at the last reset. stillIdentical is the latest time
	 * whose checksum matched, which spares repeated transforms when a rewrite left the content
	 * unchanged.
	 */
	private long lastModified;
	private long stillIdentical;
	/**
	 * SHA-1 of the replication file in the string form Jacksum returns. It is compared in
	 * wasModified.
	 */
	private String checksum;

	/**
	 * Both outputs are written before parsing, so construction fails with LibraryException if the
	 * source cannot be transformed. The server is created here but listens only after start.
	 */
	public LocalITunesMusicLibrary(File musicLibrary, LogLibrary logLibrary) throws LibraryException {
		super(0);
		this.musicLibrary = musicLibrary;
		lastModified = musicLibrary.lastModified();
		stillIdentical = lastModified;
		checksum = null;
		this.logLibrary = logLibrary;
		this.server = new LocalMusicLibraryServer(this);
		// Fixed paths in the home directory, so every instance writes the same two files.
		musicLibraryTransformed = new File(System.getProperty("user.home"),
				".melteRio_Music_Library.xml");
		musicLibraryTransformedReplication = new File(System.getProperty("user.home"),
				".melteRio_Music_Library_replication.xml");
		checksum = transform();
		parse(musicLibraryTransformed, true);
	}

	/**
	 * Rewrites both output files and returns the checksum of the second. Every failure is rethrown
	 * as LibraryException, and configuration or algorithm errors are also logged.
	 */
	private String transform() throws LibraryException {
		try {
			TransformerFactory tfactory = TransformerFactory.newInstance();
			SAXParserFactory pfactory = SAXParserFactory.newInstance();
			pfactory.setValidating(false);
			pfactory.setNamespaceAware(true);
			XMLReader reader = pfactory.newSAXParser().getXMLReader();
			reader.setErrorHandler(new MelteRioLibraryErrorHandler());
			reader.setEntityResolver(new MelteRioLibraryResolver());
			synchronized (musicLibraryTransformed) {
				// every stream opened below is closed in finally, also when a transform fails
				InputStream fis = null;
				Reader xslReader = null;
				OutputStream fos = null;
				try {
					// Step 1 - transform the iTunes file into a useable form
					fis = new FileInputStream(musicLibrary);
					SAXSource source = new SAXSource(reader, new InputSource(fis));
					xslReader = new BufferedReader(new InputStreamReader(ClassLoader
							.getSystemResourceAsStream("resources/melteRio.xsl")));
					StreamSource xslSource = new StreamSource(xslReader);
					Transformer transformer = tfactory.newTransformer(xslSource);
					transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC,
							"-//Apple Computer//DTD PLIST 1.0//EN");
					transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM,
							"http://www.apple.com/DTDs/PropertyList-1.0.dtd");
					fos = new FileOutputStream(musicLibraryTransformed);
					transformer.transform(source, new StreamResult(fos));
					// Closed here so the output is complete before the second pass reopens this
					// file for reading.
					fos.close();
					fis.close();
					xslReader.close();
	
					// Step 1A - transform the result into the replication version
					// used for the SHA-1 checksum
					fis = new FileInputStream(musicLibraryTransformed);
					source = new SAXSource(reader, new InputSource(fis));
					xslReader = new BufferedReader(new InputStreamReader(ClassLoader
							.getSystemResourceAsStream("resources/melteRio_replication.xsl")));
					xslSource = new StreamSource(xslReader);
					transformer = tfactory.newTransformer(xslSource);
					transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC,
							"-//Apple Computer//DTD PLIST 1.0//EN");
					transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM,
							"http://www.apple.com/DTDs/PropertyList-1.0.dtd");
					fos = new FileOutputStream(musicLibraryTransformedReplication);
					transformer.transform(source, new StreamResult(fos));
					fos.close();
				} finally {
					IOUtils.closeQuietly(fos);
					IOUtils.closeQuietly(fis);
					IOUtils.closeQuietly(xslReader);
				}

				// Step 2 - Calculate a SHA-1 checksum of the new file
				AbstractChecksum checksum = JacksumAPI.getChecksumInstance("sha1");
				checksum.readFile(musicLibraryTransformedReplication.getAbsolutePath());
				return checksum.toString();
			} 
		} catch (SAXException se) {
			throw new LibraryException(se);
		} catch (ParserConfigurationException pce) {
			Utils.logSevereException(pce);
			throw new LibraryException(pce);
		} catch (FileNotFoundException fnfe) {
			throw new LibraryException(fnfe);
		} catch (TransformerConfigurationException tce) {
			Utils.logSevereException(tce);
			throw new LibraryException(tce);
		} catch (TransformerException te) {
			throw new LibraryException(te);
		} catch (IOException ioe) {
			throw new LibraryException(ioe);
		} catch (NoSuchAlgorithmException nsae) {
			Utils.logSevereException(nsae);
			throw new LibraryException(nsae);
		}
	}

	public void stop() {
		server.stop();
	}

	public boolean isConnected() {
		return server.isConnected();
	}

	public void start(int port) throws LibraryException {
		server.start(port);
	}

	/**
	 * Example: loaded at time T, then saved at T2 with the same content. One transform runs, the
	 * checksums match, stillIdentical becomes T2, and later calls return false without
	 * transforming. A save at T3 with new content returns true on every call until resetAll.
	 */
	public boolean wasModified() {
		long musicLibraryModified = musicLibrary.lastModified();
		if (lastModified != musicLibraryModified)
			if (stillIdentical != musicLibraryModified) {
				// the file changed on disk - compare the checksum of the
				// replication version to tell a content change from a plain
				// rewrite of the same content
				try {
					String newChecksum = transform();
					if (!newChecksum.equals(checksum))
						return true;
					stillIdentical = musicLibraryModified;
				} catch (LibraryException le) {
					// the library could not be transformed, treat it as modified
					return true;
				}
			}
		return false;
	}

	@Override
	public File getFileFromLocation(String value) throws URISyntaxException {
		return getFileFromITunesLocation(value);
	}

	/**
	 * Both reference times move to the current file time, so wasModified returns false until the
	 * file changes again.
	 */
	@Override
	public void resetAll() throws LibraryException {
		// set up all the new values
		lastModified = musicLibrary.lastModified();
		stillIdentical = lastModified;
		checksum = transform();
		// The reparse holds the lock that library sends use, so a send waits until the new beans
		// are in place.
		synchronized (musicLibraryTransformed) {
			resetAll(musicLibraryTransformed, true);
		}
	}

	/**
	 * Copies the file from byte skip onward into wos in FILE_BUFFER_SIZE chunks. An unreadable
	 * file throws FileNotFoundException before anything is written.
	 */
	private void transferFile(File file, WrappedOutputStream wos, long skip)
			throws IOException, FileNotFoundException {
		if (!file.canRead())
			throw new FileNotFoundException(Utils.getResourceString("ERROR_READING_FILE") + " "
					+ file.getAbsolutePath());
		FileInputStream fis = new FileInputStream(file);
		try {
			byte[] fileBuffer = new byte[FILE_BUFFER_SIZE];
			if (skip > 0) {
				// skip() may skip fewer bytes than requested, and the rest is consumed one read()
				// at a time. For example, skip 1000 with 600 skipped reads 400 single bytes.
				long skipped = fis.skip(skip);
				if (skipped < skip) {
					for (long l = skipped; l < skip; l++) {
						fis.read();
					}
				}
			}
			int bytesRead = 0;
			do {
				// Reads until end of file. A partial buffer writes only the bytesRead bytes.
				bytesRead = fis.read(fileBuffer);
				if (bytesRead != -1)
					wos.write(fileBuffer, 0, bytesRead);
			} while (bytesRead != -1);
		} finally {
			// also when the client drops the connection mid-file
			fis.close();
		}
	}
}
