/*
 * Binds one filter-bar item to a row that shows either its name as text or, when the name is
 * empty, a tinted icon, and reports row taps to a listener as the adapter position. Colors depend
 * on two inputs: whether the item is selected, and whether highlight data with colors is present.
 * Unselected rows get a transparent background and either the normal or the highlight text color.
 * Selected rows get a dark background and the filter color, or, with highlight data, a highlight
 * background and the championship's primary color.
 */
package br.com.obnelia.placaruol.view.myteam.filter;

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
import br.com.obnelia.placaruol.model.bean.filterbar.FilterbarStageSectionBean;
import br.com.obnelia.tools.nfvb.view.viewholder.BaseViewHolder;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;

import org.apache.commons.lang3.StringUtils;

public class FilterViewHolder extends RecyclerView.ViewHolder {
    private static final String LOG_TAG = "FilterViewHolder";

    private final CustomTextView mTextView;
    private final ImageView mImageView;

    private BaseViewHolder.ViewHolderListener mListener;

    public FilterViewHolder(View itemView) {
        super(itemView);

        mTextView = itemView.findViewById(R.id.filter_item_view_text);
        mImageView = itemView.findViewById(R.id.filter_item_view_icon);

        // Set once per holder; the position is read at click time, so a recycled row reports its
        // current position.
        itemView.setOnClickListener(v -> notifyItemClicked());
    }

    private void notifyItemClicked() {
        if (mListener != null) {
            mListener.onItemClicked(getAdapterPosition());
        }
    }

    public void bindData(@NonNull FilterbarStageSectionBean item, boolean isSelected, ChampionshipHighlightBean highlightData) {
        // Both views are hidden first because holders are recycled; only one is made visible again
        // below.
        mImageView.setVisibility(View.GONE);
        mTextView.setVisibility(View.GONE);

        // Highlight styling needs both the data and its colors object, so a bean without colors
        // falls back to the default palette.
        boolean hasHighlightData = highlightData != null && highlightData.getColors() != null;

        int backgroundColor = itemView.getResources().getColor(br.com.obnelia.tools.nfvb.R.color.transparent);
        int textColor = itemView.getResources().getColor(R.color.filter_item_view_unselected_color);

        if (hasHighlightData) {
            textColor = itemView.getResources().getColor(R.color.filter_item_view_highlight_unselected_color);
        }

        if (isSelected) {
            backgroundColor = itemView.getResources().getColor(br.com.obnelia.base.R.color.black_main_text);
            textColor = itemView.getResources().getColor(R.color.filter);

            if (hasHighlightData) {
                backgroundColor = itemView.getResources().getColor(R.color.filter_item_view_highlight_selected_background_color);

                // If the primary color string cannot be parsed, the error is logged and textColor
                // keeps the filter color set above.
                try {
                    textColor = Color.parseColor(highlightData.getColors().getPrimary());
                } catch (IllegalArgumentException e) {
                    Log.e(LOG_TAG, "Erro ao parsear cor: " + highlightData.getColors().getPrimary(), e);
                }
            }
        }

        if (StringUtils.isEmpty(item.getName())) {
            mImageView.setVisibility(View.VISIBLE);

            // The icon is tinted with the same color chosen for text, so it follows the selected
            // and highlight rules.
            ImageViewCompat.setImageTintList(mImageView, ColorStateList.valueOf(textColor));
        } else {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(item.getName());
            mTextView.setTextColor(textColor);
        }

        // The background color is applied only when the row background is a GradientDrawable; any
        // other background is left as is.
        if (itemView.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) itemView.getBackground()).setColor(backgroundColor);
        }
    }

    public void setListener(BaseViewHolder.ViewHolderListener listener) {
        mListener = listener;
    }
}
