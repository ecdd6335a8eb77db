/*
 * A single-line TextView whose marquee scrolling is switched by lifecycle calls rather than by
 * real focus. focusHeld is the only focus state that isFocused reports, and TextView runs its
 * marquee while the view reports focus. So resume turns scrolling on, and start or pause turn it
 * off. While the hold is set, a real focus loss is not passed on to TextView.
 */
package com.evrotia.goscreenlock.theme.cjptrip.getjar.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.reflect.Field;

public class MarqueeTextView extends TextView implements LifecycleView{

    public MarqueeTextView(Context context) {
        super(context);
        setupMarquee();
    }
    
    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupMarquee();
    }
    
    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupMarquee();
    }
    
    private void setupMarquee() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without limit.
        setMarqueeRepeatLimit(-1);
    }
    
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        } else {
            // Skipping the super call while focusHeld is true keeps TextView from handling the
            // focus loss, so the scrolling goes on.
            if (!focusHeld) {
                super.onFocusChanged(focused, direction, previouslyFocusedRect);
            }
        }
    }
    
    @Override
    public boolean isFocused() {
        return focusHeld;
    }
    
    private boolean focusHeld = false;
    
    /**
     * true records the hold and then requests real focus. false drops the hold first, so isFocused
     * already reports false by the time clearFocus runs.
     */
    private void setFocusState(boolean focused) {
        focusHeld = focused;
        if (focusHeld) {
            requestFocus();
        } else {
            // overwrite View.mPrivateFlags via reflection before clearing focus
            try {
				// Two superclass steps up from the runtime class. For MarqueeTextView itself this
				// lands on View. The focused bit (2) is set in the flag word before focus is cleared.
				Field flagsField = this.getClass().getSuperclass().getSuperclass().getDeclaredField("mPrivateFlags");
				flagsField.setAccessible(true);
				// The bit is set so that clearFocus runs as it would for a focused view. If any of
				// the reflection calls throws, the exception is printed and clearFocus is not
				// reached.
				flagsField.setInt(this, flagsField.getInt(this) | 2);
				clearFocus();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

        }
    }
    
    
    
    @Override
    public final void onResume() {
        setFocusState(true);
    }
    
    @Override
    public final void onStart() {
        setFocusState(false);
    }
    
    @Override
    public final void onPause() {
        setFocusState(false);
    }
    
    @Override
    public final void onDestroy() {
    	
    }
}
