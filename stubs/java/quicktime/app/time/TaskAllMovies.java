/*
 * Stand-in for QuickTime for Java: the task that drives playing movies has nothing to drive here.
 */
package quicktime.app.time;

public final class TaskAllMovies {
	public static void addMovieAndStart() throws Exception {
	}

	public static void removeMovie() throws Exception {
	}
}
