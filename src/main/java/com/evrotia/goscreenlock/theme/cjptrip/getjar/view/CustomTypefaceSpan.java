/*
 * Replaces the paint's typeface over a text range with one fixed Typeface, both for drawing and
 * for measuring, so the measured width matches what is drawn. Style bits that the old typeface had
 * and the new one lacks are imitated on the paint.
 */
package com.evrotia.goscreenlock.theme.cjptrip.getjar.view;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

class CustomTypefaceSpan extends TypefaceSpan {private final Typeface typeface;
final DateTimeView owner;

    /**
     * Creates a span that substitutes the given Typeface into the paint.
     */
    public CustomTypefaceSpan(DateTimeView dateTimeView, String family, Typeface type) {
        super(family);
        owner = dateTimeView;
        this.typeface = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, this.typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, this.typeface);
    }

    /**
     * Example: with an old bold-italic typeface and a plain new one, fakeStyle has both bits set,
     * so fake bold is switched on and the text is skewed by -0.25. A null old typeface counts as
     * style 0, so nothing is faked.
     */
    private static void applyTypeface(Paint paint, Typeface tf) {
        Typeface oldTypeface = paint.getTypeface();
        int oldStyle = oldTypeface == null ? 0 : oldTypeface.getStyle();
        int fakeStyle = oldStyle & ~tf.getStyle();

        if ((fakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fakeStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }
}
