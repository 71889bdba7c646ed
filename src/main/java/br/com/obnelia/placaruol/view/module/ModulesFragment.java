/*
 * Shows the list of modules for one screen type and content URL, loaded through the ModuleManager
 * singleton and drawn in a RecyclerView by an NFVBAdapter. The adapter gets module, ad and
 * native-ad extensions, plus a card extension added by setModuleCardCustomizer. newInstance stores
 * the settings in the arguments bundle, and onCreateView reads them, builds the UI and registers
 * with the manager's Otto bus. The base class's loadData drives loadModuleData. Results come back
 * as ModuleManagerMessage events, which switch the UI between loading, empty and filled states,
 * while clicks are routed by view-type hash to link, championship, scoreboard, poll, hint and blog
 * handlers. onDestroyView undoes the registration and drops the manager's data for the URL.
 */
package br.com.obnelia.placaruol.view.module;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.obnelia.base.R;
import br.com.obnelia.placaruol.AppSingleton;
import br.com.obnelia.placaruol.controller.ads.AdsAdapterExtension;
import br.com.obnelia.placaruol.controller.ads.AdsCacheViewExtension;
import br.com.obnelia.placaruol.controller.ads.NativeAdsAdapterExtension;
import br.com.obnelia.placaruol.controller.championship.ChampionshipOpenHelper;
import br.com.obnelia.placaruol.controller.link.LinkOpenHelper;
import br.com.obnelia.placaruol.controller.module.ModuleAdapterExtension;
import br.com.obnelia.placaruol.controller.scoreboard.ScoreboardOpenHelper;
import br.com.obnelia.placaruol.enums.ScreenModuleType;
import br.com.obnelia.placaruol.enums.ViewModuleEnum;
import br.com.obnelia.placaruol.model.bean.championship.ChampionshipViewBean;
import br.com.obnelia.placaruol.model.bean.hint.HintCardViewBean;
import br.com.obnelia.placaruol.model.bean.link.LinkViewBean;
import br.com.obnelia.placaruol.model.bean.match.MatchBean;
import br.com.obnelia.placaruol.model.bean.match.MatchViewBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.AdsDynadBannerModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.BaseAdsModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.ModuleManagerMessage;
import br.com.obnelia.placaruol.model.bean.modules.parser.ModulesEnum;
import br.com.obnelia.placaruol.model.bean.poll.PollBean;
import br.com.obnelia.placaruol.model.bean.poll.PollViewBean;
import br.com.obnelia.placaruol.model.business.hint.HintCardManager;
import br.com.obnelia.placaruol.model.business.metrics.tracks.CloseHintActionMetricsTrack;
import br.com.obnelia.placaruol.model.business.metrics.tracks.ClosePollMetricsTrack;
import br.com.obnelia.placaruol.model.business.metrics.tracks.HintClickActionMetricsTrack;
import br.com.obnelia.placaruol.model.business.metrics.tracks.OpenMatchTrack;
import br.com.obnelia.placaruol.model.business.metrics.tracks.PollMetricsTrack;
import br.com.obnelia.placaruol.model.business.metrics.tracks.PullToRefreshMetricsTrack;
import br.com.obnelia.placaruol.model.business.modules.ModuleManager;
import br.com.obnelia.placaruol.model.business.modules.ModulesManagerInterface;
import br.com.obnelia.placaruol.model.business.poll.PollBO;
import br.com.obnelia.tools.ads.AdsSingleton;
import br.com.obnelia.tools.ads.view.UOLAds;
import br.com.obnelia.tools.base.view.AbstractUOLActivity;
import br.com.obnelia.tools.base.view.AbstractUOLFragment;
import br.com.obnelia.tools.base.view.baselayout.BaseViewHolder;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;
import br.com.obnelia.tools.nfvb.controller.NFVBAdapter;
import br.com.obnelia.tools.nfvb.controller.NFVBItemsAdapterExtension;
import br.com.obnelia.tools.nfvb.controller.OpenHelper;
import br.com.obnelia.tools.nfvb.enums.ViewTypeEnum;
import br.com.obnelia.tools.nfvb.model.bean.AdapterItemBaseBean;
import br.com.obnelia.tools.nfvb.model.bean.BlogPostItemBean;
import br.com.obnelia.tools.nfvb.model.bean.BloggerItemBean;
import br.com.obnelia.tools.nfvb.model.bean.NFVBItemBaseBean;
import br.com.obnelia.tools.nfvb.model.business.blog.FavoriteBlogsManager;
import br.com.obnelia.tools.nfvb.model.business.metrics.tracks.FavoriteBlogsActionMetricsTrack;
import br.com.obnelia.tools.views.customsnackbar.CustomSnackbar;
import br.com.obnelia.tools.views.favorite.FavoriteItemSnackbarUtil;
import br.com.obnelia.tools.views.floatablelayout.FloatableLayout;
import br.com.obnelia.tools.views.floatablelayout.FloatableListener;
import br.com.obnelia.tools.views.stickyheader.StickyHeaderDecoration;
import br.com.obnelia.tools.views.stickyheader.StickyHeaderTouchListener;
import br.com.obnelia.tools.webview.model.bean.BrowserBean;
import br.com.obnelia.tools.webview.model.business.BrowserManager;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.otto.Subscribe;

/**
 * Fragment utilizado para exibir a lista de módulos.
 */
public class ModulesFragment extends AbstractUOLFragment implements FloatableListener {

