/*
 * Shows the shared local library as a folder whose popup and menu actions transfer selected songs
 * to a remote library, take them off the transfer queue, play or explore them, and start, stop or
 * refresh sharing. The constructor builds the actions and sets whether each is enabled from the
 * table selection, the library's connection state and the transfer queue. It then registers with
 * the asynch transfer thread, so queueChanged keeps refresh disabled while queued items come from
 * this library. A CONNECTED event starts a Timer that auto-refreshes and re-registers the client
 * with the web service, and a DISCONNECTED event cancels it and unregisters the client. The
 * library is cast to LocalITunesMusicLibrary throughout, so any other library type fails with a
 * ClassCastException.
 */
package com.melterio;

import com.melterio.webservice.Client;
import com.melterio.webservice.MelteRioService;
import com.melterio.webservice.MelteRioServiceException;

import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;

/**
 * Used to contain LocalMusicLibrary
 */
public class LocalMusicFolder extends MusicFolder implements Constants, AsynchTransferListener {
    /**
     * Both icons load through the system class loader from the classpath; getFolderIcon picks the
     * selected or gray one.
     */
    private ImageIcon folderLocalLibraryIcon = 
        new ImageIcon(ClassLoader.getSystemResource("resources/images/music.png"));
    private ImageIcon folderLocalLibraryUnselectedIcon = 
        new ImageIcon(ClassLoader.getSystemResource("resources/images/music_gray.png"));

    /* wildcard allowing all hostnames; client registered with the service */
    private static final String ALLOW_ALL_HOSTNAMES = "*";
    /**
     * One Client object is reused by every registration run, which overwrites its fields, and by
     * unregistration on disconnect.
     */
    private Client client = new Client();
    /* register timer */
    private Timer timer = null;
    /* asynch get thread handler */
    private AsynchTransferThread asynchGet;
    /* popup menu items */
    private LibraryAction share, stopSharing, refresh, removeQueue, transferSongs, playStop, explore;

