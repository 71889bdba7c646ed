/*
 * Base for ad rows of a fixed set of module kinds; each subclass gives the kinds and onBind. Each
 * adapter callback answers only for these kinds and returns -1, null or false otherwise, so the
 * adapter can offer the item to another extension. Binding stores the holder in the shared cache
 * at its position before onBind runs.
 */
package br.com.obnelia.placaruol.controller.ads;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.EnumSet;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.model.bean.modules.parser.BaseAdsModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.ModulesEnum;
import br.com.obnelia.tools.ads.view.UOLAds;
import br.com.obnelia.tools.nfvb.controller.NFVBAdapter;
import br.com.obnelia.tools.nfvb.model.bean.AdapterItemBaseBean;
import br.com.obnelia.tools.nfvb.model.bean.viewmodel.LayoutCustomBean;
import br.com.obnelia.tools.nfvb.view.viewholder.BaseViewHolder;

/**
 * Rows of ad modules of some kinds: a stand-in banner of the module's ad unit each (no ad network is
 * called), kept in the shared ad row cache.
 */
abstract class AdsExtension implements NFVBAdapter.NFVBAdapterExtension {

    private final EnumSet<ModulesEnum> mKinds;
    private final AdsCacheViewExtension mCache;

    AdsExtension(final EnumSet<ModulesEnum> kinds, final AdsCacheViewExtension cache) {
        mKinds = kinds;
        mCache = cache;
    }

    abstract void onBind(BaseAdsModuleBean item);

    private boolean handles(final int viewType) {
        // A view type is mapped back to a module kind by its hash code. A type that is none of
        // this extension's kinds gives false.
        return mKinds.contains(ModulesEnum.getByHashCode(viewType));
    }

    @Override
    public int getItemViewType(final AdapterItemBaseBean item) {
        // -1 tells the adapter this extension does not take the item; otherwise the module's own
        // view type is used.
        return item instanceof BaseAdsModuleBean && mKinds.contains(((BaseAdsModuleBean) item).getModuleType())
                ? ((BaseAdsModuleBean) item).getViewType() : -1;
    }

    @Override
    public BaseViewHolder createViewHolder(final int viewType, final ViewGroup parent) {
        if (!handles(viewType)) {
            return null;
        }
        // The ad view is made once per holder. bindData only sets the ad unit, so a reused holder
        // shows the unit of the item it is bound to now.
        final UOLAds ads = new UOLAds(parent.getContext(), null);
        // The ad's place shows: a first row of no height would keep the list from being pulled.
        ads.setBackgroundResource(R.color.ads_placeholder);
        // A fixed height from resources keeps the row the same size whatever the ad view shows.
        ads.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getResources().getDimensionPixelSize(R.dimen.module_ad_height)));
        return new BaseViewHolder(ads) {
            @Override
            public void bindData(final AdapterItemBaseBean item) {
                ads.setAdUnit(((BaseAdsModuleBean) item).getAdUnit());
            }
        };
    }

    @Override
    public boolean bindData(final BaseViewHolder holder, final int viewType, final LayoutCustomBean layout,
                            final NFVBAdapter.InternalViewHolderListener internalListener, final AdapterItemBaseBean item, final int position) {
        if (!handles(viewType)) {
            return false;
        }
        // The holder is cached before onBind runs, so it is in the cache even when onBind reports
        // the row.
        mCache.keep(position, holder);
        onBind((BaseAdsModuleBean) item);
        return true;
    }
}
