/*
 * Builds a toolbar panel: a row of icon buttons with captions beneath them, and a progress panel
 * across the middle, placed in a GridBagLayout. Each button click except help is routed through
 * actionPerformed to the matching method of the Controllable given to the constructor. The help
 * button is served by a JavaHelp listener instead. Callers enable or disable buttons through the
 * enable methods, and enableImport and enableTransfer also switch the role of the one shared
 * import/transfer button by setting importSongs, which actionPerformed reads. Progress text needs
 * two calls in order: setProgressMinMaxValue stores the remaining count and duration, and a later
 * setProgressString folds those stored values into the text it shows.
 */
package com.melterio;

import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Graphical representation of the buttons and progress bar.
 */
@SuppressWarnings("serial")
public class ControlBar extends JPanel implements ActionListener, Constants, ProgressLogger {

	/**
	 * One button serves both import and transfer; which callback a click triggers depends on
	 * importSongs, not on the icon.
	 */
	private JButton   importTransferButton;
	private JLabel    importTransferLabel;
	private JButton   connectButton;
	private JLabel    connectLabel;
	private JButton   stopButton;
	private JLabel    stopLabel;
	private JButton   pauseResumeButton;
	private JLabel    pauseResumeLabel;
	private JButton   addButton;
	private JLabel    addLabel;
	private JButton   saveButton;
	private JLabel    saveLabel;
	private JButton   helpButton;
	private JLabel    helpLabel;
	/**
	 * Spans columns 2 to 6 and both rows, between the connect column and the action buttons.
	 */
	private ProgressPanel progressPanel;
	private Controllable controllable;
	/**
	 * True sends import/transfer clicks to importSongs and false sends them to transferSongs. It
	 * starts true and changes only in enableImport and enableTransfer.
	 */
	private boolean   importSongs;
	// The remaining amount of songs
	private int remaining;
	// The duration of the remaining songs
	private long remainingMilliSeconds;

