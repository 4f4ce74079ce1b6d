package com.melterio;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * This class builds a panel to display a message to the user.
 */
public class StatusBar
	extends JPanel
	implements ActionListener, Constants
{
	private JTextField		searchField;
	
	private JLabel			searchLabel;
	
	private JLabel			statusBar;
	
	private JButton			donateButton, feedbackButton;
	
	private Controllable			controllable;
	
	/**
	 * control must not be null, because the constructor calls getParentComponent on it.
	 */
	public StatusBar(final Controllable control)
	{
		super(new BorderLayout());
		
		controllable = control;
		
		if (Utils.isWindows())
		{
			setBackground(COLOR_STATUSBAR);
		}
		
		/*
		 * This is the left side of the StatusBar containing the search text field.
		 */

		// The search text field
		searchField = new JTextField(COLS_SEARCH);
		// The search field and its icon stay disabled until enableSearch(true) is called.
		searchField.setEnabled(false);
		searchField.setBorder(new EtchedBorder(getBackground().brighter(), getBackground().darker()));
		// Every insert or removal in the field filters the table at once, one call per keystroke.
		searchField.getDocument().addDocumentListener(new TextChangeListener());
		
		// The magnifying glass label
		searchLabel = new JLabel(new ImageIcon(ClassLoader.getSystemResource("resources/images/magnifier.png")), SwingConstants.RIGHT);
		searchLabel.setEnabled(false);
		
		// The container that holds the search label and field
		final JPanel	searchPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
		searchPane.setOpaque(true);
		if (Utils.isWindows())
		{
			searchPane.setBackground(COLOR_STATUSBAR);
		}
		searchPane.add(searchLabel);
		searchPane.add(searchField);
		
		/*
		 * This is the middle section of the StatusBar that displays a message.
		 */
		statusBar = new JLabel(" ", SwingConstants.CENTER);
		// The single-space text above keeps the label's height when there is no message; an empty
		// label would collapse.
		statusBar.setOpaque(false);
		
		/*
		 * This is the right side of the StatusBar with buttons that open
		 * web pages.
		 */

		// The 'Donate' button -- opens the donation page
		URL				iconFile = ClassLoader.getSystemResource("resources/images/paypal_donate.gif");
		Icon			icon = new ImageIcon(iconFile);
		donateButton = new JButton(icon);
		donateButton.setContentAreaFilled(false);
		donateButton.addActionListener(this);
		donateButton.setBorderPainted(false);
		donateButton.setOpaque(false);
		
		// The 'Feedback' button -- opens the feedback page
		iconFile = ClassLoader.getSystemResource("resources/images/user_comment.png");
		icon = new ImageIcon(iconFile);
		feedbackButton = new JButton(icon);
		feedbackButton.setContentAreaFilled(false);
		feedbackButton.addActionListener(this);
		feedbackButton.setBorderPainted(false);
		feedbackButton.setOpaque(false);
		
		// The container that holds the two buttons
		final JPanel	buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPane.setOpaque(true);
		if (Utils.isWindows())
		{
			buttonPane.setBackground(COLOR_STATUSBAR);
		}
		buttonPane.add(donateButton);
		buttonPane.add(feedbackButton);
		
		add(searchPane, BorderLayout.WEST);
		add(statusBar, BorderLayout.CENTER);
		add(buttonPane, BorderLayout.EAST);
		
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		
		// Set the tool tips
		donateButton.setToolTipText(Utils.getResourceString("TOOLTIP_BUTTON_DONATE"));
		feedbackButton.setToolTipText(Utils.getResourceString("TOOLTIP_BUTTON_FEEDBACK"));
		searchField.setToolTipText(Utils.getResourceString("TOOLTIP_BUTTON_SEARCH"));
		
		// This allows you to drag the window
		addMouseMotionListener(new MouseDraggedListener(control.getParentComponent()));
	}

	public void actionPerformed(ActionEvent evt)
	{
		// The 'Donate' button
		if (evt.getSource().equals(donateButton))
		{
			// Failure to open the browser is dropped without telling the user. Events from any
			// other source are ignored.
			try
			{
				BrowserLauncher.openURL("http://appsite.example/donation.html");
			}
			catch (IOException e)
			{
				// Ignored
			}
		}
		// The 'Feedback' button
		else if (evt.getSource().equals(feedbackButton))
		{
			try
			{
				BrowserLauncher.openURL("http://appsite.example/feedback.html");
			}
			catch (IOException e)
			{
				// Ignored
			}
		}
	}
	
	/** Sets the message to display to the user */
	public void setText(final String msg)
	{
		statusBar.setText(msg);
	}
	
	/**
	 * Setting this to <code>true</code> enables the search field. Setting this to
	 * <code>false</code>, disables the search field.
	 */
	public void enableSearch(final boolean status)
	{
		searchField.setEnabled(status);
		searchLabel.setEnabled(status);
	}
	
	/**
	 * This is to listen for changes to the text in the search field for filtering
	 */
	class TextChangeListener implements DocumentListener
	{
		public void insertUpdate(DocumentEvent evt)
		{
			process(evt);
		}
		
		public void removeUpdate(DocumentEvent evt)
		{
			process(evt);
		}
		
		/**
		 * Left empty because this fires only for attribute changes, which do not change the search
		 * text.
		 */
		public void changedUpdate(DocumentEvent evt)
		{
		}
		
		/**
		 * Gets a reference to the document and grabs the text.
		 */
		private void process(DocumentEvent evt)
		{
			final Document	document = evt.getDocument();
			final int		length = document.getLength();
			String			str;
			
			// An emptied field passes "" to the filter.
			try
			{
				// Get the contents of the document
				str = document.getText(0, length);
				
				// Pass the string to filter the table
				controllable.filter(str);
			}
			catch (BadLocationException e)
			{
				Utils.logSevereException(e);
			}
		}
	}
}
