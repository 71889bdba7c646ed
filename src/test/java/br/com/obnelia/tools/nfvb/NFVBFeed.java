/*
 * Helper shared by the feed, gallery and browser tests. load() reads the sample feed from the test
 * server into NFVBItemBaseBean objects. open() hands the item with a given id to OpenHelper from a
 * bare host activity and returns the intent that this started. events() counts logged events by
 * message prefix, so tests can check which tracks an opening sent.
 */
package br.com.obnelia.tools.nfvb;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.net.URL;
import java.util.List;

import br.com.obnelia.tools.TestServer;
import br.com.obnelia.tools.base.view.AbstractUOLActivity;
import br.com.obnelia.tools.log.model.business.UOLLog;
import br.com.obnelia.tools.nfvb.controller.OpenHelper;
import br.com.obnelia.tools.nfvb.model.bean.NFVBItemBaseBean;

/**
 * The sample feed's items, read as a module feed's "items", and a screen that opens them.
 */
public final class NFVBFeed {

    /**
     * An empty concrete subclass, so Robolectric has an activity it can build to host OpenHelper.
     */
    public static class Host extends AbstractUOLActivity {
    }

    static class Feed {
        /**
         * A plain ObjectMapper fails on unknown properties. So the feed's top level may hold only
         * what this class maps.
         */
        @JsonProperty("items")
        List<NFVBItemBaseBean> mItems;
    }

    public static List<NFVBItemBaseBean> load() throws Exception {
        return new ObjectMapper().readValue(new URL(TestServer.start().getBaseUrl() + "/nfvb/feed.json"), Feed.class).mItems;
    }

    /**
     * @return the screen that opening the feed's item of that id starts
     */
    public static Intent open(final long id) throws Exception {
        final AbstractUOLActivity host = Robolectric.buildActivity(Host.class).setup().get();
        // An unknown id passes null to openItem. When nothing starts, getNextStartedActivity gives
        // null, which OpenHelperTest expects for id 99.
        OpenHelper.openItem(load().stream().filter(item -> item.getId() == id).findFirst().orElse(null), "anuncio", host);
        return shadowOf(host).getNextStartedActivity();
    }

    public static long events(final String name) {
        // Counts every event line since the log was last reset. Callers pass the name plus its
        // first parameters to pick one item's track.
        return ShadowLog.getLogsForTag(UOLLog.EVENT_TAG).stream().filter(l -> l.msg.startsWith(name)).count();
    }
}
