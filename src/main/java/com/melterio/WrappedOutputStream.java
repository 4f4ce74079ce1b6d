package com.melterio;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Frames the data written to it on a socket stream as length-prefixed chunks, so that more data
 * can follow the frame on the same stream. Closing it ends the frame with a chunk of length 0
 * and leaves the underlying stream open.
 */
class WrappedOutputStream extends OutputStream {
	private DataOutputStream out;
	private boolean closed = false;

	public WrappedOutputStream(DataOutputStream out) {
		this.out = out;
	}

	public void write(int b) throws IOException {
		write(new byte[] {(byte) b}, 0, 1);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		if (closed)
			throw new IOException("Stream closed");
		if (len > 0) {
			out.writeInt(len);
			out.write(b, off, len);
		}
	}

	public void flush() throws IOException {
		out.flush();
	}

	/**
	 * Ends the frame; the underlying stream stays open.
	 */
	public void close() throws IOException {
		if (!closed) {
			closed = true;
			out.writeInt(0);
			out.flush();
		}
	}
}
