/*
 * Callback interface that receives the new token after the push token changes.
 */
package br.com.obnelia.tools.push.model.business;

/**
 * Hears that the device's push token changed.
 */
public interface PushTokenRefreshListener {

    void onTokenRefresh(String pToken);
}
