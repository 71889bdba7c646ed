/*
 * Forwards share content and the share action's visibility from a fragment to the UOL activity
 * hosting it.
 */
package br.com.obnelia.tools.share.view;

import br.com.obnelia.tools.base.view.AbstractUOLFragment;
import br.com.obnelia.tools.config.model.bean.UOLDictionary;

/**
 * A fragment whose content its screen's share action shares: message.title and message.url of
 * the dictionary.
 */
public abstract class ShareableFragment extends AbstractUOLFragment {

    public void setShareContent(final UOLDictionary content) {
        // While getUOLActivity returns null the content is silently dropped, unlike the visibility
        // change below, which throws.
        if (getUOLActivity() != null) {
            getUOLActivity().setShareContent(content);
        }
    }

    /**
     * @throws IllegalStateException when the screen has no share action
     */
    public void changeShareActionVisibility(final boolean visible) {
        // Fails loudly, so the caller knows the action was not changed.
        if (getUOLActivity() == null) {
            throw new IllegalStateException("ShareManager não inicializado");
        }
        getUOLActivity().changeShareActionVisibility(visible);
    }
}
