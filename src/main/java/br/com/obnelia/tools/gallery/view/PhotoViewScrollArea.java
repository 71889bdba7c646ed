/*
 * Never intercepts a touch and never consumes one, so touches reach its children and, unhandled,
 * its parent; returning false from onTouchEvent also means it gets no later events of that
 * gesture.
 */
package br.com.obnelia.tools.gallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The scroll of a photo's caption, which takes no touch itself: the caption area's gestures
 * scroll it.
 */
public class PhotoViewScrollArea extends ScrollView {

    public PhotoViewScrollArea(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        return false;
    }
}
