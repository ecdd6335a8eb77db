/*
 * Immutable title and artist pair, built inside the music package; either may be null.
 */
package com.evrotia.goscreenlock.theme.cjptrip.getjar.music;

/**
 * The track the player last reported.
 */
public final class TrackInfo {
	private final String title;
	private final String artist;

	TrackInfo(String title, String artist) {
		this.title = title;
		this.artist = artist;
	}

	public String getTitle() {
		return title;
	}

	public String getArtist() {
		return artist;
	}
}
