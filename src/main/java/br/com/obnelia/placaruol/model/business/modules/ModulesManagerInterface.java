/*
 * Lets a list adapter report the index of a removed row for a feed address, so the manager can
 * shift the positions it keeps.
 */
package br.com.obnelia.placaruol.model.business.modules;

/**
 * Told when a row leaves the list of a feed.
 */
public interface ModulesManagerInterface {

    void updateModulesPositionAfterItemRemoved(int position, String url);
}
