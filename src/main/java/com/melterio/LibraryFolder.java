package com.melterio;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * LibraryFolder represents a folder which contains a collection of songs
 * and displays them in a table.  This class is also the base class
 * that the other folders are derived from.
 */
class LibraryFolder implements LibraryListener, Constants, ListSelectionListener {
    protected String name;
    protected Library library;
    /**
     * This is a snapshot of library.getResult(). It changes only through refresh or
     * libraryChanged.
     */
    protected Bean[] result;
    protected Model model;
    protected JTable table;
    /**
     * Null search text means every bean matches.
     */
    protected String str;
    protected int tabIndex;
    protected JPopupMenu popupMenu;
    protected JPopupMenu nodePopupMenu;
    protected DefaultMutableTreeNode node;
    protected LibraryTree tree;
    protected JTabbedPane tabbedPane;
    protected ControlBar controlBar;
    protected StatusBar statusBar;
    protected Controllable controllable;
    protected List menu;
    protected LibraryAction copy;
    protected LibraryAction selectAll;
    
    /**
     * Construct a LibraryFolder.
     * 
     * @param name
     * @param library
     * @param controlBar
     * @param statusBar
     * @param controllable
     */
    public LibraryFolder(final String name, Library library, final ControlBar controlBar, final StatusBar statusBar, final Controllable controllable) {
        this.name = name;
        // The library takes the folder's name as its display name.
        library.setDisplayName(name);
        this.library = library;
        this.controlBar = controlBar;
        this.statusBar = statusBar;
        this.controllable = controllable;
        result = library.getResult();
        model = new Model(this);
        table = new JTable(model);
        // The drag handler attaches itself to this folder, so no reference is kept here.
        new LibraryFolderDragHandler(this);
        
        str = null;
        tabIndex = 0;
        popupMenu = new JPopupMenu();
        nodePopupMenu = new JPopupMenu();
        menu = new ArrayList();
        
        // node, tree and tabbedPane are set later through setters. libraryChanged checks
        // tabbedPane for null.
        node = null;
        tree = null;
        tabbedPane = null;
        
        copy = new CopyAction(Utils.getResourceString("POPUP_COPY"), 
                KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        popupMenu.add(copy);
        
        selectAll = new SelectAllAction(Utils.getResourceString("POPUP_SELECT_ALL"),
                KeyStroke.getKeyStroke(KeyEvent.VK_A, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        selectAll.setEnabled(library.getCount() > 0);
        nodePopupMenu.add(selectAll);

        menu.add(copy);
        menu.add(selectAll);

        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.getSelectionModel().addListSelectionListener(this);
        // The popup trigger is tested on both press and release because platforms differ on which
        // event reports it.
        table.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                if (evt.isPopupTrigger()) {
                    popupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
                }
            }
            public void mouseReleased(MouseEvent evt) {
                if (evt.isPopupTrigger()) {
                    popupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
                }
            }
            public void mouseClicked(MouseEvent evt) {
                // Only a count of exactly 2 counts as a double click, so a triple click does
                // nothing.
                if (evt.getClickCount() == 2) {
                    doubleClicked(evt);
                }
            }
        });
    }
    
    /**
     * Return an icon for the type of folder.
     * 
     * @param selected
     * @return An Icon for open folder if selected otherwise closed folder.
     */
    public ImageIcon getFolderIcon(boolean selected) {
        // The base folder has no icon, so subclasses override this.
        return null;
    }
    
    /**
     * Return the Controllable associated with this folder.
     * 
     * @return Controllable
     */
    public Controllable getControllable() {
        return controllable;
    }
    
    public String toString() {
        return name;
    }
    
    /**
     * Initialize the statusBar when this folder is selected.
     */
    public void onSelect() {
        statusBar.enableSearch(library.getCount() > 0);
        controllable.updateStatusBar();
    }
    
    /**
     * Retrieve the results from the library and refresh the table data model.
     */
    public void refresh() {
        result = library.getResult();
        model.refresh();
    }
    
    /**
     * Refresh the table model.  For updates, only the rows that have changed
     * are refreshed rather than the whole model.
     * 
     * @param lce LibraryChangeEvent associated with the change to the folder's contents.
     */
    public void libraryChanged(LibraryChangeEvent lce) {
        // RESET_ALL rebuilds the tabs with "All" first at index 0, followed by getTabs() in order.
        if (lce.getType()==LibraryChangeEvent.RESET_ALL) {
            if (tabbedPane!=null) {
                tabbedPane.removeAll();
                tabbedPane.add(Utils.getResourceString("TAB_ALL"), new JScrollPane());
                String[] tabs = getTabs();
                if (tabs != null) {
                    for (int i=0; i<tabs.length; i++) {
                        tabbedPane.add(tabs[i], new JScrollPane());
                    }
                }
            }
            refresh();
        }
        else if (lce.getType()==LibraryChangeEvent.UPDATE) {
            Bean[] beansChanged = lce.getEntries();
            // Each changed bean is found with a linear, equals-based search of the model. Beans
            // not currently shown are skipped.
            for (int i=0; i<beansChanged.length; i++) {
                int row = 0;
                for (row=0; row<model.getRowCount(); row++) {
                    Bean bean = model.getBeanAt(row);
                    if ((bean != null) && (bean.equals(beansChanged[i]))) {
                        break;
                    }
                }
                // A row equal to getRowCount() means no match. result is re-read before refreshRow
                // so the row shows new data.
                if (row<model.getRowCount()) {
                    result = library.getResult();
                    model.refreshRow(row);
                }
            }
        }
        else {
            // INSERT, DELETE and any other type rebuild the whole model.
            refresh();
        }
        statusBar.enableSearch(library.getCount() > 0);        
        selectAll.setEnabled(library.getCount() > 0);
        controllable.updateStatusBar();
    }
    
