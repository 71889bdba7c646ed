/*
 * Base of a team's screen. onCreate sets the subclass's layout, and the options menu adds an
 * always-shown notifications item whose icon the subclass picks. A tap on that item opens
 * TeamNotificationActivity with the team as EXTRA_TEAM_BEAN. Each resume sets the logo when
 * useToolbarLogo allows and invalidates the menu, so the icon is read again. The feed addresses
 * fill the team id into the config's templates.
 */
package br.com.obnelia.placaruol.view.teams;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.enums.ScreenModuleType;
import br.com.obnelia.placaruol.model.bean.config.AppServicesConfigBean;
import br.com.obnelia.placaruol.model.bean.team.TeamBean;
import br.com.obnelia.placaruol.view.base.AppBaseActivity;
import br.com.obnelia.placaruol.view.notification.TeamBaseNotificationActivity;
import br.com.obnelia.placaruol.view.notification.TeamNotificationActivity;
import br.com.obnelia.tools.base.util.UtilsActivity;
import br.com.obnelia.tools.base.util.UtilsToolbar;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * A team's screen: its layout, the team's feeds, and the toolbar's notifications icon, which
 * opens the team's notification settings.
 */
public abstract class TeamBaseActivity extends AppBaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Added in code; onPrepareOptionsMenu and onOptionsItemSelected find it by this same id.
        menu.add(Menu.NONE, R.id.team_base_activity_notifications, Menu.NONE, R.string.team_base_activity_notifications)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Runs after every invalidation, so the icon always follows getNotificationsIcon.
        menu.findItem(R.id.team_base_activity_notifications).setIcon(getNotificationsIcon());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.team_base_activity_notifications) {
            startActivity(UtilsActivity.createIntent(this, TeamNotificationActivity.class, null)
                    .putExtra(TeamBaseNotificationActivity.EXTRA_TEAM_BEAN, getTeam()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResumeUOL(final boolean fromBackground) {
        super.onResumeUOL(fromBackground);
        if (useToolbarLogo()) {
            UtilsToolbar.setLogo(this, R.drawable.ic_app_logo);
        }
        // Forces onPrepareOptionsMenu on each resume, for example after coming back from the
        // notification screen.
        invalidateOptionsMenu();
    }

    protected void setTitle(final String title) {
        UtilsToolbar.setTitle(this, title);
    }

    public String getFeedMatchesUrl() {
        // Every ${team-id} is replaced; team 130 turns it into 130.
        return AppServicesConfigBean.getTeamMatchesUrl().replace("${team-id}", String.valueOf(getTeam().getTeamId()));
    }

    public String getFeedNewsUrl() {
        return AppServicesConfigBean.getTeamNewsUrl().replace("${team-id}", String.valueOf(getTeam().getTeamId()));
    }

    protected abstract int getActivityLayout();

    public abstract MetricsSendTrackBaseBean getMetricsTrack();

    protected abstract int getNotificationsIcon();

    public abstract ScreenModuleType getScreenType();

    protected abstract TeamBean getTeam();

    /**
     * @return true for a toolbar that shows the app's logo
     */
    protected boolean useToolbarLogo() {
        return true;
    }
}
