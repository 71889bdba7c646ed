/*
 * Feeds every touch to a pinch detector that scales the whole view through scaleX and scaleY,
 * clamped between 1 and MAX_SCALE; touches outside a pinch go to the normal ImageView handling.
 */
package br.com.obnelia.tools.gallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A photo that two fingers zoom, from its own size up to {@link #MAX_SCALE} times it.
 */
public class PhotoNavigationView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;

    private final ScaleGestureDetector mScaleDetector = new ScaleGestureDetector(getContext(),
            new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(final ScaleGestureDetector detector) {
                    // Example: scale 3.5 times factor 1.5 gives 5.25, clamped to 4; scale 1.2
                    // times factor 0.5 gives 0.6, clamped to 1, so the photo never shrinks below
                    // its size.
                    final float scale = Math.max(1f, Math.min(MAX_SCALE, getScaleX() * detector.getScaleFactor()));
                    setScaleX(scale);
                    setScaleY(scale);
                    return true;
                }
            });

    public PhotoNavigationView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        return mScaleDetector.isInProgress() || super.onTouchEvent(event);
    }

    /**
     * @return true while the photo is zoomed
     */
    public boolean isScaled() {
        return getScaleX() > 1f;
    }
}
