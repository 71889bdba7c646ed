/*
 * Binds an album's items to image rows and forwards taps on a photo to every registered listener.
 * Each row inflates gallery_item as a single ImageView, loads its photo through UOLComm, and keeps
 * the pending image request so a rebind can cancel it. Rows are bound as GalleryItemBean, so every
 * item in the list must be one.
 */
package br.com.obnelia.tools.gallery.controller;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import br.com.obnelia.tools.base.controller.AbstractRecyclerViewListAdapter;
import br.com.obnelia.tools.communication.UOLComm;
import br.com.obnelia.tools.gallery.R;
import br.com.obnelia.tools.gallery.model.bean.GalleryItemBaseBean;
import br.com.obnelia.tools.gallery.model.bean.GalleryItemBean;

/**
 * An album's photos, one a row; a tap on a photo goes to the listeners with the photo's view.
 */
public class GalleryAdapter extends AbstractRecyclerViewListAdapter<GalleryItemBaseBean, GalleryAdapter.PhotoViewHolder> {

    public interface GalleryItemClickListener {
        void onGalleryItemClicked(int position, GalleryItemBaseBean item, ImageView imageView);
    }

    /**
     * Listeners are called in the order added; adding one twice makes it fire twice per tap, and
     * remove drops only one occurrence.
     */
    private final List<GalleryItemClickListener> mListeners = new ArrayList<>();

    public void addListener(final GalleryItemClickListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(final GalleryItemClickListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new PhotoViewHolder((ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, final int position) {
        holder.bind((GalleryItemBean) getItem(position));
    }

    /**
     * Inner, not static, so the click handler can reach the adapter's listeners and getItem.
     */
    class PhotoViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mPhoto;
        private ImageLoader.ImageContainer mRequest;

        PhotoViewHolder(final ImageView photo) {
            super(photo);
            mPhoto = photo;
            // The position is read at tap time, not captured at bind time, so it stays right after
            // rows move.
            mPhoto.setOnClickListener(v -> {
                for (final GalleryItemClickListener listener : mListeners) {
                    listener.onGalleryItemClicked(getAdapterPosition(), getItem(getAdapterPosition()), mPhoto);
                }
            });
        }

        void bind(final GalleryItemBean item) {
            // A recycled row drops the photo its former item still waits for.
            if (mRequest != null) {
                mRequest.cancelRequest();
            }
            // Placeholder and error image are the same default; with a null photo URL, loadImage
            // reports an error at once, so the row shows the default and mRequest becomes null.
            mRequest = UOLComm.getInstance().loadImage(item.getPhotoUrl(),
                    ImageLoader.getImageListener(mPhoto, R.drawable.photo_image_default, R.drawable.photo_image_default));
        }
    }
}
