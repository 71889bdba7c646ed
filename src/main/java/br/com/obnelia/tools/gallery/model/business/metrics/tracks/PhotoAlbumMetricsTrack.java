/*
 * Builds an "Álbum de fotos" track with the format's enum name under "formato" (for example
 * "LIST"), the section under "secao", and the album title.
 */
package br.com.obnelia.tools.gallery.model.business.metrics.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * Track of an album shown.
 */
public class PhotoAlbumMetricsTrack extends MetricsSendTrackBaseBean {

    public enum AlbumFormat {
        LIST
    }

    public PhotoAlbumMetricsTrack(final AlbumFormat format, final String section, final String title) {
        super("Álbum de fotos");
        putAttribute("formato", format.name());
        putAttribute("secao", section);
        setTitle(title);
    }
}
