/*
 * Builds a horizontal music-volume slider whose frame holds one VolumeSliderThumb. The thumb draws
 * the track from the geometry and volume kept here and sets the volume on touch. updateVolume maps
 * the current STREAM_MUSIC volume to a thumb position. onRefresh does that and redraws, and
 * onRelease recycles the thumb bitmap.
 */
package com.evrotia.goscreenlock.theme.cjptrip.getjar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrotia.goscreenlock.theme.cjptrip.getjar.R;

public final class VolumeSlider extends FrameLayout implements Releasable, Refreshable {
	private ImageView iconView;
	private ImageView sliderView;
	AudioManager audioManager;
	int viewWidth;
	int trackLength;
	int trackHeight;
	Paint paint = new Paint();
	int thumbX;
	Bitmap thumbIcon;
	int padding;
	int thumbPosition;
	RectF bounds = new RectF();
	int trackThickness;
	int maxVolume;
	int width;
	private int currentVolume;

	public VolumeSlider(Context context, int width) {
		super(context);

		padding = DisplayUtils.scaleHorizontal(5);
		trackHeight = DisplayUtils.scaleHorizontal(32);
		thumbX = 0;
		thumbPosition = 0;
		trackThickness = DisplayUtils.scaleVertical(8);
		this.width = width;
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The track spans the given width less 110 scaled units, and the thumb view adds padding
		// on both sides.
		trackLength = this.width - DisplayUtils.scaleHorizontal(110);
		viewWidth = trackLength + padding * 2;
		thumbIcon = DisplayUtils.loadBitmap(getContext(), R.drawable.music_thumb_icon);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		// A vertically centred strip trackThickness tall inside the trackHeight-tall thumb view;
		// VolumeSliderThumb rewrites its right edge on each draw.
		bounds.set(padding, (trackHeight - trackThickness) / 2, trackLength
				+ padding, (trackHeight + trackThickness) / 2);
		iconView = new ImageView(getContext());
		FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(
				DisplayUtils.scaleHorizontal(45), DisplayUtils.scaleHorizontal(39),
				Gravity.CENTER_VERTICAL | Gravity.LEFT);
		iconParams.leftMargin = DisplayUtils.scaleHorizontal(20);
		sliderView = new VolumeSliderThumb(this, getContext());
		sliderView.setWillNotDraw(false);
		addView(sliderView, new FrameLayout.LayoutParams(viewWidth, trackHeight,
				Gravity.CENTER));
	}

	@Override
	public void onRefresh() {
		updateVolume();
		sliderView.invalidate();
	}

	void updateVolume() {
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int thumbHalfWidth = DisplayUtils.scaleHorizontal(0);
		int thumbWidth = DisplayUtils.scaleHorizontal(20);
		int trackEnd = trackLength - thumbHalfWidth - thumbWidth;
		// Integer math, multiplied before dividing. With trackLength 610, a 20-unit thumb and
		// volume 5 of 15, this gives 590 * 5 / 15 = 196. Full volume puts the thumb's left edge
		// one thumb width short of the track end.
		thumbPosition = thumbHalfWidth + trackEnd * currentVolume / maxVolume;
	}

	@Override
	public void onRelease() {
		Log.d("ddd", "MusicView : onDestroy");
		DisplayUtils.recycle(thumbIcon);
	}

}
