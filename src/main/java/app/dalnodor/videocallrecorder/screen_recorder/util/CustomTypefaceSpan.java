/*
 * A TypefaceSpan that draws and measures its text with a given Typeface object rather than one
 * looked up by family name; the family string is still handed to TypefaceSpan.
 */
package app.dalnodor.videocallrecorder.screen_recorder.util;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface newType;

    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        newType = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setTypeface(newType);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Setting the same typeface while measuring keeps layout widths in step with what is
        // drawn.
        paint.setTypeface(newType);
    }
}
