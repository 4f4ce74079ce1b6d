package com.melterio;

import java.io.File;
import java.net.URISyntaxException;

/**
 * An Library designed to represent music collections.
 * 
 */
public interface MusicLibrary extends Library {
    
    /** 
     * Returns an array with the titles of the various playlists.
     *
     * @return                  an array with the titles of the playlists.
     */
    String[] getPlaylistNames();
    
    /** 
     * Returns true if the given song belongs to a playlist.
     *
     * @param   song                a SongBean (as JavaBean).
     * @param   playlistIndex       an integer representing the playlist index.
     * @return                      true if the given song belongs the the
     *                              playlist.
     */
    boolean isSongInPlaylist(SongBean song, int playlistIndex);
    
    /**
     * Returns the next available track ID to be given to a song.
     *
     * @return                      the next available track ID.
     */
    int getTrackID();
    
    /** 
     * Makes sure the max track ID is updated if a higher track ID than the
     * one given is encountered.
     *
     * @param   trackID             a track ID.
     */
    void setMaxTrackID(int trackID);
    
    /**
     * Gets the folder that holds, or should hold, the music tracks.
     *
     * @return                      the folder that holds, or should holds, the
     *                              music tracks.
     */
    File getMusicFolder();
    
    /**
     * Returns true if this library can receive music files from external
     * sources.
     * @return                      true if this library can receive music
     *                              files; false otherwise.
     */
    boolean canReceiveSongs();
    
    /**
     * Exports the library to the disk storage device.
     * 
     * @throws 					LibraryException if the export fails
     *                          (reason for failure can be obtained from the
     *                          exception).
     */
    void save() 
        throws LibraryException;

    /**
     * Exports the library to the specified file on the disk storage device.
     * 
     * @throws 					LibraryException if the export fails
     *                          (reason for failure can be obtained from the
     *                          exception).
     */
    void saveAs(File selectedFile) 
        throws LibraryException;

    /**
     * Adds a new SongBean to the library.
     *
     * @param   songBean            a SongBean.
     * @throws                      LibraryException if this operation is not
     *                              permitted on the library.
     */
    void addBean(SongBean songBean) 
        throws LibraryException;

    /** 
     * Returns the file corresponding to the given location string.
     *
     * @param   location            a valid Java file URI string (song
     *                              repository, without prepended protocol).
     * @return                      the file corresponding to the given location.
     * @throws  URISyntaxException  if the given location is not a valid Java
     *                              file URI string.
     */
    File getFileFromLocation(String location) throws URISyntaxException;
    
    /**
     * Associates a ProgressLogger with this library (used by the UI to
     * provide a progress UI).
     *
     * @param   progressLogger      a ProgressLogger.
     */
    void setProgressLogger(ProgressLogger progressLogger);
}
