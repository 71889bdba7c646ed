package br.com.obnelia.tools.nfvb.view.viewholder;

/**
 * The look an app gives the feed's cards (the cards take none yet).
 */
public interface NFVBViewHolderInterface {
}