	/**
	 * Constructor of the ControlBar class.
	 * 
	 * @param controllable A callback object.
	 * @param connected True when connected, false otherwise.
	 */
	public ControlBar(Controllable controllable, boolean connected) {
		// Column plan: connect at 0, progress panel at 2 to 6, add at 8, import/transfer at 9,
		// stop at 10, pause/resume at 11, save at 12, help at 13. Icons sit in row 0 and captions
		// in row 1, and columns 1 and 7 hold no component.
		super(new GridBagLayout());
		this.controllable = controllable;
		importSongs = true;
		remaining = 0;
		remainingMilliSeconds = 0;

		// With the panel non-opaque, the JPanel paint code does not fill the background, so the
		// gradient drawn in paintComponent on Windows stays visible.
		setOpaque(false);
		// On Windows this colour is only the base of the gradient painted in paintComponent.
		if (Utils.isWindows())
			setBackground(COLOR_CONTROLBAR);

		// Each icon is looked up through the system class loader, so the images must be on that
		// class path under resources/images.
		URL resource = ClassLoader.getSystemResource("resources/images/connect.png"); //$NON-NLS-1$
		Icon icon = new ImageIcon(resource);
		connectButton = new JButton(icon);
		// With no content area, border or opaque fill, only the icon is drawn over the panel
		// background; every button below is set up the same way.
		connectButton.setContentAreaFilled(false);
		connectButton.addActionListener(this);
		connectButton.setBorderPainted(false);
		connectButton.setOpaque(false);

		// One constraints object is reused for every add. This works because GridBagLayout copies
		// the constraints when each component is added, which is why every field is set again
		// before each add.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.CENTER;
		add(connectButton, c);

		// Starting caption follows the connected argument; setConnected changes it later without
		// touching the button.
		connectLabel = new JLabel(Utils.getResourceString(connected ? "CONTROLBAR_LABEL_DISCONNECT" : "CONTROLBAR_LABEL_CONNECT"), JLabel.CENTER); //$NON-NLS-1$ //$NON-NLS-2$
		c.gridx = 0;
		c.gridy = 1;
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.CENTER;
		add(connectLabel, c);

		progressPanel = new ProgressPanel("", null, false, false); //$NON-NLS-1$
		c.gridx = 2;
		c.gridy = 0;
		c.fill = GridBagConstraints.BOTH;
		c.gridwidth = 5;
		c.gridheight = 2;
		// A weightx of 5, against 1 for each other column, gives the progress panel a larger share
		// of any extra width.
		c.weightx = 5;
		c.weighty = 2;
		c.anchor = GridBagConstraints.CENTER;
		add(progressPanel, c);
		
		resource = ClassLoader.getSystemResource("resources/images/folder_add.png"); //$NON-NLS-1$
		icon = new ImageIcon(resource);
		addButton = new JButton(icon);
		addButton.setContentAreaFilled(false);
		addButton.addActionListener(this);
		addButton.setBorderPainted(false);
		addButton.setOpaque(false);

		c.gridx = 8;
		c.gridy = 0;
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.CENTER;
		add(addButton, c);

		addLabel = new JLabel(Utils.getResourceString("CONTROLBAR_LABEL_ADD"), JLabel.CENTER); //$NON-NLS-1$
		c.gridx = 8;
		c.gridy = 1;
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.CENTER;
		add(addLabel, c);

		resource = ClassLoader.getSystemResource("resources/images/page_go.png"); //$NON-NLS-1$
		icon = new ImageIcon(resource);
		importTransferButton = new JButton(icon);
		// Import/transfer, stop, pause/resume and save start disabled and become usable only
		// through their enable methods. Connect and add start enabled, and help is enabled only
		// when a help broker exists.
		importTransferButton.setEnabled(false);
		importTransferButton.setContentAreaFilled(false);
		importTransferButton.addActionListener(this);
		importTransferButton.setBorderPainted(false);
		importTransferButton.setOpaque(false);

		c.gridx = 9;
		c.gridy = 0;
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.CENTER;
		add(importTransferButton, c);

		importTransferLabel = new JLabel(Utils.getResourceString("CONTROLBAR_LABEL_IMPORT"), JLabel.CENTER); //$NON-NLS-1$
		importTransferLabel.setEnabled(false);		
		c.gridx = 9;
		c.gridy = 1;
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.CENTER;
		add(importTransferLabel, c);

		resource = ClassLoader.getSystemResource("resources/images/control_stop_blue.png"); //$NON-NLS-1$
		icon = new ImageIcon(resource);
		stopButton = new JButton(icon);
		stopButton.setEnabled(false);
		stopButton.setContentAreaFilled(false);
		stopButton.addActionListener(this);
		stopButton.setBorderPainted(false);
		stopButton.setOpaque(false);

		c.gridx = 10;
		c.gridy = 0;
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.CENTER;
		add(stopButton, c);

		stopLabel = new JLabel(Utils.getResourceString("CONTROLBAR_LABEL_STOP"), JLabel.CENTER); //$NON-NLS-1$
		stopLabel.setEnabled(false);
		c.gridx = 10;
		c.gridy = 1;
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.CENTER;
		add(stopLabel, c);

		resource = ClassLoader.getSystemResource("resources/images/control_pause_blue.png"); //$NON-NLS-1$
		icon = new ImageIcon(resource);
		pauseResumeButton = new JButton(icon);
		pauseResumeButton.setEnabled(false);
		pauseResumeButton.setContentAreaFilled(false);
		pauseResumeButton.addActionListener(this);
		pauseResumeButton.setBorderPainted(false);
		pauseResumeButton.setOpaque(false);

		c.gridx = 11;
		c.gridy = 0;
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.CENTER;
		add(pauseResumeButton, c);

		pauseResumeLabel = new JLabel(Utils.getResourceString("CONTROLBAR_LABEL_PAUSE"), JLabel.CENTER); //$NON-NLS-1$
		pauseResumeLabel.setEnabled(false);
		c.gridx = 11;
		c.gridy = 1;
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.CENTER;
		add(pauseResumeLabel, c);

		resource = ClassLoader.getSystemResource("resources/images/page_save.png"); //$NON-NLS-1$
		icon = new ImageIcon(resource);
		saveButton = new JButton(icon);
		saveButton.setEnabled(false);
		saveButton.setContentAreaFilled(false);
		saveButton.addActionListener(this);
		saveButton.setBorderPainted(false);
		saveButton.setOpaque(false);

		c.gridx = 12;
		c.gridy = 0;
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.CENTER;
		add(saveButton, c);

		saveLabel = new JLabel(Utils.getResourceString("CONTROLBAR_LABEL_SAVE"), JLabel.CENTER); //$NON-NLS-1$
		saveLabel.setEnabled(false);
		c.gridx = 12;
		c.gridy = 1;
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.CENTER;
		add(saveLabel, c);

		resource = ClassLoader.getSystemResource("resources/images/help.png"); //$NON-NLS-1$
		icon = new ImageIcon(resource);
		helpButton = new JButton(icon);
		helpButton.setContentAreaFilled(false);
		helpButton.addActionListener(this);
		helpButton.setBorderPainted(false);
		helpButton.setOpaque(false);

		c.gridx = 13;
		c.gridy = 0;
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.CENTER;
		add(helpButton, c);

		helpLabel = new JLabel(Utils.getResourceString("CONTROLBAR_LABEL_HELP"), JLabel.CENTER); //$NON-NLS-1$
		c.gridx = 13;
		c.gridy = 1;
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.CENTER;
		add(helpLabel, c);

		// actionPerformed ignores the help button, so this CSH listener is the only thing a help
		// click does. Without a broker, the button and its caption are disabled instead.
		if (controllable.getHelpBroker() != null) {
			helpButton.addActionListener(new CSH.DisplayHelpFromSource(controllable.getHelpBroker()));
			helpLabel.setEnabled(true);
		} else {
			helpButton.setEnabled(false);
			helpLabel.setEnabled(false);
		}		
		
			
		// Adds 10 pixels of empty space on every side of the bar.
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		connectButton.setToolTipText(Utils.getResourceString("TOOLTIP_BUTTON_CONNECT")); //$NON-NLS-1$
		addButton.setToolTipText(Utils.getResourceString("TOOLTIP_BUTTON_ADD")); //$NON-NLS-1$
		importTransferButton.setToolTipText(Utils.getResourceString("TOOLTIP_BUTTON_IMPORT")); //$NON-NLS-1$
		stopButton.setToolTipText(Utils.getResourceString("TOOLTIP_BUTTON_STOP")); //$NON-NLS-1$
		pauseResumeButton.setToolTipText(Utils.getResourceString("TOOLTIP_BUTTON_PAUSERESUME")); //$NON-NLS-1$
		saveButton.setToolTipText(Utils.getResourceString("TOOLTIP_BUTTON_SAVE")); //$NON-NLS-1$
		helpButton.setToolTipText(Utils.getResourceString("TOOLTIP_BUTTON_HELP")); //$NON-NLS-1$

		// Mouse drags on the bar go to a MouseDraggedListener built around the callback's parent
		// component.
		addMouseMotionListener(new MouseDraggedListener(controllable.getParentComponent()));
	}
	
