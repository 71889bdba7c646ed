/*
 * Sets the visibility of groups of views in one call, one state per array.
 */
package br.com.obnelia.tools.views.util;

import android.view.View;

/**
 * Visibility of groups of views.
 */
public final class UtilsView {

    private UtilsView() {
    }

    /**
     * Makes the first views VISIBLE, the second INVISIBLE and the rest GONE; null arrays and null
     * views are skipped.
     */
    public static void updateVisibility(final View[] visible, final View[] invisible, final View... gone) {
        // The states are applied in this order, so a view named in more than one array ends with
        // the last: one in both visible and gone ends GONE.
        setVisibility(visible, View.VISIBLE);
        setVisibility(invisible, View.INVISIBLE);
        setVisibility(gone, View.GONE);
    }

    private static void setVisibility(final View[] views, final int visibility) {
        if (views != null) {
            for (final View view : views) {
                if (view != null) {
                    view.setVisibility(visibility);
                }
            }
        }
    }
}
