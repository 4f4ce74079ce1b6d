package com.melterio;

/**
 * Interface that must be implemented for various library to display a progress
 * message.
 * 
 */
public interface ProgressLogger {

	/**
	 * Sets the progress message to display.
	 * 
	 * @param progress
	 *            The new progress message
	 */
	void setProgressString(String progress);
}
