package com.melterio;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.commons.io.FileSystemUtils;

/**
 * The folder class that displays the local (or remote represented) 
 * collection of songs represented by the default MusicLibrary class.
 * Besides what it inherits from the LibraryFolder class, it also 
 * initializes the library table and sets up the appropriate actions 
 * for the table's entries.
 * 
 */
public class MusicFolder extends LibraryFolder implements Constants {
    /**
     * Checked once when the class loads and shared by every music folder; PlayAction does nothing
     * when it is false.
     */
    protected static boolean qtAvailable = Utils.isQTAvailable();
    
    public MusicFolder(
        String name, 
        MusicLibrary library, 
        ControlBar controlBar, 
        StatusBar statusBar, 
        Controllable controllable)
    {
        super(name, library, controlBar, statusBar, controllable);
        
        // setup table for library display
        setTableRenderersAndWidth();        
        
        // initialize library table
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setGridColor(COLOR_TREE);
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        table.setIntercellSpacing(new Dimension(0,2));
    }
    
    // Sets up the column titles and width for the library table.
    private void setTableRenderersAndWidth() {
        // create and apply renderer for column headers
        final SortedHeaderRenderer columnRenderer = 
            SongBean.getColumnHeaderRenderer(model);

        // Same sizing as the log table: three quarters of 80% of the screen width, for example 768
        // pixels on a 1280-pixel screen.
        double visibleTableWidth = 
            Toolkit.getDefaultToolkit().getScreenSize().getWidth() * .8 / 4 * 3;
        int columnCount = SongBean.getVisibleProperties().length;
        for (int i=0; i < columnCount; i++) {
            
            TableColumn col = table.getColumnModel().getColumn(i);
            
            col.setHeaderRenderer(columnRenderer);
            
            TableCellRenderer cellRenderer = 
                SongBean.getTableCellRenderer(
                    SongBean.getVisibleProperties()[i]);
            // A null renderer leaves the column's default renderer in place.
            if (cellRenderer != null) col.setCellRenderer(cellRenderer);
            col.setPreferredWidth(
                (int)(visibleTableWidth * 
                SongBean.getRelativeColumnWidth(i) /100));
        }

        // handle sorting when a column header is clicked
        table.getTableHeader().addMouseListener(new MouseInputAdapter() {
            public void mouseClicked(MouseEvent event) {
                JTableHeader header = (JTableHeader)event.getSource();
                int viewColumn = header.columnAtPoint(event.getPoint());
                
                columnRenderer.columnSelected(viewColumn);
                
                if (viewColumn!=-1)
                    table.setColumnSelectionInterval(viewColumn,viewColumn);
            }
        });
    }

    /**
     * Returns the return type of an instance of the class represented
     * by this library.
     * 
     * @return                      the class represented by this library.
     */
    public Class getBeansClass() {
        return SongBean.class;
    }

    /** 
     * Returns true if the JavaBean should b visible for the given tab index.
     *
     * @param   bean                the JavaBean to check.
     * @param   tabIndex            index of the tab currently selected.
     * @return                      true if the JavaBean should b visible for
     *                              the given tab index; false otherwise.
     */
    protected boolean includeBean(Bean bean, int tabIndex) {

        // Tab 0 shows every song; tab n shows songs in playlist n-1 of the music library.
        return (tabIndex == 0) 
            || ((MusicLibrary)library).isSongInPlaylist(
                (SongBean)bean, 
                tabIndex - 1);
    }

    /** 
     * Called when this folder is selected in the navigation window to 
     * update the main window's StatusBar panel and its ControlBar button state.
     */
    public void onSelect() {
        super.onSelect();
        // Import is disabled while a music folder is selected.
        controlBar.enableImport(false);
    }
     
    /**
     * Checks if a given status is that of a file that needs to be 
     * deleted from the remote server (i.e., if the status equals "QUEUED").
     *
     * @param status            a String representing melteRio status of a file.
     * @return                  true if the file with the given status needs to be 
     *                          deleted from the remote server; false otherwise.
     */
    protected boolean isRemoveStatus(String status) {
        // The status is compared with the localized label text, not a fixed constant; a null
        // status is never a removal.
        return status != null 
            && 
            status.equals(Utils.getResourceString("LABEL_QUEUED"));
    }

    /**
     * Checks if a given status is that of a file that needs to be 
     * transfered to the remote server (i.e., a file with no status (for new 
     * files), or a status that equals "DUPLICATE", "TRANSFERRED", or "ERROR").
     *
     * @param status            a String representing melteRio status of a file.
     * @return                  true if the file with the given status needs to be 
     *                          transfered to the remote server; false otherwise.
     */    
    protected boolean isTransferStatus(String status) {
        // A null status marks a new file and always counts as needing transfer.
        return status == null 
            || status.equals(Utils.getResourceString("LABEL_ERROR"))
            || status.equals(Utils.getResourceString("LABEL_DUPLICATE"))
            || status.equals(Utils.getResourceString("LABEL_TRANSFERRED"));
    }    
    
