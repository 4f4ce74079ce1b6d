package com.melterio;

/**
 * Exception for melteRio music library errors.  Library is an interface
 * defining storage/persistence of music data.
 */
class LibraryException extends Exception {
    /**
     * Create a LibraryException by passing in the Throwable which caused 
     * the error.
     * 
     * @param throwable
     */
    public LibraryException(Throwable throwable) {
        // Wrapping the cause keeps it available, for example for Utils.getRootCauseMessage.
        super(throwable);
    }
    
    /**
     * Create a LibraryException by passing in a message.
     * 
     * @param message Error message.
     */
    public LibraryException(String message) {
        super(message);
    }
}
