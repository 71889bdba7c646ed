/*
 * Shows one football match: a header with both teams' colours and score, and a pager of tabs that
 * starts with an overview module and can add minute-by-minute and events web pages. onCreate reads
 * the match from the launching intent and then builds the UI helper, which looks up the views,
 * picks the tabs and fills the adapter. While the activity is started it listens to LiveManager,
 * and each live update merges fresh data into the same match bean, rebinds the header and
 * refreshes the share data. Tab changes and moves-button clicks send a metrics track, and the
 * screen name of the last track goes into the share content. The moves button is shown only on the
 * moves tab, and only after its web page has reported that it finished loading.
 */
package br.com.obnelia.placaruol.view.scoreboard;

import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.AppSingleton;
import br.com.obnelia.placaruol.controller.scoreboard.ScoreboardAdapter;
import br.com.obnelia.placaruol.controller.scoreboard.ScoreboardOpenHelper;
import br.com.obnelia.placaruol.controller.teams.TeamColorHelper;
import br.com.obnelia.placaruol.enums.ScreenModuleType;
import br.com.obnelia.placaruol.model.bean.config.AppServicesConfigBean;
import br.com.obnelia.placaruol.model.bean.live.LiveManagerMessage;
import br.com.obnelia.placaruol.model.bean.live.LiveManagerMessageType;
import br.com.obnelia.placaruol.model.bean.match.MatchBean;
import br.com.obnelia.placaruol.model.bean.match.MatchMapper;
import br.com.obnelia.placaruol.model.bean.match.MatchViewBean;
import br.com.obnelia.placaruol.model.business.live.LiveManager;
import br.com.obnelia.placaruol.model.business.metrics.tracks.ScoreboardMetricsTrack;
import br.com.obnelia.placaruol.model.business.scoreboard.ScoreboardShareFomatter;
import br.com.obnelia.placaruol.util.ToolbarExtension;
import br.com.obnelia.placaruol.view.base.AppBaseActivity;
import br.com.obnelia.placaruol.view.match.MatchBackgroundView;
import br.com.obnelia.placaruol.view.match.MatchView;
import br.com.obnelia.placaruol.view.module.ModulesFragment;
import br.com.obnelia.tools.ads.AdsSingleton;
import br.com.obnelia.tools.ads.view.UOLAds;
import br.com.obnelia.tools.base.util.UtilsToolbar;
import br.com.obnelia.tools.config.model.bean.UOLDictionary;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.parser.util.UtilsString;
import br.com.obnelia.tools.views.floatablelayout.FloatableLayout;
import br.com.obnelia.tools.views.floatablelayout.FloatableListener;
import br.com.obnelia.tools.views.uolbutton.view.UOLButton;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ScoreboardActivity extends AppBaseActivity implements ScoreboardMinuteByMinuteWebviewFragment.WebviewListener {

    /**
     * State of the toggle on the moves tab. It starts as LINEUP in onCreate, and each button click
     * flips it.
     */
    public enum MovesButtonState { MOVES, LINEUP }

    /**
     * Pager positions. They match the order in which populateTabs adds pages: overview,
     * minute-by-minute, then events.
     */
    private static final int TAB_GENERAL = 0;
    private static final int TAB_MOVES = 1;
    private static final int TAB_EVENTS = 2;

    private UI mUI;

    // Metrics
    private ScoreboardMetricsTrack mTrack;

    private ScoreboardAdapter mAdapter;
    /**
     * Both web fragments are created only when populateTabs shows the tabs, so they stay null when
     * only the overview page exists.
     */
    private ScoreboardMinuteByMinuteWebviewFragment mScoreboardMinuteByMinuteWebviewFragment;
    private ScoreboardEventsWebviewFragment mScoreboardEventsWebviewFragment;
    private MatchViewBean mMatchBean;
    private MovesButtonState mCurrentMovesState;

    // region Utils

    private String getOverviewUrl() {
        // A URL carried by the match takes precedence. The configured template is used only when
        // the match has no URL and the template is not blank.
        String url = mMatchBean.getOverviewUrl();
        if (StringUtils.isBlank(url) && StringUtils.isNotBlank(AppServicesConfigBean.getMatchOverviewUrl())) {
            // Each placeholder is replaced with the match's ids. For example, a template
            // ".../${match-id}/${championship-id}" with match 10 and championship 3 becomes
            // ".../10/3". If both are blank, the blank match URL is returned as it is.
            return AppServicesConfigBean.getMatchOverviewUrl()
                    .replace("${match-id}", String.valueOf(mMatchBean.getMatchId()))
                    .replace("${championship-id}", String.valueOf(mMatchBean.getChampionshipId()))
                    .replace("${championship-season}", String.valueOf(mMatchBean.getChampionshipSeason()));
        }

        return url;
    }

    private void mergeAndUpdateUI() {
        // The live data is merged into mMatchBean itself before binding, so bind and the share
        // formatter both see the updated values.
        MatchMapper.updateWithLiveMatch(mMatchBean);
        mUI.bind();
        updateShareData();
    }
    // endregion

    // region Metrics

    private void sendMetrics(int tab) {
        // Resetting first means that if no branch picks a track, nothing is sent and the share
        // data is not refreshed.
        mTrack = null;
        String coverageName = null;
        if (mMatchBean.getCoverage() != null) {
            coverageName = mMatchBean.getCoverage().getCoverageName();
        }

        if (tab == TAB_GENERAL) {
            mTrack = ScoreboardMetricsTrack.newGeneralInstance(coverageName, mMatchBean.getLeftTeam(), mMatchBean.getRightTeam());
        } else if (tab == TAB_EVENTS) {
            mTrack = ScoreboardMetricsTrack.newEventsInstance(coverageName, mMatchBean.getLeftTeam(), mMatchBean.getRightTeam());
        } else {
            // TAB MOVES
            if (mCurrentMovesState == MovesButtonState.MOVES) {
                mTrack = ScoreboardMetricsTrack.newLineupInstance(coverageName, mMatchBean.getLeftTeam(), mMatchBean.getRightTeam());
            } else if (mCurrentMovesState == MovesButtonState.LINEUP) {
                mTrack = ScoreboardMetricsTrack.newMovesInstance(coverageName, mMatchBean.getLeftTeam(), mMatchBean.getRightTeam());
            }
        }

        if (mTrack != null) {
            addScreenToFlow(mTrack.getScreenName(), true);
            UOLMetricsTrackerManager.getInstance().sendTrack(mTrack, this);

            // The minute-by-minute page is given the same screen name that was just tracked.
            if (mScoreboardMinuteByMinuteWebviewFragment != null) {
                mScoreboardMinuteByMinuteWebviewFragment.setMinuteByMinuteScreenName(mTrack.getScreenName());
            }

            updateShareData();
        }
    }
    // endregion

    // region Shared Data

    @Override
    protected boolean enableShareAction() {
        return true;
    }

    private void updateShareData() {
        // Before any track has been sent, the formatter gets a null screen name.
        String screenName = mTrack != null ? mTrack.getScreenName() : null;
        UOLDictionary shareDictionary = ScoreboardShareFomatter.getShareDictionary(mMatchBean, screenName);
        setShareContent(shareDictionary);
        setShareCategory(ScoreboardShareFomatter.getShareCategory(shareDictionary, mMatchBean));
    }

    private void verifyToShowShareButton() {
        boolean showShareButton = false;
        // The share action appears only when a match is loaded and its share URL passes the URL
        // check. In that case the share data is filled right away.
        if (mMatchBean != null && UtilsString.isUrlValid(mMatchBean.getShareUrl())) {
            showShareButton = true;
            updateShareData();
        }

        changeShareActionVisibility(showShareButton);

        // When the action is hidden, the share content and category are cleared so that stale data
        // is not shared.
        if (!showShareButton) {
            setShareCategory(null);
            setShareContent(null);
        }
    }
    // endregion

    // region Helpers

    public boolean isMatchOpen(int matchId) {
        // Returns false when no match was loaded, whatever id is passed.
        return mMatchBean != null && matchId == mMatchBean.getMatchId();
    }
    // endregion

    // region Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scoreboard_activity);

        // The adapter, the match and the moves state must all be set before new UI(). The UI
        // constructor calls populateTabs, which uses the adapter, the match's coverage and status,
        // the overview URL and mCurrentMovesState.
        mAdapter = new ScoreboardAdapter(getSupportFragmentManager());
        mMatchBean = ScoreboardOpenHelper.getBean(getIntent());
        mCurrentMovesState = MovesButtonState.LINEUP;

        addScreenToFlow("jogo");

        mUI = new UI();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        // Share visibility is decided once the menu exists, because the action belongs to that
        // menu.
        verifyToShowShareButton();
        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = super.onPrepareOptionsMenu(menu);

        UtilsToolbar.setOverflowIconColor(this, getResources().getColor(R.color.scoreboard_activity_color));
        // Every menu icon is tinted with the scoreboard colour, in the same way as the overflow
        // icon above.
        for(int i = 0; i < menu.size(); i++) {
            menu.getItem(i).getIcon().setColorFilter(getResources().getColor(R.color.scoreboard_activity_color), PorterDuff.Mode.SRC_ATOP);
        }

        return result;
    }

    @Override
    protected void onResumeUOL(boolean fromBackground) {
        super.onResumeUOL(fromBackground);

        UtilsToolbar.setOverflowIconColor(this, getResources().getColor(R.color.scoreboard_activity_color));
        UtilsToolbar.setTitle(this, "");

        // On each resume the header is refreshed from LiveManager, so changes made while paused
        // show up.
        if (mMatchBean != null) {
            mergeAndUpdateUI();
        }

        /*
         * Reenvia a metrica da aba selecionada, exceto na aba de lances
         */
        if (mUI != null && mUI.mScoreboardPagesTabs.getSelectedTabPosition() != TAB_MOVES) {
            sendMetrics(mUI.mScoreboardPagesTabs.getSelectedTabPosition());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        LiveManager.getInstance().register(this);

        // The web fragments are told to start or stop together with the activity. Each call is
        // skipped when the tabs, and so the fragments, were never created.
        if (mScoreboardMinuteByMinuteWebviewFragment != null) {
            mScoreboardMinuteByMinuteWebviewFragment.notifyWebviewStart();
        }

        if (mScoreboardEventsWebviewFragment != null) {
            mScoreboardEventsWebviewFragment.notifyWebviewStart();
        }
    }

    @Override
    protected void onStop() {
        if (mScoreboardMinuteByMinuteWebviewFragment != null) {
            mScoreboardMinuteByMinuteWebviewFragment.notifyWebviewStop();
        }

        if (mScoreboardEventsWebviewFragment != null) {
            mScoreboardEventsWebviewFragment.notifyWebviewStop();
        }

        // The fragments are stopped before unregistering, and super.onStop runs last, mirroring
        // the order in onStart.
        LiveManager.getInstance().unregister(this);

        super.onStop();
    }
    // endregion

    // region Listener

    @Subscribe
    public void onLiveManagerReceived(LiveManagerMessage message) {
        // Every other message type is ignored.
        if (message.getMessageType() == LiveManagerMessageType.LIVE_MATCHES_UPDATED) {
            mergeAndUpdateUI();
        }
    }

    @Override
    public void onPageCompleted() {
        // The visibility change is posted to the main thread because views must be changed there.
        // This callback does not guarantee which thread it runs on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mUI.changeMovesButtonVisibiliy(mUI.mScoreboardPages.getCurrentItem());
            }
        });
    }

    // endregion

    // region Inner classes

    private class UI implements FloatableListener {
        private final MatchView mMatchView;
        private final MatchBackgroundView mMatchBackground;

        private final ViewPager mScoreboardPages;
        private final TabLayout mScoreboardPagesTabs;
        private final AppBarLayout mAppBarLayout;
        private final Toolbar mToolbar;
        private final TextView mTitle;

        private final UOLButton mMovesButton;

        // Floatable
        private FloatableLayout mFloatableLayout;

        UI() {
            mMatchView = findViewById(R.id.scoreboard_activity_match);
            mMatchBackground = findViewById(R.id.scoreboard_activity_match_background);

            mScoreboardPages = findViewById(R.id.scoreboard_activity_viewpager);
            mScoreboardPagesTabs = findViewById(R.id.scoreboard_activity_tab);
            mAppBarLayout = findViewById(R.id.scoreboard_activity_app_bar_layout);
            mToolbar = findViewById(br.com.obnelia.tools.nfvb.R.id.toolbar);
            mTitle = findViewById(R.id.scoreboard_activity_title);

            mMovesButton = findViewById(R.id.scoreboard_activity_moves_button);
            mMovesButton.setOnClickListener(view -> onMovesButtonClicked());

            new ToolbarExtension().delegate(mToolbar);

            createFloatingBannerIfPresent();
            populateTabs();
            changeAppBarSize();

            // When the status bar is taller, the match header and the title are pushed down by
            // fixed dp margins, converted to pixels for this display.
            if (ToolbarExtension.Companion.isStatusBarBigger()) {
                ViewGroup.MarginLayoutParams mlpMatchView = (ViewGroup.MarginLayoutParams) mMatchView.getLayoutParams();
                mlpMatchView.topMargin = dpToPx(80);
                mMatchView.setLayoutParams(mlpMatchView);

                ViewGroup.MarginLayoutParams mlpTitle = (ViewGroup.MarginLayoutParams) mTitle.getLayoutParams();
                mlpTitle.topMargin = dpToPx(75);
                mTitle.setLayoutParams(mlpTitle);
            }
        }

        private void createFloatingBannerIfPresent() {
            mFloatableLayout = findViewById(br.com.obnelia.base.R.id.floatable);

            // The floating layout is hidden only when an ads config exists and is disabled. If
            // there is no ads config, it is left as it is.
            if (AdsSingleton.getInstance().getAdsBean() != null &&
                    !AdsSingleton.getInstance().getAdsBean().isEnabled()) {
                if (mFloatableLayout != null) {
                    mFloatableLayout.setVisibility(View.GONE);
                }
            }

            UOLAds uolAds = findViewById(br.com.obnelia.base.R.id.module_ads_banner);
            if (uolAds != null) {
                setAds(uolAds);
            }

            ImageView floatableCloseButton = findViewById(br.com.obnelia.base.R.id.floatable_close_button);
            if (floatableCloseButton != null) {
                // Closing hides both the floating layout and the close button itself.
                floatableCloseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mFloatableLayout != null) {
                            mFloatableLayout.setVisibility(View.GONE);
                        }
                        v.setVisibility(View.GONE);
                    }
                });
            }
        }

        void bind() {
            if (mMatchBean != null) {
                // Both sides use the same fallback colour. TeamColorHelper gets the team id and
                // the match's colour for each team, and the fallback is passed alongside them.
                int leftDefaultColor = getResources().getColor(R.color.match_view_team_default_color);
                int rightDefaultColor = getResources().getColor(R.color.match_view_team_default_color);

                int leftTeamColor = TeamColorHelper.getTeamColor(mMatchBean.getLeftTeamId(), mMatchBean.getLeftColor(), leftDefaultColor);
                int rightTeamColor = TeamColorHelper.getTeamColor(mMatchBean.getRightTeamId(), mMatchBean.getRightColor(), rightDefaultColor);

                mMatchBackground.setTeamsBackgroundColor(leftTeamColor, rightTeamColor);
                mMatchBackground.showBackground(true);
                mMatchView.setLightStyle(false);
                mMatchView.bind(mMatchBean);

                mTitle.setText(mMatchBean.getChampionshipName());

                // setBackground requires API 16. Older devices use the deprecated
                // setBackgroundDrawable with the same gradient.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mMovesButton.setBackground(getGradient(leftTeamColor, rightTeamColor));
                } else {
                    mMovesButton.setBackgroundDrawable(getGradient(leftTeamColor, rightTeamColor));
                }
            }
        }

        void changeAppBarSize() {
            // Run once from the constructor after populateTabs, because the tabs' visibility
            // decides the heights. The toolbar height is changed only when tabs are shown.
            if (mScoreboardPagesTabs.getVisibility() == View.VISIBLE) {
                mAppBarLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.scoreboard_activity_appbarlayout_with_tabs_height);
                mToolbar.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.scoreboard_activity_toolbar_with_tabs_height);
            } else {
                mAppBarLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.scoreboard_activity_appbarlayout_without_tabs_height);
            }
        }

        void changeMovesButtonVisibiliy(int position) {
            // position is checked first, so the minute-by-minute fragment is read only when the
            // moves tab was requested. Without tabs the pager has only page 0, so that tab cannot
            // be current. The button needs a finished page, plus either full coverage or the MOVES
            // state.
            if (position == TAB_MOVES && mScoreboardMinuteByMinuteWebviewFragment.isPageCompleted() &&
                    (mMatchBean.getCoverage() == MatchBean.MatchCoverage.FULL ||
                            mCurrentMovesState == MovesButtonState.MOVES)) {
                mMovesButton.setVisibility(View.VISIBLE);

                // The floating layout is hidden whenever the moves button appears, so the two do
                // not overlap.
                if (mFloatableLayout != null) {
                    mFloatableLayout.setVisibility(View.GONE);
                }
            } else {
                mMovesButton.setVisibility(View.GONE);
            }
        }

        int dpToPx(Integer dp) {
            // Scales by the display density. For example, 80 dp at density 2 gives round(80 * 2) =
            // 160 px.
            return Math.round(dp * getResources().getDisplayMetrics().density);
        }

        // region Listener
        @Override
        public void floating(int progress) {
            if (mFloatableLayout != null) {
                // Forwards the overview module's scroll progress to the floating layout, if one
                // exists.
                mFloatableLayout.floating(progress);
            }
        }
        // endregion

        GradientDrawable getGradient(int leftTeamColor, int rightTeamColor) {
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{leftTeamColor, rightTeamColor});
            // A fixed radius of 60 px rounds the button's ends. The gradient runs from the left
            // team's colour to the right team's.
            gradientDrawable.setCornerRadius(60);
            return gradientDrawable;
        }

        void onMovesButtonClicked() {
            // The button label is set to the new state's name, and the state flips between the two
            // values.
            if (mCurrentMovesState == MovesButtonState.MOVES) {
                mMovesButton.setText(getString(R.string.scoreboard_activity_tab_moves_button_lineup));
                mCurrentMovesState = MovesButtonState.LINEUP;
            } else {
                mMovesButton.setText(getString(R.string.scoreboard_activity_tab_moves_button_moves));
                mCurrentMovesState = MovesButtonState.MOVES;
            }

            if (mScoreboardMinuteByMinuteWebviewFragment != null) {
                mScoreboardMinuteByMinuteWebviewFragment.onMovesButtonClicked(mCurrentMovesState);
            }

            // The metric is resent for the current tab using the new state.
            sendMetrics(mUI.mScoreboardPagesTabs.getSelectedTabPosition());
        }

        void populateTabs() {
            List list = new ArrayList<>();

            // With no app config, tabs are hidden by default for simple coverage.
            boolean shouldHideTabsForBasicCoverageNotLive = true;

            if (AppSingleton.getInstance().getAppConfigBean() != null) {
                shouldHideTabsForBasicCoverageNotLive = AppSingleton.getInstance().getAppConfigBean().shouldHideTabsForBasicCoverageNotLive();
            }

            ModulesFragment overview = ModulesFragment.newInstance(ScreenModuleType.MATCH, getOverviewUrl(), null, true);
            overview.setFloatableListener(this);
            list.add(overview);

            boolean showTabs = false;
            // With simple coverage and hiding enabled, tabs appear only if LiveManager is tracking
            // this match and the status is not 1. Otherwise any coverage except NONE is enough,
            // again only when the status is not 1.
            if (mMatchBean.getCoverage() == MatchBean.MatchCoverage.SIMPLE && shouldHideTabsForBasicCoverageNotLive) {
                MatchBean mergedMatch = LiveManager.getInstance().getMatch(mMatchBean.getMatchId());

                showTabs = mMatchBean.getStatus() != 1
                        && mergedMatch != null;

            } else {
                showTabs = mMatchBean.getStatus() != 1
                        && mMatchBean.getCoverage() != MatchBean.MatchCoverage.NONE;
            }

            if (showTabs) {
                // The pages are added in TAB_MOVES, then TAB_EVENTS, order, after the overview at
                // TAB_GENERAL.
                mScoreboardMinuteByMinuteWebviewFragment = new ScoreboardMinuteByMinuteWebviewFragment();
                list.add(mScoreboardMinuteByMinuteWebviewFragment);

                mScoreboardEventsWebviewFragment = new ScoreboardEventsWebviewFragment();
                list.add(mScoreboardEventsWebviewFragment);

                // Selecting a tab moves the pager, TabSelected sends metrics, and swiping the
                // pager moves the selected tab.
                mScoreboardPagesTabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mScoreboardPages));
                mScoreboardPagesTabs.addOnTabSelectedListener(new TabSelected());
                mScoreboardPages.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mScoreboardPagesTabs));
                if (mFloatableLayout != null) {
                    mFloatableLayout.setVisibility(View.GONE);
                }
            } else {
                mScoreboardPagesTabs.setVisibility(View.GONE);
            }

            // The adapter is set on the pager before its items are filled. notifyDataSetChanged
            // then makes the pager pick up the list.
            mScoreboardPages.setAdapter(mAdapter);
            mAdapter.setItems(list);
            mAdapter.notifyDataSetChanged();

            if (mScoreboardPagesTabs.getVisibility() == View.VISIBLE) {
                // When tabs are shown and the status is 2 or 4, the screen opens on the moves tab
                // without animation.
                if (mMatchBean.getStatus() == 2 ||
                        mMatchBean.getStatus() == 4) {
                    mScoreboardPages.setCurrentItem(TAB_MOVES, false);
                }
            }

            // Sets the button for whichever page is current after setup. On the moves tab it stays
            // hidden until the page reports completion through onPageCompleted.
            changeMovesButtonVisibiliy(mScoreboardPages.getCurrentItem());

        }
    }

    /**
     * Sends the track for each newly selected tab and updates the moves button. Reselecting or
     * leaving a tab does nothing.
     */
    class TabSelected implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            sendMetrics(tab.getPosition());

            // The guard covers selections that arrive while the UI constructor is still running,
            // before mUI has been assigned.
            if (mUI != null) {
                mUI.changeMovesButtonVisibiliy(tab.getPosition());
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    }
    // endregion
}
