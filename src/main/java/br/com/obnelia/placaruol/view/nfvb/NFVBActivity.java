/*
 * Module screen for NFVB that gives ModuleBaseActivity its screen type, title, metrics track and
 * the configured NFVB URL. It uses its own layout, recolors the toolbar items and resets the title
 * on each resume.
 */
package br.com.obnelia.placaruol.view.nfvb;

import android.view.Menu;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.enums.ScreenModuleType;
import br.com.obnelia.placaruol.model.bean.config.AppServicesConfigBean;
import br.com.obnelia.placaruol.model.business.metrics.tracks.NFVBMetricsTrack;
import br.com.obnelia.placaruol.view.module.ModuleBaseActivity;
import br.com.obnelia.tools.base.util.UtilsToolbar;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

public class NFVBActivity extends ModuleBaseActivity {
    @Override
    public String getDefaultScreenTitle() {
        return getString(R.string.menu_item_nfvb);
    }

    @Override
    public MetricsSendTrackBaseBean getMetricsTrack() {
        return new NFVBMetricsTrack();
    }

    @Override
    public ScreenModuleType getScreenType() {
        return ScreenModuleType.NFVB;
    }

    @Override
    public String getUrl() {
        return AppServicesConfigBean.getNFVBUrl();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean retValue = super.onPrepareOptionsMenu(menu);

        // Runs after the superclass prepares the menu, so the recolor applies to the items it
        // added; its return value is passed through unchanged.
        setToolbarItemsColor(menu, br.com.obnelia.base.R.color.black_main_text);

        return retValue;
    }

    @Override
    protected void onResumeUOL(boolean fromBackground) {
        super.onResumeUOL(fromBackground);

        // The title is set again on each resume, including returns from background.
        UtilsToolbar.setTitle(this, getScreenTitle());
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.nfvb_activity;
    }
}
