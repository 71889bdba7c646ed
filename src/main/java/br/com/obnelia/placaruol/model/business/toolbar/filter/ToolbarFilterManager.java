package br.com.obnelia.placaruol.model.business.toolbar.filter;

import java.util.List;

import br.com.obnelia.placaruol.model.bean.modules.parser.ModuleManagerMessage.MessageType;
import br.com.obnelia.placaruol.model.bean.toolbar.filter.ToolbarFilterBean;
import br.com.obnelia.placaruol.model.bean.toolbar.filter.ToolbarFilterOptionItemBean;
import br.com.obnelia.tools.base.business.manager.AbstractManager;

/**
 * Keeps the filter options of the last feed loaded with any, and tells its receivers when they
 * change.
 */
public class ToolbarFilterManager extends AbstractManager {

    private static ToolbarFilterManager sInstance;

    private ToolbarFilterBean mToolbarFilter;

    public static synchronized ToolbarFilterManager getInstance() {
        if (sInstance == null) {
            sInstance = new ToolbarFilterManager();
        }
        return sInstance;
    }

    /**
     * @return the filter options, or null before a feed with any was loaded
     */
    public ToolbarFilterBean getToolbarFilter() {
        return mToolbarFilter;
    }

    public void setFilters(final List<ToolbarFilterOptionItemBean> filters) {
        mToolbarFilter = new ToolbarFilterBean(filters);
        sendMessage(new ToolbarFilterManagerMessage(MessageType.LOADING_FINISHED));
    }
}
