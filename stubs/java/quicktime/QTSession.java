/*
 * Stand-in for QuickTime for Java (not served by any registry): a plain player that prints to
 * standard output which file starts and which stops playing.
 */
package quicktime;

public final class QTSession {
	private static boolean open = false;

	public static void open() throws Exception {
		open = true;
	}

	public static void close() {
		open = false;
	}

	public static boolean isInitialized() {
		return open;
	}
}
