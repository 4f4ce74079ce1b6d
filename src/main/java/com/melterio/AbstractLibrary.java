package com.melterio;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.event.EventListenerList;

/**
 * A base class for Library implementations used to maintain a Library
 * and provide access to Library contents
 */
public abstract class AbstractLibrary implements Library, Constants {

  private EventListenerList listenerList = new EventListenerList();
  
  private boolean changed = false;
  
  /**
   * Every read and write locks on this list object; resetAll empties it in place, so all threads
   * keep locking the same list.
   */
  protected List libraryList = new ArrayList();
  
  private long lastChangedTimestamp = new Date().getTime();

  private String displayName = null;
  
  /**
   * Get an array of Beans making up the this Library.
   * 
   * @return Bean[] the beans specified in the Library.
   */
  public Bean[] getResult() {
    Bean[] res = null;
    synchronized(libraryList) {
      // The copy is made under the lock, so callers can iterate the array while the list keeps
      // changing.
      res = (Bean[]) libraryList.toArray(new Bean[libraryList.size()]);
    }
    return res;
  }
  
  public void addLibraryListener(LibraryListener listener) {
    listenerList.add(LibraryListener.class, listener);
  }

  public void removeLibraryListener(LibraryListener listener) {
    listenerList.remove(LibraryListener.class, listener);
  }

  protected void fireLibraryChangeEvent(LibraryChangeEvent evt) {
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();

    // Process the listeners first to last, notifying
    // those that are interested in this event
    for (int i = 0; i < listeners.length; i += 2) {
      // getListenerList holds class and listener pairs, so even slots are types and the next odd
      // slot is the listener.
      if (listeners[i].equals(LibraryListener.class)) {
        ((LibraryListener) listeners[i+1]).libraryChanged(evt);
      }
    }
  }

  /**
   * Adds the specified Bean to this Library.
   * 
   * @param bean The Bean to be added to this Library
   * @param fireChangeEvent Whether to fire a LibraryChangeEvent
   * @throws LibraryException
   */
  public void addBean(Bean bean, boolean fireChangeEvent) throws LibraryException {
    synchronized(libraryList) {
      libraryList.add(bean);
      setChanged(true);
      if (fireChangeEvent) {
        // The last argument is 0 for add; resetAll passes 1, updateBean 2 and deleteBean 3.
        // Listeners run while the list lock is held.
        fireLibraryChangeEvent(new LibraryChangeEvent(this, new Bean[]{bean}, LibraryChangeEvent.INSERT));
      }
    }
  }
  
  /**
   * Updates the specified Bean with the newBean.
   * The new Bean replaces the old one at the same position.
   * 
   * @param newBean
   * @param oldBean
   * @throws LibraryException
   */
  public void updateBean(Bean newBean, Bean oldBean) throws LibraryException {
    synchronized(libraryList) {
      int index = libraryList.indexOf(oldBean);
      if (index == -1) {
        throw new LibraryException(Utils.getResourceString("ERROR_BEAN_NOT_FOUND"));
      } else {
        libraryList.set(index, newBean);
        // Passing false still sets changed but leaves the timestamp where it was.
        setChanged(false);
        // The event carries the bean that was replaced, not the new one.
        fireLibraryChangeEvent(new LibraryChangeEvent(this, new Bean[]{oldBean}, LibraryChangeEvent.UPDATE));
      }
    }
  }

  /**
   * Deletes the specified Bean from this Library.
   * 
   * @param bean The Bean to be deleted from this Library
   * @throws LibraryException
   */
  public void deleteBean(Bean bean) throws LibraryException {
    synchronized(libraryList) {
      int index = libraryList.indexOf(bean);
      if (index == -1) {
        LibraryException le = new LibraryException(Utils.getResourceString("ERROR_BEAN_NOT_FOUND"));
        // Unlike updateBean, a missing bean is logged before the exception is thrown.
        Utils.logSevereException(le);
        throw le;
      } else {
        libraryList.remove(index);
        setChanged(true);
        fireLibraryChangeEvent(new LibraryChangeEvent(this, new Bean[]{bean}, LibraryChangeEvent.DELETE));
      }
    }
  }

  /**
   * Resets this Library.
   * 
   * @throws LibraryException
   */
  public void resetAll() throws LibraryException {
    synchronized(libraryList) {
      libraryList.clear();
      setChanged(true);
      // The event carries a one-element array whose only slot is null.
      fireLibraryChangeEvent(new LibraryChangeEvent(this, new Bean[1], LibraryChangeEvent.RESET_ALL));
    }
  }
  
  public boolean hasChanged() {
    return changed;
  }
  
  /**
   * The flag always becomes true; the argument only decides whether the timestamp moves. Only
   * clearChanged resets the flag.
   */
  public void setChanged(boolean updateTimestamp) {
    if (updateTimestamp) {
      lastChangedTimestamp = new Date().getTime();
    }
    changed = true;
  }
  
  public boolean isRefreshed() {
    return true;
  }

  public void clearChanged() {
    changed = false;
  }

  public int getCount() {
    int size = 0;
    synchronized(libraryList) {
      size = libraryList.size();
    }
    return size;
  }
  
  public long getLastChangedTimestamp() {
    return lastChangedTimestamp;
  }
  
  public void setDisplayName(String name) {
    displayName = name;
  }
  
  public String toString() {
    // Returns null until setDisplayName is called.
    return displayName;
  }
}
