/*
 * Binds one row of a blogger's post list to the post's title. A tap anywhere on the row goes
 * through the base listener as the row's position, which the adapter turns into the post to open.
 */
package br.com.obnelia.tools.nfvb.view.viewholder;

import android.view.View;
import android.widget.TextView;

import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.model.bean.AdapterItemBaseBean;
import br.com.obnelia.tools.nfvb.model.bean.blog.BloggerPostItemBean;

/**
 * A row of a blogger's posts: the post's title; a tap on it is the post's.
 */
public class BloggerPostsViewHolder extends BaseViewHolder {

    private final TextView mTitle;

    public BloggerPostsViewHolder(final View itemView) {
        super(itemView);
        mTitle = itemView.findViewById(R.id.blogger_post_item_title);
        itemView.setOnClickListener(v -> notifyItemClicked());
    }

    @Override
    public void bindData(final AdapterItemBaseBean item) {
        // Items must be BloggerPostItemBean, or the cast fails.
        mTitle.setText(((BloggerPostItemBean) item).getTitle());
    }
}
