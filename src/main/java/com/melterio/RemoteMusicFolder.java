/*
 * A tree folder that shows a remote library's songs in a table and lets the user queue selected
 * songs for transfer into a local import library through a shared asynchronous transfer thread.
 * The constructor builds popup and menu actions. Their enabled state is then kept in step with the
 * table selection in valueChanged, with library edits in libraryChanged and with the transfer
 * queue in queueChanged. In compare mode, songs also found in another chosen library are hidden,
 * and filtered icons and a longer status text are used. Refresh and remove are refused while the
 * queue still holds items from this library.
 */
package com.melterio;

import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.tree.DefaultTreeModel;

public class RemoteMusicFolder extends MusicFolder implements AsynchTransferListener {

  /**
   * Destination library placed into every AsynchTransferInfo, both when queueing imports and when
   * taking songs off the queue.
   */
  private MusicLibrary importLibrary;
  /**
   * When non-null, songs matching any of its results are hidden by includeBean, and the filtered
   * icons and compare status text are used; null means no comparison.
   */
  private MusicLibrary compareToLibrary;
  
  private ImageIcon folderTransferIcon;
  private ImageIcon folderTransferFilteredIcon;
  private ImageIcon folderTransferUnselectedIcon;
  private ImageIcon folderIPodIcon;
  private ImageIcon folderIPodFilteredIcon;
  private ImageIcon folderIPodUnselectedIcon;
  private ImageIcon folderRemoteIcon;
  private ImageIcon folderRemoteFilteredIcon;
  private ImageIcon folderRemoteUnselectedIcon;

  /**
   * Queue shared with other folders; this folder registers as its listener in the constructor and
   * unregisters when removed from the tree.
   */
  private AsynchTransferThread asynchGet;
  
  private LibraryAction clear;
  private LibraryAction removeQueue;
  private LibraryAction refresh;
  private LibraryAction remove;
  private LibraryAction importSongs;
  private LibraryAction reset;
  private LibraryAction compare;
  private LibraryAction stopCompare;
  private LibraryAction playStop;
  private LibraryAction explore;
  
  /**
   * Becomes true once the folder is removed, so that onSelect stops triggering an automatic
   * refresh.
   */
  private boolean removeFolder;
  