    private static final String LOG_TAG = ModulesFragment.class.getSimpleName();
    /**
     * Argument keys written by createBundle and newInstance and read back in onCreateView,
     * setupMetrics and updateFragment, so each fragment instance carries its own configuration.
     */
    private static final String ARG_SCREEN_TYPE = "SCREEN_TYPE";
    private static final String ARG_URL = "URL";
    private static final String ARG_METRICS_TRACK = "METRICS_TRACK";
    private static final String ARG_ENABLE_PULL_TO_REFRESH = "ENABLE_PULL_TO_REFRESH";
    protected static final String ARG_LOAD_FLOATABLE_AD = "LOAD_FLOATABLE_AD";
    /**
     * Copied from the arguments in onCreateView before createFloatingBannerIfPresent runs, which
     * hides the floatable layout when this is false.
     */
    private boolean mLoadFloatableAd;
    /**
     * Created once in the constructor and kept across view recreations, so listeners and
     * extensions added to it must be removed or they accumulate.
     */
    private final NFVBAdapter mAdapter;
    /**
     * One cache instance is shared by the ad extensions and installed as the RecyclerView's view
     * cache extension, so all of them see the same cached ad views; it is cleared whenever the
     * item list is replaced.
     */
    private final AdsCacheViewExtension mAdsCacheViewExtension;
    private final NFVBAdapter.NFVBItemClickListener mItemClickListener;
    private final NFVBAdapter.NFVBInternalItemClickListener mItemInternalClickListener;
    /**
     * Used both to filter bus messages in onManagerMessageReceived and to build the request tag in
     * loadModuleData.
     */
    protected ScreenModuleType mScreenType;
    protected String mUrl;
    protected MetricsSendTrackBaseBean mMetricsTrack;
    /**
     * Null until createUI runs in onCreateView; most methods dereference it without a check, so
     * they must only run while a view exists.
     */
    protected UI mUI;
    private CustomEmptyStateListener mCustomEmptyStateListener;
    private boolean mEnablePullToRefresh;
    /**
     * newInstance sets this to the fragment itself, so scroll distances from
     * floatingOnScrollListener end up in floating and move mFloatableLayout.
     */
    private FloatableListener mFloatableListener;
    protected FloatableLayout mFloatableLayout;
    /**
     * Tag of the last load request, used by cancelRequests; it stays null until loadModuleData
     * runs with a non-null URL.
     */
    private String mCurrentRequestTag;

    /**
     * Extensions are added in a fixed order (module, ads, native ads), and the card extension
     * comes later from setModuleCardCustomizer. The two click listeners are built once, so the
     * same instances can be added in onCreateView and removed in onDestroyView.
     */
    public ModulesFragment() {
        super();

        this.mAdapter = new NFVBAdapter(null, false);

        this.mAdsCacheViewExtension = new AdsCacheViewExtension();

        this.mAdapter.addExtension(new ModuleAdapterExtension());
        // Both ad extensions get the same cache object that setupUI installs on the RecyclerView,
        // and their disabled or invalid callbacks reach the inner listener classes below.
        this.mAdapter.addExtension(new AdsAdapterExtension(new DisabledAdsListener(), new DisabledAdsDynadListener(), this.mAdsCacheViewExtension));
        this.mAdapter.addExtension(new NativeAdsAdapterExtension(new InvalidNativeAdsListener(), this.mAdsCacheViewExtension));

        this.mItemClickListener = new ItemClickListener();
        this.mItemInternalClickListener = new ItemInternalClickListener();
    }

    /**
     * Cancels by URL plus the tag of the latest loadModuleData call. updateFragment calls this
     * before reloading, so the old tag is still in place.
     */
    private void cancelRequests() {
        ModuleManager.getInstance().cancelRequest(mUrl, mCurrentRequestTag);
    }

    /**
     * Drops whatever the manager holds for the current URL. The next loadModuleData will then
     * fetch again instead of reusing it.
     */
    private void clearData() {
        ModuleManager.getInstance().clearData(mUrl);
    }

    /**
     * Builds the shared part of the arguments; the six-argument newInstance adds the floatable-ad
     * flag on top.
     */
    @NonNull
    protected static Bundle createBundle(final ScreenModuleType screenModuleType, final String url,
                                         final MetricsSendTrackBaseBean uolMetricsTrackerInformation,
                                         boolean enablePullToRefresh) {
        Bundle args = new Bundle();

        args.putSerializable(ARG_SCREEN_TYPE, screenModuleType);
        args.putString(ARG_URL, url);
        args.putSerializable(ARG_METRICS_TRACK, uolMetricsTrackerInformation);
        args.putBoolean(ARG_ENABLE_PULL_TO_REFRESH, enablePullToRefresh);

        return args;
    }

    /**
     * Each view looked up here is optional in the layout. The floatable layout is hidden when an
     * ads bean exists and is disabled, or when this instance was not asked to load the floatable
     * ad.
     */
    private void createFloatingBannerIfPresent(View view) {
        mFloatableLayout = view.findViewById(R.id.floatable);

        if (AdsSingleton.getInstance().getAdsBean() != null && !AdsSingleton.getInstance().getAdsBean().isEnabled() && mFloatableLayout != null) {
            mFloatableLayout.setVisibility(View.GONE);
        }

        if (!mLoadFloatableAd && mFloatableLayout != null) {
            mFloatableLayout.setVisibility(View.GONE);
        }

        // A banner view present in the layout is handed to the base class's setAds.
        UOLAds ads = view.findViewById(R.id.module_ads_banner);
        if (ads != null) {
            setAds(ads);
        }

        ImageView closeButton = view.findViewById(R.id.floatable_close_button);
        if (closeButton != null) {
            // Closing hides both the layout and the close button itself; nothing here shows them
            // again for this view.
            closeButton.setOnClickListener(v -> {
                if (mFloatableLayout != null) {
                    mFloatableLayout.setVisibility(View.GONE);
                }
                v.setVisibility(View.GONE);
            });
        }
    }

