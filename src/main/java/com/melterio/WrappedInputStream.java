package com.melterio;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one frame written by a WrappedOutputStream. It returns -1 at the end of the frame, and
 * closing it skips what is left of the frame, so that the data after the frame lines up. The
 * underlying stream stays open.
 */
class WrappedInputStream extends InputStream implements Constants {
	private DataInputStream in;
	/** bytes left in the current chunk */
	private int remaining = 0;
	private boolean endOfFrame = false;

	public WrappedInputStream(DataInputStream in) {
		this.in = in;
	}

	public int read() throws IOException {
		byte[] b = new byte[1];
		int n = read(b, 0, 1);
		return (n == -1) ? -1 : (b[0] & 0xff);
	}

	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0)
			return 0;
		if (remaining == 0) {
			if (endOfFrame)
				return -1;
			remaining = in.readInt();
			if (remaining <= 0) {
				remaining = 0;
				endOfFrame = true;
				return -1;
			}
		}
		int n = in.read(b, off, Math.min(len, remaining));
		if (n == -1)
			throw new IOException("Frame ended early");
		remaining -= n;
		return n;
	}

	public int available() throws IOException {
		return Math.min(remaining, in.available());
	}

	/**
	 * Skips the rest of the frame; the underlying stream stays open.
	 */
	public void close() throws IOException {
		byte[] buffer = new byte[FILE_BUFFER_SIZE];
		while (read(buffer, 0, buffer.length) != -1)
			;
	}
}
