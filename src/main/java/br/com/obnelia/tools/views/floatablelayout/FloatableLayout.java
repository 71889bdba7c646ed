/*
 * A FrameLayout driven through floating, which moves it only by translation so its layout never
 * changes.
 */
package br.com.obnelia.tools.views.floatablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A view floating over the bottom of a list: it slides down out of sight as the list scrolls
 * forward and back up as it scrolls back.
 */
public class FloatableLayout extends FrameLayout implements FloatableListener {

    public FloatableLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void floating(final int dy) {
        // Clamped to 0..height: with height 100 and translation 80, a dy of 50 stops at 100, and a
        // dy of -120 then returns it to 0.
        setTranslationY(Math.max(0, Math.min(getHeight(), getTranslationY() + dy)));
    }
}
