/*
 * Modal dialog that edits Settings on two tabs, General and Discovery. The constructor copies the
 * current settings into the controls and reuses AddRemoteDialog's row layout, folder chooser and
 * OK/Cancel row. Host names are edited only in a local list model; nothing reaches Settings until
 * OK calls apply. apply checks the port and import folder before storing the rest, then saves the
 * settings and passes the tab layout to the main window. A refused value shows an error and keeps
 * the dialog open.
 */
package com.melterio;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * The preferences: sharing port, import folder, delta view, auto refresh, what happens at startup,
 * tab wrapping, and who may discover My Library.
 */
@SuppressWarnings("serial")
class PreferencesDialog extends JDialog implements Constants {

	private MelteRio melteRio;
	JTextField portField = new JTextField(COLS_PORT);
	JTextField importField = new JTextField(COLS_FOLDER);
	JCheckBox deltaBox = new JCheckBox(Utils.getResourceString(PREFERENCES_DELTA));
	JCheckBox autoRefreshBox = new JCheckBox(Utils.getResourceString(PREFERENCES_AUTO_REFRESH));
	JCheckBox shareBox = new JCheckBox(Utils.getResourceString(PREFERENCES_SHARE_STARTUP));
	JCheckBox reconnectBox = new JCheckBox(Utils.getResourceString(PREFERENCES_RECONNECT_STARTUP));
	JCheckBox wrapBox = new JCheckBox(Utils.getResourceString(PREFERENCES_WRAP_TABS));
	JRadioButton noDiscoveryButton = new JRadioButton(Utils.getResourceString(PREFERENCES_ALLOW_NO_DISCOVERY));
	JRadioButton discoveryButton = new JRadioButton(Utils.getResourceString(PREFERENCES_ALLOW_DISCOVERY));
	JRadioButton allDiscoveryButton = new JRadioButton(Utils.getResourceString(PREFERENCES_ALLOW_ALL_DISCOVERY));
	/**
	 * Backs hostnameList; it stays local to the dialog until apply copies it into Settings.
	 */
	DefaultListModel hostnames = new DefaultListModel();
	JList hostnameList = new JList(hostnames);
	JTextField hostnameField = new JTextField(COLS_HOSTNAME);