	/**
	 * Compares the event source with each button in turn and calls the matching callback. No
	 * branch matches the help button.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(importTransferButton)) {
			// The same button acts as import or transfer depending on the role last set by
			// enableImport or enableTransfer.
			if (importSongs) {
				controllable.importSongs();
			} else {
				controllable.transferSongs();
			}
		} else if (e.getSource().equals(connectButton)) {
			controllable.connect();
		} else if (e.getSource().equals(stopButton)) {
			controllable.stop();
		} else if (e.getSource().equals(pauseResumeButton)) {
			controllable.pauseResume();
		} else if (e.getSource().equals(addButton)) {
			controllable.add();
		} else if (e.getSource().equals(saveButton)) {
			controllable.save();
		}
	}

	/**
	 * Set the progress string.
	 * 
	 * @param string The string to display
	 */
	public void setProgressString(String string) {
		// Uses the remaining count stored by the last setProgressMinMaxValue call, so that method
		// must run first. For example, with string "Copying" and remaining 3, the text starts with
		// "Copying ", then the REMAINING1 text, "3", a space and the REMAINING2 text.
		String progressString = string + " " + Utils.getResourceString("INFO_PROGRESS_REMAINING1") + remaining + 
								" " + Utils.getResourceString("INFO_PROGRESS_REMAINING2"); //$NON-NLS-1$ //$NON-NLS-2$
		// The duration part is added only for a positive value; a stored zero leaves it out. The
		// milliseconds are passed to convertMsToMinutes as a decimal string.
		if (remainingMilliSeconds > 0) {
			progressString += " " + Utils.convertMsToMinutes(Long.toString(remainingMilliSeconds)) + " " + //$NON-NLS-1$
								Utils.getResourceString("INFO_PROGRESS_REMAINING3"); //$NON-NLS-1$
		}
		// Appended in every case, whether or not a duration was shown.
		progressString += Utils.getResourceString("INFO_PROGRESS_REMAINING4"); //$NON-NLS-1$
		progressPanel.setString(progressString);
	}

