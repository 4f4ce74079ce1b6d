package com.melterio;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * The Table Cell Renderer used in the main application's Music Folder windows
 * for displaying the Play Date UCT column.
 * 
 */
@SuppressWarnings("serial")
public class PlayDateUTCRenderer extends DefaultTableCellRenderer 
    implements Constants 
{

    /**
     * Formats the value for display if it is a valid date string, and sets
     * it to null otherwise.
     */
    public void setValue(Object value) {

        // return null label if not a string
        if (value == null || !(value instanceof String)) {
            // Anything other than a string renders as an empty cell.
            super.setValue(null);
            return;
        }

        // otherwise check if it is a valid date string and set it 
        // appropriately for display (if not, display nothing).
        try {
        	// A trailing 'Z' is stripped before parsing with SongBean's date format; the result is
        	// shown as short locale date and time, and unparsable text renders empty.
        	Date date = 
        	    SongBean.getDateFormat().parse(
        	        Utils.removeTrailingChar((String)value, 'Z'));
            super.setValue(DateFormat.getDateTimeInstance(
                DateFormat.SHORT, DateFormat.SHORT).format(date));
        } catch (ParseException pe) {
            super.setValue(null);
        }
    }
}
