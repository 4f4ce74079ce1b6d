package com.melterio;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The folder class that displays the log prepresented by the default LogLibrary 
 * class. Besides what it inherits from the LibraryFolder class, it also 
 * initializes the log table; sets up the popup menus and appropriate actions 
 * for the log entries; and keeps track of the status bar message.
 * 
 */
public class LogFolder extends LibraryFolder implements Constants {
    /**
     * Both icons are loaded once per folder from the classpath; the gray one is shown while the
     * folder is not selected in the tree.
     */
    private ImageIcon folderLogIcon = new ImageIcon(ClassLoader.getSystemResource("resources/images/folder_page.png")); 
    private ImageIcon folderLogUnselectedIcon = new ImageIcon(ClassLoader.getSystemResource("resources/images/folder_page_gray.png")); 
    private LibraryAction clear;
    private LibraryAction reset;
    
    // names of the tabs
    private String[] tabs = new String[3];

    /**
     * Constructor for initializing a log folder.
     *
     * @param   name                the name of the folder (shown as node name).
     * @param   library             the LogLibrary for this folder.
     * @param   controlBar          the main ControlBar.
     * @param   statusBar           the main StatusBar.
     * @param   controllable        the main Controllable window.
     */
    public LogFolder(
        String name, 
        LogLibrary library, 
        ControlBar controlBar, 
        StatusBar statusBar, 
        Controllable controllable) 
    {
        super(name, library, controlBar, statusBar, controllable);
        
        // Tab 0 of the folder window shows every entry, so tab n filters on tabs[n-1]; for example
        // tab 2 selects entries whose type equals LogBean.RECEIVED.
        this.tabs[0] = LogBean.SENT;
        this.tabs[1] = LogBean.RECEIVED;
        this.tabs[2] = LogBean.ERROR;

        // Uses the table and model that the superclass constructor has already built.
        setTableRenderersAndWidth();
        
        // Set up clear action
        popupMenu.addSeparator();
        clear = new ClearAction(Utils.getResourceString("POPUP_CLEAR"));
        // Clear needs a selected row; valueChanged keeps this state current as the selection
        // changes.
        clear.setEnabled(table.getSelectedRows().length>0);
        popupMenu.add(clear);
        
        // Set up reset action
        reset = new ResetAction(Utils.getResourceString("POPUP_RESET"));
        // Reset needs at least one log entry; libraryChanged re-evaluates this after every library
        // change.
        reset.setEnabled(library.getCount() > 0);
        nodePopupMenu.add(reset);

        // Set up menu bar components
        menu.add(clear);
        menu.add(reset);

        // Set up log table
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setGridColor(COLOR_TREE);
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        table.setIntercellSpacing(new Dimension(0,2));
    }

    /**
     * Returns an Image icon representing the folder containing a log entry
     * in the navigation tree.
     *
     * @param selected          true if folder is currently selected in the
     *                          tree; false otherwise.
     * @return                  an icon representing the folder containing a log entry.
     */
    public ImageIcon getFolderIcon(boolean selected) {
        return (selected)?folderLogIcon:folderLogUnselectedIcon;
    }
    
    /**
     * Called by the Library when the content of the log has been modified
     * to refresh this class's status bar and actions accordingly.
     *
     * @param lce               the event that describes the library change.
     */
    public void libraryChanged(LibraryChangeEvent lce) {
        super.libraryChanged(lce);
        // Runs after the superclass has handled the change, so the count read here reflects it.
        reset.setEnabled(library.getCount() > 0);
    }

    /**
     * Called when a new element is selected in the log table; handles
     * the tracking of the selected item and the enabling/disabling of the 
     * appropriate actions.
     * 
     * @param lse               the event that triggered the selection action.
     */
    public void valueChanged(ListSelectionEvent lse) {
        super.valueChanged(lse);
        clear.setEnabled(table.getSelectedRows().length > 0);
    }
    
