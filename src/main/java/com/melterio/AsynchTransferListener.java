/*
 * Listener called with no arguments whenever the transfer queue changes.
 */
package com.melterio;

import java.util.EventListener;

public interface AsynchTransferListener extends EventListener {
	public void queueChanged();
}
