package com.melterio;

import java.util.EventListener;

public interface LibraryListener extends EventListener {

	/**
	 * This method is called when an event occurs on a library.
	 * 
	 * @param lce
	 *            The <code>LibraryChangeEvent</code> that occurred on the Library.
	 */
	public abstract void libraryChanged(LibraryChangeEvent lce);
}
