/*
 * Follows the current song through the music player's broadcasts and controls playback with media
 * keys. init registers this receiver and release unregisters it, so the two must pair on the same
 * context; between them each broadcast replaces currentTrack and tells the listener. The static
 * methods need no registration: they ask AudioManager whether music is playing or send key presses
 * through it.
 */
package com.evrotia.goscreenlock.theme.cjptrip.getjar.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.view.KeyEvent;

/**
 * Follows the music players' track broadcasts and sends them media keys.
 */
public final class MusicControlCenter extends BroadcastReceiver {
	private MusicStateListener listener;
	/**
	 * Null until the first broadcast arrives.
	 */
	private TrackInfo currentTrack;

	/**
	 * Starts listening for "metachanged" and "playstatechanged" until release.
	 */
	public void init(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.android.music.metachanged");
		filter.addAction("com.android.music.playstatechanged");
		context.registerReceiver(this, filter);
	}

	public void release(Context context) {
		context.unregisterReceiver(this);
	}

	public void setListener(MusicStateListener listener) {
		this.listener = listener;
	}

	public TrackInfo getCurrentTrack() {
		return currentTrack;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Both broadcast kinds rebuild the track; a missing extra leaves that field null.
		currentTrack = new TrackInfo(intent.getStringExtra("track"),
				intent.getStringExtra("artist"));
		// With no listener the track is still kept for getCurrentTrack.
		if (listener != null) {
			listener.refreshTrackInfo();
		}
	}

	public static boolean isPlaying(Context context) {
		return audio(context).isMusicActive();
	}

	public static void play(Context context) {
		sendKey(context, KeyEvent.KEYCODE_MEDIA_PLAY);
	}

	public static void pause(Context context) {
		sendKey(context, KeyEvent.KEYCODE_MEDIA_PAUSE);
	}

	public static void next(Context context) {
		sendKey(context, KeyEvent.KEYCODE_MEDIA_NEXT);
	}

	/**
	 * The previous track: the panel's left button.
	 */
	public static void previous(Context context) {
		sendKey(context, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
	}

	private static void sendKey(Context context, int keyCode) {
		AudioManager audioManager = audio(context);
		// One press is a down event followed by an up event of the same key.
		audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	private static AudioManager audio(Context context) {
		return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}
}
