package br.com.obnelia.placaruol.view.championship;

import static br.com.obnelia.placaruol.view.Screens.next;
import static br.com.obnelia.placaruol.view.Screens.rows;
import static br.com.obnelia.placaruol.view.Screens.text;
import static br.com.obnelia.tools.nfvb.NFVBFeed.events;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.controller.championship.ChampionshipOpenHelper;
import br.com.obnelia.placaruol.model.bean.championship.ChampionshipBean;
import br.com.obnelia.placaruol.model.bean.championship.ChampionshipViewBean;
import br.com.obnelia.placaruol.view.Screens;
import br.com.obnelia.tools.TestServer;
import br.com.obnelia.tools.nfvb.NFVBFeed;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChampionshipActivityTest {

    /**
     * Set once the championship screen is built; the helpers below read its views.
     */
    private ChampionshipActivity mScreen;

    private View view(final int id) {
        return mScreen.findViewById(id);
    }

    /** Taps the toolbar title, the filter list's animation run. */
    private void tapTitle() {
        // The toolbar's container is what the title tap hits; it opens and closes the filter list.
        view(R.id.container).performClick();
        Screens.endAnimations(view(R.id.championship_activity_filter_list));
        Screens.idle();
    }

    private TextView chip(final int position) {
        // Idles first so the chip holders are laid out before they are looked up.
        Screens.idle();
        final RecyclerView chips = view(R.id.championship_activity_stages).findViewById(R.id.filter_view_recycler);
        return chips.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.filter_item_view_text);
    }

    /** @return the rows of the feed at that path, loaded by the tap */
    private List<String> rowsAfter(final Runnable tap, final String path) throws Exception {
        final StandInServer server = TestServer.start();
        // Counts earlier requests for the path, so only a request made by this tap ends the wait.
        final int loads = server.getReceived(path).size();
        tap.run();
        TestServer.waitFor(() -> server.getReceived(path).size() > loads);
        // Waits for the list to have rows again and lays it out whole to read every row.
        return rows(Screens.list(mScreen, R.id.modules_fragment_items));
    }

    @Test
    public void filtersTheChampionshipByOptionAndStage() throws Exception {
        final String feed = TestServer.start().getBaseUrl() + "/modules/brasileirao.json";
        final NFVBFeed.Host host = Robolectric.buildActivity(NFVBFeed.Host.class).setup().get();
        ChampionshipOpenHelper.openChampionship(host, new ChampionshipViewBean(new ChampionshipBean(10, "Brasileirão", feed)));
        mScreen = Robolectric.buildActivity(ChampionshipActivity.class, next(host)).setup().get();
        Screens.list(mScreen, R.id.modules_fragment_items);
        // Opening the championship logs exactly one event with its name.
        assertEquals(1, events("campeonato {campeonato=Brasileirão"));
        assertEquals("Brasileirão|Brasileirão|", text(view(R.id.toolbar)));
        // The feed's stages become chips, and chip 2 starts in the selected color.
        assertEquals("Rodada 9|Rodada 10|", text(view(R.id.championship_activity_stages)));
        final int selected = ContextCompat.getColor(mScreen, R.color.filter);
        assertEquals(selected, chip(2).getCurrentTextColor());
        // Tapping chip 1's parent loads the round 9 feed; row 2 is its finished match.
        assertEquals("Palmeiras|0 × 0|Corinthians|Encerrado|", rowsAfter(() -> ((View) chip(1).getParent()).performClick(), "/modules/rodada-9.json").get(2));
        // The tapped chip takes the selected color.
        assertEquals(selected, chip(1).getCurrentTextColor());

        final View filters = view(R.id.championship_activity_filter_list);
        tapTitle();
        assertEquals(View.VISIBLE, filters.getVisibility());
        // The filter list offers my teams and this championship, and opening it logs one event.
        assertEquals("Meus times|Brasileirão|", text(filters));
        assertEquals(1, events("campeonato {acao=abrir-filtros"));
        tapTitle();
        // A second tap hides the list again.
        assertEquals(View.GONE, filters.getVisibility());

        tapTitle();
        final RecyclerView options = filters.findViewById(R.id.toolbar_filter_fragment_list);
        assertEquals("Flamengo|2 × 1|Palmeiras|2º tempo 32'|",
                rowsAfter(() -> options.findViewHolderForAdapterPosition(0).itemView.performClick(), "/modules/matches.json").get(3));
        Screens.endAnimations(filters);
        // Once the option's animation is run to the end, the list is gone.
        assertEquals(View.GONE, filters.getVisibility());
        // The toolbar now names the chosen option, and the stage chips show no text.
        assertEquals("Brasileirão|Meus times|", text(view(R.id.toolbar)));
        assertEquals("", text(view(R.id.championship_activity_stages)));
    }
}
