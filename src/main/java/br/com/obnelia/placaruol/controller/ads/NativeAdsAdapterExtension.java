/*
 * Takes the highlight and feed native ad kinds. Each bind posts the item to the invalid listener
 * on the main looper, so the callback runs after the current bind pass has returned, never inside
 * it.
 */
package br.com.obnelia.placaruol.controller.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.EnumSet;

import br.com.obnelia.placaruol.model.bean.modules.parser.BaseAdsModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.ModulesEnum;
import br.com.obnelia.tools.nfvb.model.bean.AdapterItemBaseBean;

/**
 * The native ad rows: without an ad network no native ad comes, so each row, once bound, is
 * reported invalid (after the list's layout, when it may be removed).
 */
public class NativeAdsAdapterExtension extends AdsExtension {

    public interface InvalidAdsListener {
        void invalid(AdapterItemBaseBean item);
    }

    private final InvalidAdsListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public NativeAdsAdapterExtension(final InvalidAdsListener listener, final AdsCacheViewExtension cache) {
        super(EnumSet.of(ModulesEnum.HIGHLIGHT_NATIVE_ADS, ModulesEnum.FEED_NATIVE_ADS), cache);
        mListener = listener;
    }

    @Override
    void onBind(final BaseAdsModuleBean item) {
        // Deferring keeps the listener from changing the list while RecyclerView is still binding.
        // Every bind posts again, so the listener may receive the same item more than once.
        mHandler.post(() -> mListener.invalid(item));
    }
}
