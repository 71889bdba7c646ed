/*
 * Binds one stage filter chip, which shows either the stage name as text or, when the name is
 * empty, a tinted icon. Text and background colors depend on the selection state and on an
 * optional championship highlight. Item clicks become adapter positions and go to the listener set
 * through setListener.
 */
package br.com.obnelia.placaruol.view.championship.filter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.model.bean.config.ChampionshipHighlightBean;
import br.com.obnelia.placaruol.model.bean.toolbar.filter.ToolbarFilterStageSectionBean;
import br.com.obnelia.tools.nfvb.view.viewholder.BaseViewHolder;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;

import org.apache.commons.lang3.StringUtils;

public class FilterViewHolder extends RecyclerView.ViewHolder {

    private static final String LOG_TAG = "FilterViewHolder";

    private CustomTextView mTextView;
    private ImageView mImageView;
    private BaseViewHolder.ViewHolderListener mListener;

    public FilterViewHolder(final View itemView) {
        super(itemView);
        mTextView = itemView.findViewById(R.id.filter_item_view_text);
        mImageView = itemView.findViewById(R.id.filter_item_view_icon);
        // Clicks report the holder's current adapter position, not the position it was first bound
        // at.
        itemView.setOnClickListener(v -> notifyItemClicked());
    }

    private void notifyItemClicked() {
        if (mListener != null) {
            mListener.onItemClicked(getAdapterPosition());
        }
    }

    /**
     * Both views start hidden, so a recycled holder shows only the one chosen below.
     */
    public void bindData(@NonNull final ToolbarFilterStageSectionBean stage, final boolean selected, ChampionshipHighlightBean highlightChampionshipData) {
        mImageView.setVisibility(View.GONE);
        mTextView.setVisibility(View.GONE);

        // Highlight colors apply only when the highlight bean and its color set are both present.
        final boolean hasHighlight = highlightChampionshipData != null && highlightChampionshipData.getColors() != null;

        // Unselected chips get a transparent background and use the plain or the highlight
        // unselected text color.
        int backgroundColor = itemView.getResources().getColor(br.com.obnelia.tools.nfvb.R.color.transparent);
        int textColor = itemView.getResources().getColor(R.color.filter_item_view_unselected_color);
        if (hasHighlight) {
            textColor = itemView.getResources().getColor(R.color.filter_item_view_highlight_unselected_color);
        }

        // Selected chips get a dark background with the filter text color. With a highlight, they
        // get the highlight background and the highlight's primary color parsed as the text color.
        if (selected) {
            backgroundColor = itemView.getResources().getColor(br.com.obnelia.base.R.color.black_main_text);
            textColor = itemView.getResources().getColor(R.color.filter);

            if (hasHighlight) {
                backgroundColor = itemView.getResources().getColor(R.color.filter_item_view_highlight_selected_background_color);
                try {
                    textColor = Color.parseColor(highlightChampionshipData.getColors().getPrimary());
                } catch (final IllegalArgumentException e) {
                    Log.e(LOG_TAG, "Erro ao parsear cor: " + highlightChampionshipData.getColors().getPrimary(), e);
                }
            }
        }

        // An empty or null name shows the icon instead, tinted with the color the text would have
        // used.
        if (StringUtils.isEmpty(stage.getName())) {
            mImageView.setVisibility(View.VISIBLE);
            ImageViewCompat.setImageTintList(mImageView, ColorStateList.valueOf(textColor));
        } else {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(stage.getName());
            mTextView.setTextColor(textColor);
        }

        // Only a GradientDrawable background is recolored; any other background keeps its own
        // color.
        if (itemView.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) itemView.getBackground()).setColor(backgroundColor);
        }
    }

    public void setListener(BaseViewHolder.ViewHolderListener listener) {
        mListener = listener;
    }
}
