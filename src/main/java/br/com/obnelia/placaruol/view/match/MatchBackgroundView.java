package br.com.obnelia.placaruol.view.match;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

/**
 * The background of a match: the left team's colour fading into the right one's.
 */
public class MatchBackgroundView extends View {

    public MatchBackgroundView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTeamsBackgroundColor(@ColorInt final int leftColor, @ColorInt final int rightColor) {
        setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{leftColor, rightColor}));
    }

    public void showBackground(final boolean show) {
        setVisibility(show ? VISIBLE : INVISIBLE);
    }
}
