/*
 * Shows a module feed beneath a dropdown of filters, with an optional floating banner ad. Each
 * filter carries its own feed URL. When ToolbarFilterManager posts LOADING_FINISHED, the filter
 * list fills the shared adapter. Picking an item closes the dropdown, relabels the button, swaps
 * the feed URL, reloads the fragment and sends metrics. The bus registration is paired with
 * onCreateView/onDestroyView, and the adapter listener with onCreate/onDestroy. Every cast of mUI
 * to FilterUI depends on createUI having installed a FilterUI.
 */
package br.com.obnelia.placaruol.view.myteam;

import android.graphics.Matrix;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.obnelia.base.R;
import br.com.obnelia.placaruol.controller.toolbar.filter.ToolbarFilterListAdapter;
import br.com.obnelia.placaruol.enums.ScreenModuleType;
import br.com.obnelia.placaruol.model.bean.modules.parser.ModuleManagerMessage;
import br.com.obnelia.placaruol.model.bean.toolbar.filter.ToolbarFilterBean;
import br.com.obnelia.placaruol.model.bean.toolbar.filter.ToolbarFilterOptionItemBean;
import br.com.obnelia.placaruol.model.business.metrics.tracks.FiltersForChampionshipMetricsTrack;
import br.com.obnelia.placaruol.model.business.metrics.tracks.MyTeamMetricsTrack;
import br.com.obnelia.placaruol.model.business.metrics.tracks.PullToRefreshMetricsTrack;
import br.com.obnelia.placaruol.model.business.toolbar.filter.ToolbarFilterManager;
import br.com.obnelia.placaruol.model.business.toolbar.filter.ToolbarFilterManagerMessage;
import br.com.obnelia.placaruol.view.module.ModuleCardCustomizer;
import br.com.obnelia.placaruol.view.module.ModulesFragment;
import br.com.obnelia.tools.ads.AdsSingleton;
import br.com.obnelia.tools.ads.view.UOLAds;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;
import br.com.obnelia.tools.views.floatablelayout.FloatableLayout;
import br.com.obnelia.tools.views.floatablelayout.FloatableListener;

import com.squareup.otto.Subscribe;

import java.util.List;

public class MatchesModulesFragment extends ModulesFragment implements FloatableListener {

    private static final String LOG_TAG = MatchesModulesFragment.class.getSimpleName();
    private boolean mLoadFloatableAd;
    /**
     * Created with the fragment rather than the view, so the adapter and its items survive view
     * recreation and are re-attached by each new FilterUI.
     */
    private final ToolbarFilterListAdapter mAdapter = new ToolbarFilterListAdapter();
    private final ItemClickListener mFilterItemClickListener;
    private MyTeamMetricsTrack mMyTeamMatchesTrack;
    @Nullable
    private List<ToolbarFilterOptionItemBean> mFilters;
    private boolean mHasHighlight;
    /**
     * Numero da posicao para saber qual a ultima posicao que o usuario clicou no dropdown Gambi!
     */
    private int mCurrentPosition;
    protected FloatableLayout mFloatableLayout;

    /**
     * Only marks the adapter and builds the click listener here; the listener is attached to the
     * adapter in onCreate.
     */
    public MatchesModulesFragment() {
        mAdapter.setCustomClass(ToolbarFilterListAdapter.CustomClasses.MATCHES_MODULES_FRAGMENT);
        mFilterItemClickListener = new ItemClickListener();
    }

    public static MatchesModulesFragment newInstance(@NonNull ScreenModuleType screenModuleType,
                                                     @NonNull String feedUrl,
                                                     @NonNull MetricsSendTrackBaseBean metricsSendTrackBaseBean,
                                                     boolean shouldPullToRefresh) {
        // Same as the full factory with the floating ad turned off.
        return newInstance(screenModuleType, feedUrl, metricsSendTrackBaseBean, shouldPullToRefresh, false);
    }

