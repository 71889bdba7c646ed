/*
 * Shows a short snackbar saying that a favourite was added or removed.
 */
package br.com.obnelia.tools.views.favorite;

import android.app.Activity;

import com.google.android.material.snackbar.Snackbar;

import br.com.obnelia.base.R;
import br.com.obnelia.tools.views.customsnackbar.CustomSnackbar;

/**
 * Tells that an item became, or stopped being, a favourite.
 */
public final class FavoriteItemSnackbarUtil {

    private FavoriteItemSnackbarUtil() {
    }

    public static void createAndShowSnackbar(final Activity activity, final boolean isFavorite) {
        // Anchored at android.R.id.content, the activity's content root, so the activity must
        // already have its content view set.
        CustomSnackbar.make(activity.findViewById(android.R.id.content),
                isFavorite ? R.string.favorite_item_added : R.string.favorite_item_removed, Snackbar.LENGTH_SHORT).show();
    }
}
