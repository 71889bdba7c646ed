/*
 * Binds a blog post card on top of the common card binding. It disables the title of posts already
 * opened and shows the blogger's name only when the post has a blogger. On layouts with a
 * favourite button, the button is shown selected for favourite bloggers. Taps on the card go
 * through the base listener, while taps on the favourite go to the adapter's internal listener
 * with the card's position.
 */
package br.com.obnelia.tools.nfvb.view.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.controller.NFVBAdapter;
import br.com.obnelia.tools.nfvb.model.bean.AdapterItemBaseBean;
import br.com.obnelia.tools.nfvb.model.bean.BlogPostItemBean;
import br.com.obnelia.tools.nfvb.model.bean.BloggerItemBean;
import br.com.obnelia.tools.nfvb.model.business.blog.FavoriteBlogsManager;

/**
 * A blog post's card: the card's title (dimmed once the post was opened) with the blogger's name
 * and, on feed cards, the blogger's favourite button, whose tap is the adapter's internal click.
 */
public class BlogViewHolder extends NFVBViewHolder {

    private final TextView mBloggerName;
    private final ImageView mFavorite;
    private NFVBAdapter.InternalViewHolderListener mInternalListener;

    public BlogViewHolder(final View itemView, final NFVBViewHolderInterface viewHolderInterface) {
        super(itemView, viewHolderInterface);
        mBloggerName = itemView.findViewById(R.id.card_blogger_name);
        mFavorite = itemView.findViewById(R.id.card_favorite);
        if (mFavorite != null) {
            // The internal listener must be set through setInternalListener before a favourite
            // button can be tapped, because this click calls it directly.
            mFavorite.setOnClickListener(v -> mInternalListener.onInternalItemClicked(getAdapterPosition()));
        }
    }

    public void setInternalListener(final NFVBAdapter.InternalViewHolderListener listener) {
        mInternalListener = listener;
    }

    @Override
    public void bindData(final AdapterItemBaseBean item) {
        super.bindData(item);
        final BlogPostItemBean post = (BlogPostItemBean) item;
        final BloggerItemBean blogger = post.getBloggerItem();
        // Opened state is looked up by the post's address together with its reference date.
        mTitle.setEnabled(!FavoriteBlogsManager.getInstance().isOpenedPost(post.getPostUrl(), post.getReferenceDate()));
        mBloggerName.setVisibility(blogger != null ? View.VISIBLE : View.GONE);
        // The blogger's name is cleared as well as hidden, so a recycled card keeps no stale name.
        mBloggerName.setText(blogger != null ? blogger.getName() : null);
        if (mFavorite != null) {
            mFavorite.setVisibility(blogger != null ? View.VISIBLE : View.GONE);
            // Favourite state is looked up by the blogger's feed address, not by the name; without
            // a blogger the button is unselected.
            mFavorite.setSelected(blogger != null && FavoriteBlogsManager.getInstance().isFavoriteBlogger(blogger.getFeedUrl()));
        }
    }
}
