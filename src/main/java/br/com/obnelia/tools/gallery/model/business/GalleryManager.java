/*
 * Sends a GET for the album's JSON array and parses it as GalleryItemBean[], keeping the result in
 * the shared GalleryManager instance; the gallery screens read it back with getGalleryData once
 * the listener hears of success.
 */
package br.com.obnelia.tools.gallery.model.business;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import br.com.obnelia.tools.communication.request.RequestMethod;
import br.com.obnelia.tools.gallery.model.bean.GalleryItemBaseBean;
import br.com.obnelia.tools.gallery.model.bean.GalleryItemBean;
import br.com.obnelia.tools.request.model.business.BOJsonRequestListener;
import br.com.obnelia.tools.request.model.business.RequestBO;
import br.com.obnelia.tools.request.model.business.UIRequestListener;

/**
 * Loads an album (a JSON list of photos) and holds its items for the gallery's screens.
 */
public class GalleryManager {

    private static final String LOG_TAG = "GalleryManager";

    private static final GalleryManager sInstance = new GalleryManager();

    /**
     * Starts as an empty list, so readers never get null before a load; volatile, so a list stored
     * by whatever thread runs the response callback is seen by the others.
     */
    private volatile List<GalleryItemBaseBean> mGalleryData = Collections.emptyList();

    public static GalleryManager getInstance() {
        return sInstance;
    }

    /**
     * @return the items of the last album loaded
     */
    public List<GalleryItemBaseBean> getGalleryData() {
        return mGalleryData;
    }

    public void loadAlbum(final String albumUrl, final UIRequestListener<List<GalleryItemBaseBean>> listener) {
        final RequestBO requestBO = new RequestBO();
        // The assignment copies the fixed-size Arrays.asList view into a new ArrayList, stores it
        // and, as an expression, is also the lambda's value.
        requestBO.executeJsonRequest(requestBO.createRequest(albumUrl, RequestMethod.GET, LOG_TAG, null), listener,
                (BOJsonRequestListener<GalleryItemBean[], List<GalleryItemBaseBean>>) album -> mGalleryData = new ArrayList<>(Arrays.asList(album)),
                GalleryItemBean[].class, null, null, null, false, true);
    }
}
