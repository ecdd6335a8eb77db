package com.evrotia.goscreenlock.theme.cjptrip.getjar.music;

/**
 * Told by MusicControlCenter when the player reports another track or play state.
 */
public interface MusicStateListener {

	void refreshTrackInfo();

}
