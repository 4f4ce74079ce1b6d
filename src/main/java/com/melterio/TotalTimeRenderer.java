package com.melterio;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Custom renderer for the total time of a song
 */
public class TotalTimeRenderer
	extends DefaultTableCellRenderer
{
	public TotalTimeRenderer()
	{
		setHorizontalAlignment(SwingConstants.RIGHT);
	}
	
	/**
	 * Converts total time in milliseconds to minutes
	 */
	public void setValue(final Object value)
	{
		// Anything other than a String renders as an empty cell instead of being converted.
		if (value == null || !(value instanceof String))
		{
			super.setValue(null);
		}
		else
		{
			super.setValue(Utils.convertMsToMinutes(value.toString()));
		}
	}
}
