/*
 * Works out a team's display colour without throwing, turning a bad colour string into a fallback.
 */
package br.com.obnelia.placaruol.controller.teams;

import android.graphics.Color;

import androidx.annotation.ColorInt;

import br.com.obnelia.placaruol.model.bean.favorite.FavoriteTeamBean;
import br.com.obnelia.placaruol.model.business.favorite.FavoriteManager;

/**
 * The colour a team is shown in.
 */
public final class TeamColorHelper {

    private TeamColorHelper() {
    }

    /**
     * @return the given colour when it is one, else the colour of that team if followed, else the default
     */
    @ColorInt
    public static int getTeamColor(final int teamId, final String color, @ColorInt final int defaultColor) {
        try {
            // Color.parseColor accepts forms like "#RRGGBB"; a null string, or one it cannot read,
            // goes to the catch.
            return Color.parseColor(color);
        } catch (IllegalArgumentException | NullPointerException e) {
            final FavoriteTeamBean followed = FavoriteManager.getInstance().getFavoriteTeam(teamId);
            // A tint of 0 counts as unset, so a followed team without a tint also gets the
            // default.
            return followed != null && followed.getTeam().getTintColor() != 0 ? followed.getTeam().getTintColor() : defaultColor;
        }
    }
}
