/*
 * Screen where the user picks their team, built on AppBaseActivity, which also supplies the screen
 * name that ChangeMyTeamFragment asks for when tracking metrics. The layout is inflated once in
 * onCreate, and the toolbar title is set again on every resume.
 */
package br.com.obnelia.placaruol.view.myteam;

import android.os.Bundle;
import android.view.Menu;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.view.base.AppBaseActivity;
import br.com.obnelia.placaruol.view.changeteam.ChangeMyTeamFragment;
import br.com.obnelia.tools.base.util.UtilsToolbar;

public class ChooseMyTeamActivity extends AppBaseActivity implements ChangeMyTeamFragment.MetricsTrackScreenNameInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_my_team_activity);
    }


    @Override
    protected void onResumeUOL(boolean fromBackground) {
        super.onResumeUOL(fromBackground);
        UtilsToolbar.setTitle(this, getString(R.string.menu_item_my_team));
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The result comes from the superclass's options-menu creation; the overflow icon is then
        // tinted white.
        boolean result = super.onCreateOptionsMenu(menu);
        UtilsToolbar.setOverflowIconColor(this, getResources().getColor(br.com.obnelia.base.R.color.white));
        return result;
    }

    @Override
    public String getScreenName() {
        // A fixed metrics screen name that is the same on every call.
        return "escolher_meu_time";
    }
}
