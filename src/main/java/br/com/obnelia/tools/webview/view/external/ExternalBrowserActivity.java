/*
 * Hosts the external browser on top of BrowserActivity, sliding in from the bottom on create and
 * sliding out on back press or pause. Each time onResumeUOL runs, it swaps the toolbar navigation
 * icon for a cancel icon. It shows the loading title only on the first resume after creation or
 * after a return from background, and the mFirstLoad flag set in onCreate gates that. The share
 * action, the menu and layout position adjustment are switched off.
 */
package br.com.obnelia.tools.webview.view.external;

import android.os.Bundle;

import br.com.obnelia.tools.base.util.UtilsActivitiesTrasitionAnimation;
import br.com.obnelia.tools.base.util.UtilsToolbar;
import br.com.obnelia.tools.webview.R;
import br.com.obnelia.tools.webview.view.BrowserActivity;

public class ExternalBrowserActivity extends BrowserActivity {

    /**
     * True from onCreate until the first onResumeUOL, so that the first resume sets the loading
     * title.
     */
    private boolean mFirstLoad;

    @Override
    protected int getContentViewId() {
        return R.layout.external_browser_activity;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        UtilsActivitiesTrasitionAnimation.slideBottomExit(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilsActivitiesTrasitionAnimation.slideBottomEnter(this);
        mFirstLoad = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        UtilsActivitiesTrasitionAnimation.slideBottomExit(this);
    }

    @Override
    protected void onResumeUOL(final boolean comesFromBackground) {
        super.onResumeUOL(comesFromBackground);
        UtilsToolbar.setNavigationIcon(this, R.drawable.ic_actionbar_cancel);

        // Clearing the flag means an ordinary resume keeps whatever title the page has set. Only
        // creation or a return from background puts the loading text back.
        if (comesFromBackground || mFirstLoad) {
            mFirstLoad = false;
            UtilsToolbar.setTitle(this, getString(R.string.external_browser_toolbar_title_loading));
        }
    }

    @Override
    protected boolean enableShareAction() {
        return false;
    }

    @Override
    protected boolean hasMenu() {
        return false;
    }

    @Override
    public boolean shouldAdjustLayoutPosition() {
        return false;
    }
}
