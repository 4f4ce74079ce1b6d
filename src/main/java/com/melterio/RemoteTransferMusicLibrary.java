/*
 * Keeps a song library as an XML playlist document that sits in a transfer directory next to the
 * song files it lists. The constructor does no I/O, and init must run first: it rejects a
 * directory already used by another library, then parses the playlist, seeding it from a bundled
 * resource when missing. addBean, deleteBean and resetAll change the shared document under
 * documentLock and save it at once. getRemoteBean copies a song out to the import directory,
 * transferLocalBean copies a local song in, and getFileFromLocation maps stored relative locations
 * back to files inside the directory.
 */
package com.melterio;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;

import org.w3c.dom.Document;

/**
 * Music library kept in a transfer directory
 */
public class RemoteTransferMusicLibrary extends AbstractRemoteMusicLibrary implements Constants {

    /**
     * Root for both the playlist and the song files; song locations kept in the document are file
     * names relative to it.
     */
    private File transferDirectory;

    /**
     * Fixed playlist file inside the transfer directory; created on demand by init, rewritten by
     * save.
     */
    private File transferPlaylist;

    /**
     * Other libraries whose transfer directories must differ from this one; may be null or empty,
     * and must not contain this library itself or init always fails.
     */
    public RemoteMusicLibrary transferMusicLibraries[];

    /**
     * Null until init parses the playlist; isRefreshed and the guard in addBean both key off it.
     */
    private Document libraryDocument;

    /**
     * Lock for the document, which resetAll replaces.
     */
    private final Object documentLock = new Object();


    public RemoteTransferMusicLibrary(File transferDirectory, RemoteMusicLibrary transferMusicLibraries[]) {
        super(0);
        this.transferDirectory = transferDirectory;

        transferPlaylist = new File(transferDirectory, ".melteRio.xml");

        this.transferMusicLibraries = transferMusicLibraries;
    }


    public void init() throws LibraryException {

        // Make sure paths don't match with any other transfer music libraries

        if (transferMusicLibraries != null && transferMusicLibraries.length > 0) {
            // File.equals compares the abstract paths, so the same directory given as different
            // path strings is not matched here.
            for (int i = 0; i < transferMusicLibraries.length; i++) {
                if (transferDirectory.equals(transferMusicLibraries[i].getTransferDirectory())) {
                    throw new LibraryException(Utils.getResourceString("ERROR_DUPLICATE_TRANSFER_LIBRARY"));
                }

            }
        }

        // Initialize Library Document
        InputStream is = null;
        try {

            // Three cases: an existing playlist is opened, a newly created one is first filled
            // from the bundled template, and if createNewFile returns false the file is opened as
            // it is.
            if (transferPlaylist.exists()) {
                is = new FileInputStream(transferPlaylist);
            } else if (transferPlaylist.createNewFile()) {
                // Initialize Library
                InputStream tis = ClassLoader.getSystemResourceAsStream("resources/melteRio.xml");

                // Seeding gives the parser a starting document instead of an empty file.
                Utils.copy(tis, transferPlaylist);

                is = new FileInputStream(transferPlaylist);

            } else {
                is = new FileInputStream(transferPlaylist);
            }

            try {
                libraryDocument = parse(is, true);
            } finally {
                // Closing in an inner finally releases the stream even when parsing throws.
                is.close();
            }

        } catch (IOException ioe) {
            // Any I/O failure, including a failed createNewFile, leaves libraryDocument unset and
            // surfaces as a LibraryException.
            throw new LibraryException(ioe);
        }
    }


    /**
     * Add the bean to the library and save it
     *
     * @param bean
     * @throws LibraryException
     */

    @Override
    public void addBean(SongBean bean)
            throws LibraryException {
        // Without a parsed document there is nothing to add to, so callers must run init first.
        if (libraryDocument == null) {
            throw new LibraryException(Utils.getResourceString("ERROR_LIBRARY_NOT_REFRESHED"));
        }

        // Java monitors are reentrant, so save() can take the same lock again while it is held.
        synchronized (documentLock) {
            // Adding and saving under one lock keeps another writer from saving between the change
            // and its write.
            super.addBean(libraryDocument, bean);
            save();
        }
    }

    /**
     * Delete the bean from the library and save it
     *
     * @param bean
     * @throws LibraryException
     */

