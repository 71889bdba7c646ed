/*
 * Drives a grid of teams and related rows on top of NFVBAdapter. TeamsExtension maps each item
 * class to a view type and a holder, and the constructor's listener toggles team selection before
 * passing every tap on. The selection list is the shared state: toggle edits it, setSelectedItems
 * replaces it, getSelectItems hands it out, and each team cell reads it when bound. The boolean
 * setters only store flags that are read at bind time, so rows already on screen keep their old
 * look until they are bound again.
 */
package br.com.obnelia.placaruol.controller.teams;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.AppSingleton;
import br.com.obnelia.placaruol.controller.module.ModuleAdapterExtension;
import br.com.obnelia.placaruol.enums.TeamsListEnum;
import br.com.obnelia.placaruol.model.bean.link.LinkViewBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.EmptyModuleBean;
import br.com.obnelia.placaruol.model.bean.notification.EnablePushBean;
import br.com.obnelia.placaruol.model.bean.team.TeamViewBean;
import br.com.obnelia.placaruol.view.notification.EnablePushItemViewHolder;
import br.com.obnelia.placaruol.view.teams.TeamFlagView;
import br.com.obnelia.tools.nfvb.controller.NFVBAdapter;
import br.com.obnelia.tools.nfvb.model.bean.AdapterItemBaseBean;
import br.com.obnelia.tools.nfvb.model.bean.viewmodel.LayoutCustomBean;
import br.com.obnelia.tools.nfvb.view.viewholder.BaseViewHolder;

/**
 * The teams grid: team cells, link buttons and push switches under pinned section headers (whose
 * placeholder rows have no height). A tap on a selectable team toggles it in the selection (a full
 * one takes no more) before the listener hears of it. A cell shows the team's notification mark
 * when it has pushes on. Cells are white, or in the team's colour;
 * with highlight on, the teams not selected are dimmed, and with the heart team highlight on,
 * those other than the heart team.
 */
public class TeamsListAdapter extends NFVBAdapter {

    private static final float DIMMED = 0.4f;

    public interface ItemClickListener {
        void onItemClicked(int position, AdapterItemBaseBean item);
    }

    /**
     * contains and remove compare teams with equals, so what counts as the same team depends on
     * TeamViewBean.
     */
    private final List<TeamViewBean> mSelectedItems = new ArrayList<>();
    private ItemClickListener mListener;
    private boolean mBlockHeartSelection;
    private boolean mIndicateHeartTeam;
    private boolean mHighlightTeamEnabled;
    private boolean mHighlight;
    private boolean mSelectable;
    private boolean mUseTeamColor;

    public TeamsListAdapter() {
        super(null, false);
        addExtension(new TeamsExtension());
        // The pinned section headers.
        addExtension(new ModuleAdapterExtension());
        // Runs for every tap a holder reports, on any row type. Only team rows change the
        // selection, and the outer listener hears of the tap even when toggle changed nothing.
        addListener((viewType, position, item) -> {
            if (item instanceof TeamViewBean) {
                toggle((TeamViewBean) item, position);
            }
            if (mListener != null) {
                mListener.onItemClicked(position, item);
            }
        });
    }

    private void toggle(final TeamViewBean team, final int position) {
        if (mSelectable && !(mBlockHeartSelection && team.isHeart())) {
            // As TeamsListView's limit: the heart team and at most the config's number of others.
            final int limit = AppSingleton.getInstance().getAppConfigBean().getFavorites().getMaxFavorites();
            // A selected team is removed. An unselected team is added only while the size is
            // within the limit. For example, with a limit of 5, a team is still added when 5 are
            // held (5 <= 5), but not when 6 are held.
            if (!mSelectedItems.remove(team) && mSelectedItems.size() <= limit) {
                mSelectedItems.add(team);
            }
            // The bean's favourite flag follows the selection after the change, so a refused add
            // leaves it false.
            team.setIsFavorite(mSelectedItems.contains(team));
            notifyItemChanged(position);
        }
    }

    public void setListener(final ItemClickListener listener) {
        mListener = listener;
    }

    /**
     * @return the selection itself
     */
    public List<TeamViewBean> getSelectItems() {
        return mSelectedItems;
    }

    public void setSelectedItems(final List<TeamViewBean> selectedItems) {
        // Copies the given teams in, so later changes to the caller's list do not reach the
        // selection; no row is redrawn here.
        mSelectedItems.clear();
        mSelectedItems.addAll(selectedItems);
    }

    public void clearSelectedItems() {
        mSelectedItems.clear();
    }

    public void setBlockHeartSelection(final boolean blockHeartSelection) {
        mBlockHeartSelection = blockHeartSelection;
    }

    public void setIndicateHeartTeam(final boolean indicateHeartTeam) {
        mIndicateHeartTeam = indicateHeartTeam;
    }

    public void setIsHighlightTeamEnabled(final boolean highlightTeamEnabled) {
        mHighlightTeamEnabled = highlightTeamEnabled;
    }

    public void setHighlight(final boolean highlight) {
        mHighlight = highlight;
    }

