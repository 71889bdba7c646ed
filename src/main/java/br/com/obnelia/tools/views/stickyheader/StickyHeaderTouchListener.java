/*
 * Turns a tap on a pinned header of a RecyclerView into a header click. While a listener is set,
 * every event the RecyclerView offers for interception goes to a GestureDetector. On a single tap
 * up, the decoration is asked for the header id under the touch point. A match plays the click
 * sound and reports the header's view and id. The true result then lets the RecyclerView take the
 * tap away from the item drawn under the header.
 */
package br.com.obnelia.tools.views.stickyheader;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells a listener which pinned header was tapped.
 */
public class StickyHeaderTouchListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector mTapDetector;
    private final StickyHeaderDecoration mDecoration;
    private OnHeaderClickListener mListener;

    public interface OnHeaderClickListener {
        void onHeaderClick(View header, long headerId);
    }

    public StickyHeaderTouchListener(final RecyclerView recyclerView, final StickyHeaderDecoration decoration) {
        mDecoration = decoration;
        mTapDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(final MotionEvent e) {
                final long headerId = mDecoration.findHeaderIdUnder(e.getX(), e.getY());
                // No header under the point: the detector answers false, so the tap stays with the
                // list's items.
                if (headerId == StickyHeaderAdapter.NO_HEADER_ID) {
                    return false;
                }
                recyclerView.playSoundEffect(SoundEffectConstants.CLICK);
                mListener.onHeaderClick(mDecoration.getHeaderView(headerId), headerId);
                return true;
            }
        });
    }

    public void setOnHeaderClickListener(final OnHeaderClickListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(final RecyclerView recyclerView, final MotionEvent event) {
        // With no listener the detector is not fed at all, so nothing is intercepted and
        // onSingleTapUp never reaches the listener call.
        return mListener != null && mTapDetector.onTouchEvent(event);
    }

    @Override
    public void onTouchEvent(final RecyclerView recyclerView, final MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(final boolean disallow) {
    }
}
