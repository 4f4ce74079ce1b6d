/*
 * Stand-in for iTunes, which writes the library file melteRio reads. Given an iTunes folder whose
 * "iTunes Music" folder is laid out as iTunes lays it out (Artist/Album/Song), it writes
 * "iTunes Music Library.xml" into the iTunes folder for the audio files it finds there: one track
 * each (time measured from the file, which Java Sound reads for WAV and AIFF), the Library
 * playlist of every track, and one smaller playlist with the first artist's tracks.
 *
 * Usage: java -cp target/classes itunes.ITunes <iTunes folder>
 */
package itunes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

public class ITunes {

	static class Track {
		int id;
		File file;
		String name, artist, album, kind;
		long time;
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 1) {
			System.err.println("usage: itunes.ITunes <iTunes folder>");
			System.exit(2);
		}
		File iTunesFolder = new File(args[0]).getAbsoluteFile();
		File musicFolder = new File(iTunesFolder, "iTunes Music");
		List<Track> tracks = new ArrayList<Track>();
		for (File artist : list(musicFolder))
			for (File album : list(artist))
				for (File song : list(album))
					if (song.isFile() && !song.getName().startsWith("."))
						tracks.add(track(tracks.size() + 1, artist.getName(), album.getName(), song));
		File library = new File(iTunesFolder, "iTunes Music Library.xml");
		write(library, musicFolder, tracks);
		System.out.println("iTunes stand-in: wrote " + library + " with " + tracks.size() + " tracks");
	}

	private static File[] list(File folder) {
		File[] files = folder.listFiles();
		if (files == null)
			return new File[0];
		Arrays.sort(files);
		return files;
	}

	private static Track track(int id, String artist, String album, File song) {
		Track track = new Track();
		track.id = id;
		track.file = song;
		track.artist = artist;
		track.album = album;
		String name = song.getName();
		int dot = name.lastIndexOf('.');
		track.name = dot > 0 ? name.substring(0, dot) : name;
		// The kind comes only from the file extension, so an MP3 file gets "MP3 audio file", while
		// iTunes itself writes "MPEG audio file".
		String extension = dot > 0 ? name.substring(dot + 1).toUpperCase() : "";
		track.kind = extension + " audio file";
		try {
			AudioFileFormat format = AudioSystem.getAudioFileFormat(song);
			if (format.getFrameLength() > 0 && format.getFormat().getFrameRate() > 0)
				track.time = (long) (format.getFrameLength() * 1000L / format.getFormat().getFrameRate());
		} catch (Exception e) {
			// a format Java Sound cannot read gets no time
		}
		return track;
	}

	private static String location(File file) {
		return "file://localhost" + file.toURI().getRawPath();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void write(File library, File musicFolder, List<Track> tracks) throws IOException {
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		try (PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(library), "UTF-8"))) {
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<!DOCTYPE plist PUBLIC \"-//Apple Computer//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">");
			out.println("<plist version=\"1.0\">");
			out.println("<dict>");
			out.println("\t<key>Major Version</key><integer>1</integer>");
			out.println("\t<key>Minor Version</key><integer>1</integer>");
			out.println("\t<key>Date</key><date>" + utc.format(new Date()) + "</date>");
			out.println("\t<key>Application Version</key><string>stand-in</string>");
			out.println("\t<key>Music Folder</key><string>" + escape(location(musicFolder)) + "</string>");
			out.println("\t<key>Tracks</key>");
			out.println("\t<dict>");
			for (Track t : tracks) {
				out.println("\t\t<key>" + t.id + "</key>");
				out.println("\t\t<dict>");
				out.println("\t\t\t<key>Track ID</key><integer>" + t.id + "</integer>");
				out.println("\t\t\t<key>Name</key><string>" + escape(t.name) + "</string>");
				out.println("\t\t\t<key>Artist</key><string>" + escape(t.artist) + "</string>");
				out.println("\t\t\t<key>Album</key><string>" + escape(t.album) + "</string>");
				out.println("\t\t\t<key>Kind</key><string>" + escape(t.kind) + "</string>");
				out.println("\t\t\t<key>Size</key><integer>" + t.file.length() + "</integer>");
				if (t.time > 0)
					out.println("\t\t\t<key>Total Time</key><integer>" + t.time + "</integer>");
				out.println("\t\t\t<key>Track Type</key><string>File</string>");
				out.println("\t\t\t<key>Location</key><string>" + escape(location(t.file)) + "</string>");
				out.println("\t\t</dict>");
			}
			out.println("\t</dict>");
			out.println("\t<key>Playlists</key>");
			out.println("\t<array>");
			playlist(out, "Library", tracks.size() + 1, true, tracks);
			if (!tracks.isEmpty()) {
				List<Track> first = new ArrayList<Track>();
				for (Track t : tracks)
					if (t.artist.equals(tracks.get(0).artist))
						first.add(t);
				playlist(out, tracks.get(0).artist, tracks.size() + 2, false, first);
			}
			out.println("\t</array>");
			out.println("</dict>");
			out.println("</plist>");
		}
	}

	private static void playlist(PrintWriter out, String name, int id, boolean master, List<Track> tracks) {
		out.println("\t\t<dict>");
		out.println("\t\t\t<key>Name</key><string>" + escape(name) + "</string>");
		if (master)
			out.println("\t\t\t<key>Master</key><true/>");
		out.println("\t\t\t<key>Playlist ID</key><integer>" + id + "</integer>");
		out.println("\t\t\t<key>Playlist Items</key>");
		out.println("\t\t\t<array>");
		for (Track t : tracks)
			out.println("\t\t\t\t<dict><key>Track ID</key><integer>" + t.id + "</integer></dict>");
		out.println("\t\t\t</array>");
		out.println("\t\t</dict>");
	}
}