    /**
     * Checks if there is enough space available in a given directory.
     * An error dialog is shown to the user and user rights tested.
     * @param path              the directory to test.
     * @param spaceBytes        the amount of space to verify (in bytes).
     * @returns                 true if there is enough space available.
     */
    protected boolean enoughSpace(File path, long spaceBytes) {
        // Stays -1 unless the free-space query succeeds.
        long freeSpace = -1L;

        if (path!=null && path.exists()) {
            
            // check if this allows read/write access
            File tempFile = null;
            try {
                // Creating a temporary file in the directory tests write access; an IOException or
                // SecurityException both leave tempFile null and show the write error.
                tempFile = File.createTempFile("melteRio", null, path);
            }
            catch (IOException ioe) {
            }
            catch (SecurityException se) {
            }
            if (tempFile == null) {
                // show error message 
                JOptionPane.showMessageDialog(
                    controllable.getParentComponent(), 
                    Utils.getResourceString("ERROR_WRITE_TO_DIRECTORY") +
                    " " + path.getAbsolutePath() + ".",
                    Utils.getResourceString("APPLICATION"), 
                    JOptionPane.ERROR_MESSAGE);
            }
            else {
                try {
                    // freeSpaceKb reports kilobytes, so the requested bytes are divided by 1024
                    // before comparing; 5,242,880 bytes needs 5120 KB.
                    freeSpace = 
                        FileSystemUtils.freeSpaceKb(path.getAbsolutePath());
                    if (freeSpace >= (spaceBytes/Kilo)) {
                        return true;
                    }
                    else {
                        
                        // show error message 
                        JOptionPane.showMessageDialog(
                            controllable.getParentComponent(), 
                            Utils.getResourceString("ERROR_FREE_SPACE") +
                            " " + (spaceBytes/Kilo - freeSpace)/Kilo + " " +  
                            Utils.getResourceString("ERROR_FREE_SPACE2") + " " +
                            path.getAbsolutePath() + ".",
                            Utils.getResourceString("APPLICATION"), 
                            JOptionPane.ERROR_MESSAGE);
                    }
                } catch (IOException ioe) {
    
                    // show error message 
                    JOptionPane.showMessageDialog(
                        controllable.getParentComponent(), 
                        Utils.getResourceString("ERROR_DETERMINE_FREE_SPACE") +
                        " " + path.getAbsolutePath() + ".",
                        Utils.getResourceString("APPLICATION"), 
                        JOptionPane.ERROR_MESSAGE);
                } 
                finally {
                    // The probe file is deleted on every outcome, including the early return true.
                    if (tempFile!=null) tempFile.delete();
                }
            }
        }
        else {
            // show error message 
            JOptionPane.showMessageDialog(controllable.getParentComponent(), 
                Utils.getResourceString("ERROR_DIRECTORY") + 
                " " + ((path==null)?"":path.getAbsolutePath()) + ".",
                Utils.getResourceString("APPLICATION"), 
                JOptionPane.ERROR_MESSAGE);
        }
        
        // Every failure path has already shown its own dialog before returning false.
        return false;
    }    

    /** 
     * Action class used to play the currently selected song using Quick Time.
     *
     */
    class PlayAction extends LibraryAction {
        PlayAction(String name) {
            super(name, null, null, null, null);
        }

