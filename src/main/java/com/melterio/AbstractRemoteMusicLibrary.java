/*
 * Base for remote music libraries: it gives most RemoteMusicLibrary methods inert defaults (no
 * transfer, port 0, null address, mount point and directory), and resetAll reloads the library and
 * notifies listeners. copyFile is the shared byte copier. It polls a volatile stop flag that
 * stopTransfer may set, and sends a progress string to progressLogger on the Swing event thread
 * after each chunk.
 */
package com.melterio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.SwingUtilities;

public abstract class AbstractRemoteMusicLibrary extends AbstractMusicLibrary implements RemoteMusicLibrary {
	/**
	 * Volatile so that a write from another thread is seen by the copy loop in copyFile.
	 */
	private volatile boolean stopTransfer = false;
	private long progress_length = 0L;
	private long progress_total = 0L;

	public AbstractRemoteMusicLibrary(int maxTrackID) {
		super(maxTrackID);
	}
	public void stopTransfer() {
		stopTransfer = true;
	}	
	protected boolean isStopTransfer() {
		return stopTransfer;
	}
	protected void resetStopTransfer() {
		stopTransfer = false;
	}
	public boolean canTransfer() {
		return false;
	}
	public int getPort() {
		return 0;
	}
	public String getInetAddress() {
		return null;
	}

	public String getMountPoint() {
		return null;
	}
	public File getTransferDirectory() {
		return null;
	}	
	public SongBean transferLocalBean(SongBean localBean) throws LibraryException {
		return null;
	}	
	public void resetAll() throws LibraryException {
		super.resetAll();
		init();
		// Listeners get a RESET_ALL event carrying a one-slot Bean array whose slot is left null.
		fireLibraryChangeEvent(new LibraryChangeEvent(this,new Bean[1],LibraryChangeEvent.RESET_ALL));
	}
	protected void copyFile (File src, File dst) throws FileNotFoundException, IOException, LibraryException {
		InputStream in = null;
		OutputStream out = null;
		progress_total = 0;
		// One instance is reused for every chunk, and it reads the fields when it runs, so several
		// queued runs may all show the same latest totals.
		Runnable progressLoggerRunnable = new Runnable() {
			public void run() {
				progressLogger.setProgressString (Utils.formatLength(progress_total / mB) + " MB / " + Utils.formatLength(progress_length / mB) + " MB");						
			}
		};
		// Clears any earlier stop request, so only a request made during this copy cancels it.
		resetStopTransfer();
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream (dst);
			progress_length = src.length();
			// Transfer bytes from in to out
			byte[] buf = new byte[FILE_BUFFER_SIZE];
			int len;
			// The stop flag is checked before each read, so a cancel takes effect after the
			// current chunk is written; read returns -1 at end of stream, which ends the loop.
			while (!isStopTransfer() && (len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
				progress_total = progress_total + len;
				if (progressLogger != null) {
					SwingUtilities.invokeLater(progressLoggerRunnable);
				}
			}
		} catch (IOException ioe) {
			throw ioe;
		} finally {
			try {
				if (in != null) {in.close();}
				if (out != null) {out.close();}
			} catch (IOException e) {
				// Errors on close are ignored
			}
		}
		// The streams are already closed here; a cancel then clears the flag and surfaces as a
		// LibraryException instead of a normal return.
		if (isStopTransfer()) {
			resetStopTransfer();
			throw new LibraryException(Utils.getResourceString("INFO_TRANSFER_CANCELLED"));	
		}
	}
}
