package com.melterio;

/**
 * A playlist of a music library: its name, its id and the ids of its tracks.
 */
class Playlist {
	private String name = null;
	private int id = -1;
	private int[] tracks = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return The playlist id, -1 until it is set.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return The track ids of the playlist, null until they are set.
	 */
	public int[] getTracks() {
		return tracks;
	}

	public void setTracks(int[] tracks) {
		this.tracks = tracks;
	}
}