    @Override
    public void deleteBean(Bean bean)
            throws LibraryException {

        synchronized (documentLock) {
            try {
                // Delete file

                File file = getFileFromLocation(((SongBean) bean).getLocation());
                // The song file is removed before the document entry; a location outside the
                // transfer directory throws from getFileFromLocation and aborts before the
                // document changes.
                if (file.exists()) {
                    file.delete();
                }

            } catch (URISyntaxException use) {
                Utils.logSevereException(use);
                throw new LibraryException(use);
            }

            // Document entry is removed and the playlist rewritten in the same locked block as the
            // file deletion.
            super.deleteBean(libraryDocument, bean);
            save();
        }
    }


    /**
     * Returns a fresh bean for a track, its song file copied into the import directory and its
     * location replaced by that copy's file URI.
     */
    public SongBean getRemoteBean(int trackID)
            throws LibraryException {
        SongBean result = null;
        SongBean songBean = null;

        File tempFile = null;

        boolean tempFileRenamed = false;

        try {
            Bean[] songBeans = getResult();

            for (int i = 0; i < songBeans.length; i++) {
                // Track IDs are compared as strings, so trackID 42 matches "42" but not "042".
                if (Integer.toString(trackID).equals(((SongBean) songBeans[i]).getTrack_ID())) {
                    result = (SongBean) songBeans[i];
                    break;
                }

            }

            if (result != null) {
                // The copy leaves the bean from getResult untouched when its location is rewritten
                // below.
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
                songBean.setLocation(result.getLocation());
                songBean.setSize(result.getSize());
                songBean.setKind(result.getKind());

                // Create Temporary File
                tempFile = File.createTempFile("melteRio", null);

                File transferFile = getFileFromLocation(result.getLocation());

                // Copying into a temp file first means the import directory only ever receives a
                // complete file, by rename.
                copyFile(transferFile, tempFile);

                File importDirectoryPath = Settings.getSettings().getImportDirectoryPath();
                File localFile = new File(importDirectoryPath.getAbsolutePath() + File.separator + Utils.convertToASCII(transferFile.getName()));

                // Ensure we don't overwrite the music file
                int number = 0;

                // Collision loop: with "song.mp3" taken, number goes 0 to 1 and "1 song.mp3" is
                // tried, then "2 song.mp3", until a free name is found or number reaches
                // MAX_NUMBER; the numbered names use the unconverted file name.
                while (localFile.exists() && number++ < MAX_NUMBER) {
                    localFile = new File(importDirectoryPath.getAbsolutePath() + File.separator + (Integer.toString(number)) + " " + transferFile.getName());
                }

                // Still existing after the loop means every numbered candidate was taken.
                if (localFile.exists()) {
                    throw new LibraryException(Utils.getResourceString("ERROR_FILE_EXISTS") + " " + localFile.getAbsolutePath() + ".");
                }

                if (!importDirectoryPath.exists()) {
                    // mkdir creates only the last path element, so the parent of the import
                    // directory must already exist.
                    if (!importDirectoryPath.mkdir()) {
                        throw new LibraryException(Utils.getResourceString("ERROR_CREATING_DIRECTORY"));
                    }
                }

                // renameTo reports failure by returning false rather than throwing, hence the
                // explicit error.
                if (tempFile.renameTo(localFile)) {
                    tempFileRenamed = true;

                    URI localLocationURI = localFile.toURI();

                    songBean.setLocation(localLocationURI.toString());

                } else {
                    throw new LibraryException(Utils.getResourceString("ERROR_RENAMING_FILE") + " " + localFile.getAbsolutePath() + ".");
                }

            } else {
                throw new LibraryException(Utils.getResourceString("ERROR_IPOD_TRACK_NOT_FOUND"));
            }
        } catch (LibraryException le) {
            // Rethrown as is so the general catch below does not log and wrap it again.
            throw le;
        } catch (IOException ioe) {
            throw new LibraryException(ioe);
        } catch (Exception e) {
            Utils.logSevereException(e);
            throw new LibraryException(e);
        } finally {
            // Unless the rename succeeded, the temp copy is removed, or scheduled for removal at
            // JVM exit if deletion fails now.
            if (!tempFileRenamed) {
                if (tempFile != null) {
                    if (!tempFile.delete()) {
                        tempFile.deleteOnExit();
                    }
                }
            }
        }

        return songBean;
    }


