/*
 * Delayed task run from MusicPanel's handler: resyncs playback state, then clears the pending
 * flag.
 */
package com.evrotia.goscreenlock.theme.cjptrip.getjar.view;

final class AutoHideTask implements Runnable {
	final MusicPanel panel;

	AutoHideTask(MusicPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		panel.syncPlaybackState();
		panel.syncScheduled = false;
	}

}
