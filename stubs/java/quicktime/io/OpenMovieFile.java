/*
 * Stand-in for QuickTime for Java: a movie file opened for reading; a missing file fails.
 */
package quicktime.io;

import java.io.FileNotFoundException;

public final class OpenMovieFile {
	private QTFile file;

	private OpenMovieFile(QTFile file) {
		this.file = file;
	}

	public static OpenMovieFile asRead(QTFile file) throws FileNotFoundException {
		if (!file.isFile() || !file.canRead())
			throw new FileNotFoundException(file.getAbsolutePath());
		return new OpenMovieFile(file);
	}

	public QTFile getFile() {
		return file;
	}
}
