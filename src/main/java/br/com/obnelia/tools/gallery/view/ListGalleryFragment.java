/*
 * Shows the gallery's items as a vertical list and opens a photo pager when one is tapped. The
 * adapter and click listener are created with the fragment. The listener is attached in onCreate
 * and removed in onDestroy, so it lasts as long as the fragment, not just its view. onCreateView
 * builds the RecyclerView on the shared adapter, then fills it from GalleryManager, scrolls to the
 * featured image, marks loading as done and refreshes the share data. A tap passes the item and
 * album details to PhotoViewPagerActivity.
 */
package br.com.obnelia.tools.gallery.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.obnelia.tools.base.util.UtilsActivity;
import br.com.obnelia.tools.base.view.AbstractUOLActivity;
import br.com.obnelia.tools.base.view.AbstractUOLFragment;
import br.com.obnelia.tools.gallery.GallerySingleton;
import br.com.obnelia.tools.gallery.R;
import br.com.obnelia.tools.gallery.controller.GalleryAdapter;
import br.com.obnelia.tools.gallery.model.bean.GalleryItemBaseBean;
import br.com.obnelia.tools.gallery.model.business.GalleryManager;
import br.com.obnelia.tools.gallery.model.business.metrics.tracks.PhotoAlbumMetricsTrack;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * A fragment that represents a gallery of images.
 */
public class ListGalleryFragment extends BaseGalleryFragment {

    private final static String LOG_TAG = ListGalleryFragment.class.getSimpleName();

    private GalleryAdapter mAdapter = new GalleryAdapter();

    private final GalleryItemClickListener mItemClickListener = new GalleryItemClickListener();

    private UI mUI;

    /**
     * Reads mUI, so it must run only after onCreateView has built the UI. The whole item list is
     * replaced, and notifyDataSetChanged then rebinds every visible row rather than animating
     * single changes.
     */
    private void updateGallery() {
        mAdapter.setItems(GalleryManager.getInstance().getGalleryData());
        mAdapter.notifyDataSetChanged();

        int mainPosition = getGalleryFeaturedImage();

        // If the specified main image is the first item, then there is no need to update the scroll position.
        if (mainPosition > 0 && mainPosition < mAdapter.getItemCount()) {
            // This is reached only for an index inside the adapter's item count, so
            // scrollToPosition never gets an out-of-range position. Index 0 leaves the list where
            // it is.
            mUI.mGalleryItems.scrollToPosition(mainPosition);
        }

        setLoadingState(AbstractUOLFragment.LoadingState.SUCCESSFULLY_LOADED);

        updateShareData();
    }

    /**
     * Creates a ListGallery track instance.
     *
     * @return A ListGallery track instance.
     */
    @Override
    protected MetricsSendTrackBaseBean createTrack() {
        // Tags the track with the LIST album format plus the section and title supplied by the
        // base fragment.
        return new PhotoAlbumMetricsTrack(PhotoAlbumMetricsTrack.AlbumFormat.LIST, getSectionData(), getGalleryTitle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAdapter.addListener(mItemClickListener);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View galleryView = layoutInflater.inflate(R.layout.list_gallery_fragment, container, false);

        // The UI must exist before updateGallery runs, because updateGallery scrolls
        // mUI.mGalleryItems.
        mUI = new UI(galleryView);

        updateGallery();

        return galleryView;
    }

    @Override
    public void onDestroy() {
        // Removed here, matching where it was added in onCreate, so the adapter does not keep the
        // listener after the fragment is destroyed.
        mAdapter.removeListener(mItemClickListener);

        super.onDestroy();
    }

    /**
     * Inner class used to model the gallery view user interface.
     */
    class UI {

        private RecyclerView mGalleryItems;

        private RecyclerView.LayoutManager mLayoutManager;

        UI(View v) {
            setupUI(v);
        }

        private void setupUI(View view) {
            mGalleryItems = view.findViewById(R.id.gallery_items);

            // A vertical layout that is not reversed puts item 0 at the top, which is why a
            // featured index of 0 needs no scroll.
            mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mGalleryItems.setLayoutManager(mLayoutManager);

            mGalleryItems.setAdapter(mAdapter);
        }
    }

    private class GalleryItemClickListener implements GalleryAdapter.GalleryItemClickListener {
        @Override
        public void onGalleryItemClicked(int position, GalleryItemBaseBean galleryItemBean, ImageView imageView) {
            // The tapped thumbnail's drawable and its position are stored in the singleton before
            // the activity starts. The same position is also sent in the Bundle.
            GallerySingleton.getInstance().setImageDrawable(imageView.getDrawable());
            GallerySingleton.getInstance().setPosition(position);

            Bundle bundle = new Bundle();
            bundle.putSerializable("br.com.obnelia.tools.gallery.extra.EXTRA_GALLERY_IMAGE_BEAN", galleryItemBean);
            bundle.putInt("br.com.obnelia.tools.gallery.extra.EXTRA_GALLERY_IMAGE_POSITION", position);
            bundle.putString("br.com.obnelia.tools.gallery.extra.EXTRA_GALLERY_ALBUM_SECTION", getSectionData());
            bundle.putString("br.com.obnelia.tools.gallery.extra.EXTRA_GALLERY_ALBUM_TITLE", getGalleryTitle());

            // The cast throws a ClassCastException if the host activity is not an
            // AbstractUOLActivity.
            UtilsActivity.startActivity((AbstractUOLActivity) getActivity(), PhotoViewPagerActivity.class, bundle);
        }
    }

}
