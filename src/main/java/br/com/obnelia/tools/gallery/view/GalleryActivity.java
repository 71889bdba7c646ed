/*
 * Shows the loading state, asks GalleryManager for the album named by the intent's extra, and
 * reacts as its request listener: on success it switches to the normal state and adds a
 * ListGalleryFragment, on error or timeout it shows the empty state, whose try-again button
 * repeats the load. The album items themselves stay in GalleryManager; the listener ignores the
 * result it is given.
 */
package br.com.obnelia.tools.gallery.view;

import android.os.Bundle;

import org.apache.http.cookie.Cookie;

import java.util.List;
import java.util.Map;

import br.com.obnelia.tools.base.view.AbstractUOLActivity;
import br.com.obnelia.tools.base.view.baselayout.BaseViewHolder;
import br.com.obnelia.tools.communication.request.exception.UOLCommRequestException;
import br.com.obnelia.tools.gallery.R;
import br.com.obnelia.tools.gallery.controller.GalleryStarter;
import br.com.obnelia.tools.gallery.model.bean.GalleryAlbumDataBean;
import br.com.obnelia.tools.gallery.model.bean.GalleryItemBaseBean;
import br.com.obnelia.tools.gallery.model.business.GalleryManager;
import br.com.obnelia.tools.request.model.business.UIRequestListener;

/**
 * The gallery screen: loads the album of {@link GalleryStarter#EXTRA_GALLERY_ALBUM}, then lists it
 * in a {@link ListGalleryFragment}; a failed load offers to try again.
 */
public class GalleryActivity extends AbstractUOLActivity implements UIRequestListener<List<GalleryItemBaseBean>> {

    private BaseViewHolder mBaseUI;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity);
        setTitle(getAlbum().getHeaderText());
        mBaseUI = new BaseViewHolder(findViewById(R.id.gallery_activity_frame));
        mBaseUI.setTryAgainButtonClickListener(v -> loadAlbum());
        // After a recreation the fragment manager restores fragments added earlier, so the load
        // runs only on a first creation.
        if (savedInstanceState == null) {
            loadAlbum();
        }
    }

    private void loadAlbum() {
        mBaseUI.toLoadingState();
        GalleryManager.getInstance().loadAlbum(getAlbum().getAlbumUrl(), this);
    }

    private GalleryAlbumDataBean getAlbum() {
        return (GalleryAlbumDataBean) getIntent().getSerializableExtra(GalleryStarter.EXTRA_GALLERY_ALBUM);
    }

    @Override
    public void onSuccess(final List<GalleryItemBaseBean> result, final List<Cookie> cookies, final Map<String, String> headers) {
        // The response can arrive after the activity is gone; adding a fragment then is skipped.
        if (!isDestroyed()) {
            mBaseUI.toNormalState();
            // commitAllowingStateLoss lets the add go through even after onSaveInstanceState,
            // where commit would throw IllegalStateException.
            getSupportFragmentManager().beginTransaction().add(R.id.gallery_activity_frame, new ListGalleryFragment()).commitAllowingStateLoss();
        }
    }

    @Override
    public void onError(final int errorCode, final UOLCommRequestException exception) {
        mBaseUI.toEmptyState();
    }

    @Override
    public void onTimeout() {
        mBaseUI.toEmptyState();
    }

    /**
     * Turns on the screen's share action; BaseGalleryFragment.updateShareData supplies its
     * content.
     */
    @Override
    protected boolean enableShareAction() {
        return true;
    }
}
