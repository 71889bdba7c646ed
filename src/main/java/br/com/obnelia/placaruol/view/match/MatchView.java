package br.com.obnelia.placaruol.view.match;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.model.bean.match.MatchViewBean;

/**
 * A match: the teams, the score (empty before the match) and its time.
 */
public class MatchView extends LinearLayout {

    private final TextView mLeftTeam;
    private final TextView mScore;
    private final TextView mRightTeam;
    private final TextView mTime;

    public MatchView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.match_view, this);
        mLeftTeam = findViewById(R.id.match_view_left_team);
        mScore = findViewById(R.id.match_view_score);
        mRightTeam = findViewById(R.id.match_view_right_team);
        mTime = findViewById(R.id.match_view_time);
    }

    /**
     * @param lightStyle true for dark text on a light background, false for light text on the
     *                   teams' colours
     */
    public void setLightStyle(final boolean lightStyle) {
        final int color = ContextCompat.getColor(getContext(), lightStyle ? R.color.match_view_text_dark : R.color.match_view_text_light);
        for (final TextView text : new TextView[]{mLeftTeam, mScore, mRightTeam, mTime}) {
            text.setTextColor(color);
        }
    }

    public void bind(final MatchViewBean match) {
        mLeftTeam.setText(match.getLeftTeam());
        mRightTeam.setText(match.getRightTeam());
        mScore.setText(match.getLeftScore() != null && match.getRightScore() != null
                ? getResources().getString(R.string.match_view_score, match.getLeftScore(), match.getRightScore())
                : getResources().getString(R.string.match_view_versus));
        mTime.setText(match.getTime());
    }
}
