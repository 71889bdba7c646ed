/*
 * Gives the parent the events page template from the config; the parent fills in the match id and
 * loads the page.
 */
package br.com.obnelia.placaruol.view.scoreboard;

import br.com.obnelia.placaruol.model.bean.config.AppServicesConfigBean;

/**
 * The match's events page.
 */
public class ScoreboardEventsWebviewFragment extends ScoreboardWebviewFragment {

    @Override
    protected String getPageUrlTemplate() {
        return AppServicesConfigBean.getMatchEventsUrl();
    }
}
