package com.melterio;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;

import javax.swing.SwingUtilities;

import org.apache.commons.io.IOUtils;

/**
 * This class represents a remote melteRio library and provides the ability to
 * download songs from a remote melteRio server and store them in the local
 * import directory.
 *
 */
public class RemoteMelteRioMusicLibrary
        extends
        AbstractRemoteMusicLibrary
        implements
        Constants,
        PausableTransfer
{

    /** Flag to identify whether the library has been refreshed. */
    private boolean isRefreshed;

    /** Flag to indicate whether we received a "Pause" signal. */
    private volatile boolean isTransferPaused;

    /** The InetAddress (expressed as a String) of the Remote Server. */
    private String strInetAddress;

    /**
     * The InetAddress of the Remote Server.
     */
    private InetAddress inetAddress;

    /** The Port the melteRioServer listens to. */
    private int port;

    /** The timestamp of the remote server. */
    private long remoteTimestamp;

    /** This is the total length of the file being transferred. */
    private long progress_length;

    /**
     * This is the total number of bytes that have been transferred to the local
     * system.
     */
    private long progress_total;

    /**
     * Class constructor. Takes an InetAddress (expressed as a String)
     * and the port that the remote melteRioServer listens to.
     *
     * @param strInetAddress
     *            <p>
     *            The InetAddress expressed as a String.
     *            </p>
     * @param port
     *            <p>
     *            The Port that the melteRioServer listens to.
     *            </p>
     */
    public RemoteMelteRioMusicLibrary(final String strInetAddress, final int port)
            throws LibraryException
    {
        super(0);

        this.strInetAddress = strInetAddress;

        try
        {
            // Resolved once here; a lookup failure stops construction, and every later request
            // connects to this address.
            inetAddress = InetAddress.getByName(strInetAddress);
        }
        catch (final UnknownHostException uhe)
        {
            throw new LibraryException(uhe);
        }

        this.port = port;
        remoteTimestamp = 0;
        progress_length = 0;
        progress_total = 0;
        isTransferPaused = false;
        isRefreshed = false;
    }

    /**
     * This initializes the state of the library and any data required to
     * extract the tracks from the remote server.
     *
     * @exception LibraryException
     *                <p>
     *                Thrown if any problem arises during the initialization of
     *                the remote library object.
     *                </p>
     */
    public void init()
            throws LibraryException
    {

        isRefreshed = false;

        Socket client = null;
        try
        {
            // Create the socket
            client = new Socket(inetAddress, port);
            // A read that stalls for 120 seconds throws a SocketTimeoutException, which arrives as
            // an IOException and becomes a LibraryException.
            client.setSoTimeout(READ_TIMEOUT);

            // Open the streams
            final DataOutputStream dos = new DataOutputStream(client.getOutputStream());
            final DataInputStream dis = new DataInputStream(client.getInputStream());
            final WrappedInputStream wis = new WrappedInputStream(dis);

            // Protocol version 3, request 0 pulls the library
            dos.writeInt(PROTOCOL_VERSION);
            dos.writeInt(PROTOCOL_REQUEST_LIBRARY);
            dos.writeLong(remoteTimestamp);
            dos.flush();

            // Status 100 lets the exchange continue, 101 is reported as a server level error and
            // any other value as an unknown server.
            final int status = dis.readInt();

            if (status == PROTOCOL_STATUS_VERSION)
            {
                throw new LibraryException(Utils.getResourceString("ERROR_LEVEL_SERVER"));
            }
            else if (status != PROTOCOL_STATUS_OK)
            {
                throw new LibraryException(Utils.getResourceString("ERROR_UNKNOWN_SERVER"));
            }

            // Stored before parsing and sent in the header of every later request, including track
            // downloads.
            remoteTimestamp = dis.readLong();

            parse(wis, false);
            wis.close();

            // Close errors are only logged, since the library has already been read.
            try
            {
                dos.close();
                dis.close();
                client.close();
            }
            catch (final IOException ioe)
            {
                Utils.logSevereException(ioe);
            }
        }
        catch (final IOException ioe)
        {
            throw new LibraryException(ioe);
        }
        finally
        {
            // Closing the socket also closes its streams, on the error paths as well.
            IOUtils.closeQuietly(client);
        }

        isRefreshed = true;
    }

    /**
     * This queries the remote server for the timestamp of when it last
     * updated.
     *
     * @return
     *         <p>
     *         The timestamp of the remote server as a String.
     *         </p>
     * @exception LibraryException
     *                <p>
     *                Thrown if any problem arises during the determination of
     *                the remote time in melteRioServer, or if the remote
     *                server sends an unknown response.
     *                </p>
     */
    public String getRemoteTimestamp()
            throws LibraryException
    {

        String remoteTimestampReceived = null;

        Socket client = null;
        try
        {
            // Create the socket
            client = new Socket(inetAddress, port);
            client.setSoTimeout(READ_TIMEOUT);

            // Open the streams
            final DataInputStream dis = new DataInputStream(client.getInputStream());
            final DataOutputStream dos = new DataOutputStream(client.getOutputStream());

            // Protocol version 3, request -1 asks for the last update time
            dos.writeInt(PROTOCOL_VERSION);
            // The timestamp comes back as a UTF string; unlike init, this leaves the stored
            // remoteTimestamp unchanged.
            dos.writeInt(PROTOCOL_REQUEST_LAST_CHANGED_TIMESTAMP);
            dos.writeLong(remoteTimestamp);
            dos.flush();

            final int status = dis.readInt();

            if (status == PROTOCOL_STATUS_VERSION)
            {
                throw new LibraryException(Utils.getResourceString("ERROR_LEVEL_SERVER"));
            }
            else if (status != PROTOCOL_STATUS_OK)
            {
                throw new LibraryException(Utils.getResourceString("ERROR_UNKNOWN_SERVER"));
            }

            remoteTimestampReceived = dis.readUTF();

            try
            {
                dis.close();
                dos.close();
                client.close();
            }
            catch (final IOException ioe)
            {
                Utils.logSevereException(ioe);
            }

            return remoteTimestampReceived;
        }
        catch (final LibraryException le)
        {
            throw new LibraryException(le);
        }
        catch (final IOException ioe)
        {
            throw new LibraryException(ioe);
        }
        finally
        {
            IOUtils.closeQuietly(client);
        }
    }

    /**
     * This method creates a new song bean for the track ID and remote time
     * stamp passed in with and as a side effect it downloads the track from the
     * remote source starting at the file byte position specified.
     *
     * @param trackID
     *            <p>
     *            The Track ID of the remote track that needs to be downloaded
     *            to the local library.
     *            </p>
     * @param stopBytes
     *            <p>
     *            The total number of bytes to download.
     *            </p>
     * @param skipBytes
     *            <p>
     *            The total number of bytes to skip before downloading.
     *            </p>
     * @param tempFile
     *            <p>
     *            If present, this specifies the temporary file to save the
     *            transferred data into. If null, then this method creates a new
     *            temporary file.
     *            </p>
     * @exception LibraryException
     *                <p>
     *                Thrown if any problems arise while reading the tracks from
     *                the server, or if any problems arise while writing the
     *                data to a local file.
     *                </p>
     */
    public SongBean getRemoteBean(final int trackID, final long stopBytes, final long skipBytes,
            final File tempFile)
            throws LibraryException
    {

        SongBean songBean = null;

        boolean tempFileRenamed = false;
        boolean filePaused = false;

        // The file that receives the transferred data; created below if
        // none was given.
        File tmpFile = tempFile;

        Socket client = null;
        try
        {
            // Create the socket
            client = new Socket(inetAddress, port);
            client.setSoTimeout(READ_TIMEOUT);

            // Open the streams
            final DataInputStream dis = new DataInputStream(client.getInputStream());
            final DataOutputStream dos = new DataOutputStream(client.getOutputStream());

            // Here the track ID takes the place of the request code, and the header gains the
            // offset the server should start sending from.
            dos.writeInt(PROTOCOL_VERSION);
            dos.writeInt(trackID);
            dos.writeLong(remoteTimestamp);
            dos.writeLong(skipBytes);
            dos.flush();

            final int status = dis.readInt();

            // Besides the shared codes, status 200 is reported as ERROR_SERVER_MODIFIED.
            if (status == PROTOCOL_STATUS_VERSION)
            {
                throw new LibraryException(Utils.getResourceString("ERROR_LEVEL_SERVER"));
            }
            else if (status == PROTOCOL_STATUS_MODIFIED)
            {
                throw new LibraryException(Utils.getResourceString("ERROR_SERVER_MODIFIED"));
            }
            else if (status != PROTOCOL_STATUS_OK)
            {
                throw new LibraryException(Utils.getResourceString("ERROR_UNKNOWN_SERVER"));
            }

            // length is the size of the whole file, not of the part still to come: receiveFile
            // starts counting at skipBytes, so with length 5,000,000 and skipBytes 2,000,000 it
            // expects 3,000,000 more bytes.
            final long length = dis.readLong();

            // Replicate the SongBean
            songBean = new SongBean();

            final WrappedInputStream wis = new WrappedInputStream(dis);

            if (tmpFile == null)
            {
                // Create the temporary file
                tmpFile = File.createTempFile("melteRio", null);
                // Only a temp file created here is scheduled for deletion at JVM exit; a
                // caller-supplied one is not.
                tmpFile.deleteOnExit();
            }

            // receiveFile returns false when the transfer was paused,
            // so this file is incomplete.
            if (!receiveFile(tmpFile, wis, length, stopBytes, skipBytes))
            {
                // If the file was paused, then we should set a flag so
                // we know we should return immediately and not process
                // any more data.
                filePaused = true;

                // Give songBean the total number of bytes transferred.
                songBean.setBytesReceived(progress_total);
                // The byte count and temp file let a later call resume, passing them back as
                // skipBytes and tempFile.
                songBean.setTempFile(tmpFile);
            }

            // If the file wasn't paused, then we know we have the
            // complete file and we can proceed. If it was paused,
            // then reading the fields below would fail, because the
            // stream isn't at the end of the file data yet.
            if (!filePaused)
            {
                wis.close();

                songBean.setTrack_ID(dis.readUTF());
                songBean.setName(dis.readUTF());
                songBean.setTotal_Time(dis.readUTF());
                songBean.setArtist(dis.readUTF());
                songBean.setAlbum(dis.readUTF());
                songBean.setGenre(dis.readUTF());
                songBean.setPlay_Count(dis.readUTF());
                songBean.setPlay_Date_UTC(dis.readUTF());
                songBean.setRating(dis.readUTF());

                // The only special case is the mappings of String -> boolean ->
                // Boolean
                final String disabled = dis.readUTF();

                // A blank value leaves Disabled unset; otherwise only 'true', in any letter case,
                // maps to TRUE.
                if (disabled != null && disabled.trim().length() != 0)
                {
                    songBean.setDisabled(Boolean.valueOf(disabled));
                }

                songBean.setLocation(dis.readUTF());
                songBean.setSize(dis.readUTF());
                songBean.setTrack_Type(dis.readUTF());
                songBean.setKind(dis.readUTF());

                final File remoteFile = songBean.getFile();

                final File importDirectoryPath = Settings.getSettings().getImportDirectoryPath();
                // The local name comes from the last part of the remote file path, placed directly
                // in the import directory.
                File localFile = new File(importDirectoryPath.getAbsolutePath()
                        + File.separator + Utils.convertToASCII(remoteFile.getName()));

                // If a file happens to have the same file name, then we will
                // prepend the index to the file name.
                int number = 0;

                // Same numbering as the iPod library: '1 name' up to '99999 name', after which the
                // existing-file error below is thrown.
                while ((localFile.exists()) && number++ < MAX_NUMBER)
                {
                    localFile = new File(importDirectoryPath.getAbsolutePath() + File.separator
                            + Integer.toString(number) + " " + remoteFile.getName());
                }

                if (!localFile.exists())
                {
                    // mkdir creates only the last level, so the import directory's parent must
                    // already exist.
                    if (importDirectoryPath.exists() || importDirectoryPath.mkdir())
                    {
                        // A failed rename, for example across file systems, is an error, and
                        // finally then deletes the temp file.
                        if (tmpFile.renameTo(localFile))
                        {
                            tempFileRenamed = true;

                            // At this point we've successfully renamed the file
                            // - so set the location to the local file so that
                            // the Library will be aware that these are now
                            // local files.
                            final URI localLocationURI = localFile.toURI();
                            songBean.setLocation(localLocationURI.toString());
                        }
                        else
                        {
                            throw new LibraryException(Utils
                                    .getResourceString("ERROR_RENAMING_FILE")
                                    + " " + localFile.getAbsolutePath() + ".");
                        }
                    }
                    else
                    {
                        throw new LibraryException(Utils
                                .getResourceString("ERROR_CREATING_DIRECTORY"));
                    }
                }
                else
                {
                    throw new LibraryException(Utils.getResourceString("ERROR_FILE_EXISTS")
                            + " " + localFile.getAbsolutePath() + ".");
                }
            }

            // Also reached after a pause, so the connection is closed with file data still unread.
            try
            {
                dis.close();
                dos.close();
                client.close();
            }
            catch (final IOException ioe)
            {
                Utils.logSevereException(ioe);
            }
        }
        catch (final LibraryException le)
        {
            // Rethrown unchanged so it isn't wrapped a second time.
            throw le;
        }
        catch (final IOException ioe)
        {
            throw new LibraryException(ioe);
        }
        catch (final URISyntaxException use)
        {
            Utils.logSevereException(use);
            throw new LibraryException(use);
        }
        finally
        {
            IOUtils.closeQuietly(client);
            // A paused transfer keeps its partial file for resuming. Otherwise the temp file is
            // deleted unless it became the local file, including one passed in by the caller.
            if ((!filePaused) && (!tempFileRenamed) && (tmpFile != null))
            {
                tmpFile.delete();
            }
        }

        return songBean;
    }

    /**
     * This method creates a new song bean for the track ID and remote time
     * stamp passed in with and as a side effect it downloads the track from the
     * remote source.
     *
     * @param trackID
     *            <p>
     *            The Track ID of the remote track that needs to be downloaded
     *            to the local library.
     *            </p>
     * @exception LibraryException
     *                <p>
     *                Thrown if any problems arise while reading the tracks from
     *                the server, or if any problems arise while writing the
     *                data to a local file.
     *                </p>
     *
     * @see SongBean
     */
    
    public SongBean getRemoteBean(final int trackID)
            throws LibraryException
    {

        // Full download: no stop position, no offset, and a new temp file.
        return getRemoteBean(trackID, 0, 0, null);
    }

    /**
     * This method indicates to the current transfer that it should be paused.
     * It doesn't immediately cause the current transfer to stop however - it
     * sets a flag that the transfer method checks when it next needs to check
     * to see if it should continue reading from the current input stream.
     */
    public void pauseTransfer()
    {
        // Simple enough - just set the flag to logical true.
        isTransferPaused = true;
    }

    /**
     * Returns whether the pauseTransfer method has been called. This allows the
     * method to be used in conditional operations.
     *
     * @return
     *         <p>
     *         Whether the pauseTransfer method has been called on this
     *         instance.
     *         </p>
     */
    private boolean isTransferPaused()
    {
        return isTransferPaused;
    }

    /**
     * This method reads data from the <code>wis</code> InputStream (the
     * Input Stream that relates to the remote InputStream) and writes it to
     * <code>file</code>.
     *
     * @param file
     *            <p>
     *            The local file to create and write the remote InputStream's
     *            data to.
     *            </p>
     * @param wis
     *            <p>
     *            The WrappedInputStream to read data from.
     *            </p>
     * @param length
     *            <p>
     *            The total length of the InputStream.
     *            </p>
     * @param stopBytes
     *            <p>
     *            The total number of bytes to stop at.
     *            </p>
     * @param skipBytes
     *            <p>
     *            The total number of bytes to skip.
     *            </p>
     * @exception LibraryException
     *                <p>
     *                Thrown if there are any problems with the data in the
     *                InputStream.
     *                </p>
     * @exception FileNotFoundException
     *                <p>
     *                Thrown by the FileOutputStream if <code>file</code>
     *                cannot be opened for writing.
     *                </p>
     * @exception IOException
     *                <p>
     *                Thrown by the FileOutputStream if any errors occur while
     *                writing the data.
     *                </p>
     * @return
     *         <p>
     *         <code>true</code> if the file was completely transferred, or
     *         <code>false</code> if the file was not completely transferred.
     *         Also returns <code>true</code> if the stopBytes is non-zero and
     *         the <code>progress_total</code> is greater than
     *         <code>stopBytes</code>.
     *         </p>
     */
    private boolean receiveFile(final File file, final WrappedInputStream wis, final long length,
            final long stopBytes, final long skipBytes)
            throws LibraryException, FileNotFoundException, IOException
    {
        // Appends when resuming after skipBytes; otherwise any earlier content of the file is
        // replaced.
        final FileOutputStream fos = new FileOutputStream(file, skipBytes > 0);

        boolean isTransferStopped = false;
        final byte fileBuffer[] = new byte[FILE_BUFFER_SIZE];

        // Instance fields, not locals, because the progress runnable reads them later on the Swing
        // event thread.
        progress_length = length;
        // Counting starts at skipBytes, so progress and the final length check cover the whole
        // file.
        progress_total = skipBytes;

        int bytesRead = 0;

        final Runnable progressLoggerRunnable = new Runnable()
        {
            public void run()
            {
                // Bytes are shown as decimal megabytes: 2,500,000 of 5,000,000 bytes is formatted
                // from 2.5 and 5.0.
                progressLogger.setProgressString(Utils.formatLength(progress_total / mB)
                        + " MB" + " / " + Utils.formatLength(progress_length / mB) + " MB");
            }
        };

        // The pause flag is cleared here, so a pause requested before the transfer starts has no
        // effect.
        resetStopTransfer();
        isTransferPaused = false;

        try
        {
            do
            {
                bytesRead = wis.read(fileBuffer, 0, fileBuffer.length);

                if (bytesRead != -1)
                {
                    fos.write(fileBuffer, 0, bytesRead);

                    progress_total += bytesRead;

                    if (progressLogger != null)
                    {
                        // Posted once per chunk of up to 1024 bytes, so the label is updated on the
                        // event thread and this loop never touches Swing directly.
                        SwingUtilities.invokeLater(progressLoggerRunnable);
                    }

                    // If we're set to stop at a certain number of bytes
                    // we want to be sure and do that now.
                    if (stopBytes != 0)
                    {
                        // stopBytes is a file position, since progress_total includes skipBytes, and
                        // it is checked per chunk: with stopBytes 1000 and a full first chunk, 1024
                        // bytes are written before stopping. Reaching exactly stopBytes does not stop.
                        if (progress_total > stopBytes)
                        {
                            isTransferStopped = true;
                        }
                    }
                }
            } while (!isStopTransfer() && !isTransferPaused() && !isTransferStopped
                    && bytesRead != -1);
        }
        finally
        {
            // Also closed when a read fails part way.
            fos.close();
        }

        // If we've prematurely stopped the transfer, we won't have
        // all of the bytes written, so check the progress_total to
        // see whether it is the same as <code>length</code>.
        if (isStopTransfer() && (progress_total != length))
        {
            // Cancel is checked before pause; a cancel or pause that comes after the last byte has
            // arrived falls through to success.
            throw new LibraryException(Utils.getResourceString("INFO_TRANSFER_CANCELLED"));
        }
        else if (isTransferPaused() && (progress_total != length))
        {
            return false;
        }
        else if (isTransferStopped)
        {
            // A stop at stopBytes counts as complete, though fewer than length bytes may be in the
            // file.
            return true;
        }
        else if (progress_total != length)
        {
            // The stream ended short of or past length bytes without any stop request.
            throw new LibraryException(Utils.getResourceString("INFO_TRANSFER_LENGTH"));
        }

        return true;
    }

    /**
     * Indicates whether this object has been refreshed yet.
     *
     * @return
     *         <p>
     *         <code>true</code> if this object has been refreshed.
     *         </p>
     */
    @Override
    public boolean isRefreshed()
    {
        return isRefreshed;
    }

    /**
     * Returns the remote Location that this library represents, or is
     * connected to.
     *
     * @return
     *         <p>
     *         The Remote Location as a String (here the server's address).
     *         </p>
     */
    public String getRemoteLocation()
    {
        return strInetAddress;
    }

    /**
     * Returns the remote InetAddress that this library represents, or is
     * connected to.
     *
     * @return
     *         <p>
     *         The Remote InetAddress as a String (e.g., 127.0.0.1).
     *         </p>
     */
    @Override
    public String getInetAddress()
    {
        return strInetAddress;
    }

    /**
     * Converts a remote location (String) to a file for copying.
     *
     * @param value
     *            <p>
     *            The remote location to convert to a file.
     *            </p>
     * @return
     *         <p>
     *         The file of the remote location.
     *         </p>
     * @throws URISyntaxException
     *             <p>
     *             Thrown if any malformed URIs are discovered.
     *             </p>
     */
    @Override
    public File getFileFromLocation(final String value)
            throws URISyntaxException
    {
        return getFileFromITunesLocation(value);
    }

    /**
     * Returns the port that this library represents, or is connected to.
     *
     * @return
     *         <p>
     *         The port the library is connected to.
     *         </p>
     */
    @Override
    public int getPort()
    {
        return port;
    }

}