    /* 
     * Transfer song to Transfer Directory, and return corresponding bean
     */
    @Override
    public SongBean transferLocalBean(SongBean localBean)
            throws LibraryException {
        // fileCopied and transferredFile together decide whether finally must remove a partial
        // copy.
        boolean fileCopied = false;
        File transferredFile = null;
        SongBean songBean = null;
        try {
            // Make copy of SongBean
            songBean = (SongBean) localBean.clone();

            // Ensure not set for delete
            songBean.setStatus(null);

            File localFile = getFileFromITunesLocation(localBean.getLocation());

            // Target name is the local name made ASCII; numbered retries below use the original
            // name.
            transferredFile = new File(transferDirectory, Utils.convertToASCII(localFile.getName()));

            // Ensure we don't overwrite the music file
            int number = 0;

            // Same numbering as getRemoteBean: "song.mp3", then "1 song.mp3", "2 song.mp3", up to
            // MAX_NUMBER.
            while (transferredFile.exists() && number++ < MAX_NUMBER) {
                transferredFile = new File(transferDirectory, (Integer.toString(number)) + " " + localFile.getName());
            }

            if (transferredFile.exists()) {
                File existingFile = transferredFile;
                // The file already there is not the copy, so finally must leave it.
                transferredFile = null;
                throw new LibraryException(Utils.getResourceString("ERROR_FILE_EXISTS") + " " + existingFile.getAbsolutePath() + ".");
            }

            copyFile(localFile, transferredFile);
            // Set only after copyFile returns, so an interrupted copy is deleted in finally.
            fileCopied = true;

            // Location is the name of the file relative to the transfer directory
            songBean.setLocation(transferredFile.getName());

        } catch (LibraryException le) {
            throw le;
        } catch (IOException ioe) {
            throw new LibraryException(ioe);
        } catch (URISyntaxException use) {
            Utils.logSevereException(use);
            throw new LibraryException(use);
        } finally {
            // Runs on every failure path after a target name was chosen, removing the incomplete
            // copy.
            if (!fileCopied && transferredFile != null) {
                if (!transferredFile.delete()) {
                    transferredFile.deleteOnExit();
                }
            }
        }

        return songBean;
    }


    /**
     * From a file location in melteRio format, return a file object
     */
    @Override
    public File getFileFromLocation(String value)
            throws java.net.URISyntaxException {

        // The stored location is resolved against the transfer directory, then checked after
        // normalizing both paths.
        File file = new File(transferDirectory, value);
        try {
            Path base = transferDirectory.getAbsoluteFile().toPath().normalize();
            Path resolved = file.getAbsoluteFile().toPath().normalize();
            // Rejects anything leaving the directory or naming it: "../x.mp3" normalizes above the
            // base, and "" or "." resolves to the base itself.
            if (!resolved.startsWith(base) || resolved.equals(base)) {
                throw new URISyntaxException(value, "Location is not within the transfer directory");
            }
        } catch (InvalidPathException ipe) {
            // Malformed paths are reported as URISyntaxException so callers handle one exception
            // type.
            throw new URISyntaxException(value, ipe.getMessage());
        }
        return file;
    }

    /**
     * Reset melteRio and imported files
     *
     * @param inputStream
     * @throws LibraryException
     */
    public void resetAll(InputStream inputStream)
            throws LibraryException {

        // Deletes every listed song file, then replaces the document from inputStream and saves
        // it, all under the document lock.
        synchronized (documentLock) {
            try {

                // Delete files

                Bean[] songBeans = getResult();

                // A location failing getFileFromLocation stops the loop; files already deleted
                // stay deleted and the document is left as it was.
                for (int i = 0; i < songBeans.length; i++) {
                    File file = getFileFromLocation(((SongBean) songBeans[i]).getLocation());
                    if (file.exists()) {
                        file.delete();
                    }
                }

                // Inherited overload builds the replacement document; assigning it to the field is
                // what makes later calls see the reset library.
                libraryDocument = resetAll(inputStream, false);
                save();

            } catch (Exception e) {
                // Every failure is logged and wrapped, including LibraryException from save.
                Utils.logSevereException(e);
                throw new LibraryException(e);
            }
        }
    }


    @Override
    public boolean canTransfer() {
        return true;
    }

    @Override
    public void save()
            throws LibraryException {
        // Holding documentLock stops resetAll from swapping the document while it is being
        // written.
        synchronized (documentLock) {
            super.writePlaylist(libraryDocument, transferPlaylist);
        }
    }


    public String getRemoteLocation() {
        // Absolute form of the directory, whatever form was passed to the constructor.
        return transferDirectory.getAbsolutePath();
    }

    @Override
    public File getTransferDirectory() {
        return transferDirectory;
    }

    @Override
    public boolean canReceiveSongs() {
        return true;
    }

    @Override
    public boolean isRefreshed() {
        // True once init has parsed the playlist; resetAll replaces the document but never clears
        // it.
        if (libraryDocument != null) {
            return true;
        } else {
            return false;
        }
    }

}