    public static MatchesModulesFragment newInstance(@NonNull ScreenModuleType screenModuleType,
                                                     @NonNull String feedUrl,
                                                     @NonNull MetricsSendTrackBaseBean metricsSendTrackBaseBean,
                                                     boolean shouldPullToRefresh, boolean shouldLoadFloatableAd) {

        // The parent's bundle gets one extra flag, which createFloatingBannerIfPresent reads back
        // once the view exists.
        Bundle args = createBundle(
                screenModuleType,
                feedUrl,
                metricsSendTrackBaseBean,
                shouldPullToRefresh);
        args.putBoolean(ARG_LOAD_FLOATABLE_AD, shouldLoadFloatableAd);
        MatchesModulesFragment matchesModulesFragment = new MatchesModulesFragment();
        matchesModulesFragment.setModuleCardCustomizer(new ModuleCardCustomizer(false));
        matchesModulesFragment.setArguments(args);

        // The fragment is its own floatable listener, so scroll offsets come back into
        // floating(dy) and move the banner.
        matchesModulesFragment.setFloatableListener(matchesModulesFragment);

        return matchesModulesFragment;
    }

    @Override
    public void floating(int dy) {
        // The layout is null until the view is created, or when the layout has no floatable view,
        // and scrolls in that window are dropped.
        if (mFloatableLayout != null) {
            mFloatableLayout.floating(dy);
        }
    }

    @Override
    protected void createUI(@NonNull View view) {
        // Must produce a FilterUI: filter handling and getFilterName cast mUI to that type.
        this.mUI = new FilterUI(view);
    }

    @Override
    protected int getLayoutToInflate() {
        return br.com.golmobile.placaruol.R.layout.filter_modules_fragment;
    }