    // Sets up the column titles and width for the log view.
    private void setTableRenderersAndWidth() {
        // create and apply renderer for column headers
        final SortedHeaderRenderer columnRenderer = 
            LogBean.getColumnHeaderRenderer(model);
                
        // The table is given three quarters of 80% of the screen width; on a 1280-pixel screen
        // that is 1280 * .8 / 4 * 3 = 768 pixels.
        double visibleTableWidth = 
            Toolkit.getDefaultToolkit().getScreenSize().getWidth() * .8 / 4 * 3;
        int columnCount = LogBean.getVisibleProperties().length;
        // Assumes the table has at least as many columns as LogBean has visible properties;
        // getColumn throws otherwise.
        for (int i=0; i < columnCount; i++) {

            TableColumn col = table.getColumnModel().getColumn(i);
            
            
            col.setHeaderRenderer(columnRenderer);
    
            TableCellRenderer cellRenderer = 
                LogBean.getTableCellRenderer(
                    LogBean.getVisibleProperties()[i]);
            // A null renderer leaves the column's default renderer in place.
            if (cellRenderer != null) 
                col.setCellRenderer(cellRenderer);
            // Relative widths are percentages: a column with 25 on a 768-pixel table gets 192
            // pixels.
            col.setPreferredWidth(
                (int)(visibleTableWidth * 
                LogBean.getRelativeColumnWidth(i) / 100));
        } 
        
        // handle sorting when a column header is clicked
        table.getTableHeader().addMouseListener(new MouseInputAdapter() {
            public void mouseClicked(MouseEvent event) {
                JTableHeader header = (JTableHeader)event.getSource();
                int viewColumn = header.columnAtPoint(event.getPoint());
                
                // The renderer is told about every click, including -1 for a click outside any
                // column; only a real column is selected.
                columnRenderer.columnSelected(viewColumn);
                
                if (viewColumn!=-1)
                    table.setColumnSelectionInterval(viewColumn,viewColumn);
            }
        });
    }
    
    // Ignored for a LogFolder
    public void setStr(String string) {
    }    

    /** 
     * Returns an array with the titles of the tabs.
     *
     * @return                  an array with the titles of the tabs.
     */
    public String[] getTabs() {
        return tabs;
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
        // Tab 0 accepts every bean; any other tab compares the bean's type with the matching entry
        // in tabs.
        return (tabIndex == 0) 
            || ((LogBean)bean).getType().equals(tabs[tabIndex-1]);
    }

    /**
     * Returns the return type of an instance of the class represented
     * by this library.
     * 
     * @return                      the class represented by this library.
     */
    public Class getBeansClass() {
        return LogBean.class;        
    }
    
    /**
     * Returns the StatusBar this folder should display in its main application
     * window when it is selected.
     *
     * @return                      a String with the lines to display in the
     *                              status bar.
     */
    public String getStatusMessage() {
        // The count comes from the whole library, not from the filtered rows, for example "12 "
        // followed by the localized label.
        return library.getCount() + " " + 
            Utils.getResourceString("INFO_LOG_ENTRIES");
    }    

    /** 
     * Called when this folder is selected in the navigation window to 
     * update the main window's StatusBar panel and its ControlBar button state.
     */
    public void onSelect() {
        super.onSelect();
        // Import and search are switched off while the log is shown.
        controlBar.enableImport(false);
        statusBar.enableSearch(false);
    }
    
    /** 
     * Action class used to clear entries from the log.
     * 
     */
    @SuppressWarnings("serial")
    class ClearAction extends LibraryAction {
        ClearAction(String name) {
            super(name, null, null, null, null);
        }

        /**
         * Invoked when any menu item (action) is selected; it determines
         * which items were selected in the log table and removes them
         * from the log library.
         *
         * @param e         the ActionEvent that triggered this action.
         */
        public void actionPerformed(ActionEvent e) {
            LogBean[] beans;           
            // All beans are resolved from the row indices before any deletion, so deletions that
            // change the model's rows cannot shift which entries are removed.
            int[] rowIndices = table.getSelectedRows();
            beans = new LogBean[rowIndices.length];

            for (int i=0; i < rowIndices.length; i++) 
                beans[i] = (LogBean)model.getBeanAt(rowIndices[i]);

            for (int i = 0; i < beans.length; i++) 
                try {
                    // getBeanAt returns null for a row outside the model, so those rows are
                    // skipped.
                    if (beans[i] != null) library.deleteBean(beans[i]);
                }
                catch (LibraryException le) {
                    // A failed deletion is logged and the remaining selected entries are still
                    // deleted.
                    Utils.logSevereException(le);
                }
        }
    }
    
    /** 
     * Action class used to reset the entire log.
     * 
     */
    @SuppressWarnings("serial")
    class ResetAction extends LibraryAction {
        ResetAction(String name) {
            super(name, null, null, null, null);
        }

        /**
         * Invoked when any menu item (action) is selected; the entire log
         * is reset.
         *
         * @param e         the ActionEvent that triggered this action.
         */
        public void actionPerformed(ActionEvent e) {
            try {
                library.resetAll();
            } catch (LibraryException e1) {
                Utils.logSevereException(e1);
                JOptionPane.showMessageDialog(controllable.getParentComponent(), 
                        Utils.getResourceString("ERROR_RESET"), 
                        Utils.getResourceString("APPLICATION"), 
                        JOptionPane.ERROR_MESSAGE);
            }
        }        
    }    
}