    public void setSelectable(final boolean selectable) {
        mSelectable = selectable;
    }

    public void setUseTeamColor(final boolean useTeamColor) {
        mUseTeamColor = useTeamColor;
    }

    private class TeamViewHolder extends BaseViewHolder {
        private final TeamFlagView mFlag;
        private final TextView mName;
        private final View mHeart;
        private final View mFollowing;
        private final View mNotification;
        /**
         * The team last bound, which the click listener reads; it is null until the first bind.
         */
        private TeamViewBean mTeam;

        TeamViewHolder(final View view) {
            super(view);
            mFlag = view.findViewById(R.id.teams_list_item_flag);
            mName = view.findViewById(R.id.teams_list_item_name);
            mHeart = view.findViewById(R.id.teams_list_item_heart);
            mFollowing = view.findViewById(R.id.teams_list_item_following);
            mNotification = view.findViewById(R.id.teams_list_item_notification);
            view.setOnClickListener(v -> {
                // A tap on a team that is not clickable stops here, so it neither toggles the
                // selection nor reaches ItemClickListener.
                if (mTeam.isClickable()) {
                    notifyItemClicked();
                }
            });
        }

        @Override
        public void bindData(final AdapterItemBaseBean item) {
            mTeam = (TeamViewBean) item;
            mFlag.loadImage(mTeam.getTeam().getTeamId(), mTeam.getTeam().getThumb());
            mName.setText(mTeam.getTeam().getName());
            // The heart mark takes the place of the following mark, so a heart team shown as such
            // never also shows as followed. With heart indication off, a heart team may show the
            // following mark.
            final boolean heart = mIndicateHeartTeam && mTeam.isHeart();
            mHeart.setVisibility(heart ? View.VISIBLE : View.GONE);
            mFollowing.setVisibility(!heart && mTeam.isFavorite() ? View.VISIBLE : View.GONE);
            mNotification.setVisibility(mTeam.getHasNotification() ? View.VISIBLE : View.GONE);
            // A tint of 0 falls back to the app's custom colour. The team colour is used only when
            // team colours are on, and then the name turns white.
            final int teamColor = mTeam.getTeam().getTintColor() != 0 ? mTeam.getTeam().getTintColor() : AppSingleton.getInstance().getCustomColor();
            itemView.setBackgroundColor(mUseTeamColor ? teamColor : ContextCompat.getColor(itemView.getContext(), R.color.white));
            mName.setTextColor(ContextCompat.getColor(itemView.getContext(), mUseTeamColor ? R.color.white : R.color.black_main_text));
            // && binds tighter than ||. For example, with both highlights on, a selected team that
            // is not the heart team is still dimmed by the second clause.
            final boolean dimmed = mHighlight && !mSelectedItems.contains(mTeam) || mHighlightTeamEnabled && !mTeam.isHeart();
            itemView.setAlpha(dimmed ? DIMMED : 1f);
        }
    }

    /**
     * The rows of the teams list, their view types the TeamsListEnum kinds'.
     */
    private class TeamsExtension implements NFVBAdapterExtension {

        @Override
        public int getItemViewType(final AdapterItemBaseBean item) {
            final TeamsListEnum kind = item instanceof TeamViewBean ? TeamsListEnum.TEAM
                    : item instanceof EnablePushBean ? TeamsListEnum.PUSH_SWITCH
                    : item instanceof EmptyModuleBean ? TeamsListEnum.EMPTY
                    : item instanceof LinkViewBean ? TeamsListEnum.EMPTY_TEAM_LINK : null;
            // An unmatched item class gets -1, which createViewHolder has no holder for and
            // bindData refuses.
            return kind != null ? kind.hashCode() : -1;
        }

        @Override
        public BaseViewHolder createViewHolder(final int viewType, final ViewGroup parent) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Each branch compares against the same hashCode that getItemViewType returns, so the
            // two must stay in step.
            if (viewType == TeamsListEnum.TEAM.hashCode()) {
                return new TeamViewHolder(inflater.inflate(R.layout.teams_list_item, parent, false));
            } else if (viewType == TeamsListEnum.PUSH_SWITCH.hashCode()) {
                return new EnablePushItemViewHolder(inflater.inflate(R.layout.enable_push_item, parent, false));
            } else if (viewType == TeamsListEnum.EMPTY.hashCode()) {
                return ModuleAdapterExtension.createTextRow(R.layout.header_view, parent);
            } else if (viewType == TeamsListEnum.EMPTY_TEAM_LINK.hashCode()) {
                return ModuleAdapterExtension.createTextRow(R.layout.module_text, parent);
            }
            return null;
        }

        @Override
        public boolean bindData(final BaseViewHolder holder, final int viewType, final LayoutCustomBean layout,
                                final InternalViewHolderListener internalListener, final AdapterItemBaseBean item, final int position) {
            // Reports whether the row is one of this extension's kinds; it does not bind the
            // holder itself.
            return getItemViewType(item) != -1;
        }
    }
}
