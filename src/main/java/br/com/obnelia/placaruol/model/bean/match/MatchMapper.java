/*
 * Patches a match row in place from the live manager's data for the same match id.
 */
package br.com.obnelia.placaruol.model.bean.match;

import br.com.obnelia.placaruol.model.business.live.LiveManager;

/**
 * Brings a match row up to date with the live data of its match.
 */
public final class MatchMapper {

    private MatchMapper() {
    }

    /**
     * Takes the live status and score, when the match is live; otherwise leaves the bean as it is.
     */
    public static void updateWithLiveMatch(final MatchViewBean bean) {
        final MatchBean live = LiveManager.getInstance().getMatch(bean.getMatchId());
        if (live != null) {
            // Copies only status and scores, nulls too: a null live score clears the row's score.
            bean.setStatus(live.getStatus());
            bean.setLeftScore(live.getLeftScore());
            bean.setRightScore(live.getRightScore());
        }
    }
}
