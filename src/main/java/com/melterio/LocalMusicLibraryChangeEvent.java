package com.melterio;

/**
 * Change event for the local music library
 */
public class LocalMusicLibraryChangeEvent extends LibraryChangeEvent {
    /* Share/Stop Sharing */
    public static final int CONNECTED = 100;
    /**
     * LocalMusicFolder compares getType() against both values to toggle the share actions and to
     * start or cancel the registration timer.
     */
    public static final int DISCONNECTED = 101;

    /**
     * Constructor take in all properties
     *
     * @param library the Library
     * @param changes the array of SongBeans changed
     * @param type the type of change
     */
    public LocalMusicLibraryChangeEvent(Library library, Bean[] changes, int type) {
        super(library, changes, type);
    }
}
