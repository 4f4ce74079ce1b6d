package com.melterio;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * A class used to display the <code>ProgressPanel</code> in an independent
 * window.  This window also displays the melteRio logo.
 * 
 */
public class ProgressWindow extends JWindow implements Constants {

	private ProgressPanel progressPanel;

	/**
	 * Constructor for creating a progress window.
	 *
	 * @param   parent              the parent component for this window.
	 * @param   message             the progress message to show in the window.
	 */
	public ProgressWindow(Component parent, String message) {
		// The parent must be a Frame or null; any other component fails this cast.
		super((Frame) parent);

        // setup window borders, icon, and content area
		getRootPane().setBorder(BorderFactory.createLineBorder(COLOR_BORDER));		
        // The logo is loaded from the classpath and shown above the progress panel.
        URL iconFile = ClassLoader.getSystemResource("resources/images/logo_large.gif");
        Icon icon = new ImageIcon(iconFile);
        JLabel iconLabel = new JLabel(icon);
        iconLabel.setBorder(BorderFactory.createEmptyBorder(10,2,2,2));
        getContentPane().add(iconLabel, BorderLayout.NORTH);

        // setup the panel that will display the progress bar
		progressPanel = new ProgressPanel(message, null, true, true);
		getContentPane().add(progressPanel, BorderLayout.CENTER);

		// layout the panel
		getContentPane().add(Box.createVerticalStrut(STRUT_BORDER), BorderLayout.SOUTH);
		getContentPane().add(Box.createHorizontalStrut(STRUT_BORDER), BorderLayout.WEST);
		getContentPane().add(Box.createHorizontalStrut(STRUT_BORDER), BorderLayout.EAST);

		// Packing first gives the window its final size, so the centering below uses it.
		pack();

		// center the panel window on the parent if this is not null
		if (parent != null) 
            setLocationRelativeTo(parent);

		// display this window with a watch cursor
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// The window becomes visible from the constructor itself; closeWindow hides it again.
		setVisible(true);
	}	

	/**
	 * Closes this window.
	 */
	public void closeWindow() {
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		setVisible(false);
		// Releases the window's native resources after hiding it.
		dispose();
	}
}
