/*
 * Starts GalleryActivity with the album as a serializable extra under EXTRA_GALLERY_ALBUM, which
 * the activity and its fragments read back.
 */
package br.com.obnelia.tools.gallery.controller;

import br.com.obnelia.tools.base.util.UtilsActivity;
import br.com.obnelia.tools.base.view.AbstractUOLActivity;
import br.com.obnelia.tools.gallery.model.bean.GalleryAlbumDataBean;
import br.com.obnelia.tools.gallery.model.bean.config.MosaicConfigBean;
import br.com.obnelia.tools.gallery.view.GalleryActivity;

/**
 * Opens an album in the gallery screen ({@link GalleryActivity}).
 */
public final class GalleryStarter {

    /**
     * The key GalleryActivity and BaseGalleryFragment use to read the album back from the intent;
     * both readers use this constant, so a change here reaches them too.
     */
    public static final String EXTRA_GALLERY_ALBUM = "br.com.obnelia.tools.gallery.extra.EXTRA_GALLERY_ALBUM";

    private GalleryStarter() {
    }

    /**
     * @param mosaicConfig the mosaic layout's config; the gallery shows albums as a list only
     * @param parent       the screen that up navigation opens, or null for the calling one
     */
    public static void openGallery(final GalleryAlbumDataBean album, final MosaicConfigBean mosaicConfig, final AbstractUOLActivity from,
                                   final Class<?> parent) {
        from.startActivity(UtilsActivity.createIntent(from, GalleryActivity.class, parent).putExtra(EXTRA_GALLERY_ALBUM, album));
    }
}
