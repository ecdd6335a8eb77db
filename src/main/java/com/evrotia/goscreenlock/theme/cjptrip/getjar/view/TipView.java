/*
 * Draws a looping shine over a tip image. A light bitmap sweeps from above the image to below it
 * every two seconds, and a mask bitmap then erases parts of the result. onResume starts the loop,
 * which keeps itself going by invalidating each frame. onPause stops the loop, and onDestroy
 * recycles the three bitmaps.
 */
package com.evrotia.goscreenlock.theme.cjptrip.getjar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrotia.goscreenlock.theme.cjptrip.getjar.R;

/**
 * 带扫光动画的提示图标
 */
public final class TipView extends ImageView implements LifecycleView {

    Bitmap tipBackground;
    Bitmap tipMask;
    Bitmap tipLight;
    Paint paint = new Paint();
    /**
     * DST_OUT keeps the destination only where the source is transparent, so the mask's opaque
     * pixels cut holes in what was drawn before it.
     */
    PorterDuffXfermode eraseMode;    
    
    private long animationStart = 0;
    private boolean animating = false;
    private int durationMs = 2000;
    
    public TipView(Context context) {
        super(context);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                DisplayUtils.scaleHorizontal(82), DisplayUtils.scaleHorizontal(110),
                Gravity.CENTER);
        layoutParams.topMargin = DisplayUtils.scaleVertical(230);
        setLayoutParams(layoutParams);
        durationMs = 2000;

        tipBackground = DisplayUtils.loadBitmap(context, R.drawable.tip);
        tipMask = DisplayUtils.loadBitmap(context, R.drawable.tip_mask);
        tipLight = DisplayUtils.loadBitmap(context, R.drawable.tip_light);

        eraseMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    }


    @Override
    protected void onDraw(Canvas c) {
        // super.onDraw is never called, so nothing is drawn while the animation is off.
        if (animating) {
            float progress = (System.currentTimeMillis() - animationStart) * 1.0f
                    / durationMs;
            // An offscreen layer the size of the background makes the mask erase only this frame's
            // background and light, not whatever lies under the view.
            int saveCount = c.saveLayer(0, 0, tipBackground.getWidth(),
                    tipBackground.getHeight(), null,
                    Canvas.ALL_SAVE_FLAG);

            if (progress < 1.0f) {
                c.save();
                c.drawBitmap(tipBackground, 0, 0, null);
                // Shifting by (background height + light height) * progress, with the light drawn
                // at minus its height, moves it from just above the image at 0 to just below at 1.
                // For example, heights 110 and 40 at 0.5 put the light at 35..75.
                c.translate(0, (tipBackground.getHeight() + tipLight.getHeight())
                        * progress);
                c.drawBitmap(tipLight, 0, -tipLight.getHeight(), paint);
                // Undoes the shift so the mask lands at the origin.
                c.translate(0, -(tipBackground.getHeight() + tipLight.getHeight())
                        * progress);
                paint.setXfermode(eraseMode);
                c.drawBitmap(tipMask, 0, 0, paint);
                paint.setXfermode(null);
                c.restore();
            } else {
                // Past the duration the plain image is drawn and the clock restarts, so the next
                // frame begins a new sweep.
                c.drawBitmap(tipBackground, 0, 0, null);
                animationStart = System.currentTimeMillis();
            }           
            c.restoreToCount(saveCount);
            invalidate();
        }
        
        if (animating) {
            invalidate();
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        // Resetting the start time makes each resume begin a full sweep.
        animationStart = System.currentTimeMillis();
        animating = true;
        invalidate();
    }

    @Override
    public void onPause() {
        animating = false;
    }

    @Override
    public void onDestroy() {
        Log.d("ddd", "Tip: onDestory");
        DisplayUtils.recycle(tipBackground);
        DisplayUtils.recycle(tipLight);
        DisplayUtils.recycle(tipMask);
    }
}
