/*
 * Decides whether a feed's hint card is shown, and marks hints as seen in shared preferences under
 * the key prefix plus the hint id. getHintCard builds a card only for the followed-teams hint, and
 * only while that hint's flag is unset. onHintClick opens the card's link and then sets the flag,
 * and setViewedId sets the flag directly. After either call, getHintCard returns null for that id.
 */
package br.com.obnelia.placaruol.model.business.hint;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.controller.link.LinkOpenHelper;
import br.com.obnelia.placaruol.model.bean.hint.HintCardViewBean;
import br.com.obnelia.placaruol.model.bean.link.LinkBean;
import br.com.obnelia.placaruol.model.bean.link.LinkMapper;
import br.com.obnelia.placaruol.model.bean.link.LinkTargetEnum;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.model.persistence.SharedPreferencesManager;
import br.com.obnelia.tools.base.view.AbstractUOLActivity;

/**
 * The hint cards a feed may start with; a hint once closed or followed is kept as seen, and is
 * not shown again.
 */
public final class HintCardManager {

    /**
     * Leads to the choice of the followed teams.
     */
    public static final String HINT_FOLLOWING_TEAMS = "seguir-times";

    /**
     * Prefixed to the hint id to form the preference key, so each hint keeps its own seen flag.
     */
    private static final String VIEWED_KEY = "dica_vista_";

    private HintCardManager() {
    }

    /**
     * @return the card of that hint, or null for an unknown or seen one
     */
    public static HintCardViewBean getHintCard(final String hintId) {
        // Any id other than the followed-teams one, null included, gets no card, because equals is
        // called on the constant.
        if (!HINT_FOLLOWING_TEAMS.equals(hintId) || isViewed(hintId)) {
            return null;
        }
        // The link carries only its target type, so opening it leads to the followed-teams choice
        // without any address.
        final LinkBean link = new LinkBean();
        link.setTargetType(LinkTargetEnum.FOLLOWING_TEAMS);
        return new HintCardViewBean(hintId, R.drawable.hint_following_teams, R.string.hint_following_teams_title,
                R.string.hint_following_teams_description, R.string.hint_following_teams_link, LinkMapper.convert(link), null);
    }

    /**
     * Opens the hint's link and keeps the hint as seen.
     */
    public static void onHintClick(final String hintId, final AbstractUOLActivity activity) {
        // The card is rebuilt here rather than passed in; when the hint is already seen, no link
        // is opened, but the flag is still written below.
        final HintCardViewBean hint = getHintCard(hintId);
        if (hint != null) {
            LinkOpenHelper.openLink(activity, hint.getLinkBean(), hint.getBundle());
        }
        // Written after the link is opened; repeated calls only write true again.
        setViewedId(hintId);
    }

    public static void setViewedId(final String hintId) {
        SharedPreferencesManager.writePreferenceBoolean(UOLSingleton.getInstance().getApplicationContext(), VIEWED_KEY + hintId, true);
    }

    /**
     * An id that was never written reads as false, so a new hint starts unseen.
     */
    private static boolean isViewed(final String hintId) {
        return SharedPreferencesManager.readPreferenceBoolean(UOLSingleton.getInstance().getApplicationContext(), VIEWED_KEY + hintId, false);
    }
}
