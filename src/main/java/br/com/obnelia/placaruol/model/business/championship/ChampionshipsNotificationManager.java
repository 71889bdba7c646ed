/*
 * Builds list rows for the championships that the app config lists for notifications.
 */
package br.com.obnelia.placaruol.model.business.championship;

import java.util.ArrayList;
import java.util.List;

import br.com.obnelia.placaruol.model.bean.championship.ChampionshipBean;
import br.com.obnelia.placaruol.model.bean.championship.ChampionshipViewBean;
import br.com.obnelia.placaruol.model.bean.config.AppPlacarBean;
import br.com.obnelia.tools.config.UOLConfigManager;
import br.com.obnelia.tools.nfvb.model.bean.AdapterItemBaseBean;

/**
 * The championships that can send pushes, as the config names them.
 */
public final class ChampionshipsNotificationManager {

    private ChampionshipsNotificationManager() {
    }

    /**
     * @return their rows (ChampionshipViewBean), none without the app's config
     */
    public static List<AdapterItemBaseBean> getNotifiableChampionships() {
        // A new list on each call, so callers may change it without touching the config.
        final List<AdapterItemBaseBean> championships = new ArrayList<>();
        final AppPlacarBean config = UOLConfigManager.getInstance().getBean(AppPlacarBean.class);
        // Without a loaded config bean, the empty list is returned.
        if (config != null) {
            for (final ChampionshipBean championship : config.getNotificationChampionships()) {
                // One row per championship, in the order the config gives them.
                championships.add(new ChampionshipViewBean(championship));
            }
        }
        return championships;
    }
}
