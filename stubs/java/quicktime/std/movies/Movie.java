/*
 * Stand-in for QuickTime for Java: a movie that prints when it starts and stops playing.
 */
package quicktime.std.movies;

import quicktime.io.OpenMovieFile;

public final class Movie {
	private OpenMovieFile file;
	private float rate = 0;

	private Movie(OpenMovieFile file) {
		this.file = file;
	}

	public static Movie fromFile(OpenMovieFile file) {
		return new Movie(file);
	}

	public void setActive(boolean active) {
	}

	public void setRate(float newRate) {
		if (newRate != 0 && rate == 0)
			System.out.println("QuickTime stand-in: playing " + file.getFile().getAbsolutePath());
		else if (newRate == 0 && rate != 0)
			System.out.println("QuickTime stand-in: stopped " + file.getFile().getAbsolutePath());
		rate = newRate;
	}
}
