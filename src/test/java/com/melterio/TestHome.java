package com.melterio;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * A home of its own for a test: the program's resources loaded, user.home pointed at a new
 * folder holding three small WAV songs laid out as iTunes lays them out and the iTunes library
 * file the iTunes stand-in writes for them.
 */
class TestHome {

	static File create() throws Exception {
		File home = Files.createTempDirectory("melterio-home").toFile();
		System.setProperty("user.home", home.getAbsolutePath());
		Utils.getResources("resources.melterio");
		Utils.initializeLogger();
		File music = new File(home, "Music/iTunes/iTunes Music");
		wav(new File(music, "The Testers/First Album/Opening.wav"), 3);
		wav(new File(music, "The Testers/First Album/Second Song.wav"), 4);
		wav(new File(music, "Other Band/Live/Encore.wav"), 2);
		itunes.ITunes.main(new String[] { new File(home, "Music/iTunes").getAbsolutePath() });
		File importDirectory = new File(home, "melteRio");
		importDirectory.mkdirs();
		Settings.getSettings().setImportDirectoryPath(importDirectory);
		return home;
	}

	static File libraryFile(File home) {
		return new File(home, "Music/iTunes/iTunes Music Library.xml");
	}

	static void wav(File file, int seconds) throws Exception {
		file.getParentFile().mkdirs();
		byte[] data = new byte[8000 * seconds];
		new Random(file.getName().hashCode()).nextBytes(data);
		AudioFormat format = new AudioFormat(8000f, 8, 1, false, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), format, data.length),
				AudioFileFormat.Type.WAVE, file);
	}

	static SongBean song(Library library, String name) {
		Bean[] beans = library.getResult();
		for (int i = 0; i < beans.length; i++)
			if (name.equals(((SongBean) beans[i]).getName()))
				return (SongBean) beans[i];
		return null;
	}

	/** Drops the loaded settings, so that the next getSettings reads them as a new start does. */
	static void restartSettings() throws Exception {
		java.lang.reflect.Field field = Settings.class.getDeclaredField("settings");
		field.setAccessible(true);
		field.set(null, null);
	}
}