	public PreferencesDialog(MelteRio owner) {
		super(owner, Utils.getResourceString(PREFERENCES_TITLE), true);
		melteRio = owner;
		Settings settings = Settings.getSettings();
		portField.setText(Integer.toString(settings.getPort()));
		if (settings.getImportDirectoryPath() != null)
			importField.setText(settings.getImportDirectoryPath().getAbsolutePath());
		deltaBox.setSelected(settings.isShowDelta());
		deltaBox.setToolTipText(Utils.getResourceString(TOOLTIP_PREFERENCES_DELTA));
		autoRefreshBox.setSelected(settings.isAutoRefreshLocalLibrary());
		autoRefreshBox.setToolTipText(Utils.getResourceString(TOOLTIP_AUTO_REFRESH));
		shareBox.setSelected(settings.isShareAtStartup());
		shareBox.setToolTipText(Utils.getResourceString(TOOLTIP_SHARE_STARTUP));
		reconnectBox.setSelected(settings.isReconnectAtStartup());
		reconnectBox.setToolTipText(Utils.getResourceString(TOOLTIP_RECONNECT_STARTUP));
		wrapBox.setSelected(settings.getTabLayoutPolicy() == JTabbedPane.WRAP_TAB_LAYOUT);
		wrapBox.setToolTipText(Utils.getResourceString(TOOLTIP_WRAP_TABS));
		ButtonGroup discovery = new ButtonGroup();
		discovery.add(noDiscoveryButton);
		discovery.add(discoveryButton);
		discovery.add(allDiscoveryButton);
		// All discovery takes priority when both flags are set; with neither set, no discovery is
		// selected.
		if (settings.allowAllDiscovery())
			allDiscoveryButton.setSelected(true);
		else if (settings.allowDiscovery())
			discoveryButton.setSelected(true);
		else
			noDiscoveryButton.setSelected(true);
		String[] names = settings.getHostnames();
		// A null host name list leaves the list empty.
		for (int i = 0; names != null && i < names.length; i++)
			hostnames.addElement(names[i]);
		hostnameList.setVisibleRowCount(ROWS_HOSTNAMES_LIST);
		// The prototype value fixes the cell width, so long names do not resize the list.
		hostnameList.setPrototypeCellValue(PROTOTYPE_CELLVALUE_HOSTNAMES_LIST);

		JButton changeButton = new JButton(Utils.getResourceString(BUTTON_CHANGE));
		changeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Unlike in AddRemoteDialog, the chooser's result is ignored; the field alone
				// carries the choice to apply.
				AddRemoteDialog.chooseFolder(PreferencesDialog.this, importField, PREFERENCES_IMPORT_FOLDER_TOOLTIP,
						PREFERENCES_IMPORT_FOLDER_MNEMONIC, PREFERENCES_IMPORT_FOLDER_APPROVE);
			}
		});
		JPanel general = new JPanel(new GridBagLayout());
		general.setBorder(BorderFactory.createEmptyBorder(STRUT_BORDER, STRUT_BORDER, STRUT_BORDER, STRUT_BORDER));
		AddRemoteDialog.addRow(general, 0, new JLabel(Utils.getResourceString(PREFERENCES_PORT)), portField, null);
		AddRemoteDialog.addRow(general, 1, new JLabel(Utils.getResourceString(PREFERENCES_FOLDER_LOCATION)), importField, changeButton);
		JCheckBox[] boxes = { deltaBox, autoRefreshBox, shareBox, reconnectBox, wrapBox };
		for (int i = 0; i < boxes.length; i++) {
			GridBagConstraints c = new GridBagConstraints();
			// The check boxes fill rows 2 to 6 below the port and folder rows, each spanning all
			// three columns; wrapBox, at i 4, lands in row 6.
			c.gridy = 2 + i;
			c.gridwidth = 3;
			c.anchor = GridBagConstraints.WEST;
			general.add(boxes[i], c);
		}

		JButton addButton = new JButton(Utils.getResourceString(BUTTON_ADD));
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addHostname();
			}
		});
		JButton deleteButton = new JButton(Utils.getResourceString(BUTTON_DELETE));
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Removal is by value; removeElement drops the first equal entry, and addHostname
				// keeps entries unique.
				Object[] selected = hostnameList.getSelectedValues();
				for (int i = 0; i < selected.length; i++)
					hostnames.removeElement(selected[i]);
			}
		});
		JPanel hostnamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		hostnamePanel.add(new JLabel(Utils.getResourceString(PREFERENCES_HOSTNAME)));
		hostnamePanel.add(hostnameField);
		hostnamePanel.add(addButton);
		hostnamePanel.add(deleteButton);
		JPanel discoveryPanel = new JPanel(new GridBagLayout());
		discoveryPanel.setBorder(BorderFactory.createEmptyBorder(STRUT_BORDER, STRUT_BORDER, STRUT_BORDER, STRUT_BORDER));
		// Each component goes in its own row of a single column; the list is wrapped in a scroll
		// pane.
		Object[] rows = { noDiscoveryButton, discoveryButton, new JScrollPane(hostnameList), hostnamePanel, allDiscoveryButton };
		for (int i = 0; i < rows.length; i++) {
			GridBagConstraints c = new GridBagConstraints();
			c.gridy = i;
			c.anchor = GridBagConstraints.WEST;
			discoveryPanel.add((java.awt.Component) rows[i], c);
		}

		JTabbedPane tabs = new JTabbedPane();
		tabs.add(Utils.getResourceString(PREFERENCES_TAB_GENERAL), general);
		tabs.add(Utils.getResourceString(PREFERENCES_TAB_DISCOVERY), discoveryPanel);
		JButton okButton = new JButton(Utils.getResourceString(BUTTON_OK));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog closes only when every value was accepted.
				if (apply())
					dispose();
			}
		});
		getContentPane().add(tabs, BorderLayout.CENTER);
		getContentPane().add(AddRemoteDialog.buttons(this, okButton), BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * Returns false so callers can write return refuse(key).
	 */
	private boolean refuse(String key) {
		JOptionPane.showMessageDialog(this, Utils.getResourceString(key), Utils.getResourceString(PREFERENCES_TITLE),
				JOptionPane.ERROR_MESSAGE);
		return false;
	}

	/**
	 * Adds the host name in the field to the list, unless Settings finds it invalid or the list
	 * holds it already.
	 */
	boolean addHostname() {
		String hostname = hostnameField.getText().trim();
		if (!Settings.getSettings().isHostnameValid(hostname))
			return refuse(PREFERENCES_ERROR_INVALID_HOSTNAME);
		// The check uses equals on the trimmed text, so names that differ only in case count as
		// distinct.
		if (hostnames.contains(hostname))
			return refuse(PREFERENCES_ERROR_DUPLICATE_HOSTNAME);
		hostnames.addElement(hostname);
		// The field is cleared only after a successful add, so rejected text stays for correction.
		hostnameField.setText(EMPTY_STRING);
		return true;
	}

	/**
	 * Checks and stores the preferences, and saves the settings.
	 * 
	 * @return False when a value was refused.
	 */
	boolean apply() {
		Settings settings = Settings.getSettings();
		int port;
		try {
			// A non-number raises NumberFormatException, an IllegalArgumentException, so it gets
			// the same error as a port checkPort rejects.
			port = Integer.parseInt(portField.getText().trim());
			settings.checkPort(port);
		} catch (IllegalArgumentException iae) {
			return refuse(PREFERENCES_ERROR_PORT);
		}
		try {
			// An accepted folder is stored at once, while the port is only checked here and stored
			// after both checks pass.
			settings.setImportDirectoryPath(new File(importField.getText().trim()));
		} catch (IllegalArgumentException iae) {
			return refuse(PREFERENCES_ERROR_FOLDER_LOCATION);
		}
		settings.setPort(port);
		settings.setShowDelta(deltaBox.isSelected());
		settings.setAutoRefreshLocalLibrary(autoRefreshBox.isSelected());
		settings.setShareAtStartup(shareBox.isSelected());
		settings.setReconnectAtStartup(reconnectBox.isSelected());
		settings.setTabLayoutPolicy(wrapBox.isSelected() ? JTabbedPane.WRAP_TAB_LAYOUT : JTabbedPane.SCROLL_TAB_LAYOUT);
		// Both flags come from the radio buttons; with no discovery selected, both are stored
		// false.
		settings.setAllowDiscovery(discoveryButton.isSelected());
		settings.setAllowAllDiscovery(allDiscoveryButton.isSelected());
		// Host names are stored in list order.
		String[] names = new String[hostnames.size()];
		hostnames.copyInto(names);
		settings.setHostnames(names);
		settings.saveSettings();
		// Existing tabbed panes get the new layout at once; new ones read it from Settings.
		melteRio.setTabLayoutPolicy(settings.getTabLayoutPolicy());
		return true;
	}
}
