package br.com.obnelia.placaruol.view.championship;

import android.os.Bundle;

import com.squareup.otto.Subscribe;

import java.util.List;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.controller.toolbar.filter.ToolbarFilterListAdapter;
import br.com.obnelia.placaruol.enums.ScreenModuleType;
import br.com.obnelia.placaruol.model.bean.championship.ChampionshipBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.ModuleManagerMessage;
import br.com.obnelia.placaruol.model.bean.toolbar.filter.ToolbarFilterOptionItemBean;
import br.com.obnelia.placaruol.model.bean.toolbar.filter.ToolbarFilterStageSectionBean;
import br.com.obnelia.placaruol.model.business.metrics.tracks.ChampionshipMetricsTrack;
import br.com.obnelia.placaruol.model.business.metrics.tracks.FiltersForChampionshipMetricsTrack;
import br.com.obnelia.placaruol.model.business.toolbar.filter.ToolbarFilterManager;
import br.com.obnelia.placaruol.model.business.toolbar.filter.ToolbarFilterManagerMessage;
import br.com.obnelia.placaruol.view.championship.filter.FilterView;
import br.com.obnelia.placaruol.view.module.ModuleBaseActivity;
import br.com.obnelia.placaruol.view.module.ModulesFragment;
import br.com.obnelia.placaruol.view.toolbar.filter.ToolbarFilter;
import br.com.obnelia.placaruol.view.toolbar.filter.ToolbarFilterFragment;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * A championship's feed. Its filter options (from the feed) open under the toolbar title and
 * load their feed; the chips of the option's stages load the stage's feed.
 */
public class ChampionshipActivity extends ModuleBaseActivity implements ToolbarFilterListAdapter.FilterItemClickListener, FilterView.FilterListener {

    public static final String EXTRA_CHAMPIONSHIP = "br.com.obnelia.placaruol.EXTRA_CHAMPIONSHIP";

    private ToolbarFilter mToolbarFilter;
    private FilterView mStages;
    private ToolbarFilterOptionItemBean mOption;

    private ChampionshipBean getChampionship() {
        return (ChampionshipBean) getIntent().getSerializableExtra(EXTRA_CHAMPIONSHIP);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolbarFilter = findViewById(R.id.championship_activity_toolbar_filter);
        mStages = findViewById(R.id.championship_activity_stages);
        mStages.setListener(this);
        final ToolbarFilterFragment filterFragment = (ToolbarFilterFragment) getSupportFragmentManager().findFragmentById(R.id.championship_activity_filter_fragment);
        filterFragment.setListener(this);
        mToolbarFilter.setFilterFragment(filterFragment);
        mToolbarFilter.setFilterList(findViewById(R.id.championship_activity_filter_list));
        mToolbarFilter.setContainer(findViewById(R.id.app_base_activity_content));
        mToolbarFilter.setToolbar(findViewById(R.id.toolbar));
        mToolbarFilter.setTrack(new FiltersForChampionshipMetricsTrack(getMetricsTrack().getScreenName()));
        mToolbarFilter.setTitle(getChampionship().getName());
        ToolbarFilterManager.getInstance().register(this);
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    protected void onDestroy() {
        ToolbarFilterManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onFilterReceived(final ToolbarFilterManagerMessage message) {
        if (message.getMessageType() != ModuleManagerMessage.MessageType.LOADING_FINISHED || ToolbarFilterManager.getInstance().getToolbarFilter() == null) {
            return;
        }
        final List<ToolbarFilterOptionItemBean> filters = ToolbarFilterManager.getInstance().getToolbarFilter().getFilters();
        int current = 0;
        while (current < filters.size() - 1 && !filters.get(current).isCurrent()) {
            current++;
        }
        ((ToolbarFilterFragment) getSupportFragmentManager().findFragmentById(R.id.championship_activity_filter_fragment)).setItems(filters, current);
        mToolbarFilter.enableToolbarFilter();
        mToolbarFilter.setSubtitle(filters.get(current).getName());
        mStages.setItems(mOption = filters.get(current));
    }

    @Override
    public void onFilterItemClicked(final int position, final ToolbarFilterOptionItemBean item, final boolean isSelected) {
        mToolbarFilter.collapse(findViewById(R.id.championship_activity_filter_list));
        mToolbarFilter.setSubtitle(item.getName());
        mStages.setItems(mOption = item);
        load(item.getFeedUrl());
    }

    @Override
    public void onItemSelected(final ToolbarFilterStageSectionBean stage) {
        if (mOption.getSections() != null) {
            for (final ToolbarFilterStageSectionBean section : mOption.getSections()) {
                section.setCurrent(section == stage);
            }
        }
        mStages.setItems(mOption);
        load(stage.getFeedUrl());
    }

    private void load(final String url) {
        final ModulesFragment modules = (ModulesFragment) getSupportFragmentManager().findFragmentById(R.id.modules_activity_frame);
        modules.updateUrl(url);
        modules.updateFragment();
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.championship_activity;
    }

    @Override
    public String getDefaultScreenTitle() {
        return getChampionship().getName();
    }

    @Override
    public MetricsSendTrackBaseBean getMetricsTrack() {
        return new ChampionshipMetricsTrack(getChampionship().getName());
    }

    @Override
    public ScreenModuleType getScreenType() {
        return ScreenModuleType.CHAMPIONSHIP;
    }

    @Override
    public String getUrl() {
        return getChampionship().getFeedUrl();
    }
}
