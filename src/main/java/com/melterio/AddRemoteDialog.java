/*
 * Modal dialog that collects a nickname and one of three library kinds (a network address with its
 * port, an iPod mount point picked from detected roots, or a transfer folder) and hands the result
 * to the owner window. The constructor fills the controls from Settings, lays them out with addRow
 * and wires OK to createAddRemoteInfo. That method checks the chosen kind by passing values to
 * Settings setters and catching IllegalArgumentException. Only a non-null result disposes the
 * dialog and reaches MelteRio.addRemote; a refused value shows an error box and the dialog stays
 * open. chooseFolder, buttons and addRow are static so PreferencesDialog reuses them.
 */
package com.melterio;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The dialog of the Add button: another computer's shared library by address and port, an iPod
 * by its mount point, or a transfer folder.
 */
@SuppressWarnings("serial")
class AddRemoteDialog extends JDialog implements Constants {

	private MelteRio melteRio;
	JTextField nicknameField = new JTextField(COLS_NICKNAME);
	JRadioButton remoteButton = new JRadioButton(Utils.getResourceString(ADDREMOTE_INTERNET_ADDRESS));
	JTextField addressField = new JTextField(COLS_INTERNET_ADDRESS);
	JTextField portField = new JTextField(COLS_PORT);
	JRadioButton iPodButton = new JRadioButton(Utils.getResourceString(ADDREMOTE_IPOD_ROOTS));
	/**
	 * Index 0 holds the "none" entry and detected roots follow from index 1, which
	 * createAddRemoteInfo relies on when it refuses an index of 0 or less.
	 */
	JComboBox iPodBox = new JComboBox();
	JRadioButton transferButton = new JRadioButton(Utils.getResourceString(ADDREMOTE_TRANSFER));
	JTextField transferField = new JTextField(COLS_FOLDER);

