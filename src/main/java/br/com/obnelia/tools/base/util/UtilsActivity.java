/*
 * Builds intents that carry the current screen flow and an up-navigation parent to the next
 * toolkit screen. The new screen reads both back in its onCreate and in getParentActivityClass.
 */
package br.com.obnelia.tools.base.util;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import br.com.obnelia.tools.base.view.AbstractUOLActivity;

/**
 * Starts the toolkit's screens, handing on the screen flow and the screen to go up to.
 */
public final class UtilsActivity {

    private UtilsActivity() {
    }

    /**
     * @param parent the screen that up navigation opens, or null for the calling one
     */
    public static Intent createIntent(final AbstractUOLActivity from, final Class<?> target, final Class<?> parent) {
        final Intent intent = new Intent(from, target);
        // By default the parent is the calling screen, so up from the new screen returns to where
        // it came from.
        intent.putExtra(AbstractUOLActivity.EXTRA_PARENT_ACTIVITY, parent != null ? parent : from.getClass());
        // Copied into a new ArrayList, because getScreenList returns a read-only list.
        intent.putStringArrayListExtra(AbstractUOLActivity.EXTRA_SCREEN_LIST, new ArrayList<>(from.getScreenList()));
        return intent;
    }

    public static void startActivity(final AbstractUOLActivity from, final Class<?> target, final Bundle extras) {
        final Intent intent = createIntent(from, target, null);
        if (extras != null) {
            // Caller extras are merged last, so a key equal to one of the toolkit's replaces it.
            intent.putExtras(extras);
        }
        from.startActivity(intent);
    }
}
