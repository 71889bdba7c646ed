/*
 * Reads the album afresh from the host activity's intent on every call, so these helpers need an
 * attached activity. Subclasses supply the track; updateShareData fills the share content with the
 * album's title and share address.
 */
package br.com.obnelia.tools.gallery.view;

import br.com.obnelia.tools.config.model.bean.UOLDictionary;
import br.com.obnelia.tools.gallery.controller.GalleryStarter;
import br.com.obnelia.tools.gallery.model.bean.GalleryAlbumDataBean;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;
import br.com.obnelia.tools.share.view.ShareableFragment;

/**
 * Base of the gallery's fragments: the screen's album, its track sent on each resume, and its
 * share data.
 */
public abstract class BaseGalleryFragment extends ShareableFragment {

    /**
     * Called on every resume, so each resume sends a newly built track.
     */
    protected abstract MetricsSendTrackBaseBean createTrack();

    private GalleryAlbumDataBean getAlbum() {
        return (GalleryAlbumDataBean) getActivity().getIntent().getSerializableExtra(GalleryStarter.EXTRA_GALLERY_ALBUM);
    }

    int getGalleryFeaturedImage() {
        return getAlbum().getFeaturedImage();
    }

    String getSectionData() {
        return getAlbum().getHeaderText();
    }

    String getGalleryTitle() {
        return getAlbum().getShareTitle();
    }

    /**
     * Gives the screen's share action the album's title and address.
     */
    void updateShareData() {
        final UOLDictionary content = new UOLDictionary();
        content.setValue("message.title", getGalleryTitle());
        content.setValue("message.url", getAlbum().getShareUrl());
        setShareContent(content);
        // Rebuilds the options menu so the share action picks up the new content.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    protected void sendMetricsOnResume() {
        UOLMetricsTrackerManager.getInstance().sendTrack(createTrack(), getActivity());
    }
}