  public RemoteMusicFolder(MusicLibrary importLibrary, MusicLibrary compareToLibrary, String name, RemoteMusicLibrary library, AsynchTransferThread asynchGet, Controllable controllable, ControlBar controlBar, StatusBar statusBar) {
    
    super(name, library, controlBar, statusBar, controllable);
    this.importLibrary = importLibrary;
    this.compareToLibrary = compareToLibrary;
    this.asynchGet = asynchGet;
    removeFolder = false;
    
    folderTransferIcon = new ImageIcon(ClassLoader.getSystemResource("resources/images/folder.png"));
    folderTransferFilteredIcon = new ImageIcon(ClassLoader.getSystemResource("resources/images/folder_filtered.png"));
    folderTransferUnselectedIcon = new ImageIcon(ClassLoader.getSystemResource("resources/images/folder_gray.png"));
    folderIPodIcon = new ImageIcon(ClassLoader.getSystemResource("resources/images/ipod.png"));
    folderIPodFilteredIcon = new ImageIcon(ClassLoader.getSystemResource("resources/images/ipod_filtered.png"));
    folderIPodUnselectedIcon = new ImageIcon(ClassLoader.getSystemResource("resources/images/ipod_gray.png"));
    folderRemoteIcon = new ImageIcon(ClassLoader.getSystemResource("resources/images/music_remote.png"));
    folderRemoteFilteredIcon = new ImageIcon(ClassLoader.getSystemResource("resources/images/music_remote_filtered.png"));
    folderRemoteUnselectedIcon = new ImageIcon(ClassLoader.getSystemResource("resources/images/music_remote_gray.png"));
   
    popupMenu.addSeparator();
    // Clear and reset exist only for libraries that can receive songs and stay null otherwise, so
    // every later use of them is guarded by the same canReceiveSongs check.
    if(library.canReceiveSongs()) {
      clear = new ClearAction(Utils.getResourceString("POPUP_CLEAR"));
      clear.setEnabled(table.getSelectedRows().length > 0);
      popupMenu.add(clear);
    }
    
    importSongs = new ImportSongsAction(Utils.getResourceString("POPUP_IMPORT"), KeyStroke.getKeyStroke(KeyEvent.VK_I, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    removeQueue = new RemoveQueueAction(Utils.getResourceString("POPUP_QUEUE_REMOVE"));
    
    // Must run after both importSongs and removeQueue exist, because it sets the enabled state of
    // both from the current selection.
    enableImportRemoveQueue();
    popupMenu.add(importSongs);
    popupMenu.add(removeQueue);
    
    refresh = new RefreshAction(Utils.getResourceString("POPUP_REFRESH"), KeyStroke.getKeyStroke(KeyEvent.VK_R, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    // Starts disabled if the queue already holds songs from this library; queueChanged keeps it
    // current from then on.
    refresh.setEnabled(!asynchGet.hasItemsFromLibrary(library));
    
    playStop = new PlayAction(Utils.getResourceString("POPUP_PLAYSTOP"));
    // Play needs qtAvailable to be true and exactly one selected row; valueChanged reapplies this
    // rule whenever the selection changes.
    playStop.setEnabled(qtAvailable && table.getSelectedRows().length == 1);
    popupMenu.add(playStop);
    
    // Explore is offered only for transfer and iPod libraries; for other libraries it stays null,
    // which valueChanged checks before using it.
    if((library instanceof RemoteTransferMusicLibrary) || (library instanceof RemoteIPodMusicLibrary)) {
      explore = new ExploreAction(Utils.getResourceString(Utils.isWindows() ? "POPUP_EXPLORE_WINDOWS" : "POPUP_EXPLORE_MACOSX"));
      explore.setEnabled(table.getSelectedRows().length == 1);
      popupMenu.add(explore);
    }
    else {
      explore = null;
    }
    
    nodePopupMenu.add(refresh);
    
    remove = new RemoveAction(Utils.getResourceString("POPUP_REMOVE"));
    remove.setEnabled(!asynchGet.hasItemsFromLibrary(library));
    nodePopupMenu.add(remove);
    
    compare = new CompareAction(Utils.getResourceString("POPUP_COMPARE"));
    compare.setEnabled(true);
    nodePopupMenu.add(compare);
    
    stopCompare = new StopCompareAction(Utils.getResourceString("POPUP_STOP_COMPARE"));
    stopCompare.setEnabled(false);
    nodePopupMenu.add(stopCompare);
    
    if(library.canReceiveSongs()) {
      nodePopupMenu.addSeparator();
      
      reset = new ResetAction(Utils.getResourceString("POPUP_RESET"));
      reset.setEnabled(library.getCount() > 0);
      nodePopupMenu.add(reset);
    }
    
    // The menu holds the same action objects as the popups, so enabling or disabling an action
    // affects both places at once.
    if(library.canReceiveSongs()) menu.add(clear);
    menu.add(importSongs);
    menu.add(removeQueue);
    menu.add(refresh);
    menu.add(remove);
    menu.add(compare);
    menu.add(stopCompare);
    if(library.canReceiveSongs()) menu.add(reset);
    
    // Registers the folder as a listener on the shared queue, which is how queueChanged can be
    // told about queue changes.
    asynchGet.addAsynchGetListener(this);
  }

  /**
   * Chooses one of three icon families: transfer when the library can receive songs (tested first,
   * so it wins even over the iPod type), iPod for RemoteIPodMusicLibrary, and remote otherwise.
   * Within a family the gray icon is used when the library is not refreshed or state is false;
   * otherwise the filtered icon is used while comparing and the plain one when not. Example: a
   * refreshed iPod library with state true and a compare library set gives folderIPodFilteredIcon.
   */
  public ImageIcon getFolderIcon(boolean state) {
    if(((MusicLibrary)library).canReceiveSongs()) {
      if(library.isRefreshed() && state) {
        if(compareToLibrary == null) return folderTransferIcon;
        else return folderTransferFilteredIcon;
      }
      else return folderTransferUnselectedIcon;
    }
    else if(library instanceof RemoteIPodMusicLibrary) {
      if(library.isRefreshed() && state) {
        if(compareToLibrary == null) return folderIPodIcon;
        else return folderIPodFilteredIcon;
      }
      else return folderIPodUnselectedIcon;
    }
    else {
      if(library.isRefreshed() && state) {
        if(compareToLibrary == null) return folderRemoteIcon;
        else return folderRemoteFilteredIcon;
      }
      else return folderRemoteUnselectedIcon;
    }
  }

  /**
   * A double click goes through the same play/stop action as the popup item, using an event built
   * by the program.
   */
  protected void doubleClicked(MouseEvent me) {
    playStop.actionPerformed(new ActionEvent(controllable.getParentComponent(), ActionEvent.ACTION_FIRST, "ACTION_PROGRAM"));
  }
  
  /**
   * After the parent handles the event, the enabled state of every selection-based action is
   * worked out again from the new selection.
   */
  public void valueChanged(ListSelectionEvent lse) {
    super.valueChanged(lse);

    enableImportRemoveQueue();
    
    if(((MusicLibrary)library).canReceiveSongs()) clear.setEnabled(table.getSelectedRows().length > 0);
    
    playStop.setEnabled(qtAvailable && table.getSelectedRows().length == 1);
    if(explore != null) explore.setEnabled(table.getSelectedRows().length == 1);
  }

  public void libraryChanged(LibraryChangeEvent lce) {
    super.libraryChanged(lce);

    enableImportRemoveQueue();
    
    // reset is non-null only when the library can receive songs, hence the guard.
    if(((MusicLibrary)library).canReceiveSongs()) reset.setEnabled(library.getCount() > 0);
  }

  public void setCompareToLibrary(MusicLibrary compareToLibrary) {
    this.compareToLibrary = compareToLibrary;
  }

  /**
   * Both actions start disabled, and the loop ends early once both have been enabled. Example: if
   * the first selected song has a transfer status and the second a remove status, the scan stops
   * after two rows. Rows without a bean enable nothing.
   */
  private void enableImportRemoveQueue() {
    importSongs.setEnabled(false);
    removeQueue.setEnabled(false);

    int[] rowIndices = table.getSelectedRows();
    for(int i = 0; i < rowIndices.length && (!importSongs.isEnabled() || !removeQueue.isEnabled()); i++) {
      SongBean songBean = (SongBean)model.getBeanAt(rowIndices[i]);
      if(songBean != null) {
        if(isRemoveStatus(songBean.getStatus())) removeQueue.setEnabled(true);
        if(isTransferStatus(songBean.getStatus())) importSongs.setEnabled(true);
      }
    }
  }

  /**
   * Enables both actions and then disables them again while any item from this library is still
   * queued, so they can be used only once the library's transfers are gone.
   */
  public void queueChanged() {
    refresh.setEnabled(true);
    remove.setEnabled(true);
    if(asynchGet.hasItemsFromLibrary(library)) {
      refresh.setEnabled(false);
      remove.setEnabled(false);
    }
  }
  
  /**
   * With a compare library set, a bean is rejected if equalsSong matches any result of that
   * library. This is a linear scan for each bean, so the cost grows with the product of the two
   * library sizes.
   */
  protected boolean includeBean(Bean bean, int tabIndex) {
    if(!super.includeBean(bean, tabIndex)) return false;
    
    if(compareToLibrary != null) {
      Bean[] compareToLibraryResult = compareToLibrary.getResult();
      for(int i = 0; i < compareToLibraryResult.length; i++) {
        if(((SongBean)bean).equalsSong(((SongBean)compareToLibraryResult[i]))) return false;
      }
      return true;
    }
    else return true;
  }
  
  /**
   * Sums the sizes of the selected songs that have a transfer status and checks that the import
   * directory has room for them. If it does, each such song is queued, marked as queued and
   * written back to the library. If it does not, nothing is queued and only the cursor is
   * restored.
   */
  public void importSongs() {
    final int[] rowIndices = table.getSelectedRows();
    
    SongBean[] selectedBeans = new SongBean[rowIndices.length];
    
    controllable.getParentComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    
    // Beans are collected once so that the size pass and the queueing pass work on the same songs.
    for(int i = 0; i < rowIndices.length; i++) {
      selectedBeans[i] = (SongBean)model.getBeanAt(rowIndices[i]);
    }
    
    long total = 0;
    
    for(int i = 0; i < selectedBeans.length; i++) {
      if(selectedBeans[i] != null && isTransferStatus(selectedBeans[i].getStatus())) {
        int size = 0;
        try {
          // A size that cannot be parsed counts as 0. Example: sizes "100", "abc" and "-5" give a
          // total of 100, because nonpositive values are skipped as well.
          size = Integer.parseInt(selectedBeans[i].getSize());
        }
        catch(NumberFormatException nfe) {}
        
        if(size > 0) total += size;
      }
    }
    
    if(enoughSpace(Settings.getSettings().getImportDirectoryPath(), total)) {
      for(int i = 0; i < selectedBeans.length; i++) {
        if(selectedBeans[i] != null && isTransferStatus(selectedBeans[i].getStatus())) {
          asynchGet.add(new AsynchTransferInfo(importLibrary, (RemoteMusicLibrary)library, selectedBeans[i]));
          // The new status is written back through updateBean so the table shows it; a failed
          // update is ignored and the song remains queued.
          selectedBeans[i].setStatus(Utils.getResourceString("LABEL_QUEUED"));
          
          try {
            library.updateBean(selectedBeans[i], selectedBeans[i]);
          }
          catch(LibraryException le) {}
        }
      }
    }
    
    controllable.getParentComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }
  
  /**
   * The first selection of an unrefreshed folder triggers a refresh automatically, but not after
   * the folder has been removed.
   */
  public void onSelect() {
    if(!library.isRefreshed() && !removeFolder) {
      refresh.actionPerformed(new ActionEvent(controllable.getParentComponent(), ActionEvent.ACTION_FIRST, "ACTION_PROGRAM"));
    }
    
    super.onSelect();
    controlBar.enableImport(true);
  }

  /**
   * Libraries that can receive songs have no tabs; other libraries get one tab for each of their
   * playlist names.
   */
  public String[] getTabs() {
    return ((MusicLibrary)library).canReceiveSongs() ? new String[0] : ((RemoteMusicLibrary)library).getPlaylistNames();
  }

  /**
   * Builds "<count> <shared text> <remote location>", followed by " <compared text> <compare
   * library>" only while comparing.
   */
  public String getStatusMessage() {
    return new StringBuilder().append(library.getCount()).append(" ").append(
      Utils.getResourceString("INFO_SONGS_SHARED")).append(" ").append(((RemoteMusicLibrary)library).getRemoteLocation()).append(
        compareToLibrary == null ? "" : new StringBuilder().append(" ").append(
          Utils.getResourceString("INFO_SONGS_COMPARED")).append(" ").append(
            compareToLibrary.toString()).toString()).toString();
  }

  /**
   * Deletes the selected songs from the library. All beans are read before any deletion, so
   * removing rows cannot shift which song a later index points to. Each failure shows its own
   * error dialog and the loop carries on.
   */
  class ClearAction extends LibraryAction {
    ClearAction(String name) {super(name, null, null, null, null);}
    public void actionPerformed(ActionEvent ae) {
      controllable.getParentComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      int[] rowIndices = table.getSelectedRows();

      SongBean[] beans = new SongBean[rowIndices.length];
      for(int i = 0; i < rowIndices.length; i++) {
        beans[i] = (SongBean)model.getBeanAt(rowIndices[i]);
      }
      for(int i = 0; i < rowIndices.length; i++) {
        try {
          if(beans[i] != null) library.deleteBean(beans[i]);
        }
        catch(LibraryException le) {
          JOptionPane.showMessageDialog(controllable.getParentComponent(), Utils.getResourceString("ERROR_CLEAR"),
            Utils.getResourceString("APPLICATION"), JOptionPane.ERROR_MESSAGE);
        }
      }
      controllable.getParentComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * For each selected song with a remove status, clears the status, writes the bean back and
   * builds a matching AsynchTransferInfo. All of these are then handed to the queue in a single
   * removeItems call.
   */
  class RemoveQueueAction extends LibraryAction {
    RemoveQueueAction(String name) {super(name, null, null, null, null);}
    public void actionPerformed(ActionEvent ae) {
      controllable.getParentComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      List getInfoRemoveList = new ArrayList();

      int[] rowIndices = table.getSelectedRows();
      SongBean[] songBeans = new SongBean[rowIndices.length];
      for(int i = 0; i < rowIndices.length; i++) {
        songBeans[i] = (SongBean)model.getBeanAt(rowIndices[i]);
      }

      for(int i = 0; i < songBeans.length; i++) {
        if(songBeans[i] != null && isRemoveStatus(songBeans[i].getStatus())) {
          songBeans[i].setStatus(null);
          try {library.updateBean(songBeans[i], songBeans[i]);}catch(LibraryException le) {}
          getInfoRemoveList.add(new AsynchTransferInfo(importLibrary, (RemoteMusicLibrary)library, songBeans[i]));
        }
      }

      asynchGet.removeItems(((AsynchTransferInfo[])getInfoRemoveList.toArray(new AsynchTransferInfo[getInfoRemoveList.size()])));
      controllable.getParentComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Refused while this library still has queued transfers. Otherwise the library's resetAll is
   * called, and the finally block restores the cursor on both success and failure.
   */
  class RefreshAction extends LibraryAction {
    RefreshAction(String name, KeyStroke accelerator) {super(name, accelerator, null, null, null);}
    public void actionPerformed(ActionEvent ae) {
      if(asynchGet.hasItemsFromLibrary(library)) {
        JOptionPane.showMessageDialog(controllable.getParentComponent(), Utils.getResourceString("ERROR_DOWNLOAD_PROGRESS"),
          Utils.getResourceString("APPLICATION"), JOptionPane.ERROR_MESSAGE);
        return;
      }
      
      controllable.getParentComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      
      try {
        library.resetAll();
      }
      catch(LibraryException le) {
        JOptionPane.showMessageDialog(controllable.getParentComponent(), Utils.getResourceString("ERROR_REFRESH_LIBRARY"),
          Utils.getResourceString("APPLICATION"), JOptionPane.ERROR_MESSAGE);
        return;
      }
      finally {
        controllable.getParentComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    }
  }

  class ImportSongsAction extends LibraryAction {
    ImportSongsAction(String name, KeyStroke accelerator) {super(name, accelerator, null, null, null);}
    public void actionPerformed(ActionEvent ae) {
      importSongs();
    }
  }

  /**
   * Refused while transfers from this library are queued. removeFolder is set before the node
   * leaves the tree, so a later onSelect on this folder skips the automatic refresh. The selection
   * then moves to the first tree row.
   */
  class RemoveAction extends LibraryAction {
    RemoveAction(String name) {super(name, null, null, null, null);}
    public void actionPerformed(ActionEvent ae) {
      if(asynchGet.hasItemsFromLibrary(library)) {
        JOptionPane.showMessageDialog(controllable.getParentComponent(), Utils.getResourceString("ERROR_DOWNLOAD_PROGRESS"),
          Utils.getResourceString("APPLICATION"), JOptionPane.ERROR_MESSAGE);
        return;
      }
      
      controllable.getParentComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      removeFolder = true;
      DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();
      treeModel.removeNodeFromParent(node);
      // A removed folder no longer hears of the queue.
      asynchGet.removeAsynchGetListener(RemoteMusicFolder.this);
      tree.setSelectionRow(0);
      controllable.getParentComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }

  class ResetAction extends LibraryAction {
    ResetAction(String name) {super(name, null, null, null, null);}
    public void actionPerformed(ActionEvent ae) {
      // Does nothing when the library is empty, so no confirmation dialog is shown.
      if(library.getCount() == 0) return;
      
      if(JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(controllable.getParentComponent(), Utils.getResourceString("INFO_RESET_REMOTE"),
        Utils.getResourceString("APPLICATION"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)) {
        // Reset is only created for libraries that can receive songs, and this cast relies on
        // those being RemoteTransferMusicLibrary. A failure is shown in a message; the progress
        // window closes either way.
        ProgressWindow progress = new ProgressWindow(controllable.getParentComponent(), Utils.getResourceString("INFO_DELETING_SONGS"));

        try {
          ((RemoteTransferMusicLibrary)library).resetAll(ClassLoader.getSystemResourceAsStream("resources/melteRio.xml"));
        }
        catch(LibraryException le) {
          JOptionPane.showMessageDialog(controllable.getParentComponent(), Utils.getResourceString("ERROR_RESET"),
            Utils.getResourceString("APPLICATION"), JOptionPane.ERROR_MESSAGE);
          return;
        }
        finally {progress.closeWindow();}
      }
    }
  }

  /**
   * Offers every library except this one, with the current compare library preselected. The array
   * is sized one smaller than the full list, which relies on this library appearing exactly once
   * in that list.
   */
  class CompareAction extends LibraryAction {
    CompareAction(String name) {super(name, null, null, null, null);}
    public void actionPerformed(ActionEvent ae) {
      MusicLibrary[] allMusicLibraries = controllable.getMusicLibraries();
      MusicLibrary[] musicLibraries = new MusicLibrary[allMusicLibraries.length - 1];
      
      int selectedIndex = 0;
      for(int i = 0, index = 0; i < allMusicLibraries.length; i++) {
        if(!allMusicLibraries[i].equals(library)) {
          musicLibraries[index] = allMusicLibraries[i];
          index++;
        }
        
        // Checks the most recently copied entry on each pass, so selectedIndex ends up at the
        // compare library's position among the offered libraries, or 0 if it is absent. Example:
        // with [A, this, B] and compare B, the offered list is [A, B] and selectedIndex is 1.
        if(compareToLibrary != null && index > 0 && compareToLibrary.equals(musicLibraries[index-1])) selectedIndex = index - 1; 
      }

      MusicLibrary selectedLibrary = (MusicLibrary)JOptionPane.showInputDialog(controllable.getParentComponent(),
        Utils.getResourceString("INFO_SELECT_COMPARE_LIBRARY"), Utils.getResourceString("APPLICATION"), JOptionPane.QUESTION_MESSAGE,
        null, musicLibraries, musicLibraries[selectedIndex]);

      // Cancelling the dialog returns null, which leaves the current comparison unchanged.
      if(selectedLibrary != null) {
        setCompareToLibrary(selectedLibrary);
        stopCompare.setEnabled(true);
        // Redisplays the table under the new filter and updates the status bar with the compare
        // text.
        refresh();
        controllable.updateStatusBar();
      }
    }
  }

  /**
   * Turns compare mode off, so all songs are shown again along with the plain icons and the plain
   * status text.
   */
  class StopCompareAction extends LibraryAction {
    StopCompareAction(String name) {super(name, null, null, null, null);}
    public void actionPerformed(ActionEvent ae) {
      setCompareToLibrary(null);
      stopCompare.setEnabled(false);
      refresh();
      controllable.updateStatusBar();
    }
  }
}
