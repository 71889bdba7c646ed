/*
 * Marks a card view holder for module lists; the constructor ignores its Blogs flag, so every list
 * builds its cards the same way.
 */
package br.com.obnelia.placaruol.view.module;

import br.com.obnelia.tools.nfvb.view.viewholder.NFVBViewHolderInterface;

/**
 * The look module lists give the feed's cards; the cards take none yet, so the Blogs lists'
 * cards look as the others.
 */
public class ModuleCardCustomizer implements NFVBViewHolderInterface {

    public ModuleCardCustomizer(final boolean blogs) {
    }
}