        /**
         * Invoked when an action occurs (when this menu item is selected);
         * plays the song's file using Quick Time.
         *
         * @param e         the ActionEvent that triggered this action.
         */
        public void actionPerformed(ActionEvent e) {
            // might be a preview bean that needs to be deleted afterwards
            boolean removePreviewBean = false;
            
            // Returns before the wait cursor is set, so no cursor reset is needed on this path.
            if (!qtAvailable) return;
            
            controllable.getParentComponent().setCursor(
                Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // Only the first selected row is played.
            int[] rowIndices = table.getSelectedRows();
            
            // play the first song selected
            if (rowIndices.length > 0) {
                SongBean bean = (SongBean)model.getBeanAt(rowIndices[0]);

                // if library is remote, try to create a preview bean on the
                // remote server that is about 10 seconds of the song
                if (library instanceof RemoteMelteRioMusicLibrary) {
                    
                    // total_time is in milliseconds; bytes per ms = size/total_time
                    long total_time = 0;
                    long size = 0;
                    try {
                        total_time = Long.parseLong(bean.getTotal_Time());
                        size = Long.parseLong(bean.getSize());
                    } catch(NumberFormatException nfe) {
                        total_time = 0;
                        size = 0;
                        // Unparsable time or size clears the bean, so nothing is played.
                        bean = null;
                    }
                    if (total_time > 0 && size > 0) {
                        // Integer division yields 0 when the size is smaller than the duration in
                        // ms, and then no preview is requested.
                        long previewSize = (size/(total_time))*PERIOD_PREVIEW;
                        if (previewSize > 0) {
                            // get preview bean from server 
                            try {
                                // The preview is capped at 100,000 bytes; the 200,000-byte example
                                // above becomes 100,000.
                                previewSize = Math.min(PREVIEW_MAX_BYTES, previewSize);
                                bean = 
                                    ((PausableTransfer)library).getRemoteBean(
                                        Integer.parseInt(bean.getTrack_ID()), 
                                        previewSize, 
                                        0L,
                                        null);
                                // Marks the fetched file as a temporary preview to be stopped and
                                // deleted after playing.
                                removePreviewBean = true;
                            } catch (LibraryException le) {
                                // A failed preview request clears the bean, so nothing is played.
                                bean = null;
                            }
                        }
                    }
                }
                
                // proceed if preview successful or regular songbean
                if (bean != null) {
                    File songFile = null;
                    try {
                        songFile = 
                            ((MusicLibrary)library).getFileFromLocation(
                                bean.getLocation());
                    } catch (URISyntaxException e1) {
                        Utils.logSevereException(e1);
                        JOptionPane.showMessageDialog(
                            controllable.getParentComponent(), 
                            Utils.getResourceString("ERROR_PLAYSTOP"), 
                            Utils.getResourceString("APPLICATION"), 
                            JOptionPane.ERROR_MESSAGE);
                    }
                    if (songFile != null) { 
                        boolean playedSuccess = false;
                        if (!Utils.playStopFileWithQT(songFile)) {
                            // show error message if there is one
                            JOptionPane.showMessageDialog(
                                controllable.getParentComponent(), 
                                Utils.getResourceString("ERROR_PLAYSTOP"), 
                                Utils.getResourceString("APPLICATION"), 
                                JOptionPane.ERROR_MESSAGE);
                        } 
                        else
                            playedSuccess = true;
                            
                        // once the preview has played, stop it and dispose
                        // of the preview file by attempting to delete it
                        if (removePreviewBean) {
                            final File previewFile = songFile;
                            // A timer lets the preview play for about 10 seconds before stopping
                            // it, so the event thread is not held meanwhile.
                            Timer previewTimer = new Timer(playedSuccess ? 10000 : 0, new ActionListener() {
                                public void actionPerformed(ActionEvent te) {
                                    // Stops the preview unless another song has been played
                                    // since.
                                    if (Utils.isPlayingWithQT(previewFile))
                                        Utils.playStopFileWithQT(previewFile);
                                    // If the file cannot be deleted now, it is scheduled for
                                    // deletion when the JVM exits.
                                    if (!previewFile.delete())
                                        previewFile.deleteOnExit();
                                }
                            });
                            previewTimer.setRepeats(false);
                            previewTimer.start();
                        }
                    }
                }
            }
    
            // Restores the normal cursor set at the start of this action.
            controllable.getParentComponent().setCursor(
                Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        }
    }

    /** 
     * Action class used to pop up the song's file in Explorer.
     * 
     */
    class ExploreAction extends LibraryAction {
        ExploreAction(String name) {
            super(name, null, null, null, null);
        }

        /**
         * Invoked when an action occurs (when this menu item is selected);
         * pops up the song's file in Explorer.
         *
         * @param e         the ActionEvent that triggered this action.
         */
        public void actionPerformed(ActionEvent e) {
            int[] rowIndices;
            SongBean bean;

            controllable.getParentComponent().setCursor(
                Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            rowIndices = table.getSelectedRows();
            
            // view song location in explorer
            if (rowIndices.length > 0) {
                // Only the first selected row is shown; a null bean does nothing.
                bean = (SongBean)model.getBeanAt(rowIndices[0]);
                if (bean != null) { 
                    try {
                        // A false result or an invalid location URI shows the error dialog.
                        if (!Utils.explore(
                            ((MusicLibrary)library).getFileFromLocation(
                                bean.getLocation())))
                            // show error message if there is one
                            JOptionPane.showMessageDialog(
                                controllable.getParentComponent(), 
                                Utils.getResourceString("ERROR_EXPLORE"), 
                                Utils.getResourceString("APPLICATION"), 
                                JOptionPane.ERROR_MESSAGE);
                    } catch (URISyntaxException e1) {
                        Utils.logSevereException(e1);
                        JOptionPane.showMessageDialog(
                            controllable.getParentComponent(), 
                            Utils.getResourceString("ERROR_EXPLORE"), 
                            Utils.getResourceString("APPLICATION"), 
                            JOptionPane.ERROR_MESSAGE);
                    }
                }
            }

            controllable.getParentComponent().setCursor(
                Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        }
    }
}
