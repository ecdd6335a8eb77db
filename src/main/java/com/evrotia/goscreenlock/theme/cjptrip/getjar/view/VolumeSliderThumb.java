/*
 * Draws the volume track, its filled part and the thumb for VolumeSlider, and turns a touch
 * position into a STREAM_MUSIC volume.
 */
package com.evrotia.goscreenlock.theme.cjptrip.getjar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

final class VolumeSliderThumb extends ImageView {
	final VolumeSlider slider;

	VolumeSliderThumb(VolumeSlider slider, Context context) {
		super(context);
		this.slider = slider;
	}

	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		slider.paint.setColor(0xff313132);
		// The shared bounds and paint are reused: first the full dark track, then a white fill up
		// to the thumb's centre.
		slider.bounds.right = slider.padding + slider.trackLength;
		canvas.drawRoundRect(slider.bounds, 0, 0, slider.paint);
		slider.paint.setColor(Color.WHITE);
		slider.bounds.right = slider.thumbPosition + slider.thumbIcon.getWidth() / 2;
		canvas.drawRoundRect(slider.bounds, 0, 0, slider.paint);
		canvas.drawBitmap(slider.thumbIcon, slider.thumbPosition, (getHeight() - slider.thumbIcon
				.getHeight()) / 2, null);
		// While the lock screen is resumed the volume is polled and redrawn every frame.
		if (ScreenConfig.resumed) {
			slider.updateVolume();
			invalidate();
		}
	}

	public boolean onTouchEvent(final MotionEvent event) {
		// Stored on the slider, though drawing uses thumbPosition from updateVolume.
		slider.thumbX = (int) event.getX();

		// 使thumbX 不超过滑块范围
		slider.thumbX = slider.thumbX < slider.padding ? slider.padding : slider.thumbX;
		// Clamped to [padding, trackLength] so rate stays within 0..1.
		slider.thumbX = slider.thumbX > slider.trackLength ? slider.trackLength : slider.thumbX;

		// 当前在可用数值区域的百分比
		float rate = (slider.thumbX - slider.padding) * 1.0f / (slider.trackLength - slider.padding);

		Log.d("ddd", "rate = " + rate);

		int volume = (int) (0.5f + slider.maxVolume * rate);

		// Flags 0 show no system volume UI. The thumb itself moves only when onRefresh() runs.
		slider.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		return true;
	}
}
