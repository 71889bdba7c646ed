/*
 * Module screen for blogs. It supplies the screen type, title, metrics track and feed URL to
 * ModuleBaseActivity, and places a ModulesFragment built from them in the activity frame. The URL
 * comes from app configuration when the screen is opened from the menu, and otherwise from the
 * link carried by the intent.
 */
package br.com.obnelia.placaruol.view.nfvb;


import androidx.fragment.app.FragmentTransaction;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.controller.link.LinkOpenHelper;
import br.com.obnelia.placaruol.enums.ScreenModuleType;
import br.com.obnelia.placaruol.model.bean.config.AppServicesConfigBean;
import br.com.obnelia.placaruol.model.business.metrics.tracks.BlogsMetricsTrack;
import br.com.obnelia.placaruol.view.module.ModuleBaseActivity;
import br.com.obnelia.placaruol.view.module.ModuleCardCustomizer;
import br.com.obnelia.placaruol.view.module.ModulesFragment;
import br.com.obnelia.tools.base.util.UtilsToolbar;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

public class BlogsActivity extends ModuleBaseActivity {
    @Override
    protected void createModulesFragment() {
        ModulesFragment fragment = ModulesFragment.newInstance(getScreenType(), getUrl(), getMetricsTrack(), new ModuleCardCustomizer(true), true);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.modules_activity_frame, fragment);
        // Uses replace rather than add, so calling this again swaps out any fragment already in
        // the frame.
        transaction.commit();
    }

    @Override
    public String getDefaultScreenTitle() {
        return getString(R.string.screen_name_item_blogs);
    }

    @Override
    public MetricsSendTrackBaseBean getMetricsTrack() {
        return new BlogsMetricsTrack();
    }

    @Override
    public ScreenModuleType getScreenType() {
        return ScreenModuleType.BLOGS;
    }

    @Override
    public String getUrl() {
        // Defaults to true, so an intent without this extra also uses the configured blogs URL.
        boolean openFromMenu = getIntent().getBooleanExtra(EXTRA_OPEN_FROM_MENU, true);

        return openFromMenu ? AppServicesConfigBean.getBlogsUrl() : LinkOpenHelper.getTargetUrl(getIntent());
    }

    @Override
    protected void onResumeUOL(boolean fromBackground) {
        super.onResumeUOL(fromBackground);

        // The title is reapplied on every resume, including returns from background.
        UtilsToolbar.setTitle(this, getScreenTitle());
    }
}
