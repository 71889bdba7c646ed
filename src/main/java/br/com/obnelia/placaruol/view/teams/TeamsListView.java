/*
 * Shows a grid of teams, or a notification-settings list, by turning GroupTeamsBean groups into
 * one flat item list for a TeamsListAdapter inside the inflated RecyclerView. setItems builds the
 * team grid. setNotificationItems builds team and link rows, then a push switch, notifiable
 * championships and alert settings. Each group header is an EmptyModuleBean holding a header id,
 * and its title bean is kept in mPinnedHeaderItems for the sticky header decoration. Badge, header
 * and heart-blocking flags are read while beans are built, so set them before either entry point.
 * The selection is then restored and trimmed to the configured favorite limit, and clicks are
 * routed to the two listener interfaces or a link opener.
 */
package br.com.obnelia.placaruol.view.teams;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.AppSingleton;
import br.com.obnelia.placaruol.controller.link.LinkOpenHelper;
import br.com.obnelia.placaruol.controller.teams.TeamsListAdapter;
import br.com.obnelia.placaruol.enums.TeamsListEnum;
import br.com.obnelia.placaruol.model.bean.championship.ChampionshipViewBean;
import br.com.obnelia.placaruol.model.bean.favorite.FavoriteTeamBean;
import br.com.obnelia.placaruol.model.bean.header.HeaderViewBean;
import br.com.obnelia.placaruol.model.bean.link.LinkBean;
import br.com.obnelia.placaruol.model.bean.link.LinkMapper;
import br.com.obnelia.placaruol.model.bean.link.LinkTargetEnum;
import br.com.obnelia.placaruol.model.bean.link.LinkViewBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.EmptyModuleBean;
import br.com.obnelia.placaruol.model.bean.notification.EnablePushBean;
import br.com.obnelia.placaruol.model.bean.team.GroupTeamsBean;
import br.com.obnelia.placaruol.model.bean.team.TeamBean;
import br.com.obnelia.placaruol.model.bean.team.TeamViewBean;
import br.com.obnelia.placaruol.model.business.championship.ChampionshipsNotificationManager;
import br.com.obnelia.placaruol.model.business.favorite.FavoriteManager;
import br.com.obnelia.tools.base.view.AbstractUOLActivity;
import br.com.obnelia.tools.nfvb.model.bean.AdapterItemBaseBean;
import br.com.obnelia.tools.views.stickyheader.StickyHeaderDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class TeamsListView extends LinearLayout {

    //region CONST

    public static final int NO_POSITION = -1;
    /**
     * Header id given to rows that belong to no named group.
     */
    public static final int NO_HEADER = -1;

    //endregion

    //region VARIABLES

    private final TeamsListAdapter mAdapter;
    /**
     * Created last in the constructor: it looks up the inflated RecyclerView and attaches
     * mAdapter, so it needs both init() and the adapter first.
     */
    private final UI mUI;
    /**
     * Maps a header id to its title bean; createHeader fills it, a repeated id overwrites the
     * earlier title, and only setNotificationItems clears it.
     */
    private final Map<Long, AdapterItemBaseBean> mPinnedHeaderItems;

    /**
     * When true, heart-team rows are built non-clickable.
     */
    private boolean mBlockHeartClick;
    private boolean mHideHighlightTeam = false;
    private TeamSelectionListener mListener;
    private SwitchListener mSwitchListener;
    /**
     * Read in createTeamViewBean; when false the heart flag is left at the bean's default.
     */
    private boolean mShowHeartBadge;
    private boolean mShowFollowingBadge;
    /**
     * When false, every group in setItems shares NO_HEADER as its header id.
     */
    private boolean mShowHeader;

    //endregion

    //region CONSTRUCTORS

   public TeamsListView(final Context context, @Nullable final AttributeSet attrs) {
        // init() must run before UI is built, because UI finds its RecyclerView in the inflated
        // layout.
        super(context, attrs);
        this.init();
        this.mAdapter = new TeamsListAdapter();
        this.mAdapter.setListener(new ItemClickListener());
        this.mPinnedHeaderItems = new HashMap<>();
        this.mUI = new UI();
    }

    //endregion

    //region PRIVATE

    private void addAlertButtonItem(final List<AdapterItemBaseBean> items) {
        // Builds a single link row to the alert settings screen; the link's own id doubles as its
        // header id.
        final LinkBean linkBean = new LinkBean();
        linkBean.setButtonText(getResources().getString(R.string.alert_settings_button_item));
        linkBean.setTargetType(LinkTargetEnum.ALERT_SETTINGS);
        linkBean.setUseTintColor(true);

        final LinkViewBean linkViewBean = LinkMapper.convert(linkBean);

        linkViewBean.setType(LinkViewBean.LinkType.TARGET);
        linkViewBean.setHeaderId(linkViewBean.getId());

        items.add(createHeader(linkViewBean.getId(), getResources().getString(R.string.alert_switch_item_header)));
        items.add(linkViewBean);
    }


    /**
     * On Android O and later one settings link is added; on older versions sound and vibration
     * switches are added instead.
     */
    private void addAlertConfigurationItems(final List<AdapterItemBaseBean> items) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            addAlertButtonItem(items);
        } else {
            addAlertTypeItems(items);
        }
    }

    private void addAlertTypeItems(final List<AdapterItemBaseBean> items) {
        final EnablePushBean sound = new EnablePushBean(R.id.notification_my_teams_sound);
        sound.setText(getResources().getString(R.string.sound_alert_switch_item));

        // Vibrate takes sound's header id so both switches sit under the one header created below.
        final EnablePushBean vibrate = new EnablePushBean(R.id.notification_my_teams_vibrate, sound.getHeaderId());
        vibrate.setText(getResources().getString(R.string.vibration_alert_switch_item));

        items.add(createHeader(sound.getHeaderId(), getResources().getString(R.string.alert_switch_item_header)));
        items.add(sound);
        items.add(vibrate);
    }

    private void addEnablePushItem(final List<AdapterItemBaseBean> items) {
        final EnablePushBean item = new EnablePushBean(R.id.notification_my_teams);

        items.add(createHeader(item.getHeaderId(), getResources().getString(R.string.enable_push_item_header)));
        items.add(item);
    }

    /**
     * Adds a header plus one switch per championship, and nothing at all when the manager returns
     * an empty list.
     */
    private void addNotifiableChampionships(final List<AdapterItemBaseBean> items) {
        final List<AdapterItemBaseBean> championships = ChampionshipsNotificationManager.getNotifiableChampionships();

        if (!championships.isEmpty()) {
            final long headerId = R.id.championship_notification_group;
            items.add(createHeader(headerId, getResources().getString(R.string.championshps_push_item_header)));

            for (final AdapterItemBaseBean championshipBean : championships) {
                // Each returned item is cast to ChampionshipViewBean, so the list must hold only
                // that type.
                final ChampionshipViewBean viewBean = (ChampionshipViewBean) championshipBean;
                // The switch's id is the championship ID, so the switch listener can tell which
                // championship was toggled.
                final EnablePushBean item = new EnablePushBean(viewBean.getChampionshipBean().getID(), headerId);
                item.setText(viewBean.getName());

                items.add(item);
            }
        }
    }

    /**
     * Returns an empty placeholder row carrying the header id, while the visible title goes into
     * mPinnedHeaderItems; the adapter receives that map in updateAdapter.
     */
    private EmptyModuleBean createHeader(final long headerId, final String headerTitle) {
        final HeaderViewBean header = new HeaderViewBean();
        header.setSmallText(headerTitle);

        mPinnedHeaderItems.put(headerId, header);

        final EmptyModuleBean emptyModuleBean = new EmptyModuleBean();
        emptyModuleBean.setHeaderId(headerId);

        return emptyModuleBean;
    }


    private LinkViewBean createLinkBean(final LinkBean linkBean) {

        final LinkViewBean viewBean = LinkMapper.convert(linkBean);
        viewBean.setType(LinkViewBean.LinkType.TARGET);

        return viewBean;
    }

    /**
     * Heart and favorite flags are looked up only when their badges are enabled. Clickable is
     * false only when heart clicks are blocked and the team is the heart team, so with blocking on
     * a heart team gives false and any other team gives true.
     */
    private TeamViewBean createTeamViewBean(final TeamBean teamBean) {
        final TeamViewBean viewBean = new TeamViewBean(teamBean);

        if (mShowHeartBadge) {
            viewBean.setIsHeart(FavoriteManager.getInstance().isHeartTeam(teamBean.getTeamId()));
        }

        if (mShowFollowingBadge) {
            viewBean.setIsFavorite(FavoriteManager.getInstance().isFavoriteTeam(teamBean.getTeamId()));
        }

        viewBean.setClickable(!mBlockHeartClick || !viewBean.isHeart());

        return viewBean;
    }

    /**
     * A header is created only for groups with a non-empty name; unnamed groups give their rows
     * NO_HEADER.
     */
    private List<AdapterItemBaseBean> generateNotificationTeamsList(final List<GroupTeamsBean> groups) {
        final List<AdapterItemBaseBean> items = new ArrayList<>();

        for (final GroupTeamsBean group : groups) {
            long headerId = NO_HEADER;

            if (StringUtils.isNotEmpty(group.getName())) {
                // The header id is the group's hashCode, so two groups with equal hash codes share
                // one header.
                headerId = group.hashCode();
                items.add(createHeader(headerId, group.getName()));
            }

            final List teamList = group.getTeams();

            if (teamList != null) {
                // Rows other than FavoriteTeamBean or LinkBean are skipped silently.
                for (final Serializable teamBean : (List<Serializable>) teamList) {
                    if (teamBean instanceof FavoriteTeamBean) {
                        final FavoriteTeamBean favoriteTeam = (FavoriteTeamBean) teamBean;
                        // Writes the header id into the caller's team bean before the view bean
                        // copies it.
                        favoriteTeam.getTeam().setHeaderId(headerId);

                        final TeamViewBean viewBean = this.createTeamViewBean(favoriteTeam.getTeam());
                        viewBean.setHasNotification(favoriteTeam.hasNotifications());
                        items.add(viewBean);
                    } else if (teamBean instanceof LinkBean) {
                        final LinkViewBean module = createLinkBean((LinkBean) teamBean);
                        module.setHeaderId(headerId);
                        items.add(module);
                    }
                }
            }
        }

        return items;
    }

    /**
     * Unlike the notification list, a header placeholder is added for every group, even when
     * headerId is NO_HEADER.
     */
    private List<AdapterItemBaseBean> generateTeamsList(final List<GroupTeamsBean> groups) {
        final List<AdapterItemBaseBean> items = new ArrayList<>();

        for (final GroupTeamsBean group : groups) {
            // With headers off, all groups use NO_HEADER, so the map keeps only the last group's
            // name under that key.
            final long headerId = mShowHeader ? group.hashCode() : NO_HEADER;

            items.add(createHeader(headerId, group.getName()));

            final List teamList = group.getTeams();

            if (teamList != null) {
                for (final TeamBean teamBean : (List<TeamBean>) teamList) {
                    // Mutates the caller's TeamBean so the view bean built from it carries the
                    // header id.
                    teamBean.setHeaderId(headerId);

                    items.add(this.createTeamViewBean(teamBean));
                }
            }
        }

        return items;
    }

    private void init() {
        inflate(this.getContext(), R.layout.teams_list_view, this);
    }

    /**
     * Compares sizes before setItems replaces the list, since getItemCount still reports the old
     * list here.
     */
    private void updateAdapter(final List<AdapterItemBaseBean> items, final int itemSelectedPosition) {
        final boolean isFavoriteListShrank = items.size() < this.mAdapter.getItemCount();

        this.mAdapter.setItems(items);
        this.mAdapter.setPinnedHeaderItems(this.mPinnedHeaderItems);

        // With 10 old rows, 9 new ones and position 4, only row 4 is reported removed so the
        // adapter can animate it; any other case redraws everything.
        if (isFavoriteListShrank && itemSelectedPosition != NO_POSITION) {
            this.mAdapter.notifyItemRangeRemoved(itemSelectedPosition, 1);
        } else {
            this.mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Decides which rows count as selected after a rebuild and hands that list to the adapter.
     */
    private void updateSelectedItems(final List<AdapterItemBaseBean> items) {
        final List<TeamViewBean> selectedItems = new ArrayList<>();

        // With no stored favorites, earlier adapter selections are kept if they still appear in
        // the new items; otherwise the selection is rebuilt from the stored favorites.
        if (FavoriteManager.getInstance().isEmpty()) {
            // Loop through all items selected
            for (final TeamViewBean selectedViewBean : this.mAdapter.getSelectItems()) {
                // Is this team available on "items"?
                // If yes, update the selectedViewBean states (heart and favorite)
                final int indexOfItem = items.indexOf(selectedViewBean);
                // indexOf relies on TeamViewBean equality, and the new bean replaces the old one
                // in the selection while keeping the old heart and favorite flags.
                if (indexOfItem > -1) {
                    final TeamViewBean itemViewBean = (TeamViewBean) items.get(indexOfItem);
                    itemViewBean.setIsHeart(selectedViewBean.isHeart());
                    itemViewBean.setIsFavorite(selectedViewBean.isFavorite());

                    selectedItems.add(itemViewBean);
                }
            }
        } else {
            // Read the selected items from the stored favorites
            for (final FavoriteTeamBean favoriteTeam : FavoriteManager.getInstance().getFavoriteTeams()) {
                // Beans built here get only the heart flag from storage; they are not the
                // instances placed in items.
                final TeamViewBean teamViewBean = new TeamViewBean(favoriteTeam.getTeam());
                teamViewBean.setIsHeart(favoriteTeam.isHeartTeam());
                selectedItems.add(teamViewBean);
            }
        }

        // Trimming runs on both paths, before the adapter receives the list.
        checkFavoriteLimit(selectedItems);

        this.mAdapter.setSelectedItems(selectedItems);
    }

    //endregion

    //region PUBLIC

    public void checkFavoriteLimit() {
        // Applies the limit to the adapter's current selection and redraws, for use after the
        // configured limit or the selection changes outside a rebuild.
        checkFavoriteLimit(this.mAdapter.getSelectItems());
        this.mAdapter.notifyDataSetChanged();
    }

    public void clearSelectedTeams() {
        this.mAdapter.clearSelectedItems();
        this.mAdapter.notifyDataSetChanged();
    }

    public List<TeamViewBean> getSelectedTeams() {
        return this.mAdapter.getSelectItems();
    }

    public void setBlockHeartClick(final boolean blockHeartClick) {
        this.mBlockHeartClick = blockHeartClick;
    }

    public void setBlockHeartSelection(final boolean blockHeartSelection) {
        this.mAdapter.setBlockHeartSelection(blockHeartSelection);
    }

    public void setHideHighlightTeam(boolean hideHighlightTeam) {
        mHideHighlightTeam = hideHighlightTeam;
    }

    public void setIndicateHeartTeam(final boolean indicateHeartTeam) {
        this.mAdapter.setIndicateHeartTeam(indicateHeartTeam);
    }

    public void setIsHighlightTeamEnabled(final boolean isHighlightTeamEnabled) {
        this.mAdapter.setIsHighlightTeamEnabled(isHighlightTeamEnabled);
    }

    /**
     * Does not clear mPinnedHeaderItems, so titles from earlier calls stay in the map; the adapter
     * is always fully refreshed.
     */
    public void setItems(final List<GroupTeamsBean> groups) {
        final List<AdapterItemBaseBean> items = this.generateTeamsList(groups);
        this.updateSelectedItems(items);
        this.updateAdapter(items, NO_POSITION);
    }

    public void setItemsHighlight(final boolean highlight) {
        mAdapter.setHighlight(highlight);
    }

    public void setItemsSelectable(final boolean selectable) {
        this.mAdapter.setSelectable(selectable);
    }

    public void setListener(final TeamSelectionListener listener) {
        this.mListener = listener;
    }

    /**
     * Clears stale header titles and the RecyclerView's child views before rebuilding. Rows are
     * appended in a fixed order: teams and links, the push switch, championships, then alert
     * settings.
     */
    public void setNotificationItems(final List<GroupTeamsBean> groups, final int itemSelectedPosition) {
        this.mPinnedHeaderItems.clear();
        this.mUI.mTeamsList.removeAllViews();

        final List<AdapterItemBaseBean> items = this.generateNotificationTeamsList(groups);
        this.addEnablePushItem(items);
        this.addNotifiableChampionships(items);
        this.addAlertConfigurationItems(items);

        this.updateSelectedItems(items);
        this.updateAdapter(items, itemSelectedPosition);
    }

    public void setShowFollowingBadge(final boolean showFollowingBadge) {
        this.mShowFollowingBadge = showFollowingBadge;
    }

    public void setShowHeader(final boolean showHeader) {
        this.mShowHeader = showHeader;
    }

    public void setShowHeartBadge(final boolean showHeartBadge) {
        this.mShowHeartBadge = showHeartBadge;
    }

    public void setSwitchListener(final SwitchListener switchListener) {
        this.mSwitchListener = switchListener;
    }

    public void setUseTeamColor(final boolean useTeamColor) {
        this.mAdapter.setUseTeamColor(useTeamColor);
    }

    //endregion

    //region INTERFACE

    public interface SwitchListener {

        /**
         * Receives the bean after its value has already been toggled.
         */
        void onSwitchClick(EnablePushBean switchBean);
    }

    public interface TeamSelectionListener {

        /**
         * Called after onTeamSelectionChanged for the same click.
         */
        void onTeamClicked(TeamViewBean viewBean, int position);

        void onTeamSelectionChanged(List<TeamViewBean> selectedTeams);
    }

    //endregion

    //region INNER CLASS

    private void checkFavoriteLimit(final List<TeamViewBean> selectedItems) {
        // The list may keep up to favoriteLimit + 1 entries before any are removed.
        final int favoriteLimit = AppSingleton.getInstance().getAppConfigBean().getFavorites().getMaxFavorites();

        // With limit 3 and 6 selected, 3 < 5 holds and 6 - 1 - 3 = 2 items are removed, leaving 4.
        if (favoriteLimit < selectedItems.size() - 1 && selectedItems.size() > 0) {
            final int numberOfRemovedItems = selectedItems.size() - 1 - favoriteLimit;
            // Counts loop passes, so the loop runs exactly numberOfRemovedItems times.
            int boundary = 1;

            while (numberOfRemovedItems >= boundary) {
                // Removes from the end of the list, so the earliest selections survive; flags are
                // cleared first so the dropped bean no longer shows as heart or favorite.
                final TeamViewBean teamViewBean = selectedItems.get(selectedItems.size() - 1);
                teamViewBean.setIsFavorite(false);
                teamViewBean.setIsHeart(false);
                selectedItems.remove(teamViewBean);

                boundary++;
            }

        }
    }

    /**
     * Holds the RecyclerView and wires it to the shared adapter; built once, from the constructor.
     */
    class UI {

        private final RecyclerView mTeamsList;

        UI() {
            this.mTeamsList = findViewById(R.id.teams_list_view_list);

            this.setupUI();
        }

        void setupUI() {
            // The column count comes from resources, and the span lookup sets how many columns
            // each row type spans.
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(TeamsListView.this.getContext(), getResources().getInteger(R.integer.teams_list_view_span_count));
            gridLayoutManager.setSpanSizeLookup(new TeamsListGridLayoutManagerSpanSizeLookup());

            this.mTeamsList.setLayoutManager(gridLayoutManager);
            this.mTeamsList.setAdapter(TeamsListView.this.mAdapter);
            // Index 0 puts the sticky header decoration first among the item decorations.
            this.mTeamsList.addItemDecoration(new StickyHeaderDecoration(TeamsListView.this.mAdapter), 0);
        }
    }

    private class ItemClickListener implements TeamsListAdapter.ItemClickListener {

        @Override
        public void onItemClicked(final int position, final AdapterItemBaseBean item) {
            // A team click is reported only when mListener is set; without it the team click is
            // ignored because later branches never match TeamViewBean.
            if (TeamsListView.this.mListener != null && item instanceof TeamViewBean) {
                TeamsListView.this.mListener.onTeamSelectionChanged(TeamsListView.this.mAdapter.getSelectItems());
                TeamsListView.this.mListener.onTeamClicked((TeamViewBean) item, position);
            } else if (TeamsListView.this.mSwitchListener != null && item instanceof EnablePushBean) {
                final EnablePushBean pushBean = (EnablePushBean) item;
                // The switch value is flipped here before the callback, so the listener receives
                // the new state.
                pushBean.setValue(!pushBean.getValue());

                TeamsListView.this.mSwitchListener.onSwitchClick(pushBean);
            } else if (TeamsListView.this.mListener != null && item instanceof LinkViewBean) {
                final LinkViewBean linkViewBean = (LinkViewBean) item;

                final Bundle bundleExtra = new Bundle();
                // Extra passed to the opened screen with the link.
                bundleExtra.putBoolean("br.com.obnelia.placaruol.EXTRA_CLOSE_CURRENT_ACTIVITY_FLOW", true);

                // The view's context must be an AbstractUOLActivity, or this cast throws.
                LinkOpenHelper.openLink((AbstractUOLActivity) getContext(), linkViewBean, bundleExtra);
            }
        }
    }

    private class TeamsListGridLayoutManagerSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(final int position) {
            // Maps the adapter's view type back to a TeamsListEnum to choose a span from
            // resources.
            final TeamsListEnum teamsListEnum = TeamsListEnum.getByHashCode(TeamsListView.this.mAdapter.getItemViewType(position));

            // Row types without a case below span one column.
            int spanSize = 1;

            switch (teamsListEnum) {
                case EMPTY:
                    spanSize = TeamsListView.this.getResources().getInteger(R.integer.teams_list_view_header_span_size);
                    break;

                case TEAM:
                    spanSize = TeamsListView.this.getResources().getInteger(R.integer.teams_list_view_item_span_size);
                    break;

                case EMPTY_TEAM_LINK:
                    spanSize = TeamsListView.this.getResources().getInteger(R.integer.teams_list_view_empty_team_span_size);
                    break;

                case PUSH_SWITCH:
                    spanSize = TeamsListView.this.getResources().getInteger(R.integer.teams_list_view_push_switch_span_size);
                    break;
            }

            return spanSize;
        }
    }

    //endregion
}
