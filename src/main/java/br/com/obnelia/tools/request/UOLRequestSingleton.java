/*
 * One process-wide instance hands RequestBO the request setup, looked up in the config on every
 * call so that a config loaded later is picked up.
 */
package br.com.obnelia.tools.request;

import br.com.obnelia.tools.config.UOLConfigManager;
import br.com.obnelia.tools.request.model.bean.RequestSetupConfigBean;

/**
 * The setup of every request: the config's "request" section, or its defaults.
 */
public class UOLRequestSingleton {

    private static final UOLRequestSingleton sInstance = new UOLRequestSingleton();
    private static final RequestSetupConfigBean DEFAULT_SETUP = new RequestSetupConfigBean();

    public static UOLRequestSingleton getInstance() {
        return sInstance;
    }

    public RequestSetupConfigBean getRequestSetupConfigBean() {
        final RequestSetupConfigBean bean = UOLConfigManager.getInstance().getBean(RequestSetupConfigBean.class);
        // Without a request section in the config, one shared default is used: no headers and a
        // 15-second timeout.
        return bean != null ? bean : DEFAULT_SETUP;
    }
}
