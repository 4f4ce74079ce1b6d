/*
 * Stand-in for QuickTime for Java: a file to play.
 */
package quicktime.io;

import java.io.File;

public class QTFile extends File {
	public QTFile(String path) {
		super(path);
	}
}
