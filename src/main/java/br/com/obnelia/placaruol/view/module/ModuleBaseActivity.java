package br.com.obnelia.placaruol.view.module;

import android.os.Bundle;
import android.view.Menu;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.controller.AppConfigurator;
import br.com.obnelia.placaruol.enums.ScreenModuleType;
import br.com.obnelia.placaruol.model.business.hint.HintCardManager;
import br.com.obnelia.placaruol.view.base.AppBaseActivity;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;
import br.com.obnelia.tools.views.floatablelayout.FloatableLayout;

/**
 * A screen of one module list: the feed of {@link #getUrl()} in a {@link ModulesFragment}, under
 * the title the opener gave ({@link #EXTRA_TITLE}) or the screen's own.
 */
public abstract class ModuleBaseActivity extends AppBaseActivity {

    public static final String EXTRA_TITLE = "br.com.obnelia.placaruol.EXTRA_TITLE";

    /**
     * Moves the screen's floating banner, if it has one, with the list's scroll.
     */
    public final RecyclerView.OnScrollListener floatingOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
            final FloatableLayout floatable = findViewById(R.id.floatable);
            if (floatable != null) {
                floatable.floating(dy);
            }
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        if (savedInstanceState == null) {
            createModulesFragment();
        }
    }

    protected void createModulesFragment() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.modules_activity_frame, ModulesFragment.newInstance(getScreenType(), getUrl(), getMetricsTrack(), true))
                .commit();
    }

    protected int getActivityLayout() {
        return R.layout.modules_activity;
    }

    public String getScreenTitle() {
        final String title = getIntent().getStringExtra(EXTRA_TITLE);
        return title != null ? title : getDefaultScreenTitle();
    }

    /**
     * @return the hint card the feed starts with, until the user has seen it
     */
    public String getHintCardId() {
        return HintCardManager.HINT_FOLLOWING_TEAMS;
    }

    public void setToolbarItemsColor(final Menu menu, @ColorRes final int color) {
        final AppConfigurator configurator = (AppConfigurator) getApplicationConfigurator();
        if (configurator != null) {
            configurator.updateOptionsMenu(menu, ContextCompat.getColor(this, color));
            configurator.configureToolbarIcons(this, ContextCompat.getColor(this, color));
        }
    }

    public abstract String getDefaultScreenTitle();

    public abstract MetricsSendTrackBaseBean getMetricsTrack();

    public abstract ScreenModuleType getScreenType();

    public abstract String getUrl();
}
