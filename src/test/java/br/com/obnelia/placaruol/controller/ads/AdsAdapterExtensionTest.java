/*
 * Checks how the ads adapter extensions report items while a RecyclerView binds a banner, a dynad
 * banner and a native ad. With ads off and dynad on, only the plain banner goes to the disabled
 * list during layout, and the native ad reaches the invalid list once the main looper runs. After
 * ads are turned on, dynad is turned off and the list rebinds, the report must come through the
 * second callback, which adds null. Both extensions share one view cache, which the list also
 * uses.
 */
package br.com.obnelia.placaruol.controller.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import br.com.obnelia.placaruol.model.bean.modules.parser.AdsBannerModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.AdsDynadBannerModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.FeedNativeAdsModuleBean;
import br.com.obnelia.tools.config.UOLConfigManager;
import br.com.obnelia.tools.nfvb.controller.NFVBAdapter;
import br.com.obnelia.tools.nfvb.model.bean.AdapterItemBaseBean;

@RunWith(RobolectricTestRunner.class)
public class AdsAdapterExtensionTest {

    @Test
    public void reportsBannersTurnedOffByTheirSwitchAndNativeAdsOnceBound() throws Exception {
        UOLConfigManager.getInstance().updateConfig("{\"ads\": {\"enabled\": false, \"dynad\": {\"enabled\": true}}}");
        final AdapterItemBaseBean banner = new AdsBannerModuleBean();
        final AdapterItemBaseBean dynad = new AdsDynadBannerModuleBean();
        final AdapterItemBaseBean nativeAd = new FeedNativeAdsModuleBean();
        final List<AdapterItemBaseBean> disabled = new ArrayList<>();
        final List<AdapterItemBaseBean> invalid = new ArrayList<>();
        final AdsCacheViewExtension cache = new AdsCacheViewExtension();
        final NFVBAdapter adapter = new NFVBAdapter(Arrays.asList(banner, dynad, nativeAd), false);
        // The first callback stores the item itself, while the second only adds null, so the
        // list's content shows which callback ran.
        adapter.addExtension(new AdsAdapterExtension(disabled::add, item -> disabled.add(null), cache));
        adapter.addExtension(new NativeAdsAdapterExtension(invalid::add, cache));
        final RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setViewCacheExtension(cache);
        list.setAdapter(adapter);
        // A 320 by 1000 pixel layout lets all three items bind in this first pass.
        list.layout(0, 0, 320, 1000);

        assertEquals(Collections.singletonList(banner), disabled);
        assertTrue(invalid.isEmpty());
        // The native ad is reported only after posted work runs, not during layout.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(nativeAd), invalid);

        UOLConfigManager.getInstance().updateConfig("{\"ads\": {\"enabled\": true, \"dynad\": {\"enabled\": false}}}");
        disabled.clear();
        adapter.notifyDataSetChanged();
        // A fresh measure and layout makes the list rebind after notifyDataSetChanged.
        list.measure(320, 1000);
        list.layout(0, 0, 320, 1000);
        assertEquals(Collections.singletonList(null), disabled);
    }
}
