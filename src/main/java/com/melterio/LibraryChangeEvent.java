/*
 * Carries a library change to listeners: the source library, the affected beans and a type code;
 * LibraryFolder refreshes only matching rows for UPDATE and the whole table for any other type.
 */
package com.melterio;

import java.util.EventObject;

public class LibraryChangeEvent extends EventObject {
    public static final int INSERT = 0;
    public static final int RESET_ALL = 1;
    public static final int UPDATE = 2;
    public static final int DELETE = 3;
    private Bean[] entries;
    private int type;
    
    public LibraryChangeEvent(Library source, Bean[] entries, int type) {
        super(source);
        this.entries = entries;
        this.type = type;
    }
    
    public Bean[] getEntries() {
        return entries;
    }
    
    public int getType() {
        return type;
    }
}