    /**
     * Starts a load through ModuleManager. A pull-to-refresh leaves the current list on screen.
     * Any other load first empties the adapter, the header cache and the ad cache, and shows the
     * loading state.
     */
    private void loadModuleData() {
        if (!mUI.isRefreshing()) {
            mUI.toLoadingState();
            setLoadingState(LoadingState.LOADING);

            // Header cache is cleared before the items go away, so no sticky header from the old
            // list is drawn over the empty one.
            mUI.mStickyHeaderDecoration.clearHeaderCache();

            this.mAdapter.setItems(null);

            // Ad cache is cleared before notifying, so cached ad views are not handed back for
            // positions that no longer hold ads.
            this.mAdsCacheViewExtension.clearCache();
            this.mAdapter.notifyDataSetChanged();
        }

        if (mUrl != null) {
            // Tag is the decimal hash of the screen type followed by that of the URL; hashes 12
            // and -345 give "12-345". A null URL keeps the previous tag.
            mCurrentRequestTag = String.valueOf(this.mScreenType.hashCode()) + String.valueOf(mUrl.hashCode());
        }

        // A hint card id is only passed on when the host activity is a ModuleBaseActivity;
        // otherwise the manager gets null.
        String hintCardId = getActivity() instanceof ModuleBaseActivity ? ((ModuleBaseActivity) getActivity()).getHintCardId() : null;

        ModuleManager.getInstance().setScreenType(this.mScreenType);
        // The refreshing flag tells the manager whether this is a pull-to-refresh, matching the
        // branch taken above.
        ModuleManager.getInstance().loadData(mUrl, this.mScreenType, mUI.isRefreshing(), mCurrentRequestTag, hintCardId);
    }

    public static ModulesFragment newInstance(final ScreenModuleType screenModuleType, final String url,
                                              final MetricsSendTrackBaseBean uolMetricsTrackerInformation,
                                              boolean enablePullToRefresh) {
        // Overloads fall back to a ModuleCardCustomizer(false) and, through the next one, to no
        // floatable ad; all of them end in the six-argument newInstance.
        return newInstance(screenModuleType, url, uolMetricsTrackerInformation, new ModuleCardCustomizer(false), enablePullToRefresh);
    }

    /**
     * Método responsável por montar a instância do Fragment com base na URL de conteúdo a ser carregada.
     *
     * @param screenModuleType tipo da tela
     * @param url              URL de conteúdo a ser carregada
     * @return {@link ModulesFragment} instanciado
     */
    public static ModulesFragment newInstance(final ScreenModuleType screenModuleType, final String url,
                                              final MetricsSendTrackBaseBean uolMetricsTrackerInformation,
                                              ModuleCardCustomizer moduleCardCustomizer,
                                              boolean enablePullToRefresh) {
        return newInstance(screenModuleType, url, uolMetricsTrackerInformation, moduleCardCustomizer, enablePullToRefresh, false);
    }


    public static ModulesFragment newInstance(final ScreenModuleType screenModuleType, final String url,
                                              final MetricsSendTrackBaseBean uolMetricsTrackerInformation,
                                              boolean enablePullToRefresh, boolean loadFloatableAd) {
        return newInstance(screenModuleType, url, uolMetricsTrackerInformation, new ModuleCardCustomizer(false), enablePullToRefresh, loadFloatableAd);
    }

    /**
     * Method to mount the fragment instance based on the URL content to be loaded.
     *
     * @param screenModuleType                 type of screen
     * @param url                              URL of content to load
     * @param uolMetricsTrackerInformation     infos to UOL Metrics Tracker
     * @param moduleCardCustomizer             module card customization
     * @param enablePullToRefresh              enable pull to refresh
     * @param loadFloatingBannerAfterListening load a floating banner
     * @return the instantiated {@link ModulesFragment}
     */
    public static ModulesFragment newInstance(final ScreenModuleType screenModuleType, final String url,
                                              final MetricsSendTrackBaseBean uolMetricsTrackerInformation,
                                              ModuleCardCustomizer moduleCardCustomizer,
                                              boolean enablePullToRefresh,
                                              boolean loadFloatingBannerAfterListening) {

        // The flag goes in this instance's arguments, so each fragment keeps its own.
        Bundle args = createBundle(screenModuleType, url, uolMetricsTrackerInformation, enablePullToRefresh);
        args.putBoolean(ARG_LOAD_FLOATABLE_AD, loadFloatingBannerAfterListening);

        ModulesFragment fragment = new ModulesFragment();
        // Adds the card extension to the adapter before the arguments are attached.
        fragment.setModuleCardCustomizer(moduleCardCustomizer);
        fragment.setArguments(args);
        // Without this, floatingOnScrollListener would have no target and the floatable layout
        // would not move with scrolling.
        fragment.setFloatableListener(fragment);

        return fragment;
    }

    private void openLink(final LinkViewBean linkViewBean) {
        // The host activity's intent extras are passed along with the link.
        LinkOpenHelper.openLink(getUOLActivity(), linkViewBean, getUOLActivity().getIntent().getExtras());
    }

    /**
     * Does nothing when the fragment has no activity; otherwise it opens the poll URL, records the
     * poll id as the last one and sends a poll track if a metrics track is set.
     */
    private void openPoll(PollBean pollBean) {
        if (getUOLActivity() != null) {
            BrowserBean webviewBean = new BrowserBean();

            webviewBean.setMobileUrl(pollBean.getWebviewUrl());

            // The poll's external flag picks between the external browser and the in-app browser,
            // both launched with the current activity class.
            if (pollBean.isExternal()) {
                BrowserManager.getInstance().openExternalBrowser(webviewBean, getUOLActivity(), getUOLActivity().getClass());
            } else {
                BrowserManager.getInstance().openBrowser(webviewBean, getUOLActivity(), getUOLActivity().getClass());
            }

            PollBO.setLastPollIdentifier(pollBean.getPollId());
            if (mMetricsTrack != null) {
                UOLMetricsTrackerManager.getInstance().sendTrack(new PollMetricsTrack(mMetricsTrack.getScreenName(), pollBean.getPollId()));
            }
        }
    }

    @Override
    public void floating(final int dy) {
        if (mFloatableLayout != null) {
            // dy is the vertical scroll delta from onScrolled, passed unchanged to the floatable
            // layout.
            mFloatableLayout.floating(dy);
        }
    }

