/*
 * Shows the user's heart team in an activity with a toolbar carrying the team name, flag and tint
 * colour, over a tabbed pager holding an optional feed web view tab, a matches tab and a news tab.
 * onCreate builds the UI helper, which finds the views, fills the pager through ScoreboardAdapter
 * and picks the starting tab from an intent extra. The team is loaded lazily from FavoriteManager
 * by getTeam and kept in the saved-instance bundle. Each resume refreshes the toolbar and sends a
 * metrics track for the selected tab, and every tab selection sends one too. Tab positions are
 * read through one of two enums, depending on whether the web view tab exists.
 */
package br.com.obnelia.placaruol.view.myteam;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.controller.AppConfigurator;
import br.com.obnelia.placaruol.controller.bootstrap.InitializationController;
import br.com.obnelia.placaruol.controller.scoreboard.ScoreboardAdapter;
import br.com.obnelia.placaruol.controller.teams.TeamFlagMapper;
import br.com.obnelia.placaruol.enums.ScreenModuleType;
import br.com.obnelia.placaruol.model.bean.config.AppPlacarBean;
import br.com.obnelia.placaruol.model.bean.favorite.FavoriteTeamBean;
import br.com.obnelia.placaruol.model.bean.team.TeamBean;
import br.com.obnelia.placaruol.model.business.favorite.FavoriteManager;
import br.com.obnelia.placaruol.model.business.metrics.tracks.MyTeamMetricsTrack;
import br.com.obnelia.placaruol.util.ToolbarExtension;
import br.com.obnelia.placaruol.view.module.ModulesFragment;
import br.com.obnelia.placaruol.view.notification.TeamBaseNotificationActivity;
import br.com.obnelia.placaruol.view.teams.TeamBaseActivity;
import br.com.obnelia.tools.base.UOLApplication;
import br.com.obnelia.tools.base.util.UtilsActivity;
import br.com.obnelia.tools.base.util.UtilsToolbar;
import br.com.obnelia.tools.base.view.AbstractUOLFragment;
import br.com.obnelia.tools.communication.UOLComm;
import br.com.obnelia.tools.config.UOLConfigManager;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;
import br.com.obnelia.tools.webview.model.bean.BrowserBean;
import br.com.obnelia.tools.webview.model.business.BrowserManager;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MyTeamActivity extends TeamBaseActivity {

	/**
	 * Bundle key for mTeamBean; onCreate reads it back so a recreated activity keeps the same team
	 * instead of reloading it from FavoriteManager.
	 */
	public static final String KEY_SAVE_INSTANCE_TEAM = "my_heart_team";
	private ScoreboardAdapter mAdapter;
	private UI mUI;
	private MyTeamWebViewFragment mMyTeamWebViewFragment;
	private MatchesModulesFragment matchesFragment;
	private TeamBean mTeamBean;
	private MyTeamMetricsTrack mTrack;

	/**
	 * Tab order when the web view tab is present; each ordinal equals the pager and tab position.
	 */
	private enum TabsWithFeedWebview {
		TAB_NOW,
		TAB_MATCHES,
		TAB_NEWS
	}

	/**
	 * Tab order once the "now" tab is removed: matches moves to position 0 and news to 1.
	 */
	private enum TabsWithoutFeedWebview {
		TAB_MATCHES,
		TAB_NEWS
	}

	/**
	 * Besides returning the heart team, stores it on this activity's intent under the team-bean
	 * extra as a side effect.
	 */
	private TeamBean getTeamFromManager() {
		TeamBean team = FavoriteManager.getInstance().getHeartTeam();
		getIntent().putExtra(TeamBaseNotificationActivity.EXTRA_TEAM_BEAN, team);
		return team;
	}

	/**
	 * Only selection sends a track, so tapping the already selected tab sends nothing.
	 */
	class TabSelected implements TabLayout.OnTabSelectedListener {

		@Override
		public void onTabSelected(TabLayout.Tab tab) {
			sendMetrics(tab.getPosition());
		}

		@Override
		public void onTabUnselected(TabLayout.Tab tab) {

		}

		@Override
		public void onTabReselected(TabLayout.Tab tab) {

		}
	}

	/**
	 * The same position means different tabs in the two layouts: position 0 is "now" when the team
	 * has a web view and matches otherwise. A position matching no tab, such as the -1 TabLayout
	 * reports with no tab selected, leaves mTrack null and nothing is sent. When mUI is null the
	 * mapping without the web view tab is used.
	 */
	private void sendMetrics(int position) {
		mTrack = null;
		String teamName = getTeam().getName();

		if (mUI != null && mUI.teamHasFeedWebView()) {
			if (position == TabsWithFeedWebview.TAB_NOW.ordinal()) {
				mTrack = MyTeamMetricsTrack.newNowInstance(teamName);
			} else if (position == TabsWithFeedWebview.TAB_MATCHES.ordinal()) {
				setTrackMatchesWithFilter(teamName);
			} else if (position == TabsWithFeedWebview.TAB_NEWS.ordinal()) {
				mTrack = MyTeamMetricsTrack.newNewsInstance(teamName);
			}
		} else {
			if (position == TabsWithoutFeedWebview.TAB_MATCHES.ordinal()) {
				setTrackMatchesWithFilter(teamName);
			} else if (position == TabsWithoutFeedWebview.TAB_NEWS.ordinal()) {
				mTrack = MyTeamMetricsTrack.newNewsInstance(teamName);
			}
		}

		// Only a matched tab adds its screen to the flow and sends the track.
		if (mTrack != null) {
			addScreenToFlow(mTrack.getScreenName(), true);
			UOLMetricsTrackerManager.getInstance().sendTrack(mTrack, this);
		}
	}

	/**
	 * The matches track carries the fragment's current filter name, and the same track is handed
	 * back to the fragment through setMetricsToReloadForFilter; without the fragment it is sent
	 * unfiltered.
	 */
	private void setTrackMatchesWithFilter(String teamName) {
		mTrack = MyTeamMetricsTrack.newMatchesInstance(teamName);

		if (matchesFragment != null) {
			mTrack.setFilterName(matchesFragment.getFilterName());
			matchesFragment.setMetricsToReloadForFilter(mTrack);
		}
	}

	/**
	 * Carries only the team's feed web view URL; it is placed on the intent under the browser-bean
	 * extra by the UI constructor and on every resume.
	 */
	protected BrowserBean getFeedWebViewBean() {
		BrowserBean bean = new BrowserBean();
		bean.setMobileUrl(getTeam().getFeedWebViewUrl());

		return bean;
	}

	/**
	 * Always the matches track, whatever tab is selected.
	 */
	@Override
	public MetricsSendTrackBaseBean getMetricsTrack() {
		return MyTeamMetricsTrack.newMatchesInstance(getTeam().getName());
	}

	@Override
	protected int getNotificationsIcon() {
		FavoriteTeamBean favoriteTeamBean = FavoriteManager.getInstance().getFavoriteHeartTeam();
		// The notification variant of the heart icon is used only when a favourite heart team
		// exists and has notifications on.
		return favoriteTeamBean==null || !favoriteTeamBean.hasNotifications() ? R.drawable.ic_toolbar_teams_heart : R.drawable.ic_toolbar_teams_heart_notification;
	}

	@Override
	public ScreenModuleType getScreenType() {
		return ScreenModuleType.MY_TEAM_MATCHES;
	}

	@Override
	protected TeamBean getTeam() {
		// Once set, from saved state or the manager, the cached team is returned and
		// FavoriteManager is not asked again.
		if (mTeamBean == null) {
			mTeamBean = getTeamFromManager();
		}

		return mTeamBean;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The adapter and the restored team must exist before UI is built, because populate sets
		// the adapter on the pager and reads getTeam.
		mAdapter = new ScoreboardAdapter(getSupportFragmentManager());
		if (savedInstanceState != null) {
			mTeamBean = (TeamBean) savedInstanceState.getSerializable(KEY_SAVE_INSTANCE_TEAM);
		}

		mUI = new UI();
	}

	/**
	 * The menu also changes the heart team, on the team-choice screen.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Its id is matched in onOptionsItemSelected below.
		menu.add(Menu.NONE, R.id.my_team_activity_change_heart, Menu.NONE, R.string.my_team_activity_change_heart);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.my_team_activity_change_heart) {
			// Opens the team-choice screen with no extras and leaves this activity on the back
			// stack.
			startActivity(UtilsActivity.createIntent(this, ChooseMyTeamActivity.class, null));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
        boolean canDisplayMenu = super.onPrepareOptionsMenu(menu);
        // With no configurator the menu is left untinted; otherwise menu items and toolbar icons
        // are tinted white, and super's result is still returned.
        AppConfigurator appConfigurator = (AppConfigurator) getApplicationConfigurator();
		if (appConfigurator != null) {
			int white = UOLApplication.getInstance().getResources().getColor(br.com.obnelia.base.R.color.white);
			appConfigurator.updateOptionsMenu(menu, white);
			appConfigurator.configureToolbarIcons(this, white);
		}
		return canDisplayMenu;
	}

    @Override
    protected void onResumeUOL(boolean fromBackground) {
		super.onResumeUOL(fromBackground);

		if(TeamFlagMapper.getInstance().containsEmbeddedFlag(getTeam().getTeamId())){
			int flagResourceId = TeamFlagMapper.getInstance().getFlagResourceId(getTeam().getTeamId());
			Bitmap flagBtm = UtilsToolbar.getBitmapFromVectorDrawable(this, flagResourceId);
			if(mUI!=null) {
				mUI.setThumb(flagBtm);
			}
		} else {
			UOLComm.getInstance().loadImage(getTeam().getThumb(), new ThumbDownloadListener());
		}

		//seta a cor do background da toolbar
		int tintColor = getTeam().getTintColor();
		if (tintColor == 0) {
			//quando é 0 não tem cor definida, colocamos o padrão de acordo com o tema
			tintColor = getResources().getColor(R.color.team_default_color);
		}
		// The tint is applied to the mask view behind the toolbar, not to the toolbar itself.
		findViewById(R.id.my_team_toolbar_background_mask).setBackgroundColor(tintColor);
		setTitle(getTeam().getName());

		// Re-put on each resume so the intent holds the bean built from the current team.
		getIntent().putExtra(BrowserManager.EXTRA_CONTENT_BROWSER_BEAN, getFeedWebViewBean());
		if (mUI != null){
			// Every resume counts as a screen view for the selected tab, on top of tab-selection
			// tracks.
			sendMetrics(mUI.mTabLayout.getSelectedTabPosition());
		}
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Restored in onCreate before UI is built.
		outState.putSerializable(KEY_SAVE_INSTANCE_TEAM, mTeamBean);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void setTitle(String title){
		if (mUI != null) {
			mUI.setTitle(title);
		}
	}

	@Override
	protected int getActivityLayout() {
		return R.layout.my_team_activity;
	}

	@Override
	protected boolean useToolbarLogo() {
		return false;
	}

	/**
	 * Holds the views and sets up the tabs and toolbar; built once in onCreate.
	 */
	private class UI {
		private final TabLayout mTabLayout;
		private final ViewPager mPages;
		private final AppBarLayout mAppBarLayout;
		private final Toolbar mToolBar;

		UI() {
			// Held at once: populate() selects the initial tab, whose track reads the tab set here.
			mUI = this;
			// Set before populate creates the fragments.
			getIntent().putExtra(BrowserManager.EXTRA_CONTENT_BROWSER_BEAN, getFeedWebViewBean());
			mAppBarLayout = findViewById(R.id.my_team_activity_app_bar_layout);
			mToolBar = findViewById(br.com.obnelia.tools.nfvb.R.id.toolbar);
			mTabLayout = findViewById(R.id.my_team_activity_tab);
			mPages = findViewById(R.id.my_team_activity_viewpager);
			populate();
			changeAppBarSize();
		}

		private void populate() {
			// Pages are added as web view (if any), matches, news, so list indexes equal the enum
			// ordinals used by sendMetrics and setCurrentTeamTab.
			List<AbstractUOLFragment> pages = new ArrayList<>();

			showOrHideTabFeedWebView(pages);

			matchesFragment = MatchesModulesFragment.newInstance(ScreenModuleType.MY_TEAM_MATCHES, getFeedMatchesUrl(), null, true, true);
			pages.add(matchesFragment);
			pages.add(ModulesFragment.newInstance(ScreenModuleType.MY_TEAM_NEWS, getFeedNewsUrl(), null, true, true));

			// The first and third listeners keep tabs and pager in sync both ways; the second
			// sends metrics on selection.
			mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mPages));
			mTabLayout.addOnTabSelectedListener(new TabSelected());
			mPages.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));

			mPages.setAdapter(mAdapter);
			mAdapter.setItems(pages);
			mAdapter.notifyDataSetChanged();
			// Run after the adapter has its pages so setCurrentItem has a page to move to.
			setCurrentTeamTab();
		}

		private void setCurrentTeamTab() {
			// The extra holds an InitializationFlow constant name, and valueOf throws
			// IllegalArgumentException for any other text. With no extra the pager stays on page
			// 0. Example: OPEN_MY_TEAM_NEWS for a team without the web view selects
			// TabsWithoutFeedWebview.TAB_NEWS, position 1.
			String initialTab = getIntent().getStringExtra(InitializationController.EXTRA_TEAM_TAB);
			if (initialTab != null) {
				boolean teamHasFeedWebView = teamHasFeedWebView();
				InitializationController.InitializationFlow flow = InitializationController.InitializationFlow.valueOf(initialTab);
				switch (flow) {
					case OPEN_MY_TEAM_NEWS:
						mPages.setCurrentItem((teamHasFeedWebView ?
								TabsWithFeedWebview.TAB_NEWS :
								TabsWithoutFeedWebview.TAB_NEWS).ordinal());
						break;
					case OPEN_MY_TEAM_MATCHES:
						mPages.setCurrentItem((teamHasFeedWebView ?
								TabsWithFeedWebview.TAB_MATCHES :
								TabsWithoutFeedWebview.TAB_MATCHES).ordinal());
						break;
					default:
						if (teamHasFeedWebView) {
							mPages.setCurrentItem(TabsWithFeedWebview.TAB_NOW.ordinal());
						} else {
									mPages.setCurrentItem(TabsWithoutFeedWebview.TAB_MATCHES.ordinal());
						}
						break;
				}
			}
		}

		private void showOrHideTabFeedWebView(List<AbstractUOLFragment> pages) {
			boolean teamHasFeedWebView = teamHasFeedWebView();

			if (teamHasFeedWebView) {
				mMyTeamWebViewFragment = MyTeamWebViewFragment.newInstance(getTeam().getName());
				pages.add(mMyTeamWebViewFragment);
			} else {
				// Removes the first tab from the TabLayout so the remaining tabs line up with the
				// two pages.
				mTabLayout.removeTab(mTabLayout.getTabAt(TabsWithFeedWebview.TAB_NOW.ordinal()));
			}
		}

		private boolean teamHasFeedWebView() {
			// True only if the team has a feed URL and its id is in the config's list of web view
			// teams; with no AppPlacarBean it is false.
			AppPlacarBean appPlacarBean = UOLConfigManager.getInstance().getBean(AppPlacarBean.class);
			List<Integer> teamsIds = null;

			if (appPlacarBean != null) {
				teamsIds = appPlacarBean.getFeedWebViewBean().getTeamsIds();
			}

			return getTeam().getFeedWebViewUrl() != null &&
					teamsIds != null && teamsIds.contains(getTeam().getTeamId());
		}

		void changeAppBarSize() {

			// Fixed heights for an app bar that contains tabs, plus bottom padding on the toolbar,
			// before handing both to ToolbarExtension.
			mAppBarLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.my_team_activity_app_bar_layout_with_tabs_height_default);

			mToolBar.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.my_team_activity_toolbar_with_tabs_height);
			int padding = getResources().getDimensionPixelSize(R.dimen.my_team_activity_toolbar_padding_bottom);
			mToolBar.setPadding(0, 0, 0, padding);
			new ToolbarExtension().delegate(mToolBar, mAppBarLayout);
		}

		void setDefaultThumb() {
			UtilsToolbar.setLogo(MyTeamActivity.this, R.drawable.ic_flag_default);
		}
		void setThumb(Bitmap logo){
			UtilsToolbar.setLogo(MyTeamActivity.this, new BitmapDrawable(getResources(), logo));
		}

		void setTitle(String title){
			UtilsToolbar.setTitle(MyTeamActivity.this, title);
		}
	}

	/**
	 * Volley may first call onResponse with a null bitmap while the request is still loading; that
	 * call is skipped and a later one sets the logo. Errors fall back to the default flag.
	 */
	private class ThumbDownloadListener implements ImageLoader.ImageListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			if (mUI != null) {
				mUI.setDefaultThumb();
			}
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			if (response.getBitmap() != null && mUI != null) {
				mUI.setThumb(response.getBitmap());
			}
		}
	}
}
