package com.melterio;

/**
 * The AbstractLibrary of LogBeans for managing log entries.
 * 
 */
public class LogLibrary extends AbstractLibrary implements Constants {
    public LogLibrary() { 
    }
    
    // Adds a log bean to this library
    public void addBean(Bean bean) {
        try {
            // Any LibraryException is discarded, so adding a log entry never throws to the caller.
            super.addBean(bean, true);
        } catch (LibraryException e) {
        }
    }
}
