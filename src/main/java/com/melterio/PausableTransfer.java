package com.melterio;

import java.io.File;

/**
 * Interface describing transfers that can be paused.
 * 
 */
public interface PausableTransfer {

    /**
     * Pauses the currently active transfer.
     *
     */
    void pauseTransfer();
    
    /**
     * Receive a bean/file with the given parameters from the remote library.
     *
     * @param trackId           the track ID of the song-bean to get.
     * @param stopBytes         the byte to stop the getBean operation at.
     * @param startByte         the start byte for the transfer (used with resume).
     * @param fileRR            the file, if any, used for resuming the
     *                          transfer; pass null if not used.
     * @return                  the SongBean retrieved from the remote server.
     */
    SongBean getRemoteBean(
        int trackId, 
        long stopBytes, 
        long startByte, 
        File fileRR) 
    throws LibraryException;
    
}
