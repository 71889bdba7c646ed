/*
 * Gates clicks on elapsedRealtime, which clock changes don't affect, before passing them to
 * onSingleClick.
 */
package br.com.obnelia.tools.views.singleclick;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that takes one click and ignores those that follow within a second.
 */
public abstract class SingleClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL = 1000;

    /**
     * Starting at minus the interval lets the first click through even at time 0, since 0 -
     * (-1000) = 1000.
     */
    private long mLastClick = -MIN_INTERVAL;

    @Override
    public final void onClick(final View view) {
        final long now = SystemClock.elapsedRealtime();
        // Ignored clicks don't restart the interval: of clicks at 1000, 1500 and 2000, the first
        // and third are delivered.
        if (now - mLastClick >= MIN_INTERVAL) {
            mLastClick = now;
            onSingleClick(view);
        }
    }

    public abstract void onSingleClick(View view);
}
