package com.melterio;

import java.io.File;
import java.io.InputStream;
import java.net.URISyntaxException;

import org.w3c.dom.Document;

/**
 * Class used for all actions on the local imported music library
 */
public class LocalImportMusicLibrary extends AbstractMusicLibrary implements Constants {
    private Document libraryDocument;
    /* lock for the document, which resetAll replaces */
    private final Object documentLock = new Object();
    /* default Playlist */
    private File importPlaylist = new File(System.getProperty("user.home"), ".melteRio150.xml");

    /**
     * Parsing happens once here; every later change rewrites this document and then saves it to
     * the file in the user's home directory.
     */
    public LocalImportMusicLibrary(InputStream is, int maxTrackID) throws LibraryException {
        super(maxTrackID);
        libraryDocument = parse(is, true);
    }

    public void deleteBean(Bean b) throws LibraryException {
        // One lock guards the document, so edits and saves from different threads run one at a
        // time.
        synchronized (documentLock) {
            try {
                /* delete file with same name if exists */
                File f = ((SongBean)b).getFile();
                // The song's file is removed from disk first. If the location cannot be turned
                // into a file, the exception is thrown before the bean is removed, so the document
                // stays unchanged.
                if (f.exists()) f.delete();
            } catch (URISyntaxException use) {
                Utils.logSevereException(use);
                throw new LibraryException(use);
            }
            super.deleteBean(libraryDocument, b);
            save();
        }    
    } 

    /**
     * Update Playlist Name
     *
     * @param name the new Playlist name
     */
    public void updatePlaylistName(String name) throws LibraryException {
        synchronized (documentLock) {
            super.updatePlaylistName(libraryDocument, name);
            save();
        }    
    } 

    public void addBean(SongBean sb) throws LibraryException {
        synchronized (documentLock) {
            super.addBean(libraryDocument, sb);
            save();
        }    
    } 

    /**
     * Remove imported Tracks no longer on system
     */
    public void removeImported() throws LibraryException {
        synchronized (documentLock) {
            try {
                // Works on a snapshot array of the current beans. Only beans whose file no longer
                // exists are dropped, and the document is saved once after the loop, even when
                // nothing was removed.
                Bean[] b = getResult(); 
                for (int i=0; i<b.length; i++) {
                    File f = ((SongBean)b[i]).getFile();
                    if (!f.exists()) super.deleteBean(libraryDocument, b[i]);
                }
                save();
            } catch (URISyntaxException use) {
                Utils.logSevereException(use);
                throw new LibraryException(use);
            }
        }
    }
        
    /**
     * Return converted file from the iTunes specified location
     */
    public File getFileFromLocation(String location) throws URISyntaxException {
        return getFileFromITunesLocation(location); 
    }

    /**
     * Reset all in SongBean list
     */
    public void resetAll(InputStream is) throws LibraryException {
        synchronized (documentLock) {
            Bean[] b = getResult();
            for (int i=0; i<b.length; i++) {
                try {
                    /* delete file with same name if exists */
                    File f = ((SongBean)b[i]).getFile();
                    // Every song's file is deleted before the document is replaced. A location
                    // error partway through leaves earlier files deleted and the old document in
                    // place.
                    if (f.exists()) f.delete();
                } catch (URISyntaxException use) {
                    throw new LibraryException(use);
                }
            }
            libraryDocument = resetAll(is, false);  
            save();
        }
    }

    /**
     * Save XMl file to disk
     */
    public void save() throws LibraryException {
        synchronized (documentLock) {
            // Always overwrites the fixed file in the user's home directory.
            super.writePlaylist(libraryDocument, importPlaylist); 
        }
    }

    /**
     * Save XMl file as...
     *
     * @param location the File whre the file will be saved
     */
    public void saveAs(File location) throws LibraryException {
        synchronized (documentLock) {
            // Writes only to the chosen location; the home-directory file is not touched. Each
            // song is then marked saved, and a failed update is skipped so the remaining songs are
            // still marked.
            super.writePlaylist(libraryDocument, location);
            Bean[] songs = getResult();
            for (int i=0; i<songs.length; i++) {
                ((SongBean)songs[i]).setStatus(Utils.getResourceString("LABEL_SAVED"));
                try {
                    updateBean(songs[i], songs[i]);
                } catch (LibraryException le) {
                    /* ignored */
                } 
            }
        }
    }

    /**
     *
     * @return true
     */
    public boolean canReceiveSongs() { return true; } 
}