    /**
     * Either of two conditions hides the banner on its own: the ads bean exists and reports ads
     * disabled, or the factory flag is false. When the ads bean is null, only the flag decides.
     */
    private void createFloatingBannerIfPresent(View view) {

        mFloatableLayout = view.findViewById(R.id.floatable);
        // Assumes arguments were set, as newInstance always does.
        mLoadFloatableAd = getArguments().getBoolean(ARG_LOAD_FLOATABLE_AD);

        if (AdsSingleton.getInstance().getAdsBean() != null && !AdsSingleton.getInstance().getAdsBean().isEnabled()
                && mFloatableLayout != null) {
            mFloatableLayout.setVisibility(View.GONE);
        }

        if (!mLoadFloatableAd && mFloatableLayout != null) {
            mFloatableLayout.setVisibility(View.GONE);
        }

        //seta o ads
        UOLAds adsBanner = view.findViewById(R.id.module_ads_banner);
        if (adsBanner != null) {
            setAds(adsBanner);
        }
        ImageView btnClose = view.findViewById(R.id.floatable_close_button);
        if (btnClose != null) {
            // Closing hides both the floating container and the close button itself. Nothing here
            // shows them again for this view.
            btnClose.setOnClickListener(v -> {
                if (mFloatableLayout != null) {
                    mFloatableLayout.setVisibility(View.GONE);
                }
                v.setVisibility(View.GONE);
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mAdapter.addListener(mFilterItemClickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subscribes to filter messages for the view's lifetime; onDestroyView unregisters it.
        ToolbarFilterManager.getInstance().register(this);

        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            // Skipped when the parent returns no view, so the floatable fields stay unset and
            // floating() does nothing.
            createFloatingBannerIfPresent(view);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        this.mAdapter.removeListener(mFilterItemClickListener);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        ToolbarFilterManager.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onFilterReceived(final ToolbarFilterManagerMessage message) {
        // Null messages are ignored, and any type other than LOADING_FINISHED falls through to the
        // no-op default.
        if (message == null) {
            return;
        }
        switch (message.getMessageType()) {
            case LOADING_FINISHED:
                // Reads the filters from the manager singleton rather than from the message. The
                // button and arrow are made visible only for a non-empty list; otherwise they keep
                // their inflated visibility.
                ToolbarFilterBean toolbarFilterBean = ToolbarFilterManager.getInstance().getToolbarFilter();
                if (toolbarFilterBean != null) {
                    this.mFilters = toolbarFilterBean.getFilters();

                    if (mFilters != null && !mFilters.isEmpty()) {
                        ((FilterUI) mUI).filterButton.setVisibility(View.VISIBLE);
                        ((FilterUI) mUI).filterArrow.setVisibility(View.VISIBLE);
                        this.updateFilterItems();
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    @Subscribe
    public void onManagerMessageReceived(@NonNull ModuleManagerMessage message) {
        super.onManagerMessageReceived(message);
    }

    @Override
    protected void sendMetricsOnPullRefresh() {
        // Sends nothing until setMetricsToReloadForFilter has supplied a track, because the screen
        // name comes from it.
        if (mMyTeamMatchesTrack != null) {
            UOLMetricsTrackerManager.getInstance()
                    .sendTrack(new PullToRefreshMetricsTrack(mMyTeamMatchesTrack.getScreenName()));
        }
    }

    /**
     * The track object is kept and changed in place: each filter selection overwrites its filter
     * name before it is sent.
     */
    public void setMetricsToReloadForFilter(MyTeamMetricsTrack metricsTrackBaseBean) {
        this.mMyTeamMatchesTrack = metricsTrackBaseBean;
    }

    private class ItemClickListener implements ToolbarFilterListAdapter.FilterItemClickListener {

        @Override
        public void onFilterItemClicked(int position, @Nullable ToolbarFilterOptionItemBean item, boolean isSelected) {
            // Null items are ignored, and the isSelected flag is not used.
            if (item != null) {
                onSelectedStateChanged(position, item);
            }
        }

    }

    /**
     * The URL is updated before updateFragment, so the reload fetches the chosen filter's feed.
     * The position is stored afterwards and reused when the filters are next loaded.
     */
    private void onSelectedStateChanged(int position, ToolbarFilterOptionItemBean toolbarFilterOptionItem) {
        ((FilterUI) mUI).closeFiltersView();
        ((FilterUI) mUI).setFilterButtonText(toolbarFilterOptionItem.getName());

        updateUrl(toolbarFilterOptionItem.getFeedUrl());

        this.updateFragment();
        this.mCurrentPosition = position;

        if (this.mMyTeamMatchesTrack != null) {
            this.mMyTeamMatchesTrack.setFilterName(toolbarFilterOptionItem.getName());
            UOLMetricsTrackerManager.getInstance().sendTrack(this.mMyTeamMatchesTrack, getUOLActivity());
        }
    }



    private void updateFilterItems() {
        List<ToolbarFilterOptionItemBean> itemList = mFilters;

        if (itemList == null || itemList.isEmpty()) {
            return;
        }

        // Always passes false here, since mHasHighlight is never assigned in this class.
        this.mAdapter.setHighlightItem(this.mHasHighlight);
        this.mAdapter.setItems(itemList);

        // Example: filters [A, B(current), C] with no click yet select 1. After the user has
        // picked C (position 2), a reload selects 2 even though B is marked current.
        int selectedPos = 0;

        /*
         * Seleciona o item que está selecionado para ficar em destaque.
         * caso nenhum seja selecionado pelo json será selecionado o item 0
         * */
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).isCurrent()) {
                selectedPos = i;
                break;
            }
        }
        if (mCurrentPosition != 0) {
            selectedPos = mCurrentPosition;
        }

        this.mAdapter.setSelectedPosition(selectedPos);

        ((FilterUI) this.mUI).setFilterButtonText(this.mFilters.get(selectedPos).getName());

        // A full refresh, so both the new items and the moved selection are redrawn.
        this.mAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the label off the button, which holds the selected filter's name; returns an empty
     * string when there is no UI or button.
     */
    public String getFilterName() {
        if (mUI != null && ((FilterUI) mUI).filterButton != null) {
            return ((FilterUI) mUI).filterButton.getText().toString();
        } else {
            return "";
        }
    }

    /**
     * The dropdown state lives here: filterOpened drives both the list's visibility and the arrow
     * angle.
     */
    private class FilterUI extends ModulesFragment.UI {

        private RecyclerView mFiltersView;
        private View mDivider;
        private TextView filterButton;
        private ImageView filterArrow;
        private boolean filterOpened;

        FilterUI(View view) {
            super(view);
            this.setupFilter(view);
        }

        /**
         * When open, the angle is read from a dimension resource each time; when closed it is 0,
         * so closing restores the unrotated arrow.
         */
        private float getArrowRotationAngle() {
            if (filterOpened) {
                return getResourceArrowRotationAngleValue().getFloat();
            } else {
                return 0F;
            }
        }

        private TypedValue getResourceArrowRotationAngleValue() {
            TypedValue typedValue = new TypedValue();
            // Passing true resolves resource references, so the TypedValue holds the final float.
            getResources().getValue(br.com.golmobile.placaruol.R.dimen.my_team_matches_filter_stage_open_close_indicator_animation_angle, typedValue, true);
            return typedValue;
        }

        private void openFiltersView() {
            // The flag must be set before rotating, because the rotation angle is read from it.
            filterOpened = true;
            ((FilterUI) mUI).rotateFilterbarArrow();
            mFiltersView.setVisibility(View.VISIBLE);
            if (mMyTeamMatchesTrack != null) {
                // Each opening sends one championship-filter metric, but only once a track is set.
                UOLMetricsTrackerManager.getInstance().
                        sendTrack(new FiltersForChampionshipMetricsTrack(mMyTeamMatchesTrack.getScreenName()));
            }
        }

        private void setupFilter(View view) {
            filterButton = view.findViewById(br.com.golmobile.placaruol.R.id.filter_button);
            filterArrow = view.findViewById(br.com.golmobile.placaruol.R.id.filter_arrow);
            mFiltersView = view.findViewById(br.com.golmobile.placaruol.R.id.matches_filter_fragment_list);
            // Stable ids are enabled once, before the adapter is first attached to a RecyclerView:
            // the adapter outlives the view, and a recreated view's old list may still observe it.
            if (!mAdapter.hasStableIds()) {
                mAdapter.setHasStableIds(true);
            }
            mFiltersView.setAdapter(mAdapter);
            // The list is created hidden or shown by the layout; afterwards only the open and
            // close methods change its visibility.
            mFiltersView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mDivider = view.findViewById(br.com.golmobile.placaruol.R.id.toolbar_filter_fragment_divider);

            // Each tap flips between open and closed according to filterOpened.
            filterButton.setOnClickListener(v -> {
                FilterUI.this.toggleVisibilityFiltersView();
            });
        }

        public void closeFiltersView() {
            // Cleared before rotating so the arrow returns to angle 0.
            filterOpened = false;
            ((FilterUI) mUI).rotateFilterbarArrow();
            mFiltersView.setVisibility(View.GONE);
        }

        public void rotateFilterbarArrow() {
            // Looks the arrow up again through the fragment's root view instead of using the
            // field.
            ImageView filterArrow = getView().findViewById(br.com.golmobile.placaruol.R.id.filter_arrow);
            float angle = getArrowRotationAngle();
            Matrix matrix = new Matrix();
            // Pivots on the drawable's center. For a 48×48 drawable the pivot is (24, 24), so the
            // arrow spins in place.
            matrix.postRotate(angle, filterArrow.getDrawable().getBounds().width() / 2F, filterArrow.getDrawable().getBounds().height() / 2F);
            // The image matrix only takes effect with the MATRIX scale type.
            filterArrow.setScaleType(ImageView.ScaleType.MATRIX);
            filterArrow.setImageMatrix(matrix);

        }

        public void setFilterButtonText(String text) {
            filterButton.setText(text);
        }

        /**
         * Used by the button's click listener; the close path is also called directly after a
         * selection.
         */
        public void toggleVisibilityFiltersView() {
            if (filterOpened) {
                this.closeFiltersView();
            } else {
                this.openFiltersView();
            }
        }

    }
}
