package br.com.obnelia.placaruol.view.header;

import android.view.View;
import android.widget.TextView;

import br.com.golmobile.placaruol.R;

/**
 * A section header (layout header_view): its text.
 */
public class HeaderViewHolder {

    private final TextView mText;

    public HeaderViewHolder(final View view) {
        mText = view.findViewById(R.id.header_view_text);
    }

    public void setText(final String text) {
        mText.setText(text);
    }
}
