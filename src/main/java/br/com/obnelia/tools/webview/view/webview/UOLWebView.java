/*
 * Forwards WebView events to one optional listener. Each finger lift reports a touch and, when it
 * lands on a link or a linked image, the hit test's extra. Scroll changes report the new top, and
 * vertical over-scroll is split between the listener and the normal scroll. New layout params and
 * position changes are reported too. With no listener set, every override just falls through to
 * WebView.
 */
package br.com.obnelia.tools.webview.view.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import br.com.obnelia.tools.webview.controller.UOLWebViewListener;

/**
 * A WebView that tells its {@link UOLWebViewListener} of touches, tapped links, scrolls,
 * over-scrolls, new layout params and its placement. Its parent must be an AbsoluteLayout for the
 * listener to move it (the ads banner margin).
 */
public class UOLWebView extends WebView {

    /**
     * Null until setListener is called; every callback checks it first.
     */
    private UOLWebViewListener mListener;

    public UOLWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(final UOLWebViewListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Only ACTION_UP counts, so one tap reports once; the event still goes on to WebView below
        // either way.
        if (mListener != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
            mListener.onWebViewTouch();
            final HitTestResult result = getHitTestResult();
            // Only plain links and linked images report onLinkClicked; other hit types report just
            // the touch.
            if (result != null && (result.getType() == HitTestResult.SRC_ANCHOR_TYPE
                    || result.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                mListener.onLinkClicked(result.getExtra());
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(final int left, final int top, final int oldLeft, final int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (mListener != null) {
            mListener.onScrollChanged(top);
        }
    }

    /**
     * The listener's part of a vertical over-scroll moves the WebView; the rest scrolls the page.
     */
    @Override
    protected boolean overScrollBy(final int deltaX, final int deltaY, final int scrollX, final int scrollY, final int scrollRangeX,
                                   final int scrollRangeY, final int maxOverScrollX, final int maxOverScrollY, final boolean isTouchEvent) {
        // Example: with deltaY 30 and the listener taking 10, the listener moves the WebView by 10
        // and WebView scrolls by 20. If it takes 0, deltaY passes on whole and onOverScroll is
        // skipped.
        int taken = 0;
        if (mListener != null) {
            taken = mListener.calculateYOverScroll(deltaY);
            if (taken != 0) {
                mListener.onOverScroll(taken, isTouchEvent);
            }
        }
        return super.overScrollBy(deltaX, deltaY - taken, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public void setLayoutParams(final ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (mListener != null) {
            // Called after the params are applied, so the listener sees them in effect.
            mListener.onLayoutParamsChanged(params);
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a layout that changed position or size notifies, not every layout pass.
        if (changed && mListener != null) {
            mListener.onWebViewLocationSet();
        }
    }
}