	public AddRemoteDialog(MelteRio owner) {
		super(owner, Utils.getResourceString(ADDREMOTE_TITLE), true);
		melteRio = owner;
		Settings settings = Settings.getSettings();
		addressField.setText(settings.getInternetAddress());
		portField.setText(Integer.toString(settings.getRemotePort()));
		if (settings.getTransferDirectoryPath() != null)
			transferField.setText(settings.getTransferDirectoryPath().getAbsolutePath());
		// The placeholder goes in first so that no detected root can sit at index 0.
		iPodBox.addItem(Utils.getResourceString(ADDREMOTE_IPOD_NONE));
		// Each ':' in the constant becomes the platform's separator character before the roots
		// holding that path are searched.
		File[] roots = Utils.findRootFile(FILENAME_IPOD_ITUNESDB.replace(':', File.separatorChar));
		for (int i = 0; i < roots.length; i++)
			iPodBox.addItem(roots[i].getAbsolutePath());
		// With remote preselected, the group keeps exactly one kind selected, so the last else in
		// createAddRemoteInfo always means the transfer folder.
		ButtonGroup kinds = new ButtonGroup();
		kinds.add(remoteButton);
		kinds.add(iPodButton);
		kinds.add(transferButton);
		remoteButton.setSelected(true);

		JButton changeButton = new JButton(Utils.getResourceString(BUTTON_CHANGE));
		changeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Picking a folder also switches the kind to transfer, so OK then checks the
				// picked path; cancelling the chooser leaves both the field and the selection
				// unchanged.
				if (chooseFolder(AddRemoteDialog.this, transferField, ADDREMOTE_TRANSFER_FOLDER_TOOLTIP,
						ADDREMOTE_TRANSFER_FOLDER_MNEMONIC, ADDREMOTE_TRANSFER_FOLDER_APPROVE))
					transferButton.setSelected(true);
			}
		});

		JPanel fields = new JPanel(new GridBagLayout());
		fields.setBorder(BorderFactory.createEmptyBorder(STRUT_BORDER, STRUT_BORDER, STRUT_BORDER, STRUT_BORDER));
		// Rows 0 to 4 share columns; only the transfer row gets a third-column button.
		addRow(fields, 0, new JLabel(Utils.getResourceString(ADDREMOTE_NICKNAME)), nicknameField, null);
		addRow(fields, 1, remoteButton, addressField, null);
		addRow(fields, 2, new JLabel(Utils.getResourceString(ADDREMOTE_PORT)), portField, null);
		addRow(fields, 3, iPodButton, iPodBox, null);
		addRow(fields, 4, transferButton, transferField, changeButton);

		JButton okButton = new JButton(Utils.getResourceString(BUTTON_OK));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A refused input has already shown its error box and returned null, so the dialog
				// stays open for correction.
				AddRemoteInfo addRemoteInfo = createAddRemoteInfo();
				if (addRemoteInfo != null) {
					// The dialog is closed before addRemote starts the background add.
					dispose();
					melteRio.addRemote(addRemoteInfo);
				}
			}
		});
		// Enter in any field triggers OK.
		getRootPane().setDefaultButton(okButton);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons(this, okButton), BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * Lets the user choose a folder for the field, with the approve button's texts under the given
	 * keys.
	 * 
	 * @return True when a folder was chosen.
	 */
	static boolean chooseFolder(Component parent, JTextField field, String tooltip, String mnemonic, String approve) {
		// The chooser opens at the path currently in the field.
		JFileChooser chooser = new JFileChooser(field.getText());
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setApproveButtonToolTipText(Utils.getResourceString(tooltip));
		chooser.setApproveButtonMnemonic(Utils.getResourceCharacter(mnemonic).charValue());
		// Cancel and close both count as no choice and leave the field unchanged.
		if (chooser.showDialog(parent, Utils.getResourceString(approve)) != JFileChooser.APPROVE_OPTION)
			return false;
		field.setText(chooser.getSelectedFile().getAbsolutePath());
		return true;
	}

	/**
	 * The row of a dialog's OK button and a Cancel button that closes the dialog.
	 */
	static JPanel buttons(final JDialog dialog, JButton okButton) {
		JButton cancelButton = new JButton(Utils.getResourceString(BUTTON_CANCEL));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel only disposes the dialog; nothing is checked or stored.
				dialog.dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);
		return buttons;
	}

	/**
	 * Each component is added with gridx left at RELATIVE, so it lands to the right of the
	 * previous one in the same gridy. The label keeps its natural size, the field takes the extra
	 * width, and the optional button keeps its natural size. One constraints object is reused
	 * because GridBagLayout copies the constraints on each add.
	 */
	static void addRow(JPanel panel, int row, JComponent label, JComponent field, JComponent button) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row;
		c.insets = new Insets(STRUT_CY, STRUT_CX, STRUT_CY, STRUT_CX);
		c.anchor = GridBagConstraints.WEST;
		panel.add(label, c);
		// Fill and weight are set only after the label is added, so the label stays unstretched
		// and left-anchored.
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		panel.add(field, c);
		if (button != null) {
			// Reset so the trailing button keeps its natural size instead of sharing the extra
			// width.
			c.fill = GridBagConstraints.NONE;
			c.weightx = 0;
			panel.add(button, c);
		}
	}

	/**
	 * Returns null so that callers can write return refuse(key).
	 */
	private AddRemoteInfo refuse(String key) {
		JOptionPane.showMessageDialog(this, Utils.getResourceString(key), Utils.getResourceString(APPLICATION),
				JOptionPane.ERROR_MESSAGE);
		return null;
	}

	/**
	 * Checks the chosen library through Settings, which keeps what it accepts for the next time.
	 * 
	 * @return The library to add, or null when the input was refused.
	 */
	AddRemoteInfo createAddRemoteInfo() {
		Settings settings = Settings.getSettings();
		String nickname = nicknameField.getText().trim();
		if (remoteButton.isSelected()) {
			String address = addressField.getText().trim();
			try {
				// The setter both checks and stores the address, so an accepted address stays in
				// Settings even when the port is refused next.
				settings.setInternetAddress(address);
			} catch (IllegalArgumentException iae) {
				return refuse(ADDREMOTE_ERROR_IPADDRESS);
			}
			try {
				// NumberFormatException is an IllegalArgumentException, so text such as "80a" or
				// an empty field gets the same port error as a value the setter rejects.
				settings.setRemotePort(Integer.parseInt(portField.getText().trim()));
			} catch (IllegalArgumentException iae) {
				return refuse(ADDREMOTE_ERROR_PORT);
			}
			// The port is read back from Settings, which holds the value just accepted.
			return new AddRemoteInfo(nickname, address, settings.getRemotePort(), null, null, false, true);
		} else if (iPodButton.isSelected()) {
			// Index 0 is the "none" entry and -1 means nothing is selected; both are refused.
			if (iPodBox.getSelectedIndex() <= 0)
				return refuse(ADDREMOTE_ERROR_IPOD);
			String mountPoint = (String) iPodBox.getSelectedItem();
			// The kinds that are not network libraries pass a null address and port 0.
			return new AddRemoteInfo(nickname, null, 0, mountPoint, null, false, true);
		} else {
			try {
				// The trimmed text becomes a File, and the setter decides whether it is acceptable
				// and stores it.
				settings.setTransferDirectoryPath(new File(transferField.getText().trim()));
			} catch (IllegalArgumentException iae) {
				return refuse(ADDREMOTE_ERROR_TRANSFER);
			}
			return new AddRemoteInfo(nickname, null, 0, null, settings.getTransferDirectoryPath(), false, true);
		}
	}
}
