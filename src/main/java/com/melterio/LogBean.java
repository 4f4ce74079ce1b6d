package com.melterio;

import java.io.Serializable;
import java.util.Comparator;

import javax.swing.table.TableCellRenderer;

/**
 * Model used for a Log from log file
 */
public class LogBean extends Bean implements Serializable, Constants { 
    /* all property names */
    private static final String PROP_LOCATION = "location";
    /**
     * Each property name is also part of a resource key for its column header, e.g.
     * "LOGBEAN_timestamp".
     */
    private static final String PROP_TYPE = "type";
    private static final String PROP_NAME = "name";
    private static final String PROP_ARTIST = "artist";
    private static final String PROP_ALBUM = "album";
    private static final String PROP_TIMESTAMP = "timestamp";
    private static final String PROP_MESSAGE = "message";

    /* visibile properties */
    private static String[] visibleProps = { 
        PROP_LOCATION, PROP_TYPE, PROP_NAME, PROP_ARTIST, PROP_ALBUM, PROP_TIMESTAMP, PROP_MESSAGE };
        /* widhts for headers */
    private static int[] width = { 15, 10, 10, 10, 10, 15, 30 };

    /**
     * The widths above pair by index with visibleProps, so both arrays must keep the same length
     * and order; the seven widths add up to 100. These labels are read once, when the class loads.
     */
    public static String SENT = Utils.getResourceString("LABEL_SENT");
    public static String RECEIVED = Utils.getResourceString("LABEL_RECEIVED");
    public static String ERROR= Utils.getResourceString("LABEL_ERROR");

    /**
     * Return visble properties
     *
     * @return a list of properties
     */
    public static String[] getVisibleProperties() { return visibleProps; }

    /*
     * Return TableCellRenderer
     *
     * @param propertyName to return TbaleCellRenderer for
     * @return null
     */
    public static TableCellRenderer getTableCellRenderer(String propertyName) { return null;};

    /**
     * return SortedHeaderRenderer
     *
     * @param model Model object used for sorting for popup
     * @param a SortedHeaderRenderer
     */
    public static SortedHeaderRenderer getColumnHeaderRenderer(Model model) { 
        return new SortedHeaderRenderer(model);
    }

    /**
     * return relative width of headers
     *
     * @param column index to get width for 
     * @return int relative width of the header
     */
    public static int getRelativeColumnWidth(int index) { return width[index]; }  

    /**
     * return column header name
     *
     * @param index to get name for
     * @return return Column Name for given index
     */
    public static String getColumnName(int index) {
        /* return localized string */
        return Utils.getResourceString("LOGBEAN_"+visibleProps[index]);
    }

    /**
     * Return Comparator to use for sorting
     *
     * @param name header name to sort on
     * @param ascending ascending or descending
     * @return BeanSorter 
     */
    public static Comparator getBeanSorter(String name, boolean ascending) {
        return new BeanSorter(name, ascending);
    }

    /* current properties */
    private String location = null;
    private String type = null;
    private String name = null;
    private String artist = null;
    private String album = null;
    private String timestamp = null;
    private String message = null;

    /**
     * match search text to properties
     *
     * @param text text to check
     * @return true - if matches, false - otherwise
     */
    public boolean matches(String text) {
        // A null search text matches every bean. Otherwise the match is a case-insensitive
        // substring test on any non-null field, e.g. "beat" matches an artist of "The Beatles".
        if (text == null) return true;
        text = text.toUpperCase();
        /* check all properties */
        if (name != null && name.toUpperCase().indexOf(text) != -1 ||
            artist != null && artist.toUpperCase().indexOf(text) != -1 ||
            album != null && album.toUpperCase().indexOf(text) != -1 ||
            location != null && location.toUpperCase().indexOf(text) != -1 ||
            type != null && type.toUpperCase().indexOf(text) != -1 ||
            timestamp != null && timestamp.toUpperCase().indexOf(text) != -1 ||
            message != null && message.toUpperCase().indexOf(text) != -1) 
            return true;
        return false;
    }

    /* getters */
    public String getAlbum() { return album; }
    public String getArtist() { return artist; }
    public String getLocation() { return location; }
    public String getType() { return type; }
    public String getName() { return name; }
    public String getTimestamp() { return timestamp; }
    public String getMessage() { return message; }

    /* setters */
    public void setAlbum(String album) { this.album = album; }
    public void setArtist(String artist) { this.artist = artist; }
    public void setLocation(String location) { this.location = location; }
    public void setType(String type) { this.type = type; }
    public void setName(String name) { this.name = name; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public void setMessage(String message) { this.message = message; }

    /*
     * colon-separated list of all properties
     */
    public String toString() {
        // Unset fields appear as "null", so an empty bean gives
        // "null:null:null:null:null:null:null". A ':' inside a field value cannot be told apart
        // from a separator.
        return String.valueOf(location)+":"+type+":"+name+":"+artist+":"+album+
            ":"+timestamp+":"+message;  
    } 
}
