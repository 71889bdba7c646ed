/*
 * Builds a match's share text into a dictionary, along with the scoreboard tab it was shared from.
 * getShareCategory later reads that tab back from the same dictionary to form the share category.
 */
package br.com.obnelia.placaruol.model.business.scoreboard;

import br.com.obnelia.placaruol.model.bean.match.MatchViewBean;
import br.com.obnelia.tools.config.model.bean.UOLDictionary;

/**
 * What a match's scoreboard shares: "Home 2 x 1 Away - Championship" and the match's address.
 */
public final class ScoreboardShareFomatter {

    private static final String SCREEN_KEY = "message.screen";

    private ScoreboardShareFomatter() {
    }

    /**
     * @param screenName the scoreboard tab shared from, or null
     */
    public static UOLDictionary getShareDictionary(final MatchViewBean match, final String screenName) {
        // Scores appear only when both are known: 2 and 1 give " 2 x 1 ", and otherwise only " x "
        // separates the team names.
        final String score = match.getLeftScore() != null && match.getRightScore() != null
                ? " " + match.getLeftScore() + " x " + match.getRightScore() + " " : " x ";
        final UOLDictionary dictionary = new UOLDictionary();
        // For example, left team A, right team B, championship C and scores 2 and 1 give "A 2 x 1
        // B - C".
        dictionary.setValue("message.title", match.getLeftTeam() + score + match.getRightTeam() + " - " + match.getChampionshipName());
        dictionary.setValue("message.url", match.getShareUrl());
        // Stored under its own key so that getShareCategory can read the tab back; the value may
        // be null.
        dictionary.setValue(SCREEN_KEY, screenName);
        return dictionary;
    }

    /**
     * @return the match's championship, and the tab shared from when the dictionary names one
     */
    public static String getShareCategory(final UOLDictionary dictionary, final MatchViewBean match) {
        final String screenName = dictionary.getValue(SCREEN_KEY);
        // With tab T and championship C the category is "C - T"; with no tab stored it is just C.
        return screenName != null ? match.getChampionshipName() + " - " + screenName : match.getChampionshipName();
    }
}
