/*
 * Holds the app's push payload as Jackson reads it from JSON. Each field is filled from the key in
 * its annotation and is read only through its getter: the notification builder reads the texts and
 * image, and the receiver passes the team tab on.
 */
package br.com.obnelia.placaruol.controller.push;

import com.fasterxml.jackson.annotation.JsonProperty;

import br.com.obnelia.placaruol.model.bean.match.MatchViewBean;
import br.com.obnelia.tools.nfvb.model.bean.NFVBItemBaseBean;
import br.com.obnelia.tools.push.model.bean.PushData;

/**
 * A push of the app ("uol_data"): its texts and image, and what its tap opens: a news item, a
 * match's scoreboard, or a tab of my team (an InitializationFlow name).
 */
public class PlacarPushData extends PushData {

    /**
     * A key missing from the payload leaves its field null, so every getter may return null.
     */
    @JsonProperty("title")
    private String mTitle;
    @JsonProperty("message")
    private String mMessage;
    @JsonProperty("image")
    private String mImage;
    @JsonProperty("news")
    private NFVBItemBaseBean mNews;
    @JsonProperty("match")
    private MatchViewBean mMatch;
    @JsonProperty("team-tab")
    private String mTeamTab;

    public String getTitle() {
        return mTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getImage() {
        return mImage;
    }

    public NFVBItemBaseBean getNews() {
        return mNews;
    }

    public MatchViewBean getMatch() {
        return mMatch;
    }

    public String getTeamTab() {
        return mTeamTab;
    }
}
