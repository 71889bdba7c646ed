package br.com.obnelia.placaruol.controller.championship;

import br.com.obnelia.placaruol.model.bean.championship.ChampionshipViewBean;
import br.com.obnelia.placaruol.view.championship.ChampionshipActivity;
import br.com.obnelia.tools.base.util.UtilsActivity;
import br.com.obnelia.tools.base.view.AbstractUOLActivity;

/**
 * Opens the screen of a championship.
 */
public final class ChampionshipOpenHelper {

    private ChampionshipOpenHelper() {
    }

    /**
     * championship must not be null, since its bean is read directly.
     */
    public static void openChampionship(final AbstractUOLActivity activity, final ChampionshipViewBean championship) {
        activity.startActivity(UtilsActivity.createIntent(activity, ChampionshipActivity.class, null)
                .putExtra(ChampionshipActivity.EXTRA_CHAMPIONSHIP, championship.getChampionshipBean()));
    }
}
