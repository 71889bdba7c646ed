/*
 * Loads module feeds from their addresses and keeps each one as rows ready for a list. loadData
 * posts a started message, substitutes the followed team ids into the address and has ModuleBO
 * fetch it. toRequestBean runs on the parsed data off the main thread, dropping the last closed
 * poll and appending the news items. onSuccess then builds a Feed with createFeed, stores it under
 * the address as given, passes any filters to ToolbarFilterManager and posts a finished message.
 * Screens read rows, pinned headers and the anchor by that same address, and report removed rows
 * back so the anchor stays correct.
 */
package br.com.obnelia.placaruol.model.business.modules;

import android.text.TextUtils;

import org.apache.http.cookie.Cookie;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import br.com.obnelia.placaruol.enums.ScreenModuleType;
import br.com.obnelia.placaruol.model.bean.favorite.FavoriteTeamBean;
import br.com.obnelia.placaruol.model.bean.hint.HintCardViewBean;
import br.com.obnelia.placaruol.model.bean.link.LinkMapper;
import br.com.obnelia.placaruol.model.bean.modules.ModuleBORequestBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.AnchorModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.EmptyModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.HeaderModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.ModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.ModuleDataBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.ModuleManagerMessage;
import br.com.obnelia.placaruol.model.bean.modules.parser.ModuleManagerMessage.MessageType;
import br.com.obnelia.placaruol.model.bean.poll.PollViewBean;
import br.com.obnelia.placaruol.model.business.favorite.FavoriteManager;
import br.com.obnelia.placaruol.model.business.hint.HintCardManager;
import br.com.obnelia.placaruol.model.business.poll.PollBO;
import br.com.obnelia.placaruol.model.business.toolbar.filter.ToolbarFilterManager;
import br.com.obnelia.tools.base.business.manager.AbstractManager;
import br.com.obnelia.tools.communication.request.exception.UOLCommRequestException;
import br.com.obnelia.tools.log.model.business.UOLLog;
import br.com.obnelia.tools.log.model.business.UOLLogType;
import br.com.obnelia.tools.nfvb.model.bean.AdapterItemBaseBean;
import br.com.obnelia.tools.request.model.business.BOJsonRequestListener;
import br.com.obnelia.tools.request.model.business.UIRequestListener;

/**
 * Loads the module feeds through ModuleBO and keeps each one, by its address, as list rows with
 * its pinned headers and anchor; tells the screen type that asked how the loading goes, and hands
 * the feed's filter options on to ToolbarFilterManager.
 */
public class ModuleManager extends AbstractManager implements ModulesManagerInterface {

    private static final String LOG_TAG = "ModuleManager";

    /**
     * Created lazily, under the class lock, in getInstance.
     */
    private static ModuleManager sInstance;

    @SuppressWarnings("rawtypes")
    private final ModuleBO mBO = new ModuleBO();
    /**
     * Keyed by the address passed to loadData, before team ids are substituted, so readers use the
     * same address they loaded with; a reload replaces the whole Feed.
     */
    private final Map<String, Feed> mFeeds = new HashMap<>();

    /**
     * The rows of a feed, the headers pinned over them by header id, and the anchor's position.
     */
    private static class Feed {
        /**
         * Rows in display order, with each header row replaced by an empty placeholder.
         */
        final List<AdapterItemBaseBean> mItems = new ArrayList<>();
        /**
         * Keyed by the row index where a header's section begins; that index is also the header id
         * stamped on the section's rows.
         */
        final Map<Long, AdapterItemBaseBean> mPinnedHeaders = new HashMap<>();
        /**
         * -1 means the feed has no anchor row.
         */
        int mAnchorPosition = -1;
    }

    public static synchronized ModuleManager getInstance() {
        if (sInstance == null) {
            sInstance = new ModuleManager();
        }
        return sInstance;
    }

    /**
     * Nothing is kept: each load names the screen type its messages go to.
     */
    public void setScreenType(final ScreenModuleType screenType) {
    }

    /**
     * Loads the feed of that address (its ${teams-ids} being the followed teams), putting the hint
     * card of that id first unless it was seen or the feed is empty.
     */
    @SuppressWarnings("unchecked")
    public void loadData(final String url, final ScreenModuleType screenType, final boolean isRefreshing, final String tag, final String hintCardId) {
        sendMessage(new ModuleManagerMessage(screenType, MessageType.LOADING_STARTED));
        // A null address is passed on as null rather than substituted.
        final String requestUrl = url != null ? url.replace(ModuleBO.PARAM_FOLLOWING_TEAMS_IDS, getFollowingTeamsIds()) : null;
        mBO.getData(requestUrl, new UIRequestListener<ModuleBORequestBean>() {
            @Override
            public void onSuccess(final ModuleBORequestBean result, final List<Cookie> cookies, final Map<String, String> headers) {
                // The hint is looked up when the response arrives, so a hint marked seen during
                // the load is left out.
                mFeeds.put(url, createFeed(result.getFeed(), HintCardManager.getHintCard(hintCardId)));
                // An empty filter list leaves the toolbar's previous filters in place.
                if (!result.getFilters().isEmpty()) {
                    ToolbarFilterManager.getInstance().setFilters(result.getFilters());
                }
                sendMessage(new ModuleManagerMessage(screenType, MessageType.LOADING_FINISHED));
            }

            @Override
            public void onError(final int errorCode, final UOLCommRequestException exception) {
                UOLLog.w(UOLLogType.ALL, LOG_TAG, "Erro ao carregar os módulos de " + requestUrl + ": " + errorCode, exception);
                sendMessage(new ModuleManagerMessage(screenType, MessageType.LOADING_ERROR));
            }

            @Override
            public void onTimeout() {
                // A timeout is treated as an error with code -1, so the screen receives the same
                // error message.
                onError(-1, new UOLCommRequestException("Tempo esgotado"));
            }
        }, (BOJsonRequestListener<ModuleDataBean, ModuleBORequestBean>) ModuleManager::toRequestBean, !isRefreshing, tag, null);
    }