	/**
	 * Show the progress bar.
	 * 
	 * @param visible True when visible, false otherwise.
	 * @param indeterminate True when indeterminate, false otherwise.
	 * @param label The label describing what's happening
	 */
	public void showProgress(boolean visible, boolean indeterminate, String label) {
		// The label is set before the panel is shown, and the tray progress icon is switched on or
		// off to match visibility.
		progressPanel.setLabel(label);
		progressPanel.showProgress(visible, indeterminate);
		controllable.setSystrayIcon(INDEX_TRAY_PROGRESS, visible);
	}

	/**
	 * Display the min and max progress value.
	 * 
	 * @param min The minimum value
	 * @param max The maximum value
	 * @param value The current value
	 * @param remainingMilliSeconds The remaining duration in milliseconds
	 */
	public void setProgressMinMaxValue(int min, int max, int value, long remainingMilliSeconds) {
		// The panel always gets the three values. The remaining count changes only when it would
		// not go negative: max 10 with value 4 stores 6, but value 12 keeps the previous count.
		progressPanel.setMinMaxValue(min, max, value);
		if (((max - value) >= 0)) {
			this.remaining = max - value;
		}
		// Always replaced, even when the remaining count above was kept.
		this.remainingMilliSeconds = remainingMilliSeconds;
	}

	/**
	 * Enable or disable the transfer button.
	 * 
	 * @param enable True when enable, false otherwise.
	 */
	public void enableTransfer(boolean enable) {
		// The button switches to the transfer role even when enable is false, so a later click
		// after re-enabling calls transferSongs until enableImport runs.
		importTransferButton.setEnabled(enable);
		importSongs = false;
		importTransferLabel.setText(Utils.getResourceString("CONTROLBAR_LABEL_TRANSFER")); //$NON-NLS-1$
		importTransferButton.setToolTipText(Utils.getResourceString("TOOLTIP_BUTTON_TRANSFER")); //$NON-NLS-1$
		importTransferLabel.setEnabled(enable);
	}

	/**
	 * Enable or disable the import button.
	 * 
	 * @param enable True when enable, false otherwise.
	 */
	public void enableImport(boolean enable) {
		// Mirrors enableTransfer: it restores the import role, caption and tooltip, whatever the
		// value of enable.
		importTransferButton.setEnabled(enable);
		importSongs = true;
		importTransferLabel.setText(Utils.getResourceString("CONTROLBAR_LABEL_IMPORT")); //$NON-NLS-1$
		importTransferButton.setToolTipText(Utils.getResourceString("TOOLTIP_BUTTON_IMPORT")); //$NON-NLS-1$
		importTransferLabel.setEnabled(enable);
	}