    /**
     * Constructor takes in all params
     *
     * @param name the name of the Folder
     * @param library LocalMusicLibrary to use 
     * @param controlBar ControlBar to use
     * @param thread AsynchTransferThread
     * @param controller Controllable interface for callback
     */
    public LocalMusicFolder(String name, MusicLibrary library, ControlBar controlBar,
                            StatusBar statusBar, AsynchTransferThread thread, Controllable controller) {
        super(name, library, controlBar, statusBar, controller);
        this.asynchGet = thread;

	popupMenu.addSeparator(); 

        /* unique popup menu for transfer Queue Tab */
        transferSongs = new TransferSongsAction(Utils.getResourceString("POPUP_TRANSFER"), 
            KeyStroke.getKeyStroke(KeyEvent.VK_T, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        removeQueue = new RemoveQueueAction(Utils.getResourceString("POPUP_QUEUE_REMOVE"));
        // Must follow the creation of transferSongs and removeQueue, since
        // enableTransferRemoveQueue sets both.
        enableTransferRemoveQueue();
        popupMenu.add(transferSongs);
        popupMenu.add(removeQueue);

        playStop = new PlayAction(Utils.getResourceString("POPUP_PLAYSTOP"));
        /* enable play/stop action */
        playStop.setEnabled(qtAvailable && table.getSelectedRows().length == 1);
        popupMenu.add(playStop);

        explore = new ExploreAction(Utils.getResourceString(Utils.isWindows() ? "POPUP_EXPLORE_WINDOWS" : "POPUP_EXPLORE_MACOSX"));
        /* enable explore action */
        explore.setEnabled(table.getSelectedRows().length == 1); 
        popupMenu.add(explore);

        share = new ShareAction(Utils.getResourceString("POPUP_SHARE"));
        // Share and stop sharing are set as opposites from isConnected, so only one of them is
        // enabled at a time; libraryChanged flips both on CONNECTED and DISCONNECTED.
        share.setEnabled(!((LocalITunesMusicLibrary)library).isConnected());
        nodePopupMenu.add(share); 

        stopSharing = new StopSharingAction(Utils.getResourceString("POPUP_STOP_SHARING"));
        stopSharing.setEnabled(((LocalITunesMusicLibrary)library).isConnected());
        nodePopupMenu.add(stopSharing);

        refresh = new RefreshAction(Utils.getResourceString("POPUP_REFRESH"),
            KeyStroke.getKeyStroke(KeyEvent.VK_R, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        // Refresh starts disabled while the transfer queue holds items from this library;
        // queueChanged updates it later.
        refresh.setEnabled(!asynchGet.hasItemsFromLibrary(library));
        nodePopupMenu.add(refresh);

        /* add these to the Menu */
        menu.add(transferSongs);
        menu.add(removeQueue);
        menu.add(playStop);
        menu.add(explore);
        menu.add(share);
        menu.add(stopSharing);
        menu.add(refresh);
        
        // Registering as listener is what makes queueChanged run when the transfer queue changes.
        asynchGet.addAsynchGetListener(this);
    }

    /**
     * Return the ImageIcon for this folder
     *
     * @param selected true if the node is selected, false otherwise
     * @return ImageIcon for this Folder
     */
    public ImageIcon getFolderIcon(boolean selected) {
        return selected ? folderLocalLibraryIcon : folderLocalLibraryUnselectedIcon;
    }

    /**
     * Handle double-click to execute PlayAction
     *
     * @param evt a MouseEvent to trigger
     */
    protected void doubleClicked(MouseEvent evt) {
        // Double-click runs the same play/stop action as the menu, with the "ACTION_PROGRAM"
        // command that marks calls made by the program.
        playStop.actionPerformed(new ActionEvent(controllable.getParentComponent(), ActionEvent.ACTION_PERFORMED, "ACTION_PROGRAM"));
    }

    /**
     * Handle ListSelectionEvent and update TransferSongs popup menu to enabled whenever there is
     * a transferable status available
     *
     * @param a ListSelectionEvent to trigger
     */
    public void valueChanged(ListSelectionEvent lse) {
        // After the parent handles the selection, every selection-dependent action is re-enabled
        // or disabled for the new rows.
        super.valueChanged(lse);
        /* enable/disable menu items */
        enableTransferRemoveQueue();
        playStop.setEnabled(qtAvailable && table.getSelectedRows().length == 1);
        explore.setEnabled(table.getSelectedRows().length == 1);
    }

    /**
     * Handle LibraryChangeEventi
     *
     * @param lce the LibraryChangeEvent to trigger
     */
    public void libraryChanged(LibraryChangeEvent lce) {
        // After the parent handles the event, RESET_ALL copies this library's track ID into the
        // import library's max track ID, and CONNECTED and DISCONNECTED turn sharing on and off;
        // the transfer and remove items are reset whatever the type.
        super.libraryChanged(lce);
        
        /* handle the Connect/Disconnect */
        if (lce.getType() == LibraryChangeEvent.RESET_ALL) {
            /* chack if id has changed */
            controllable.getImportMusicLibrary().setMaxTrackID(((MusicLibrary)library).getTrackID());
        } else if (lce.getType() == LocalMusicLibraryChangeEvent.CONNECTED) {
            /* update statusBar */
            controlBar.setConnected(true);
            /* update systray icon */
            controllable.setSystrayIcon(INDEX_TRAY_CONNECTED, true);
            share.setEnabled(false);
            stopSharing.setEnabled(true);
            // A zero delay makes the first run fire at once, and because lastRegister starts at 0
            // that run registers as soon as the current time is at least PERIOD_REGISTRATION.
            long delay = 0;
            /* run every minute */
            long period = PERIOD_REFRESH;
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                // lastRegister lives in this TimerTask, so each new connection gets a fresh task
                // that registers on its first run.
                long lastRegister = 0;
                // Runs on the timer's background thread, not the Swing event thread.
                public void run() {
                    /* check to auto refresh */
                    if (Settings.getSettings().isAutoRefreshLocalLibrary() && 
                        !asynchGet.hasItemsFromLibrary(library) &&
                        ((LocalITunesMusicLibrary)library).wasModified()) {
                        // The refresh touches Swing components, so it is posted to the event
                        // thread instead of running on the timer thread.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                refresh.actionPerformed(new ActionEvent(controllable.getParentComponent(), 
                                    ActionEvent.ACTION_PERFORMED, "ACTION_PROGRAM"));
                            }    
                        });
                    }
                    /* if non-registered for the last 24 hours then register with 
                     * each run 
                     */
                    if (System.currentTimeMillis() - PERIOD_REGISTRATION >= lastRegister) {
                        // lastRegister moves only after registerClient returns, so a missing
                        // service or a failure leaves it unchanged and the next period tries
                        // again.
                        try {
                            /* set client registration data */
                            client.setClient_ipaddress_local(InetAddress.getLocalHost().getHostAddress());
                            client.setClient_port(Settings.getSettings().getPort());
                            if (Settings.getSettings().allowAllDiscovery()) {
                                // The wildcard is sent when all discovery is allowed, in place of
                                // any hostname list.
                                client.setClient_authorized_hostnames(ALLOW_ALL_HOSTNAMES);
                            } else {
                                // Hostnames are joined with a trailing colon each, so
                                // {"alpha","beta"} gives "alpha:beta:"; with discovery off or no
                                // hostnames the string is empty.
                                String[] hostnames = Settings.getSettings().getHostnames();
                                StringBuffer authorized_hostnames = new StringBuffer();
                                if (Settings.getSettings().allowDiscovery() && hostnames != null)
                                    for (int i=0; i<hostnames.length; i++) authorized_hostnames.append(hostnames[i]+":");
                                client.setClient_authorized_hostnames(authorized_hostnames.toString());
                            }
                            String localhostName = InetAddress.getLocalHost().getHostName();
                            /* only register hostname for client; remove domain */
                            int hostidx = localhostName.indexOf('.');
                            // Everything from the first dot is cut, so "studio.local" is
                            // registered as "studio"; a name without a dot is kept whole.
                            if (hostidx != -1) localhostName = localhostName.substring(0, hostidx);
                            client.setClient_hostname(localhostName);
                            MelteRioService service = Utils.getService();
                            if (service != null) {
                                service.registerClient(client);
                                lastRegister = System.currentTimeMillis();
                            }
                        } catch (MelteRioServiceException istse) {
                            Utils.logSevereException(istse);
                        } catch (UnknownHostException uhe) {
                            Utils.logSevereException(uhe);
                        } catch (RemoteException re) {
                            // A RemoteException re-initializes the service rather than logging;
                            // since lastRegister is unchanged, the next run registers again.
                            Utils.initializeService();
                        }
                    }
                }
            }, delay, period);
        } else if (lce.getType() == LocalMusicLibraryChangeEvent.DISCONNECTED) {
            /* update statusBar */
            controlBar.setConnected(false);
            // Mirrors the CONNECTED branch: the tray icon shows disconnected and share and stop
            // sharing swap back.
            controllable.setSystrayIcon(INDEX_TRAY_CONNECTED, false);
            share.setEnabled(true);
            stopSharing.setEnabled(false);
            /* cancel timer */
            timer.cancel();
            /* unregister */
            try {
                // Unregisters with the same Client object the timer last registered; with no
                // service nothing is sent.
                MelteRioService service = Utils.getService();
                if (service != null) service.unregisterClient(client);
            } catch (MelteRioServiceException istse) {
                Utils.logSevereException(istse);
            } catch (RemoteException re) {
                Utils.initializeService();
            }
        }
        /* reset popup menus */
        enableTransferRemoveQueue();
    }

    /**
     * Enable/disable transfer/remove popup menu items depending upon selected rows
     */
    private void enableTransferRemoveQueue() {
        // Both items start disabled and are enabled only if some selected row qualifies.
        transferSongs.setEnabled(false);
        removeQueue.setEnabled(false);
        /* check if any rows selected to enable trasnfer popup menu */
        int[] selected = table.getSelectedRows();
        // The loop ends early once both items are enabled, since more rows cannot change the
        // result.
        for (int i=0; i<selected.length && (!transferSongs.isEnabled() || 
             !removeQueue.isEnabled()); i++) {

            // Rows with no bean are skipped and enable nothing.
            SongBean b = (SongBean)model.getBeanAt(selected[i]);

            if (b != null) {
                if (isRemoveStatus(b.getStatus()))
                    removeQueue.setEnabled(true);

                // Transfer is enabled only when at least one transfer library exists and the
                // song's status allows transfer.
                if (controllable.getTransferMusicLibraries().length > 0 && isTransferStatus(b.getStatus())) 
                    transferSongs.setEnabled(true);
            }
        }
    }

    /**
     * Share iTunes Library
     */
    public void share() {
        /* Share iTunes Library */
        if (((LocalITunesMusicLibrary)library).isConnected()) {
            ((LocalITunesMusicLibrary)library).stop(); 
        } else {
            // share() toggles: when connected it stops, otherwise it starts on the configured
            // port, and a failed start only shows an error dialog.
            try {
                ((LocalITunesMusicLibrary)library).start(Settings.getSettings().getPort());
            } catch (LibraryException le) { 
                JOptionPane.showMessageDialog(controllable.getParentComponent(), 
                    Utils.getResourceString("ERROR_UNABLE_TO_CONNECT_LIBRARY"),
                    Utils.getResourceString("APPLICATION"), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Call onSelet
     */
    public void onSelect() {
        /* call super */
        super.onSelect();
        /* alter Styus bar */
        controlBar.enableTransfer(true);
    }

    /**
     * @return an array of the playlist tabs
     */
    public String[] getTabs() {
        // Each playlist name of the library becomes one tab.
        return ((MusicLibrary)library).getPlaylistNames();
    }

    /**
     * @return the number of items in the current category
     */
    public String getStatusMessage() {
        // While shared, the message adds the local host as InetAddress prints it; if the lookup
        // fails the error is logged and null is returned.
        if (((LocalITunesMusicLibrary)library).isConnected()) {
            try {
                return String.valueOf(library.getCount())+" "+Utils.getResourceString("INFO_SONGS_SHARED")
                    +" "+InetAddress.getLocalHost(); 
            } catch (UnknownHostException uhe) {
                Utils.logSevereException(uhe);
                return null;
            }
        } else {
            return String.valueOf(library.getCount())+" "+Utils.getResourceString("INFO_SONGS_READY"); 
        }
    }

    /**
     * Callback method from AsynchTransferListener for signaling item added to queue
     */
    public void queueChanged() {
        // Enabled first, then disabled again if the queue holds items from this library, so
        // refresh ends up enabled only when it holds none.
        refresh.setEnabled(true);
        if (asynchGet.hasItemsFromLibrary(library)) refresh.setEnabled(false);
    }

    /**
     * Tranfer the currently highlighted songs to the currently selected remote library
     *
     * @param remoteLibrary the remote library to transfer to
     */
    public void transferSongs(RemoteMusicLibrary remoteLibrary) {
        // A null target means a choice must be made: with no transfer libraries nothing happens,
        // with one it is used, with several a dialog asks and cancelling returns.
        if (remoteLibrary==null) {
            RemoteMusicLibrary[] choices = controllable.getTransferMusicLibraries(); 
            if (choices.length == 0) {
                return;
            } else if (choices.length > 1) {
                /* allow choice only if more than 1 remote libraries */
                remoteLibrary = (RemoteMusicLibrary)JOptionPane.showInputDialog(
                                    controllable.getParentComponent(),
                                    Utils.getResourceString("INFO_SELECT_TRANSFER_LIBRARY"),
                                    Utils.getResourceString("APPLICATION"), JOptionPane.QUESTION_MESSAGE,
                                    null, choices, choices[0]);
                if (remoteLibrary == null) return;
            } else {
                remoteLibrary = choices[0];
            }
        }
        // The wait cursor stays on while sizes are summed and songs queued, and is set back to
        // default at the end.
        controllable.getParentComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        int[] selected = table.getSelectedRows();
        SongBean[] songs = new SongBean[selected.length];
        for (int i=0; i<selected.length; i++) 
            songs[i] = (SongBean)model.getBeanAt(selected[i]);
        /* sum up size of transferable songs */
        long size = 0;
        // Only songs with a transferable status count toward the total; a size that does not parse
        // as an int, or is zero or negative, adds nothing, so "4000000", "abc" and "-1" sum to
        // 4000000.
        for (int i=0; i<songs.length; i++) {
            if (songs[i] != null && isTransferStatus(songs[i].getStatus())) {
                int cursize = 0;
                try {
                    cursize = Integer.parseInt(songs[i].getSize());
                } catch (NumberFormatException nfe) {
                    cursize = 0;
                }
                if (cursize > 0) size += cursize;
            }
        }
        /* check size, add to queue and set status of songs */
        if (enoughSpace(remoteLibrary.getTransferDirectory(), size)) {
            // Songs are queued only when enoughSpace accepts the total for the target's transfer
            // directory; otherwise none are queued and no message is shown here.
            for (int i=0; i<songs.length; i++) {
                if (songs[i] != null && this.isTransferStatus(songs[i].getStatus())) {
                    asynchGet.add(new AsynchTransferInfo(remoteLibrary, (MusicLibrary)library, 
                        songs[i]));
                    // Each queued song gets the queued label, and updateBean stores it in the
                    // library; a failed update is ignored and the song stays queued.
                    songs[i].setStatus(Utils.getResourceString("LABEL_QUEUED"));
                    /* disable add to transfer queue */
                    try {
                        library.updateBean(songs[i], songs[i]);
                    } catch (LibraryException le) {
                        /* ignored */
                    } 
                }
            }
        }
        controllable.getParentComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /* inner class */

    /* ShareAction */
    class ShareAction extends LibraryAction {
        /**
         * Share has no accelerator; it appears in the node popup and the main menu.
         */
        ShareAction(String name) {
            super(name, null, null, null, null); 
        }

        public void actionPerformed(ActionEvent e) {
            share();
        }
    }

    /* RefreshAction */
    class RefreshAction extends LibraryAction {
        RefreshAction(String name, KeyStroke accelerator) {
            super(name, accelerator, null, null, null);
        }

        public void actionPerformed(ActionEvent ae) {

            // A refresh from the user is refused with a dialog while transfers from this library
            // are queued; "ACTION_PROGRAM" calls skip this, and the timer checks the same
            // condition before posting one.
            if (!"ACTION_PROGRAM".equals(ae.getActionCommand()) && asynchGet.hasItemsFromLibrary(library)) {
                JOptionPane.showMessageDialog(controllable.getParentComponent(),
                    Utils.getResourceString("ERROR_TRANSFER_PROGRESS"),
                    Utils.getResourceString("APPLICATION"), JOptionPane.ERROR_MESSAGE);
                /* if the queue is open - return */    
                return;
            }

            /* set status for reset */     
            controllable.getParentComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // resetAll reloads the library; the finally block restores the cursor both on success
            // and after the error dialog.
            try {
                /* reset all */
                library.resetAll();
            } catch (LibraryException le) {
                JOptionPane.showMessageDialog(controllable.getParentComponent(),
                    Utils.getResourceString("ERROR_REFRESH_LIBRARY"),
                    Utils.getResourceString("APPLICATION"), JOptionPane.ERROR_MESSAGE);
                /* if there is an error return */    
                return;
            } finally {
                controllable.getParentComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    /* TransferSongsAction */
    class TransferSongsAction extends LibraryAction {
        TransferSongsAction(String name, KeyStroke accelerator) {
            super(name, accelerator, null, null, null);
        }

        public void actionPerformed(ActionEvent ae) {
            transferSongs(null);
        }
    }

    /* RemoveQueueAction */
    class RemoveQueueAction extends LibraryAction {
        RemoveQueueAction(String name) {
            super(name, null, null, null, null);
        }

        public void actionPerformed(ActionEvent ae) {
            /* hour glass cursor */
            controllable.getParentComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // Gathers the transfer entries to withdraw so they go to the transfer thread in one
            // call.
            List getInfoRemoveList = new ArrayList();
            int[] selected = table.getSelectedRows();
            SongBean[] songs = new SongBean[selected.length];
            /* iterate over and get the SongBeans and create list */
            for (int i=0; i<selected.length; i++) 
                songs[i] = (SongBean)model.getBeanAt(selected[i]);
            /* iterate over and get remove queue items */
            for (int i=0; i<songs.length; i++) {
                /* only songs with a removable status */
                if (songs[i] != null && isRemoveStatus(songs[i].getStatus())) {
                    // Clearing the status before updateBean takes the song out of the removable
                    // state shown in the table; a failed update is ignored.
                    songs[i].setStatus(null);
                    try {
                        library.updateBean(songs[i], songs[i]);
                    } catch (LibraryException le) {
                        /* ignored */
                    } 
                    // Each entry names this library and the song, with no remote library.
                    getInfoRemoveList.add(new AsynchTransferInfo(null, (MusicLibrary)library, songs[i]));
                }
            }
            // Every collected entry is removed in one call, which still runs when no selected song
            // had a removable status.
            asynchGet.removeItems((AsynchTransferInfo[])getInfoRemoveList.toArray(
                new AsynchTransferInfo[getInfoRemoveList.size()]));
            /* default cursor */
            controllable.getParentComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /* StopSharingAction */
    class StopSharingAction extends LibraryAction {
        StopSharingAction(String name) {
            super(name, null, null, null, null); 
        }

        public void actionPerformed(ActionEvent e) {
            // Calls the same toggling share() as ShareAction, so it stops sharing only when the
            // library is connected.
            share();
        }
    }
}