    @Override
    protected String getContentUrl() {
        return this.mUrl;
    }

    @Override
    protected void loadData() {
        // Hook called by the base fragment; every load, first or repeated, goes through
        // loadModuleData.
        loadModuleData();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment restored by its manager was not made by newInstance: its cards take the
        // default look, without which the adapter makes no row for them.
        if (savedInstanceState != null) {
            setModuleCardCustomizer(new ModuleCardCustomizer(false));
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Subclasses can swap the layout through getLayoutToInflate, but it must hold the ids
        // setupUI looks up.
        View view = inflater.inflate(getLayoutToInflate(), container, false);

        // Both flags must be read before createUI and createFloatingBannerIfPresent, which use
        // them to enable pull-to-refresh and to hide the floatable layout.
        mEnablePullToRefresh = getArguments().getBoolean(ARG_ENABLE_PULL_TO_REFRESH);
        mLoadFloatableAd = getArguments().getBoolean(ARG_LOAD_FLOATABLE_AD);

        createUI(view);
        createFloatingBannerIfPresent(view);

        // Screen type and URL must be set before register, because incoming messages are matched
        // against mScreenType.
        this.mScreenType = (ScreenModuleType) getArguments().get(ARG_SCREEN_TYPE);
        this.mUrl = getArguments().getString(ARG_URL);

        setupMetrics();

        // Registers the @Subscribe method on the manager's bus; unregister in onDestroyView is the
        // matching call.
        ModuleManager.getInstance().register(this);

        // The adapter survives view destruction, so these listeners are added per view and removed
        // in onDestroyView.
        this.mAdapter.addListener(this.mItemClickListener);
        this.mAdapter.addInternalListener(this.mItemInternalClickListener);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending request for the current tag and drops the URL's data, so a new view
        // for this fragment loads from scratch.
        cancelRequests();
        clearData();

        this.mAdapter.removeListener(this.mItemClickListener);
        this.mAdapter.removeInternalListener(this.mItemInternalClickListener);

        // Cached ad views belong to the view hierarchy being destroyed.
        this.mAdsCacheViewExtension.clearCache();

        ModuleManager.getInstance().unregister(this);

        super.onDestroyView();
    }

    @Subscribe
    public void onManagerMessageReceived(final ModuleManagerMessage moduleManagerMessage) {
        // Messages for other screen types are ignored; any fragment registered with the same
        // screen type reacts to the same message.
        if (moduleManagerMessage.getScreenType() == this.mScreenType) {
            switch (moduleManagerMessage.getMessageType()) {
                case LOADING_STARTED:
                    // During a pull-to-refresh the list stays visible and only the swipe spinner
                    // shows progress.
                    if (!mUI.isRefreshing()) {
                        mUI.toLoadingState();

                        setLoadingState(LoadingState.LOADING);
                    }
                    break;
                case LOADING_FINISHED:
                    // An empty result counts as a failed load: the empty state is shown and the
                    // loading state becomes ERROR_LOADED.
                    if (ModuleManager.getInstance().isEmpty(mUrl)) {
                        mUI.toEmptyState();

                        setLoadingState(LoadingState.ERROR_LOADED);
                    } else {
                        updateData();
                    }
                    break;
                case LOADING_ERROR:
                    // A failed refresh keeps the old list and shows a snackbar; a failed first
                    // load clears the URL's data and shows the empty state.
                    if (mUI.isRefreshing()) {
                        mUI.showRefreshErrorSnackbar();
                    } else {
                        clearData();

                        mUI.toEmptyState();

                        setLoadingState(LoadingState.ERROR_LOADED);
                    }
                    // The swipe spinner is stopped in both error branches.
                    mUI.setPullToRefreshLoadingState(false);
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        // mUI is null when the view was never created.
        if (mUI != null) {
            mUI.setPullToRefreshLoadingState(false);
        }

        super.onPause();
    }

    @Override
    protected void onResumeUOL(final boolean applicationWasInBackground) {
        super.onResumeUOL(applicationWasInBackground);

        // Ad cache is emptied and a non-empty list is rebound, so ad views are rebuilt on return;
        // the refresh colours are then set again from AppSingleton's current custom colour.
        this.mAdsCacheViewExtension.clearCache();

        if (!this.mAdapter.getItems().isEmpty()) {
            this.mAdapter.notifyDataSetChanged();
        }
        mUI.configureRefreshLayoutSchemeColors();
    }

    protected void sendMetricsOnPullRefresh() {
        // Only sent when a metrics track came with the arguments.
        if (mMetricsTrack != null) {
            UOLMetricsTrackerManager.getInstance().sendTrack(new PullToRefreshMetricsTrack(mMetricsTrack.getScreenName()));
        }
    }

    @Override
    protected void sendMetricsOnResume() {
        // Resume metrics reuse the screen track from the arguments, sent with the host activity.
        sendMetricsTrack();
    }

    protected void sendMetricsTrack() {
        UOLMetricsTrackerManager.getInstance().sendTrack(mMetricsTrack, getUOLActivity());
    }

    /**
     * A listener that returns true from onEmptyState replaces the default empty view; see
     * UI.toEmptyState.
     */
    public void setCustomEmptyStateListener(CustomEmptyStateListener customEmptyStateListener) {
        this.mCustomEmptyStateListener = customEmptyStateListener;
    }

    public void setFloatableListener(FloatableListener listener) {
        this.mFloatableListener = listener;
    }

    /**
     * Each call adds one more NFVBItemsAdapterExtension to the adapter rather than replacing an
     * earlier one.
     */
    protected void setModuleCardCustomizer(ModuleCardCustomizer moduleCardCustomizer) {
        this.mAdapter.addExtension(new NFVBItemsAdapterExtension(moduleCardCustomizer));
    }

    protected void setupMetrics() {
        // Screen name for the base class comes from the metrics track, so it stays unset when no
        // track was given.
        mMetricsTrack = (MetricsSendTrackBaseBean) getArguments().get(ARG_METRICS_TRACK);

        if (mMetricsTrack != null) {
            setScreenName(mMetricsTrack.getScreenName());
        }
    }

    /**
     * Reloads using the current arguments, so changes made by updateUrl and updateMetricsTrack
     * take effect here. Requests are cancelled first, while mUrl and the tag still belong to the
     * old load. The screen type is not re-read.
     */
    public void updateFragment() {
        cancelRequests();

        // A refresh-error snackbar from the previous attempt is dismissed before the new load.
        mUI.dismissRefreshErrorSnackbar();

        this.mUrl = getArguments().getString(ARG_URL);

        this.mMetricsTrack = (MetricsSendTrackBaseBean) getArguments().get(ARG_METRICS_TRACK);
        this.mEnablePullToRefresh = getArguments().getBoolean(ARG_ENABLE_PULL_TO_REFRESH);

        loadModuleData();
        sendMetricsTrack();
    }

    /**
     * Fills the adapter from the manager after a successful load, strips ad modules whose ads bean
     * is disabled, rebinds everything, scrolls to the manager's anchor and switches to the normal
     * state.
     */
    private void updateData() {
        // Cleared before new items are set so sticky headers are recomputed for the new list.
        mUI.mStickyHeaderDecoration.clearHeaderCache();
        this.mAdapter.setItems(ModuleManager.getInstance().getData(mUrl));
        this.mAdapter.setPinnedHeaderItems(ModuleManager.getInstance().getPinnedHeaderItems(mUrl));

        if (AdsSingleton.getInstance().getAdsBean() != null && !AdsSingleton.getInstance().getAdsBean().isEnabled()) {
            // Regular and Dynad ads are controlled by separate beans, so each removal runs only
            // when its own bean exists and is disabled.
            removeAdsModulesFromAdapter(this.mAdapter, ModuleManager.getInstance(), this.mAdsCacheViewExtension);
        }

        if (AdsSingleton.getInstance().getAdsDynadBean() != null && !AdsSingleton.getInstance().getAdsDynadBean().isEnabled()) {
            removeAdsDynadModulesFromAdapter(this.mAdapter, ModuleManager.getInstance(), this.mAdsCacheViewExtension);
        }

        // Child views are dropped before the full rebind, so no old row stays attached.
        mUI.mItems.removeAllViews();

        this.mAdsCacheViewExtension.clearCache();
        this.mAdapter.notifyDataSetChanged();

        // An anchor of -1 scrolls to the top; see UI.applyScroll.
        mUI.applyScroll(ModuleManager.getInstance().getAnchorPosition(mUrl));

        mUI.toNormalState();
        setLoadingState(LoadingState.SUCCESSFULLY_LOADED);
        // Stops the swipe spinner when this load was a pull-to-refresh.
        mUI.setPullToRefreshLoadingState(false);
    }

    /**
     * Unlike updateUrl, this also sets the field at once, so metrics sent before the next
     * updateFragment already use the new track.
     */
    public void updateMetricsTrack(MetricsSendTrackBaseBean metricsTrack) {
        if (getArguments() != null) {
            getArguments().putSerializable(ARG_METRICS_TRACK, metricsTrack);
        }
        this.mMetricsTrack = metricsTrack;
    }

    /**
     * Only the arguments change; mUrl keeps the old value until updateFragment or a new
     * onCreateView reads it back.
     */
    public void updateUrl(String url) {
        if (getArguments() != null) {
            getArguments().putString(ARG_URL, url);
        }
    }

    /**
     * Removes one row and keeps the ad cache and the manager's module positions in step with it.
     */
    private void removeAdapterItem(int position) {
        // Ad cache positions are shifted before the adapter removal, while the position still
        // refers to the removed row.
        this.mAdsCacheViewExtension.adjustPositions(position);

        this.mAdapter.removeItem(position);
        // Rebinds two rows starting one above the removed slot: removing position 5 rebinds 4 and
        // 5, and removing position 0 rebinds 0 and 1.
        int startPosition = (position - 1 < 0) ? 0 : position - 1;
        this.mAdapter.notifyItemRangeChanged(startPosition, 2);
        // Manager is told the same position, so its stored positions, such as the scroll anchor,
        // match the adapter.
        ModuleManager.getInstance().updateModulesPositionAfterItemRemoved(position, mUrl);
    }

    /**
     * Removes every BaseAdsModuleBean except Dynad banners, which removeAdsDynadModulesFromAdapter
     * handles. The ad cache gets a one-based position while the manager gets the zero-based index:
     * for the third item, adjustPositions receives 3 and the manager receives 2.
     */
    private void removeAdsModulesFromAdapter(NFVBAdapter adapter, ModulesManagerInterface moduleManager, AdsCacheViewExtension adsCacheViewExtension) {
        int positionMatch = 0;
        int indexItem = -1;

        for (AdapterItemBaseBean item : adapter.getItems()) {
            indexItem++;
            positionMatch++;

            if (item instanceof BaseAdsModuleBean && !(item instanceof AdsDynadBannerModuleBean)) {
                adsCacheViewExtension.adjustPositions(positionMatch);

                adapter.removeItem(item);

                if (moduleManager != null) {
                    moduleManager.updateModulesPositionAfterItemRemoved(indexItem, mUrl);
                }
            }
        }
    }

    /**
     * Same walk as removeAdsModulesFromAdapter, limited to AdsDynadBannerModuleBean items, with
     * the same one-based cache position and zero-based manager index.
     */
    private void removeAdsDynadModulesFromAdapter(NFVBAdapter adapter, ModulesManagerInterface moduleManager, AdsCacheViewExtension adsCacheViewExtension) {
        int positionMatch = 0;
        int indexItem = -1;

        for (AdapterItemBaseBean item : adapter.getItems()) {
            indexItem++;
            positionMatch++;

            if (item instanceof AdsDynadBannerModuleBean) {
                adsCacheViewExtension.adjustPositions(positionMatch);
                adapter.removeItem(item);

                if (moduleManager != null) {
                    moduleManager.updateModulesPositionAfterItemRemoved(indexItem, mUrl);
                }
            }
        }
    }

    /**
     * Subclasses override this; the layout needs the item list and swipe refresh ids used in
     * setupUI.
     */
    protected int getLayoutToInflate() {
        return br.com.golmobile.placaruol.R.layout.modules_fragment;
    }

    protected void createUI(View view) {
        // Subclasses can override this to build their own UI subclass, as long as mUI is set.
        this.mUI = new UI(view);
    }

    private void sendAction(BloggerItemBean bloggerItemBean) {
        // Called after the favourite has been toggled, so the status sent is the blogger's new
        // state.
        boolean status = FavoriteBlogsManager.getInstance().isFavoriteBlogger(bloggerItemBean.getFeedUrl());

        UOLMetricsTrackerManager.getInstance().sendTrack(new FavoriteBlogsActionMetricsTrack(mMetricsTrack.getScreenName(), status, bloggerItemBean.getName()));
    }

    /**
     * Sends the open-match track. The coverage name is null when the match has no coverage, and
     * the screen name is the last entry of the host activity's screen list.
     */
    private void sendOpenMatchAction(AdapterItemBaseBean adapterItemBaseBean) {
        MatchViewBean item = (MatchViewBean) adapterItemBaseBean;
        String championShipName = item.getChampionshipName();
        String teamHome = item.getLeftTeam();
        String teamAway = item.getRightTeam();
        MatchBean.MatchCoverage coverage = item.getCoverage();
        String coverageName = null;
        if (coverage != null) {
            coverageName = item.getCoverage().getCoverageName();
        }

        String screenName = null;
        // Host activity is cast to AbstractUOLActivity; the screen name stays null when there is
        // no activity or no screen list.
        if (getActivity() != null && (((AbstractUOLActivity) getActivity()).getScreenList()) != null) {
            screenName = ((AbstractUOLActivity) getActivity()).getScreenList().get((((AbstractUOLActivity) getActivity()).getScreenList().size() - 1));
        }

        UOLMetricsTrackerManager.getInstance().sendTrack(new OpenMatchTrack(screenName, coverageName, championShipName, teamHome, teamAway));

    }

    public interface CustomEmptyStateListener {
        /**
         * Returning true means the listener handled the empty state itself and only the loading
         * indicator is hidden.
         */
        boolean onEmptyState();
    }

    private class DisabledAdsDynadListener implements AdsAdapterExtension.DisabledAdsDynadListener {
        @Override
        public void onDisabled(final AdapterItemBaseBean item) {
            if (item != null) {
                item.setSpacingMargin(0);
            }
        }
    }

    /**
     * Classe que implementa a notificação da disponibilização da informação que determinada opção do
     * Ads Bean foi desabilitada.
     */
    private class DisabledAdsListener implements AdsAdapterExtension.DisabledAdsListener {
        @Override
        public void onDisabled(final AdapterItemBaseBean item) {
            if (item != null) {
                item.setSpacingMargin(0);
            }
        }
    }

    private class HeaderItemClickListener implements StickyHeaderTouchListener.OnHeaderClickListener {

        @Override
        public void onHeaderClick(View headerView, long headerId) {
            // The header id is the key into the manager's pinned header items for the current URL;
            // only headers holding a LinkViewBean react to a click.
            Object headerObject = ModuleManager.getInstance().getPinnedHeaderItems(mUrl).get(headerId);

            if (headerObject instanceof LinkViewBean) {
                openLink((LinkViewBean) headerObject);
            }
        }
    }


    /**
     * Classe que implementa a notificação de click de item da lista.
     */
    private class ItemClickListener implements NFVBAdapter.NFVBItemClickListener {
        @Override
        public void onNFVBItemClicked(final int viewType, final int position, final AdapterItemBaseBean item) {
            if (ViewTypeEnum.contains(viewType)) {
                OpenHelper.openItem((NFVBItemBaseBean) item, null, getUOLActivity());
            } else if (ViewModuleEnum.containsHashCode(viewType)) {
                ViewModuleEnum viewModuleEnum = ViewModuleEnum.getByHashCode(viewType);
                switch (viewModuleEnum) {
                    case VIEW_LINK:
                    case VIEW_LINK_COMPACT:
                        openLink((LinkViewBean) item);
                        break;
                }
            } else if (ModulesEnum.containsHashCode(viewType)) {
                ModulesEnum modulesEnum = ModulesEnum.getByHashCode(viewType);
                switch (modulesEnum) {
                    case CHAMPIONSHIP:
                        ChampionshipOpenHelper.openChampionship(getUOLActivity(), (ChampionshipViewBean) item);
                        break;
                    case STANDINGS_WITH_LINK:
                    case MATCHES_WITH_LINK:
                        openLink((LinkViewBean) item);
                        break;
                    case POLL:
                        PollViewBean pollViewBean = (PollViewBean) item;
                        openPoll(pollViewBean.getBean());
                        removeAdapterItem(position);
                        break;
                    case MATCH:
                        sendOpenMatchAction(item);
                        ScoreboardOpenHelper.openScoreboard(getUOLActivity(), (MatchViewBean) item);
                        break;
                    case HINT:
                        final HintCardViewBean hintCardViewBean = (HintCardViewBean) item;

                        // Hint cards without a link bean ignore the click and stay in the list.
                        if (hintCardViewBean != null && hintCardViewBean.getLinkBean() != null) {
                            final String hintId = hintCardViewBean.getHintId();

                            HintCardManager.onHintClick(hintId, getUOLActivity());

                            UOLMetricsTrackerManager.getInstance().sendTrack(new HintClickActionMetricsTrack(mMetricsTrack.getScreenName(), hintId));

                            // Removed after the click is reported, so the card is gone when the
                            // user comes back.
                            removeAdapterItem(position);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private class ItemInternalClickListener implements NFVBAdapter.NFVBInternalItemClickListener {
        @Override
        public void onNFVBInternalItemClicked(final int viewType, final int position, final AdapterItemBaseBean item) {
            if (ModulesEnum.containsHashCode(viewType)) {
                ModulesEnum modulesEnum = ModulesEnum.getByHashCode(viewType);
                switch (modulesEnum) {
                    case HINT:
                        final HintCardViewBean hintCardViewBean = (HintCardViewBean) item;
                        final String hintId = hintCardViewBean.getHintId();

                        // Marking the hint as viewed here, as opposed to
                        // HintCardManager.onHintClick in the other listener, is the close path.
                        HintCardManager.setViewedId(hintId);

                        UOLMetricsTrackerManager.getInstance().sendTrack(new CloseHintActionMetricsTrack(mMetricsTrack.getScreenName(), hintId));

                        removeAdapterItem(position);
                        break;
                    case POLL:
                        PollViewBean pollViewBean = (PollViewBean) item;
                        final PollBean pollBean = pollViewBean.getBean();
                        // Closing a poll records its id as the last poll, the same as opening it
                        // in openPoll.
                        PollBO.setLastPollIdentifier(pollBean.getPollId());
                        removeAdapterItem(position);
                        UOLMetricsTrackerManager.getInstance().sendTrack(new ClosePollMetricsTrack(mMetricsTrack.getScreenName(), pollBean.getPollId()));
                        break;
                }
            } else if (ViewTypeEnum.contains(viewType)) {
                ViewTypeEnum viewTypeEnum = ViewTypeEnum.getViewTypeEnum(viewType);
                switch (viewTypeEnum) {
                    case FEED_BLOG_WITH_PHOTO:
                    case FEED_BLOG_WITHOUT_PHOTO:
                        FavoriteBlogsManager.getInstance().updateFavoriteBlogger(((BlogPostItemBean) item).getBloggerItem().getFeedUrl());
                        // Full rebind so every post by the same blogger shows the new favourite
                        // state, not just the tapped one.
                        mAdapter.notifyDataSetChanged();
                        FavoriteItemSnackbarUtil.createAndShowSnackbar(getActivity(), FavoriteBlogsManager.getInstance().isFavoriteBlogger(((BlogPostItemBean) item).getBloggerItem().getFeedUrl()));
                        sendAction(((BlogPostItemBean) item).getBloggerItem());
                        break;
                }
            }
        }
    }

    /**
     * Classe que implementa a notificação da disponibilização da informação que determinado
     * Native Ads é inválido para utilização.
     */
    private class InvalidNativeAdsListener implements NativeAdsAdapterExtension.InvalidAdsListener {
        @Override
        public void invalid(final AdapterItemBaseBean item) {
            if (getLoadingState() == LoadingState.SUCCESSFULLY_LOADED && item != null) {
                int firstItemPosition = ModulesFragment.this.mAdapter.getFirstItemPosition(item);

                if (firstItemPosition >= 0) {
                    removeAdapterItem(firstItemPosition);
                }
            }
        }
    }

    private class OnRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        /**
         * Sends the pull-to-refresh track and then reloads. Because the spinner is already on,
         * loadModuleData keeps the current list visible.
         */
        @Override
        public void onRefresh() {
            sendMetricsOnPullRefresh();
            updateFragment();
        }
    }

    /**
     * Classe que implementa a interface de usuário do Fragment.
     */
    public class UI extends BaseViewHolder {

        /**
         * List views and refresh state for one inflated view; a new instance is built for each
         * onCreateView.
         */
        protected RecyclerView mItems;
        private LinearLayoutManager mLayoutManager;
        private SwipeRefreshLayout mRefreshLayout;
        private Snackbar mRefreshErrorSnackbar;
        private StickyHeaderDecoration mStickyHeaderDecoration;

        /**
         * setupUI must run first, since initBaseUI is given the refresh layout and list it finds.
         * The view then starts in the loading state, and the fragment's floating scroll listener
         * is attached.
         */
        protected UI(View view) {
            super(view);

            setupUI(view);

            ModulesFragment.this.initBaseUI(this, mRefreshLayout, mItems);

            toLoadingState();
            ModulesFragment.this.setLoadingState(LoadingState.LOADING);
            if (mItems != null) {
                mItems.addOnScrollListener(floatingOnScrollListener);
            }
        }

        private void configureRefreshLayoutSchemeColors() {
            // Spinner colours follow AppSingleton's custom colour; onResumeUOL calls this again.
            mRefreshLayout.setColorSchemeColors(AppSingleton.getInstance().getCustomColor());
        }

        private void dismissRefreshErrorSnackbar() {
            if (mRefreshErrorSnackbar != null) {
                mRefreshErrorSnackbar.dismiss();
            }
        }

        /**
         * Whether the swipe spinner is showing; the fragment uses it to tell a pull-to-refresh
         * from a full load.
         */
        private boolean isRefreshing() {
            return mRefreshLayout.isRefreshing();
        }

        /**
         * Método responsável por configurar as Views da classe [UI]
         *
         * @param view View da classe [UI]
         */
        private void setupUI(View view) {
            // Both views are required; the calls below dereference them without checks.
            mItems = view.findViewById(br.com.golmobile.placaruol.R.id.modules_fragment_items);
            mRefreshLayout = view.findViewById(br.com.golmobile.placaruol.R.id.modules_fragment_swipe_refresh_layout);

            // Lets the RecyclerView take ad views from the shared cache before the recycled pool.
            mItems.setViewCacheExtension(ModulesFragment.this.mAdsCacheViewExtension);

            // Views de anúncios não são recicladas
            mItems.getRecycledViewPool().setMaxRecycledViews(ModulesEnum.BANNER_STICK_ADS.hashCode(), 0);
            // Pool keys are the enum constants' hashCode values, the same numbers the click
            // listeners decode with getByHashCode.
            mItems.getRecycledViewPool().setMaxRecycledViews(ModulesEnum.BANNER_ADS.hashCode(), 0);
            mItems.getRecycledViewPool().setMaxRecycledViews(ModulesEnum.BANNER_DYNAD.hashCode(), 0);
            mItems.getRecycledViewPool().setMaxRecycledViews(ModulesEnum.BANNER_RECTANGLE_ADS.hashCode(), 0);
            mItems.getRecycledViewPool().setMaxRecycledViews(ModulesEnum.BANNER_STAMP_ADS.hashCode(), 0);
            mItems.getRecycledViewPool().setMaxRecycledViews(ModulesEnum.BANNER_MULTISIZED_RECTANGLE_ADS.hashCode(), 0);
            mItems.getRecycledViewPool().setMaxRecycledViews(ModulesEnum.HIGHLIGHT_NATIVE_ADS.hashCode(), 0);
            mItems.getRecycledViewPool().setMaxRecycledViews(ModulesEnum.FEED_NATIVE_ADS.hashCode(), 0);

            this.mLayoutManager = new LinearLayoutManager(ModulesFragment.this.getActivity());

            mItems.setLayoutManager(this.mLayoutManager);
            mItems.setAdapter(mAdapter);

            if (ModulesFragment.this.getActivity() instanceof ModuleBaseActivity) {
                // Adds the host activity's own floating listener too, so its floatable views move
                // along with this fragment's.
                mItems.addOnScrollListener(((ModuleBaseActivity) ModulesFragment.this.getActivity()).floatingOnScrollListener);
            }

            // Header ids come from the adapter; the touch listener below sends header taps to
            // HeaderItemClickListener.
            mStickyHeaderDecoration = new StickyHeaderDecoration(mAdapter);

            final StickyHeaderTouchListener headerTouchListener = new StickyHeaderTouchListener(mItems, mStickyHeaderDecoration);
            headerTouchListener.setOnHeaderClickListener(new HeaderItemClickListener());
            mItems.addOnItemTouchListener(headerTouchListener);

            // Inserted at the head of the list's decorations rather than appended.
            mItems.addItemDecoration(mStickyHeaderDecoration, 0);

            // Pull-to-refresh is off unless the arguments enabled it.
            mRefreshLayout.setEnabled(mEnablePullToRefresh);
            mRefreshLayout.setOnRefreshListener(new OnRefreshListener());

            // On API 19 and below the spinner's start and end offsets are moved up by a dimension:
            // with an offset of 50 px the start is -50 and the end is the current end minus 50.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                final int offset = ModulesFragment.this.getResources().getDimensionPixelSize(br.com.golmobile.placaruol.R.dimen.modules_fragment_swipe_refresh_top_offset);
                mRefreshLayout.setProgressViewOffset(false, -1 * offset, mRefreshLayout.getProgressViewEndOffset() - offset);
            }
        }

        private void showRefreshErrorSnackbar() {
            // Kept in a field so updateFragment can dismiss it before the next load.
            mRefreshErrorSnackbar = CustomSnackbar.make(mRefreshLayout, br.com.golmobile.placaruol.R.string.modules_fragment_refresh_fail_text, Snackbar.LENGTH_LONG);
            mRefreshErrorSnackbar.show();
        }

        /**
         * With an anchor, scrolls it to the top; a row that does not start a header group is
         * pushed down by the header height so the sticky header does not cover it. An anchor of -1
         * goes to the top of the list.
         */
        void applyScroll(final int anchorPosition) {
            if (anchorPosition != -1) {
                int offset = 0;

                if (!isHeader(anchorPosition)) {
                    offset = mStickyHeaderDecoration.getHeaderHeight(mItems, anchorPosition);
                }

                this.mLayoutManager.scrollToPositionWithOffset(anchorPosition, offset);
            } else {
                mItems.scrollToPosition(0);
            }
        }

        LinearLayoutManager getLayoutManager() {
            return this.mLayoutManager;
        }

        /**
         * A position starts a header group when it has a header id that differs from the row
         * above. Position 0 compares with itself and so never counts. For header ids [none, 7, 7,
         * 9], positions 1 and 3 are headers.
         */
        boolean isHeader(int itemPosition) {
            boolean isHeader = false;

            if (itemPosition > -1) {
                long headerId = mAdapter.getHeaderId(itemPosition);
                long loopUpPreviousHeaderId = headerId;

                if (itemPosition > 0) {
                    loopUpPreviousHeaderId = mAdapter.getHeaderId(itemPosition - 1);
                }

                if (headerId != AdapterItemBaseBean.NO_HEADER_ID && headerId != loopUpPreviousHeaderId) {
                    isHeader = true;
                }
            }

            return isHeader;
        }

        void setPullToRefreshLoadingState(final boolean loading) {
            // Shows or hides the swipe spinner directly; it is stopped after loads, errors, pause
            // and entering the loading state.
            mRefreshLayout.setRefreshing(loading);
        }

        @Override
        public void toEmptyState() {
            // The custom listener is only consulted when set; if it returns false the base empty
            // view is shown.
            if (mCustomEmptyStateListener != null && mCustomEmptyStateListener.onEmptyState()) {
                hideLoading();
            } else {
                super.toEmptyState();
            }
        }

        @Override
        public void toLoadingState() {
            super.toLoadingState();
            // Entering the full loading state also stops the swipe spinner, so two loading
            // indicators never show at once.
            setPullToRefreshLoadingState(false);
        }
    }

    /**
     * Passes each vertical scroll delta to mFloatableListener; the UI constructor attaches it to
     * the list, and onScrollStateChanged adds nothing beyond the superclass.
     */
    public final RecyclerView.OnScrollListener floatingOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (mFloatableListener != null) {
                mFloatableListener.floating(dy);
            }
        }
    };
}
