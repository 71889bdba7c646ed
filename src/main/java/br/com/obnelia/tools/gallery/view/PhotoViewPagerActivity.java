/*
 * Builds a black ViewPager in code over the item list GalleryManager holds, taken once when the
 * screen is created. Each page is a PhotoItemView bound with its 1-based number, the item count
 * and its photo; only the page whose index equals GallerySingleton's position also gets the stored
 * thumbnail. The pager opens at the position given by the intent extra, 0 by default.
 */
package br.com.obnelia.tools.gallery.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import br.com.obnelia.tools.base.view.AbstractUOLActivity;
import br.com.obnelia.tools.gallery.GallerySingleton;
import br.com.obnelia.tools.gallery.model.bean.GalleryItemBaseBean;
import br.com.obnelia.tools.gallery.model.bean.GalleryItemBean;
import br.com.obnelia.tools.gallery.model.business.GalleryManager;

/**
 * The album's photos full screen, a page each, opened at the tapped one, which shows the tapped
 * thumbnail.
 */
public class PhotoViewPagerActivity extends AbstractUOLActivity {

    private static final String EXTRA_GALLERY_IMAGE_POSITION = "br.com.obnelia.tools.gallery.extra.EXTRA_GALLERY_IMAGE_POSITION";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<GalleryItemBaseBean> items = GalleryManager.getInstance().getGalleryData();
        final ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(final View view, final Object object) {
                // Each page is its own key object, returned by instantiateItem.
                return view == object;
            }

            // Items are cast to GalleryItemBean, so the list must hold only photos. Example: with
            // ten items, index 2 is bound as page 3 of 10.
            @Override
            public Object instantiateItem(final ViewGroup container, final int position) {
                final PhotoItemView page = new PhotoItemView(PhotoViewPagerActivity.this);
                page.bindData(position + 1, items.size(), (GalleryItemBean) items.get(position),
                        position == GallerySingleton.getInstance().getPosition() ? GallerySingleton.getInstance().getImageDrawable() : null);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(final ViewGroup container, final int position, final Object object) {
                // Removing the view lets pages far from the current one be dropped and rebuilt
                // later by instantiateItem.
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_GALLERY_IMAGE_POSITION, 0));
        setContentView(pager);
    }
}
