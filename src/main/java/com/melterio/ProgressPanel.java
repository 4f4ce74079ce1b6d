package com.melterio;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A label above a progress bar.
 */
@SuppressWarnings("serial")
public class ProgressPanel extends JPanel implements Constants {

	private JLabel label;
	private JProgressBar progressBar;

	/**
	 * @param message The label text.
	 * @param icon The label icon, or null.
	 * @param visible True when the progress bar is shown.
	 * @param indeterminate True when the progress bar shows no value.
	 */
	public ProgressPanel(String message, Icon icon, boolean visible, boolean indeterminate) {
		super(new BorderLayout());
		setOpaque(false);
		label = new JLabel((message == null || message.length() == 0) ? BLANK_STRING : message, icon, JLabel.CENTER);
		progressBar = new JProgressBar();
		progressBar.setStringPainted(false);
		add(label, BorderLayout.NORTH);
		add(progressBar, BorderLayout.CENTER);
		setBorder(BorderFactory.createEmptyBorder(STRUT_CY, STRUT_CX, STRUT_CY, STRUT_CX));
		// the size with the bar shown is kept, so that showing or hiding it moves nothing around it
		setPreferredSize(getPreferredSize());
		showProgress(visible, indeterminate);
	}

	public void setLabel(String message) {
		label.setText(message == null ? BLANK_STRING : message);
	}

	/**
	 * Sets the text shown in the progress bar.
	 */
	public void setString(String string) {
		progressBar.setString(string);
		progressBar.setStringPainted(string != null);
	}

	public void showProgress(boolean visible, boolean indeterminate) {
		progressBar.setVisible(visible);
		progressBar.setIndeterminate(indeterminate);
		if (!visible)
			setString(null);
	}

	public void setMinMaxValue(int min, int max, int value) {
		progressBar.setMinimum(min);
		progressBar.setMaximum(max);
		progressBar.setValue(value);
	}
}
