/*
 * Shows one tutorial page. newInstance packs the image, title, accessibility title, description
 * and text color into the fragment arguments, and onCreateView inflates the page layout and
 * applies them. Because the values live in the arguments Bundle, they come back when the framework
 * recreates the fragment through its empty constructor.
 */
package br.com.obnelia.placaruol.view.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;

import org.apache.commons.lang3.StringUtils;

/**
 * Responsável por apresentar o conteúdo de cada página em si
 */
public class TutorialPageFragment extends Fragment {

    /**
     * Keys for the arguments Bundle; newInstance writes them and onCreateView reads them back.
     */
    private static final String IMAGE_ID = "IMAGE_ID";
    private static final String TEXT_COLOR = "TEXT_COLOR";
    private static final String TITLE = "TITLE";
    private static final String DESCRIPTION = "DESCRIPTION";
    private static final String ACCESSIBILITY_TITLE = "ACCESSIBILITY_TITLE";

    public TutorialPageFragment() {
        super();
    }

    /**
     * Use this instead of the constructor. Data passed only through constructor fields would be
     * lost when the framework recreates the fragment.
     */
    public static TutorialPageFragment newInstance(@DrawableRes final int imageId, final CharSequence title, final String accessibilityTitle, final String description, @ColorRes final int textColor) {
        final TutorialPageFragment tutorialPageFragment = new TutorialPageFragment();
        final Bundle arguments = new Bundle();

        arguments.putInt(IMAGE_ID, imageId);
        arguments.putCharSequence(TITLE, title);
        arguments.putString(DESCRIPTION, description);
        arguments.putInt(TEXT_COLOR, textColor);
        arguments.putString(ACCESSIBILITY_TITLE, accessibilityTitle);
        tutorialPageFragment.setArguments(arguments);

        return tutorialPageFragment;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.tutorial_viewpager_item, container, false);
        final Bundle arguments = getArguments();

        if (arguments != null) {
            final int imageId = arguments.getInt(IMAGE_ID);
            // A missing IMAGE_ID reads as 0, so 0 or any non-positive id leaves the image from the
            // layout unchanged.
            if (imageId > 0) {
                ((ImageView) root.findViewById(R.id.tutorial_viewpager_item_image)).setImageResource(imageId);
            }

            // This is a color resource id, not a color value. It is resolved through ContextCompat
            // and shared by the title and the description.
            final int textColor = arguments.getInt(TEXT_COLOR);
            final CharSequence title = arguments.getCharSequence(TITLE);
            // A blank or null title leaves the title view as inflated. The accessibility title is
            // applied only when a title is set, and it replaces what screen readers announce for
            // the title.
            if (StringUtils.isNotBlank(title)) {
                final CustomTextView titleView = root.findViewById(R.id.tutorial_viewpager_item_title);
                titleView.setText(title);
                titleView.setTextColor(ContextCompat.getColor(titleView.getContext(), textColor));
                final String accessibilityTitle = arguments.getString(ACCESSIBILITY_TITLE);
                if (StringUtils.isNotBlank(accessibilityTitle)) {
                    titleView.setContentDescription(accessibilityTitle);
                }
            }

            final String description = arguments.getString(DESCRIPTION);
            // A blank or null description leaves the description view untouched, including its
            // text color.
            if (StringUtils.isNotBlank(description)) {
                final CustomTextView descriptionView = root.findViewById(R.id.tutorial_viewpager_item_description);
                descriptionView.setText(description);
                descriptionView.setTextColor(ContextCompat.getColor(descriptionView.getContext(), textColor));
            }
        }

        return root;
    }
}
