/*
 * Maps team ids to the flag drawables bundled with the app. The map is built once, on first use,
 * from two parallel resource arrays and then shared. containsEmbeddedFlag tells a missing id apart
 * from a present one.
 */
package br.com.obnelia.placaruol.controller.teams;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.SparseIntArray;

import androidx.annotation.DrawableRes;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.tools.base.UOLSingleton;

/**
 * The flags the app carries, by team id (arrays team_flag_ids and team_flag_drawables).
 */
public final class TeamFlagMapper {

    private static TeamFlagMapper sInstance;

    private final SparseIntArray mFlags = new SparseIntArray();

    private TeamFlagMapper() {
        final Resources resources = UOLSingleton.getInstance().getApplicationContext().getResources();
        final int[] ids = resources.getIntArray(R.array.team_flag_ids);
        final TypedArray drawables = resources.obtainTypedArray(R.array.team_flag_drawables);
        // The arrays pair by index, so the i-th id gets the i-th drawable; an entry that is not a
        // resource stores 0.
        for (int i = 0; i < ids.length; i++) {
            mFlags.put(ids[i], drawables.getResourceId(i, 0));
        }
        drawables.recycle();
    }

    public static synchronized TeamFlagMapper getInstance() {
        if (sInstance == null) {
            sInstance = new TeamFlagMapper();
        }
        return sInstance;
    }

    public boolean containsEmbeddedFlag(final int teamId) {
        return mFlags.indexOfKey(teamId) >= 0;
    }

    @DrawableRes
    public int getFlagResourceId(final int teamId) {
        // An id that is not in the map gives 0, which is no resource.
        return mFlags.get(teamId);
    }
}
