/*
 * Declares the storage contract that folders work against: listeners registered here get
 * LibraryChangeEvents, and getCount and getResult expose the current contents.
 */
package com.melterio;

public interface Library {
    public void addLibraryListener(LibraryListener ll);
    
    public void removeLibraryListener(LibraryListener ll);
    
    public void addBean(Bean bean, boolean bCheckDuplicate) throws LibraryException;
    
    public void updateBean(Bean bean1, Bean bean2) throws LibraryException;
    
    public void deleteBean(Bean bean) throws LibraryException;
    
    public void resetAll() throws LibraryException;
    
    public boolean hasChanged();
    
    public boolean isRefreshed();
    
    public void setChanged(boolean changed);
    
    public void clearChanged();
    
    public long getLastChangedTimestamp();
    
    public int getCount();

    /**
     * LibraryFolder keeps this array and filters it by the current tab and search text, so it
     * reads it again after each change event.
     */
    public Bean[] getResult();
    
    public void setDisplayName(String name);
}