    /**
     * Joins the ids with commas, so teams 12 and 34 give "12,34"; with no followed teams the
     * result is empty, and the placeholder is removed from the address.
     */
    private static String getFollowingTeamsIds() {
        final List<Integer> ids = new ArrayList<>();
        for (final FavoriteTeamBean favorite : FavoriteManager.getInstance().getFavoriteTeams()) {
            ids.add(favorite.getTeam().getTeamId());
        }
        return TextUtils.join(",", ids);
    }

    /**
     * The feed's modules less the poll last closed, then its news items, and its filter options;
     * runs off the main thread.
     */
    private static ModuleBORequestBean toRequestBean(final ModuleDataBean data) {
        // Read once per response, so every poll module is compared against the same id.
        final String lastPollId = PollBO.getLastPollIdentifier();
        final List<AdapterItemBaseBean> modules = new ArrayList<>();
        for (final ModuleBean module : data.getModules()) {
            // A module is kept unless it is a poll whose id equals the last closed one; when no
            // poll was ever closed, every module is kept.
            if (!(module instanceof PollViewBean) || lastPollId == null || !lastPollId.equals(((PollViewBean) module).getBean().getPollId())) {
                modules.add(module);
            }
        }
        // News items come after all the modules.
        modules.addAll(data.getItems());
        return new ModuleBORequestBean(modules, data.getFilters());
    }

    /**
     * Each header becomes the row under which it is pinned (its link, when it has one, is pinned
     * instead, to be clicked), with the rows up to the next header under it.
     */
    private static Feed createFeed(final List<AdapterItemBaseBean> modules, final HintCardViewBean hint) {
        final Feed feed = new Feed();
        // The hint is left out of an empty feed, so a screen with nothing else to show still reads
        // as empty.
        if (hint != null && !modules.isEmpty()) {
            feed.mItems.add(hint);
        }
        // Rows before the first header carry the no-header id.
        long headerId = AdapterItemBaseBean.NO_HEADER_ID;
        for (AdapterItemBaseBean item : modules) {
            if (item instanceof HeaderModuleBean) {
                final HeaderModuleBean header = (HeaderModuleBean) item;
                // The header id is the index its placeholder row will take; for example, a hint
                // followed by a header gives id 1, and the header is pinned at row 1.
                headerId = feed.mItems.size();
                // When the header has a link, the converted link is pinned instead of the header,
                // so the pinned view can be clicked.
                feed.mPinnedHeaders.put(headerId, header.getLink() != null ? LinkMapper.convert(header.getLink()) : header);
                // The header's own row becomes an empty placeholder, so the pinned view shows the
                // header while the row indexes stay the same.
                item = new EmptyModuleBean();
            } else if (item instanceof AnchorModuleBean) {
                // The anchor's position is its row index; a later anchor overwrites an earlier
                // one.
                feed.mAnchorPosition = feed.mItems.size();
            }
            // Every row, placeholders included, gets the current section's id, which ties it to
            // its pinned header.
            item.setHeaderId(headerId);
            feed.mItems.add(item);
        }
        return feed;
    }

    public void cancelRequest(final String url, final String tag) {
        mBO.cancelData(tag);
    }

    public void clearData(final String url) {
        mFeeds.remove(url);
    }

    public boolean isEmpty(final String url) {
        // An address that was never loaded, or was cleared, counts as empty.
        return getData(url).isEmpty();
    }

    /**
     * @return the rows of the feed loaded from that address (none when there is none)
     */
    public List<AdapterItemBaseBean> getData(final String url) {
        final Feed feed = mFeeds.get(url);
        // The fallback is the immutable empty list, so callers must not modify it.
        return feed != null ? feed.mItems : Collections.<AdapterItemBaseBean>emptyList();
    }

    public Map<Long, AdapterItemBaseBean> getPinnedHeaderItems(final String url) {
        final Feed feed = mFeeds.get(url);
        return feed != null ? feed.mPinnedHeaders : Collections.<Long, AdapterItemBaseBean>emptyMap();
    }

    /**
     * @return the anchor's row, or -1 when the feed has none
     */
    public int getAnchorPosition(final String url) {
        final Feed feed = mFeeds.get(url);
        // Both a feed without an anchor and a missing feed give -1.
        return feed != null ? feed.mAnchorPosition : -1;
    }

    /**
     * The rows are the adapter's (getData hands the list itself), so only the anchor moves up when
     * a row above it goes.
     */
    @Override
    public void updateModulesPositionAfterItemRemoved(final int position, final String url) {
        final Feed feed = mFeeds.get(url);
        // For example, with the anchor at row 5, removing row 3 moves it to 4; removing a row at
        // or after the anchor leaves it unchanged.
        if (feed != null && feed.mAnchorPosition > position) {
            feed.mAnchorPosition--;
        }
    }
}
