/*
 * Worker thread that adds a remote library to the library tree without blocking the Swing event
 * thread. run shows a busy indicator, builds the library from AddRemoteInfo and optionally
 * initializes it. Only when no init was asked for or the init succeeded does it wrap the library
 * in a RemoteMusicFolder node appended under rootNode. Failures are reported by dialog unless the
 * add is silent, and an init failure is also written to logLibrary. All UI work goes to the event
 * thread, and the indicator is hidden in every outcome.
 */
package com.melterio;

import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

class AsynchAdd extends Thread implements Constants {
	
	private ControlBar controlBar;
	private StatusBar statusBar;
	private AddRemoteInfo addRemoteInfo;
	private AsynchTransferThread asynchGet;
	private Controllable controllable;
	private LibraryTree tree;
	private DefaultMutableTreeNode rootNode;
	private JTabbedPane tabbedPane;
	private LogLibrary logLibrary;

	public AsynchAdd(ControlBar controlBar, StatusBar statusBar, AddRemoteInfo addRemoteInfo, AsynchTransferThread asynchGet, Controllable controllable, LibraryTree tree, DefaultMutableTreeNode rootNode, JTabbedPane tabbedPane, LogLibrary logLibrary) {
		this.controlBar = controlBar;
		this.statusBar = statusBar;
		this.addRemoteInfo = addRemoteInfo;
		this.asynchGet = asynchGet;
		this.controllable = controllable;
		this.tree = tree;
		this.rootNode = rootNode;
		this.tabbedPane = tabbedPane;
		this.logLibrary = logLibrary;
	}
	public void run() {
		try {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					controlBar.showProgress(true,true,Utils.getResourceString("CONTROLBAR_ADDING_LIBRARY"));
				}
			});
			final RemoteMusicLibrary remoteLibrary = addRemoteInfo.createRemoteMusicLibrary(controllable);
			// The library's transfer progress is shown on the control bar.
			remoteLibrary.setProgressLogger(controlBar);
			boolean initialized = false;
			// Initialize it
			try {
				// Initialize the library if required
				if (addRemoteInfo.isInitialize()) {
					remoteLibrary.init();
					initialized = true;
				}
			} catch (LibraryException le) {
				// The text fields are set to empty strings rather than left unset; the location is
				// the library's remote location, and the timestamp uses the short date and time
				// format of the default locale.
				final LogBean logBean = new LogBean();
				logBean.setLocation(remoteLibrary.getRemoteLocation());
				logBean.setAlbum("");
				logBean.setArtist("");
				logBean.setName("");
				logBean.setTimestamp(DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT).format(new Date()));
				logBean.setType(LogBean.ERROR);
				String message = Utils.getRootCauseMessage(le);
				logBean.setMessage((message != null) ? message : "");
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						logLibrary.addBean(logBean);
					}
				});					
				if (!addRemoteInfo.isSilent()) {
					try {
						// invokeAndWait holds this thread until the user closes the dialog, so the
						// progress indicator stays up until then.
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {						
								JOptionPane.showMessageDialog(controllable.getParentComponent(),Utils.getResourceString("ERROR_UNABLE_TO_INITIALIZE_LIBRARY"),Utils.getResourceString("APPLICATION"),JOptionPane.ERROR_MESSAGE);	
							}
						});
					} catch (InterruptedException ie) {
						Utils.logSevereException(ie);
					} catch (InvocationTargetException ite) {
						Utils.logSevereException(ite);
					}
				}
			}
			// This is the same as !isInitialize() || initialized: a node is added when no init was
			// asked for or the init succeeded, so a failed init adds nothing to the tree.
			if ((addRemoteInfo.isInitialize() && initialized) || !addRemoteInfo.isInitialize()) {
				// The local library is passed only when the show-delta setting is on; otherwise
				// null is passed.
				RemoteMusicFolder remoteFolder = new RemoteMusicFolder(controllable.getImportMusicLibrary(),Settings.getSettings().isShowDelta() ? controllable.getLocalMusicLibrary() : null,addRemoteInfo.getName(),remoteLibrary,asynchGet,controllable,controlBar,statusBar);
				remoteLibrary.addLibraryListener(remoteFolder);
				final DefaultMutableTreeNode remoteNode = new DefaultMutableTreeNode(remoteFolder);
				final DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
				remoteFolder.setTree(tree);
				remoteFolder.setNode(remoteNode);
				remoteFolder.setTabbedPane(tabbedPane);
				try {
					// The node is appended as the last child of rootNode on the event thread;
					// waiting makes sure it is in the model before finally hides the progress
					// indicator.
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							model.insertNodeInto(remoteNode,rootNode,rootNode.getChildCount());					
						}
					});
				} catch (InterruptedException ie) {
					Utils.logSevereException(ie);
				} catch (InvocationTargetException ite) {
					Utils.logSevereException(ite);
				}		
			}
		} catch (LibraryException le) {
			// Reached when creating the library, or another step outside the init block, throws
			// LibraryException; nothing is written to logLibrary in this case.
			if (!addRemoteInfo.isSilent()) {
				try {
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							JOptionPane.showMessageDialog(controllable.getParentComponent(),Utils.getResourceString("ERROR_UNABLE_TO_ADD_LIBRARY"),Utils.getResourceString("APPLICATION"),JOptionPane.ERROR_MESSAGE);						
						}
					});
				} catch (InterruptedException ie) {
					Utils.logSevereException(ie);
				} catch (InvocationTargetException ite) {
					Utils.logSevereException(ite);
				}
			}
		} finally {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					controlBar.showProgress(false,true,null);
				}
			});
		}
	}
}
