/*
 * Wraps one news item in a serializable object; it exposes nothing and has no behaviour of its
 * own.
 */
package br.com.obnelia.tools.nfvb.controller.readlater;

import java.io.Serializable;

import br.com.obnelia.tools.nfvb.model.bean.NewsItemBean;

/**
 * The "read later" action of a news page, handed to the in-app browser with its news item (whose
 * offline reading address it keeps).
 */
public class ReadLaterController implements Serializable {

    /**
     * The item is serialized with the controller and is Serializable through its base class.
     */
    private final NewsItemBean mNewsItem;

    public ReadLaterController(final NewsItemBean newsItem) {
        mNewsItem = newsItem;
    }
}