    protected void doubleClicked(MouseEvent evt) {
    }
    
    /**
     * Make sure the copy action is enabled or disabled depending on if any song
     * selections are made in the table.
     * 
     * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
     */
    public void valueChanged(ListSelectionEvent lse) {
        copy.setEnabled(table.getSelectedRows().length > 0);
    }
    
    /**
     * Return true if the Bean should be included in the contents of the given tabs
     * of the folder.
     * 
     * @param bean
     * @param tabIndex
     * @return True if bean should be included in the given tab.
     */
    protected boolean includeBean(Bean bean, int tabIndex) {
        return true;
    }
    
    /**
     * @return The popup menu for right clicks on the folder.
     */
    public JPopupMenu getNodePopupMenu() {
        return nodePopupMenu;
    }
    
    public LibraryAction[] getMenuActions() {
        // Actions are returned in the order they were added to menu.
        return (LibraryAction[]) menu.toArray(new LibraryAction[menu.size()]);
    }
    
    /**
     * Get a list of beans contained in the folder which match the currently selected tab
     * and search string.
     */
    public Bean[] getBeans() {
        // A bean is kept only if it passes the current tab filter and, when search text is set,
        // matches it. A null result gives an empty array.
        if (result != null) {
            List beanList = new ArrayList();
            for (int i=0; i<result.length; i++) {
                if (includeBean(result[i], tabIndex) && 
                        ((str==null) || (result[i].matches(str)))) {
                    beanList.add(result[i]);
                }
            }
            return (Bean[]) beanList.toArray(new Bean[beanList.size()]);
        }
        return new Bean[0];
    }
    
    /**
     * @return The Library contained in this folder.
     */
    public Library getLibrary() {
        return library;
    }
    
    /**
     * @return The Class for Beans contained in this folder.
     */
    public Class getBeansClass() {
        return Bean.class;
    }
    
    /**
     * @return The JTable used to display the table for this folder.
     */
    public JTable getTable() {
        return table;
    }
    
    /**
     * @return The display name of the folder.
     */
    public String getName() {
        return name;
    }
    
    /**
     * Set the search text to the specified string to only show songs matching the String.
     * 
     * @param str
     */
    public void setStr(String str) {
        this.str = str;
    }
    
    /**
     * @return The search text used to search the Library.
     */
    public String getStr() {
        return str;
    }
    
    /**
     * Set the tab index to the specified int.
     * 
     * @param tabIndex
     */
    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }
    
    /**
     * @return The tab index of the folder.
     */
    public int getTabIndex() {
        return tabIndex;
    }
    
    /**
     * @return The String array of tabs contained in this folder.
     */
    public String[] getTabs() {
        return new String[0];
    }
    
    /**
     * @return A message describing the library.
     */
    public String getStatusMessage() {
        return null;
    }
    
    /**
     * Set the tree for this folder.
     * 
     * @param tree
     */
    public void setTree(LibraryTree tree) {
        this.tree = tree;
    }
    
    /**
     * Set the tabbed pane used to display the tabs for this folder.
     * 
     * @param tabbedPane
     */
    public void setTabbedPane(JTabbedPane tabbedPane) {
        this.tabbedPane = tabbedPane;
    }
    
    /**
     * Set the tree node for this folder.
     * 
     * @param node
     */
    public void setNode(DefaultMutableTreeNode node) {
        this.node = node;
    }
    
    
    /**
     * Copy action converts the song information of selected rows into a string and
     * copies the result to the clipboard.
     */
    class CopyAction extends LibraryAction {
        CopyAction(String name, KeyStroke accelerator) {
            super(name, accelerator, null, null, null);
        }
        
        public void actionPerformed(ActionEvent e) {
            StringBuffer beansString = new StringBuffer();
            int[] rowIndices = table.getSelectedRows();
            for (int i=0; i<rowIndices.length; i++) {
                Bean bean = model.getBeanAt(rowIndices[i]);
                if (bean != null) {
                    // Each bean's text is followed by the platform line separator, including the
                    // last one.
                    beansString.append(bean.toString()+System.getProperty("line.separator"));
                }
            }
            StringSelection ss = new StringSelection(beansString.toString());
            try {
                // The clipboard can be unavailable and throw IllegalStateException. That failure
                // is only logged, and nothing is copied.
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, null);
            } catch (IllegalStateException ise) {
                Utils.logSevereException(ise);
            }
        }
    }
    
    /**
     * Select all songs in the table.
     */
    class SelectAllAction extends LibraryAction {
        SelectAllAction(String name, KeyStroke accelerator) {
            super(name, accelerator, null, null, null);
        }
        
        public void actionPerformed(ActionEvent e) {
            table.selectAll();
        }
    }
}
