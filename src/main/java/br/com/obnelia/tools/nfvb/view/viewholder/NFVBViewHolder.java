/*
 * Binds the common feed card: the title text and, on layouts with an image view, a thumbnail
 * loaded over the network. A tap anywhere on the card reports its position through the base
 * listener. The card keeps its pending image request so that a recycled card can cancel it before
 * loading. It also has helpers that set or clear its top and bottom margins as the adapter lays
 * cards out.
 */
package br.com.obnelia.tools.nfvb.view.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import org.apache.commons.lang3.StringUtils;

import br.com.obnelia.tools.communication.UOLComm;
import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.model.bean.AdapterItemBaseBean;
import br.com.obnelia.tools.nfvb.model.bean.NFVBItemBaseBean;

/**
 * A feed card: the item's title and, where the card has an image, its thumb (hidden when the item
 * has none); a tap on the card is the item's.
 */
public class NFVBViewHolder extends BaseViewHolder {

    protected final TextView mTitle;
    private final ImageView mImage;
    private ImageLoader.ImageContainer mImageRequest;

    /**
     * @param viewHolderInterface the app's look of the cards, which offers no hook yet
     */
    public NFVBViewHolder(final View itemView, final NFVBViewHolderInterface viewHolderInterface) {
        super(itemView);
        mTitle = itemView.findViewById(R.id.card_title);
        mImage = itemView.findViewById(R.id.card_image);
        itemView.setOnClickListener(v -> notifyItemClicked());
    }

    @Override
    public void bindData(final AdapterItemBaseBean item) {
        final String thumb = ((NFVBItemBaseBean) item).getThumb();
        mTitle.setText(((NFVBItemBaseBean) item).getTitle());
        // Layouts with no image view stop after the title.
        if (mImage == null) {
            return;
        }
        // A recycled card drops the image its former item still waits for.
        if (mImageRequest != null) {
            mImageRequest.cancelRequest();
        }
        // A blank thumb hides the image view and starts no load, so the card takes no image space.
        mImage.setVisibility(StringUtils.isBlank(thumb) ? View.GONE : View.VISIBLE);
        if (StringUtils.isNotBlank(thumb)) {
            mImageRequest = UOLComm.getInstance().loadImage(thumb,
                    ImageLoader.getImageListener(mImage, R.drawable.photo_image_default, R.drawable.photo_image_default));
        }
    }

    public void adjustTopMargin(final boolean margin) {
        ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).topMargin = getMargin(margin);
    }

    public void adjustBottomMargin(final boolean margin) {
        ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).bottomMargin = getMargin(margin);
    }

    private int getMargin(final boolean margin) {
        // True gives the card margin dimension in pixels and false gives zero. The adjust methods
        // cast the layout params to margin params, so the card's parent must supply margin-capable
        // params.
        return margin ? itemView.getResources().getDimensionPixelSize(R.dimen.card_margin) : 0;
    }
}
