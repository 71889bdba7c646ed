package br.com.obnelia.placaruol.view.base;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.AppSingleton;
import br.com.obnelia.placaruol.model.bean.config.AppPlacarBean;
import br.com.obnelia.placaruol.model.bean.config.MenuExtraItemsBean;
import br.com.obnelia.placaruol.model.bean.menu.ExtraMenuItemBean;
import br.com.obnelia.placaruol.model.business.favorite.FavoriteManager;
import br.com.obnelia.placaruol.util.intent.UtilIntent;
import br.com.obnelia.placaruol.view.changeteam.ChangeFollowingTeamsActivity;
import br.com.obnelia.placaruol.view.myteam.ChooseMyTeamActivity;
import br.com.obnelia.placaruol.view.myteam.MyTeamActivity;
import br.com.obnelia.placaruol.view.nfvb.BlogsActivity;
import br.com.obnelia.placaruol.view.nfvb.NFVBActivity;
import br.com.obnelia.placaruol.view.notification.NotificationsActivity;
import br.com.obnelia.tools.base.util.UtilsActivity;
import br.com.obnelia.tools.base.view.AbstractUOLActivity;
import br.com.obnelia.tools.webview.model.bean.BrowserBean;
import br.com.obnelia.tools.webview.model.business.BrowserManager;

/**
 * Base of the app's screens: its layout goes inside a drawer whose menu opens my team, the
 * followed teams, the news, the blogs, the notifications and the config's extra items (in the
 * browser). A screen
 * opened from another shows up navigation instead of the menu button.
 */
public abstract class AppBaseActivity extends AbstractUOLActivity implements NavigationView.OnNavigationItemSelectedListener {

    public static final String EXTRA_OPEN_FROM_MENU = "br.com.obnelia.placaruol.EXTRA_OPEN_FROM_MENU";

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView(R.layout.app_base_activity);
        getLayoutInflater().inflate(layoutResID, findViewById(R.id.app_base_activity_content), true);
        mDrawerLayout = findViewById(R.id.app_base_activity_drawer);
        final NavigationView navigation = findViewById(R.id.app_base_activity_menu);
        navigation.setNavigationItemSelectedListener(this);
        final AppPlacarBean config = AppSingleton.getInstance().getAppConfigBean();
        final MenuExtraItemsBean extraItems = config != null ? config.getMenuExtraItems() : null;
        if (extraItems != null && extraItems.getEnabled()) {
            final Menu menu = navigation.getMenu();
            for (int i = 0; i < extraItems.getItems().size(); i++) {
                menu.add(R.id.app_base_activity_menu_extra, i, Menu.NONE, extraItems.getItems().get(i).getName());
            }
        }
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        if (mDrawerLayout != null && toolbar != null && getParentActivityClass() == null) {
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_base_activity_menu_open, R.string.app_base_activity_menu_close);
            mDrawerLayout.addDrawerListener(mDrawerToggle);
            mDrawerToggle.syncState();
        }
    }

    /**
     * Keeps the menu closed, for screens that must be left only by their own way out.
     */
    public void lockDrawerLayout() {
        if (mDrawerLayout != null) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        if (mDrawerToggle != null) {
            mDrawerToggle.setDrawerIndicatorEnabled(false);
        }
    }

    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        mDrawerLayout.closeDrawers();
        if (item.getGroupId() == R.id.app_base_activity_menu_extra) {
            final ExtraMenuItemBean extraItem = AppSingleton.getInstance().getAppConfigBean().getMenuExtraItems().getItems().get(item.getItemId());
            final BrowserBean bean = new BrowserBean();
            bean.setMobileUrl(extraItem.getUrl());
            bean.setTitle(extraItem.getName());
            BrowserManager.getInstance().openBrowser(bean, this, getClass());
        } else if (item.getItemId() == R.id.menu_item_my_team) {
            UtilIntent.openRootActivity(this, FavoriteManager.getInstance().getHeartTeam() == null ? ChooseMyTeamActivity.class : MyTeamActivity.class, null);
        } else {
            final Class<?> target = item.getItemId() == R.id.menu_item_following_teams ? ChangeFollowingTeamsActivity.class
                    : item.getItemId() == R.id.menu_item_nfvb ? NFVBActivity.class
                    : item.getItemId() == R.id.menu_item_notifications ? NotificationsActivity.class : BlogsActivity.class;
            // A screen of the menu has no parent: it shows the menu button, not up navigation.
            startActivity(UtilsActivity.createIntent(this, target, null).putExtra(EXTRA_OPEN_FROM_MENU, true)
                    .putExtra(EXTRA_PARENT_ACTIVITY, (Class<?>) null));
        }
        return true;
    }
}
