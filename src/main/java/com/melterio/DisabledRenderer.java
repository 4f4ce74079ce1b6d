package com.melterio;

import javax.swing.JLabel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Graphical representation of the transfer state of a row in the music list.
 */
@SuppressWarnings("serial")
public class DisabledRenderer extends DefaultTableCellRenderer {

	private static final String PLAY_YES = "+"; //$NON-NLS-1$

	private static final String PLAY_NO = "-"; //$NON-NLS-1$

	/**
	 * Constructor of the DisabledRenderer class.
	 */
	public DisabledRenderer() {
		super();
		setHorizontalAlignment(JLabel.CENTER);
	}

	/**
	 * Display the appropriate text based on the value.
	 * 
	 * @param obj The value to use for the text.
	 */
	public void setValue(Object obj) {
		// Inverted on purpose: only Boolean true shows "-". False, null and non-Boolean values all
		// show "+".
		if (obj != null && obj instanceof Boolean && (Boolean) obj) {
			super.setValue(PLAY_NO);
		} else {
			super.setValue(PLAY_YES);
		}
	}
}
