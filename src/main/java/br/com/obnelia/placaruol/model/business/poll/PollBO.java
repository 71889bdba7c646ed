/*
 * Stores the id of the last closed poll in shared preferences under one key; ModuleManager reads
 * it to drop that poll from a loaded feed.
 */
package br.com.obnelia.placaruol.model.business.poll;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.model.persistence.SharedPreferencesManager;

/**
 * The poll last closed, kept on the device so that its card is not shown again.
 */
public final class PollBO {

    private static final String LAST_POLL_KEY = "ultima_enquete";

    private PollBO() {
    }

    /**
     * Overwrites the previous id, so only the latest closed poll is hidden from feeds.
     */
    public static void setLastPollIdentifier(final String pollId) {
        SharedPreferencesManager.writePreferenceString(UOLSingleton.getInstance().getApplicationContext(), LAST_POLL_KEY, pollId);
    }

    /**
     * @return the id of the poll last closed, or null
     */
    public static String getLastPollIdentifier() {
        // Null until a poll is first closed; ModuleManager then keeps every poll module.
        return SharedPreferencesManager.readPreferenceString(UOLSingleton.getInstance().getApplicationContext(), LAST_POLL_KEY, null);
    }
}
