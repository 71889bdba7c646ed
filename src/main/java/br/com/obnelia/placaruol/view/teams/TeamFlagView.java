/*
 * Picks the image in this order: the embedded flag from TeamFlagMapper, otherwise the default flag
 * while the thumb downloads through UOLComm.
 */
package br.com.obnelia.placaruol.view.teams;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.controller.teams.TeamFlagMapper;
import br.com.obnelia.tools.communication.UOLComm;

/**
 * A team's flag: the one the app carries, else the one at its address, else the default flag.
 */
public class TeamFlagView extends AppCompatImageView {

    public TeamFlagView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(final int teamId, final String thumbUrl) {
        if (TeamFlagMapper.getInstance().containsEmbeddedFlag(teamId)) {
            setImageResource(TeamFlagMapper.getInstance().getFlagResourceId(teamId));
            // An embedded flag skips the network entirely.
            return;
        }
        // The default is shown at once so the view never keeps an earlier image while it waits;
        // with a null thumb it stays.
        setImageResource(R.drawable.ic_flag_default);
        if (thumbUrl != null) {
            UOLComm.getInstance().loadImage(thumbUrl, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(final ImageLoader.ImageContainer response, final boolean isImmediate) {
                    // Volley can call back first with no bitmap, as on a cache miss; only a real
                    // bitmap replaces the default.
                    if (response.getBitmap() != null) {
                        setImageBitmap(response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(final VolleyError error) {
                    setImageResource(R.drawable.ic_flag_default);
                }
            });
        }
    }
}
