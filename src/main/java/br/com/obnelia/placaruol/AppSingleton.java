/*
 * Holds one eagerly made instance that reads app-wide values on each call and caches neither. The
 * custom colour is resolved from resources through the application context that UOLSingleton
 * holds. The app's config bean is looked up in UOLConfigManager.
 */
package br.com.obnelia.placaruol;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.model.bean.config.AppPlacarBean;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.config.UOLConfigManager;

/**
 * App-wide state: the theme's colour and the app's section of the config.
 */
public class AppSingleton {

    private static final AppSingleton sInstance = new AppSingleton();

    public static AppSingleton getInstance() {
        return sInstance;
    }

    @ColorInt
    public int getCustomColor() {
        return ContextCompat.getColor(UOLSingleton.getInstance().getApplicationContext(), R.color.app_custom_color);
    }

    /**
     * @return the app's config section, or null when the config has none
     */
    public AppPlacarBean getAppConfigBean() {
        return UOLConfigManager.getInstance().getBean(AppPlacarBean.class);
    }
}
