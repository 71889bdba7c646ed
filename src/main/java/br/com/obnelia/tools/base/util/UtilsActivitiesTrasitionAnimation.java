/*
 * Overrides the next activity transition: the entering screen slides up from the bottom over a
 * still one, and the leaving screen slides back down. Call each helper right after startActivity
 * or finish.
 */
package br.com.obnelia.tools.base.util;

import android.app.Activity;

import br.com.obnelia.base.R;

/**
 * Screen transitions of a screen that slides up over the previous one and back down.
 */
public final class UtilsActivitiesTrasitionAnimation {

    private UtilsActivitiesTrasitionAnimation() {
    }

    public static void slideBottomEnter(final Activity activity) {
        activity.overridePendingTransition(R.anim.slide_bottom_enter, 0);
    }

    public static void slideBottomExit(final Activity activity) {
        activity.overridePendingTransition(0, R.anim.slide_bottom_exit);
    }
}