	/**
	 * Enable or disable the save button.
	 * 
	 * @param enable True when enable, false otherwise.
	 */
	public void enableSave(boolean enable) {
		// The button and its caption are kept in the same enabled state; stop and pause/resume
		// follow the same pattern.
		saveButton.setEnabled(enable);
		saveLabel.setEnabled(enable);
	}

	/**
	 * Enable or disable the stop button.
	 * 
	 * @param enable True when enable, false otherwise.
	 */
	public void enableStop(boolean enable) {
		stopButton.setEnabled(enable);
		stopLabel.setEnabled(enable);
	}

	/**
	 * Enable or disable the pause button.
	 * 
	 * @param enable True when enable, false otherwise.
	 */
	public void enablePause(boolean enable) {
		// Pause and resume share one button, and both clicks call pauseResume. Only the caption
		// set here and in enableResume tells them apart, and the tooltip stays the same.
		pauseResumeLabel.setText(Utils.getResourceString("CONTROLBAR_LABEL_PAUSE")); //$NON-NLS-1$
		pauseResumeButton.setEnabled(enable);
		pauseResumeLabel.setEnabled(enable);
	}

	/**
	 * Enable or disable the resume button.
	 * 
	 * @param enable True when enable, false otherwise.
	 */
	public void enableResume(boolean enable) {
		pauseResumeLabel.setText(Utils.getResourceString("CONTROLBAR_LABEL_RESUME")); //$NON-NLS-1$
		pauseResumeButton.setEnabled(enable);
		pauseResumeLabel.setEnabled(enable);
	}

	/**
	 * Set the connected state.
	 * 
	 * @param connected True when connected, false otherwise.
	 */
	public void setConnected(boolean connected) {
		// Changes only the caption; the icon, tooltip and enabled state of the connect button stay
		// as they were.
		connectLabel.setText(Utils.getResourceString(connected ? "CONTROLBAR_LABEL_DISCONNECT" : "CONTROLBAR_LABEL_CONNECT")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Paint component event handler.
	 */
	public void paintComponent(Graphics g) {
		// The gradient runs along a horizontal line at mid-height, from a brighter background
		// colour at x = 0 to the plain background at the right edge; for a 600-pixel-wide bar, x =
		// 600 has the base colour. It is drawn before super.paintComponent, and the child buttons
		// paint over it.
		if (Utils.isWindows()) {
			Graphics2D g2D = (Graphics2D)g;
			Dimension dimClient = getSize();
			GradientPaint gradPaint = new GradientPaint(0f, dimClient.height / 2, getBackground().brighter(), dimClient.width, dimClient.height / 2, getBackground(), false);
			g2D.setPaint(gradPaint);
			g2D.fill(new Rectangle(dimClient));
		}
		super.paintComponent(g);
	}

	/**
	 * Inner class: Listener for filter text changes.
	 */
	class TextChangeListener implements DocumentListener {
		/**
		 * Insertions and removals both change the text, so both re-run the filter with the new
		 * content.
		 */
		public void insertUpdate(DocumentEvent evt) {
			process(evt);
		}

		public void removeUpdate(DocumentEvent evt) {
			process(evt);
		}

		/**
		 * Attribute-only changes leave the text as it is, so there is nothing to re-filter.
		 */
		public void changedUpdate(DocumentEvent evt) {
			// Not needed
		}

		// The entry text changed
		private void process(DocumentEvent evt) {
			// Reads the whole document from offset 0 to its length, so an emptied field passes an
			// empty string to filter. A BadLocationException is logged, and filter is then not
			// called.
			Document document = evt.getDocument();
			int length = document.getLength();

			try {
				String str = document.getText(0, length);
				controllable.filter(str);
			} catch (BadLocationException exc) {
				Utils.logSevereException(exc);
			}
		}
	}
}
