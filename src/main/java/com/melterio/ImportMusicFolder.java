package com.melterio;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.filechooser.FileFilter;

/**
 * ImportMusicFolder represents a folder which contains a temporary collection 
 * of songs being imported into melteRio.
 */
public class ImportMusicFolder extends MusicFolder implements Constants {
    /**
     * Icons are loaded through the system class loader, so both images must be on the application
     * class path under resources/images.
     */
    private ImageIcon folderImportIcon = new ImageIcon(ClassLoader.getSystemResource("resources/images/folder_go.png"));
    private ImageIcon folderImportUnselectedIcon = new ImageIcon(ClassLoader.getSystemResource("resources/images/folder_go_gray.png"));
    private LibraryAction clear;
    private LibraryAction playStop;
    private LibraryAction explore;
    private LibraryAction save;
    private LibraryAction rename;
    private LibraryAction refresh;
    private LibraryAction reset;
    
    /**
     * Every LibraryAction starts disabled, so each one is enabled here by the same rules that
     * valueChanged and libraryChanged apply later. Row actions go on the table popup, folder
     * actions on the tree node popup. The order of the menu list is the order getMenuActions
     * returns.
     */
    public ImportMusicFolder(final String name, final ControlBar controlBar, final StatusBar statusBar, final Controllable controllable) {
        super(name, controllable.getImportMusicLibrary(), controlBar, statusBar, controllable);
        
        popupMenu.addSeparator();
        
        clear = new ClearAction(Utils.getResourceString("POPUP_CLEAR"));
        clear.setEnabled(table.getSelectedRows().length > 0);
        popupMenu.add(clear);        
        playStop = new MusicFolder.PlayAction(Utils.getResourceString("POPUP_PLAYSTOP"));
        // Play also needs QuickTime (qtAvailable) and exactly one selected row, matching
        // valueChanged.
        playStop.setEnabled(qtAvailable && table.getSelectedRows().length == 1);
        popupMenu.add(playStop);
        explore = new MusicFolder.ExploreAction(Utils.getResourceString(Utils.isWindows() ? "POPUP_EXPLORE_WINDOWS" : "POPUP_EXPLORE_MACOSX"));
        explore.setEnabled(table.getSelectedRows().length == 1);
        popupMenu.add(explore);
        
        rename = new RenameAction(Utils.getResourceString("POPUP_RENAME"));
        // Rename stays enabled even when the library is empty, because it changes only the
        // playlist name.
        rename.setEnabled(true);
        nodePopupMenu.add(rename);
        save = new SaveAction(Utils.getResourceString("POPUP_SAVE"), 
                KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        save.setEnabled(library.getCount() > 0);
        nodePopupMenu.add(save);
        refresh = new RefreshAction(Utils.getResourceString("POPUP_REFRESH"), 
                KeyStroke.getKeyStroke(KeyEvent.VK_R, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        refresh.setEnabled(library.getCount() > 0);
        nodePopupMenu.add(refresh);
        nodePopupMenu.addSeparator();
        reset = new ResetAction(Utils.getResourceString("POPUP_RESET"));
        reset.setEnabled(library.getCount() > 0);
        nodePopupMenu.add(reset);
        
        menu.add(clear);
        menu.add(playStop);
        menu.add(explore);
        menu.add(rename);
        menu.add(save);
        menu.add(refresh);
        menu.add(reset);
    }
    
    /**
     * @see com.melterio.LibraryFolder#getFolderIcon(boolean)
     */
    public ImageIcon getFolderIcon(boolean selected) {
        return selected ? folderImportIcon : folderImportUnselectedIcon;
    }

    /**
     * Handle a double click on a bean.  For the import music folder, 
     * a double click activates playing the song.
     */
    protected void doubleClicked(MouseEvent evt) {
        // A double click calls the play action directly, with the parent component as the event
        // source.
        playStop.actionPerformed(new ActionEvent(controllable.getParentComponent(), ActionEvent.ACTION_PERFORMED, "ACTION_PROGRAM"));
    }
    
    /**
     * Refresh the folder's contents, then enable save, refresh and reset if the library
     * contains any songs.
     * 
     * @param lce LibraryChangeEvent associated with the change to the folder's contents.
     */
    public void libraryChanged(LibraryChangeEvent lce) {
        // The superclass runs first so the table and result are refreshed before the enabled
        // states are read from the new count.
        super.libraryChanged(lce);
        controlBar.enableSave(library.getCount() > 0);
        save.setEnabled(library.getCount() > 0);
        refresh.setEnabled(library.getCount() > 0);
        reset.setEnabled(library.getCount() > 0);
    }
    
    /**
     * Enable clear if the selection contains one or more songs.  Only enable play
     * if QuickTime is available and exactly one song is selected.
     * 
     * @see com.melterio.LibraryFolder#valueChanged(javax.swing.event.ListSelectionEvent)
     */
    public void valueChanged(ListSelectionEvent lse) {
        // With zero rows selected, clear, play and explore are all disabled. With several rows,
        // only clear stays enabled.
        super.valueChanged(lse);
        clear.setEnabled(table.getSelectedRows().length > 0);
        playStop.setEnabled(qtAvailable && table.getSelectedRows().length == 1);
        explore.setEnabled(table.getSelectedRows().length == 1);
    }

    /**
     * Remove songs which have already been imported from the library.
     */
    private void removeImported(final Component parent) {
        // The finally block restores the cursor even when the library call fails. The error is
        // only shown to the user, so callers such as savePlayList carry on after a failure.
        parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            ((LocalImportMusicLibrary) library).removeImported();
        } catch (LibraryException le) {
            JOptionPane.showMessageDialog(parent, 
                    Utils.getResourceString("ERROR_REMOVE_IMPORTED"), 
                    Utils.getResourceString("APPLICATION"),
                    JOptionPane.ERROR_MESSAGE);
        } finally {
            parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
    
    /**
     * Provide file chooser for user to choose a file to save the playlist as XML.  Then
     * delegate to the library to actually save the file.
     * 
     * @param playList A filename for the XML file if one has already been created.  If 
     * null is passed as an argument, the user will be prompted to pick a filename.
     */
    public void savePlayList(final Component parent, File playList) {
        // Remove imported songs from playlist before saving
        removeImported(parent);
        
        // Already-imported songs are removed above before either branch runs, even if the user
        // later cancels the dialog.
        if (playList==null) {
            // Display a FileChooser
            JFileChooser files = new JFileChooser(Settings.getSettings().getCurrentDirectoryPath());
            
            // Only allow selection of .xml files
            files.setFileFilter(new FileFilter() {
                public boolean accept(File file) {
                    // Directories are accepted so the user can navigate. The suffix test is
                    // case-sensitive, so "mix.XML" is not listed.
                    return file.isDirectory() || file.getName().endsWith(".xml");
                }
                public String getDescription() {
                    return Utils.getResourceString("SAVEPLAYLIST_XML_DESCRIPTION");
                }
            });
            
            // Set the file chooser title
            files.setDialogTitle(Utils.getResourceString("SAVEPLAYLIST_TITLE"));
            files.setApproveButtonToolTipText(Utils.getResourceString("SAVEPLAYLIST_TOOLTIP"));
            files.setApproveButtonMnemonic(Utils.getResourceCharacter("SAVEPLAYLIST_MNEMONIC").charValue());
            files.setFileSelectionMode(JFileChooser.FILES_ONLY);
            // Turning off the "All Files" filter leaves the .xml filter as the only choice.
            files.setAcceptAllFileFilterUsed(false);
            // The suggested name is placed in the last remembered directory.
            File initializedFile = new File(Settings.getSettings().getCurrentDirectoryPath(), "melteRio_Import.xml");
            files.setSelectedFile(initializedFile);
    
            // Save the file only if approved by the user rather than cancelled
            int returnVal = files.showDialog(parent, Utils.getResourceString("SAVEPLAYLIST_APPROVE"));
            if (returnVal==JFileChooser.APPROVE_OPTION) {
                File file = files.getSelectedFile();
                
                // Make sure the filename is .xml
                if (!file.getName().endsWith(".xml")) {
                    // For example, "mix" becomes "mix.xml", but "mix.XML" becomes "mix.XML.xml"
                    // because the check is case-sensitive.
                    file = new File(file.getAbsolutePath()+".xml");
                }            
                // Confirm overwrite of existing file
                if (file.exists()) {
                    int returnValOverwrite = JOptionPane.showConfirmDialog(parent,
                            Utils.getResourceString("SAVEPLAYLIST_OVERWRITE")+" "+file.getName()+"?",
                            Utils.getResourceString("SAVEPLAYLIST_OVERWRITE_TITLE"),
                            JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                    // Only an explicit No cancels. Closing the dialog returns CLOSED_OPTION, and
                    // the save goes ahead.
                    if (returnValOverwrite==JOptionPane.NO_OPTION) {
                        return; // Don't save anything
                    }
                }

                // Delegate to the library to save the XML file
                try {
                    // saveAs replaces an existing file only once the new one is written, so a
                    // failed save leaves the earlier file as it was.
                    ((LocalImportMusicLibrary) library).saveAs(file);                
                } catch (LibraryException le) {
                    // Let the user know there was an error
                    String message = Utils.getRootCauseMessage(le);
                    JOptionPane.showMessageDialog(parent, 
                            Utils.getResourceString("SAVEPLAYLIST_ERROR") + (message==null ? "" : (" " + message)), 
                            Utils.getResourceString("SAVEPLAYLIST_TITLE"), 
                            JOptionPane.ERROR_MESSAGE);
                } 
                // Remember the current directory
                Settings.getSettings().setCurrentDirectoryPath(files.getCurrentDirectory());
                // The directory is remembered and settings are saved even when the save itself
                // failed.
                Settings.getSettings().saveSettings();
            }
            else {
                // Playlist not saved - User clicked cancel
                JOptionPane.showMessageDialog(parent, 
                        Utils.getResourceString("SAVEPLAYLIST_NOTSAVED"), 
                        Utils.getResourceString("SAVEPLAYLIST_TITLE"), 
                        JOptionPane.INFORMATION_MESSAGE);
            }
        }
        else {
            // Playlist file was already created so just update it
            try {
                // An existing playlist is replaced once the new one is written.
                ((LocalImportMusicLibrary) library).saveAs(playList);                
            } catch (LibraryException le) {
                // Let the user know there was an error
                String message = Utils.getRootCauseMessage(le);
                JOptionPane.showMessageDialog(parent, 
                        Utils.getResourceString("SAVEPLAYLIST_ERROR") + (message==null ? "" : (" " + message)), 
                        Utils.getResourceString("SAVEPLAYLIST_TITLE"), 
                        JOptionPane.ERROR_MESSAGE);
            } 
        }
    }
    
    /**
     * @see com.melterio.LibraryFolder#getStatusMessage()
     */
    public String getStatusMessage() {
        // For example, 12 songs gives "12 " followed by the resource text.
        return library.getCount() + " " + Utils.getResourceString("INFO_SONGS_IMPORTED");
    }
    
    
    /**
     * Clear action removes songs in the import music folder.
     */
    class ClearAction extends LibraryAction {
        ClearAction(String name) {
            super(name, null, null, null, null);
        }
        public void actionPerformed(ActionEvent e) {
            controllable.getParentComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // Beans for every selected row are looked up before any delete, so the row indices
            // refer to the table as it was when the action started.
            int[] rowIndices = table.getSelectedRows();
            SongBean[] beans = new SongBean[rowIndices.length];
            for (int i=0; i<rowIndices.length; i++) {
                beans[i] = (SongBean) model.getBeanAt(rowIndices[i]);
            }
            for (int i=0; i<rowIndices.length; i++) {
                try {
                    // Rows with no bean are skipped.
                    if (beans[i] != null) {
                        library.deleteBean(beans[i]);
                    }
                } catch (LibraryException le) {
                    // Each failed delete is logged and reported in its own dialog, and the loop
                    // continues with the remaining beans.
                    Utils.logSevereException(le);
                    JOptionPane.showMessageDialog(controllable.getParentComponent(), 
                            Utils.getResourceString("ERROR_CLEAR"), 
                            Utils.getResourceString("APPLICATION"), 
                            JOptionPane.ERROR_MESSAGE);
                }
            }
            controllable.getParentComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
    
    /**
     * Save the import music library as an XML file.
     */
    class SaveAction extends LibraryAction {
        SaveAction(String name, KeyStroke accelerator) {
            super(name, accelerator, null, null, null);
        }
        public void actionPerformed(ActionEvent e) {
            savePlayList(controllable.getParentComponent(), null);
        }
    }
    
    /**
     * Rename the temporary import music library.
     */
    class RenameAction extends LibraryAction {
        RenameAction(String name) {
            super(name, null, null, null, null);
        }
        
        public void actionPerformed(ActionEvent e) {
            String playlistName = (String) JOptionPane.showInputDialog(controllable.getParentComponent(),
                    Utils.getResourceString("SONGLIST_NAME"),
                    ((LocalImportMusicLibrary) library).getPlaylistName());
            
            // Null means the dialog was cancelled. A blank or all-space name is ignored without a
            // message. A valid name is passed on untrimmed.
            if ((playlistName != null) && (0 < playlistName.trim().length())) {
                try {
                    ((LocalImportMusicLibrary) library).updatePlaylistName(playlistName);
                } catch (LibraryException le) {
                    Utils.logSevereException(le);
                    JOptionPane.showMessageDialog(controllable.getParentComponent(), 
                            Utils.getResourceString("ERROR_RENAME"), 
                            Utils.getResourceString("APPLICATION"), 
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }
    
    class RefreshAction extends LibraryAction {
        RefreshAction(String name, KeyStroke accelerator) {
            super(name, accelerator, null, null, null);
        }
        
        public void actionPerformed(ActionEvent ae) {
            // Refresh only drops songs that were already imported. It does not re-read anything
            // else.
            removeImported(controllable.getParentComponent());
        }
    }
    
    class ResetAction extends LibraryAction {
        ResetAction(String name) {
            super(name, null, null, null, null);
        }
        
        public void actionPerformed(ActionEvent ae) {
            // Confirm if the user wants to reset
            if (library.getCount()==0 || 
                    JOptionPane.NO_OPTION == JOptionPane.showConfirmDialog(controllable.getParentComponent(),
                            Utils.getResourceString("INFO_RESET_IMPORT"),
                            Utils.getResourceString("APPLICATION"), 
                            JOptionPane.YES_NO_OPTION, 
                            JOptionPane.QUESTION_MESSAGE)) {
                return;
            }
            controllable.getParentComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            
            try {
                ((LocalImportMusicLibrary) library).resetAll(
                        ClassLoader.getSystemResourceAsStream("resources/melteRio.xml"));
                controlBar.enableSave(false);
            } catch (LibraryException le) {
                Utils.logSevereException(le);
                JOptionPane.showMessageDialog(controllable.getParentComponent(), 
                        Utils.getResourceString("ERROR_RESET"), 
                        Utils.getResourceString("APPLICATION"), 
                        JOptionPane.ERROR_MESSAGE);
            }
            controllable.getParentComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
}
