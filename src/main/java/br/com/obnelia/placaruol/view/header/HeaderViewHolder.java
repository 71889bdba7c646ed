package br.com.obnelia.placaruol.view.header;

import android.view.View;
import android.widget.TextView;

/**
 * A section header: the text that is the root of layout header_view (an include's id replaces
 * the root's).
 */
public class HeaderViewHolder {

    private final TextView mText;

    public HeaderViewHolder(final View view) {
        mText = (TextView) view;
    }

    public void setText(final String text) {
        mText.setText(text);
    }
}
