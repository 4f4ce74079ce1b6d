package com.melterio;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * This is the class that represents a remote (e.g., iPod) library object
 * and allows copying songs from an iPod onto a local music folder.
 *
 */
public class RemoteIPodMusicLibrary
        extends
        AbstractRemoteMusicLibrary
        implements
        Constants
{

    /** Flag to identify whether the library has been refreshed. */
    private boolean isRefreshed;

    /**
     * The mount point of the iPod.
     */

    private String mountPoint;

    /**
     * Class constructor initializing properties.
     *
     */
    public RemoteIPodMusicLibrary(final String mountPoint)
    {
        super(0);

        this.mountPoint = mountPoint;
        isRefreshed = false;
    }

    /**
     * This initializes the state of the library and any data required to
     * extract the tracks from the remote device.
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

        try
        {
            // The colon-separated path becomes a platform path below the mount point, so the
            // database is read from iPod_Control/iTunes/iTunesDB under mountPoint.
            final File iPodDB = new File(mountPoint, ":iPod_Control:iTunes:iTunesDB"
                    .replace(':', File.separatorChar));

            // Only macOS gets the plain tool name; every other platform looks for the .exe.
            final File gpod2xml = new File(Utils
                    .buildCommand(Utils.isMac() ? "gpod2xml" : "gpod2xml.exe"));

            final String commands[] = {gpod2xml.getAbsolutePath(),
                    iPodDB.getAbsolutePath(),};

            Process child = null;

            // we need to set the environment for Mac OS X.
            if (Utils.isMac())
            {
                // Passing an environment array to exec replaces the whole environment, so on macOS
                // gpod2xml runs with only DYLD_LIBRARY_PATH set, pointing at its own directory as
                // the library search path.
                final String environment = new StringBuilder("DYLD_LIBRARY_PATH=")
                        .append(gpod2xml.getParent())
                        .toString();

                child = Runtime.getRuntime().exec(commands, new String[]{environment});
            }
            // other Operating Systems don't require any environment setup.
            else
            {
                child = Runtime.getRuntime().exec(commands);
            }

            final BufferedInputStream bis = new BufferedInputStream(child.getInputStream());

            try
            {
                // The output is parsed before waitFor, so the child can't stall on a full output
                // pipe while this thread waits for it to exit.
                parse(bis, true);

                // A nonzero exit code fails the refresh even after a full parse, and isRefreshed
                // stays false.
                if (child.waitFor() != 0)
                {
                    throw new LibraryException(Utils.getResourceString("ERROR_IPOD_XML_RC"));
                }
            }
            finally
            {
                // Also on a failed parse or exit code; a child still running is ended.
                bis.close();
                child.destroy();
            }
        }
        catch (final IOException ioe)
        {
            throw new LibraryException(ioe);
        }
        catch (final InterruptedException ie)
        {
            throw new LibraryException(ie);
        }

        // Reached only when every step succeeded; any exception leaves isRefreshed false from the
        // reset at the top.
        isRefreshed = true;
    }

    /**
     * This method creates a new song bean for the track passed in for download
     * and as a side effect it downloads the track from the remote source.
     *
     * @param trackID
     *            <p>
     *            The Track ID of the remote track that needs to be downloaded
     *            to the local library.
     *            </p>
     * @exception LibraryException
     *                <p>
     *                Thrown if any problems arise while reading the tracks from
     *                the device, or if any problems arise while writing the
     *                data to a local file.
     *                </p>
     *
     * @see SongBean
     */
    
    public SongBean getRemoteBean(final int trackID)
            throws LibraryException
    {
        SongBean songBean = null;

        File tempFile = null;
        boolean tempFileRenamed = false;

        try
        {
            // The matching SongBean
        	SongBean result = null;

            // Get the array of songs
            final Bean songBeans[] = getResult();

            // Find the SongBean with the correct trackID
            for (int i = 0; i < songBeans.length; i++)
            {
                // Track IDs are held as strings, so the int is compared in decimal form and the
                // first match wins. An entry that is not a SongBean throws ClassCastException,
                // which the last catch logs and wraps.
                if (Integer.toString(trackID).equals(((SongBean) songBeans[i]).getTrack_ID()))
                {
                	result = (SongBean) songBeans[i];
                    break;
                }
            }

            if (result != null)
            {
                // Copy only a reduced set of fields.
                songBean = new SongBean();
                songBean.setTrack_ID(result.getTrack_ID());
                songBean.setName(result.getName());
                songBean.setTotal_Time(result.getTotal_Time());
                songBean.setArtist(result.getArtist());
                songBean.setAlbum(result.getAlbum());
                songBean.setGenre(result.getGenre());
                songBean.setPlay_Count(result.getPlay_Count());
                songBean.setPlay_Date_UTC(result.getPlay_Date_UTC());
                songBean.setRating(result.getRating());
                songBean.setDisabled(result.getDisabled());
                // Holds the iPod location until the rename succeeds, then is replaced by the local
                // file URI.
                songBean.setLocation(result.getLocation());
                songBean.setSize(result.getSize());
                songBean.setKind(result.getKind());

                // Create the temporary file
                tempFile = File.createTempFile("melteRio", null);

                // Get the file from the remote location
                final File iPodFile = getFileFromLocation(result.getLocation());

                // Actually does the copying - this blocks until completed.
                copyFile(iPodFile, tempFile);

                final File importDirectoryPath = Settings.getSettings().getImportDirectoryPath();
                // Colons become underscores, so the whole device path turns into one file name;
                // for example ':iPod_Control:Music:F00:ABCD.mp3' gives
                // '_iPod_Control_Music_F00_ABCD.mp3'.
                File localFile = new File(importDirectoryPath.getAbsolutePath()
                        + File.separator
                        + result.getLocation().replace(':', '_'));

                // If a file happens to have the same file name, then we will
                // prepend the index to the file name.
                int number = 0;

                // number advances only while the candidate exists, giving '1 name' up to '99999
                // name'; if all of those exist the loop ends and the exists check below rejects
                // the file.
                while ((localFile.exists()) && number++ < MAX_NUMBER)
                {
                    localFile = new File(importDirectoryPath.getAbsolutePath()
                            + File.separator + Integer.toString(number) + " "
                            + result.getLocation().replace(':', '_'));
                }

                // Checked on canonical paths before anything is written, so a name that resolves
                // outside the import directory, for example through '..' segments or symbolic
                // links, is refused.
                if (!isWithinDirectory(importDirectoryPath, localFile))
                {
                    throw new LibraryException(Utils.getResourceString("ERROR_RENAMING_FILE")
                            + " " + localFile.getAbsolutePath() + ".");
                }

                if (localFile.exists())
                {
                    throw new LibraryException(Utils.getResourceString("ERROR_FILE_EXISTS")
                            + " " + localFile.getAbsolutePath() + ".");
                }
                else
                {
                    // mkdir creates only the last directory level, so the parent of the import
                    // directory must already exist.
                    if (importDirectoryPath.exists() || importDirectoryPath.mkdir())
                    {
                        // renameTo can fail, for example across file systems when the temporary
                        // directory is on another volume; that is reported as a rename error and
                        // finally removes the temp file.
                        if (tempFile.renameTo(localFile))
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
            }
            else
            {
                throw new LibraryException(Utils.getResourceString("ERROR_IPOD_TRACK_NOT_FOUND"));
            }
        }
        catch (final LibraryException le)
        {
            // Rethrown unchanged so the generic catch below neither logs nor wraps it again.
            throw le;
        }
        catch (final IOException ioe)
        {
            throw new LibraryException(ioe);
        }
        catch (final Exception e)
        {
            Utils.logSevereException(e);
            throw new LibraryException(e);
        }
        finally
        {
            // The temp file is kept only when it became the local file; if deleting it fails now,
            // deletion is retried at JVM exit.
            if ((!tempFileRenamed) && (tempFile != null) && (!tempFile.delete()))
            {
                tempFile.deleteOnExit();
            }
        }

        return songBean;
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
     * Checks whether a file resolves to a location below the given directory.
     */
    private static boolean isWithinDirectory(final File directory, final File file)
            throws IOException
    {
        final String directoryPath = directory.getCanonicalPath();
        // The trailing separator stops a sibling with the same prefix from matching: with '/music'
        // as the directory, '/music2/a.mp3' fails while '/music/a.mp3' passes. The directory
        // itself never matches.
        final String prefix = directoryPath.endsWith(File.separator)
                ? directoryPath
                : directoryPath + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    /**
     * Converts a remote location (String) on the iPod to a file for copying.
     *
     * @param value
     *            <p>
     *            The remote location to convert to a file.
     *            </p>
     * @return
     *         <p>
     *         The file of the remote location below the mount point.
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
        // Plain concatenation, so the location must begin with a colon to get a separator after
        // the mount point: '/Volumes/IPOD' with ':iPod_Control:Music:F01:ABCD.mp3' gives
        // '/Volumes/IPOD/iPod_Control/Music/F01/ABCD.mp3'.
        return new File(mountPoint + value.replace(':', File.separatorChar));
    }

    /**
     * Returns the remote Location that this library represents, or is
     * connected to.
     *
     * @return
     *         <p>
     *         The Remote Location as a String (here the iPod's mount point).
     *         </p>
     */
    public String getRemoteLocation()
    {
        return mountPoint;
    }

    /**
     * Returns the device's mount point.
     *
     * @return
     *         <p>
     *         The directory location of the iPod's mount point.
     *         </p>
     */
    @Override
    public String getMountPoint()
    {
        return mountPoint;
    }

}
