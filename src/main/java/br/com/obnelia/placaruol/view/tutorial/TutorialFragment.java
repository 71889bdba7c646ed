/*
 * Runs the tutorial screen as a ViewPager over pages built by TutorialBO, with the adapter, page
 * indicator, skip button, page-change listener and page transformer all wired through the inner UI
 * class. The UI constructor reads mTutorial and mTutorialAdapter, so createTutorial must run
 * before it. As the user swipes, the listener blends the pager background between the colors of
 * neighbouring pages. When a page is selected, it updates the skip button text and the current
 * metrics track, then sends that track. Pressing skip marks the tutorial completed and finishes
 * the host activity with RESULT_OK.
 */
package br.com.obnelia.placaruol.view.tutorial;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.controller.tutorial.TutorialAdapter;
import br.com.obnelia.placaruol.model.bean.tutorial.TutorialBean;
import br.com.obnelia.placaruol.model.bean.tutorial.TutorialPageBean;
import br.com.obnelia.placaruol.model.business.metrics.tracks.TutorialBaseMetricsTrack;
import br.com.obnelia.placaruol.model.business.tutorial.TutorialBO;
import br.com.obnelia.tools.base.view.AbstractUOLFragment;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;
import br.com.obnelia.tools.views.util.UtilsView;

import com.viewpagerindicator.view.CirclePageIndicator;

import javax.annotation.Nonnull;

/**
 * Apresenta o conteúdo do tutorial
 */
public class TutorialFragment extends AbstractUOLFragment {

    private static final String TAG = TutorialFragment.class.getSimpleName();
    private static final int INITIAL_PAGE = 0;
    private TutorialAdapter mTutorialAdapter;
    private TutorialBean mTutorial;
    private TutorialBaseMetricsTrack mCurrentTrack;
    private UI mUI;
    private static final int SCALE_OF_SPACE_BETWEEN_PAGES = 5;
    private static final int SCALE_OF_DURATION_ASSUMING_POSITION = 10;
    private static final double MINOR_POSITION_TO_START_FADE_ANIMATION = 0.05;

    public TutorialFragment() {
        super();
    }

    private class TutorialPageChangeListener implements ViewPager.OnPageChangeListener {

        private final ArgbEvaluator mArgbEvaluator = new ArgbEvaluator();
        private Float mLastOffset;

        @Override
        public void onPageScrolled(final int position, final float offset, final int offsetPixels) {
            if (mLastOffset == null) {
                mLastOffset = offset;

            } else {
                if (offset != 0) {
                    mLastOffset = offset;

                } else {
                    mLastOffset = null;
                }
            }

            if (getContext() != null) {
                //Aplicando o gradiente de cores entre o fundo do aplicativo de página para página
                if (position < (mTutorial.getCount() - 1)) {
                    final int colorFrom = mTutorial.getPage(position).getPageColorResId();
                    final int colorTo = mTutorial.getPage(position + 1).getPageColorResId();
                    // ArgbEvaluator interpolates each ARGB channel by offset. An offset of 0 gives
                    // exactly page position's color, and an offset of 0.5 gives the channel-wise
                    // midpoint of the two colors.
                    mUI.setViewPagerBackgroundColor((Integer) mArgbEvaluator.evaluate(offset, ContextCompat.getColor(getContext(), colorFrom), ContextCompat.getColor(getContext(), colorTo)));

                    //Configuração da tela final
                } else {
                    mUI.setViewPagerBackgroundColor(ContextCompat.getColor(getContext(), mTutorial.getPage(position).getPageColorResId()));
                }
            }
        }

        @Override
        public void onPageSelected(final int position) {
            // A newly selected page sets the skip label and track, and its metrics are sent right
            // away. A swipe therefore records each page it lands on, not only the one shown on
            // resume.
            final TutorialPageBean currentTutorialPageBean = mTutorial.getPage(position);

            mUI.setSkipButtonText(currentTutorialPageBean.getSkipButtonText());
            mCurrentTrack = currentTutorialPageBean.getTrack();

            sendMetricsOnResume();
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
        }
    }

    private class SkipButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            // The fragment may already be detached when the click arrives, and then there is no
            // activity to finish.
            if (getActivity() != null) {
                TutorialBO.setTutorialCompleted();

                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();

            }
        }
    }

    /**
     * position is the page's offset from the centre in page widths. 0 means centred, -1 means one
     * page to the left and 1 means one page to the right.
     */
    private static class TutorialPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(@Nonnull final View view, final float position) {
            final View backgroundView = view.findViewById(R.id.tutorial_viewpager_item_image);
            final View title = view.findViewById(R.id.tutorial_viewpager_item_title);
            final View description = view.findViewById(R.id.tutorial_viewpager_item_description);

            final int pageWidth = view.getWidth();

            // Pages more than one width away are off screen, so only the image is hidden.
            if (position < -1 || position > 1) {
                backgroundView.setAlpha(0f);

            } else {
                final float absPos = Math.abs(position);

                // Shifting by -position * width cancels the pager's own slide, so the title and
                // description stay put while they fade. For example, with a width of 1000 and a
                // position of 0.5, the shift is -500.
                final float translatePositionX = (pageWidth * -position);

                title.setTranslationX(translatePositionX);
                description.setTranslationX(translatePositionX);
                // The image moves at a fifth of the page offset, using integer division of the
                // width. With a width of 1000 and a position of 0.5, that is 200 * 0.5 = 100 px,
                // which gives a parallax effect.
                backgroundView.setTranslationX((position * (pageWidth / SCALE_OF_SPACE_BETWEEN_PAGES)));

                backgroundView.setAlpha(1 - absPos);

                // Text is visible only while the page is within 5% of centre, and it fades ten
                // times faster than the offset grows. At 0.02 the alpha is 0.8, at 0.04 it is 0.6,
                // and from 0.05 on the text is fully hidden.
                if (absPos < MINOR_POSITION_TO_START_FADE_ANIMATION) {
                    float alpha = 1 - (absPos * SCALE_OF_DURATION_ASSUMING_POSITION);

                    title.setAlpha(alpha);
                    description.setAlpha(alpha);

                } else {
                    title.setAlpha(0f);
                    description.setAlpha(0f);
                }
            }
        }
    }

    /**
     * Creates a fresh tutorial bean and an adapter on the child fragment manager, so the page
     * fragments belong to this fragment.
     */
    private void createTutorial() {
        mTutorial = TutorialBO.createTutorial();
        mTutorialAdapter = new TutorialAdapter(getChildFragmentManager(), mTutorial);
    }

    private void createView(final View view) {
        // The tutorial and adapter are rebuilt for each new view, before UI is built, because the
        // UI constructor reads both.
        createTutorial();

        mUI = new UI(view);
        // With a single page there is nothing to page through, so the indicator is made INVISIBLE,
        // which still keeps its layout space.
        mUI.showIndicator(mTutorial.getCount() > 1);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createTutorial();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.tutorial_fragment, container, false);

        createView(root);
        // The first page's track is set here because the page-change listener only sets it when a
        // page is selected.
        mCurrentTrack = mTutorial.getPage(INITIAL_PAGE).getTrack();

        return root;
    }

    @Override
    protected void sendMetricsOnResume() {
        // Stays null until onCreateView sets it, so nothing is sent before a view exists.
        if (mCurrentTrack != null) {
            getUOLActivity().addScreenToFlow(mCurrentTrack.getScreenName(), true);
            UOLMetricsTrackerManager.getInstance().sendTrack(mCurrentTrack, getUOLActivity());
        }
    }

    /**
     * Looks up and configures the fragment's views, and exposes the small setters that the
     * listeners call.
     */
    private class UI {

        private final ViewPager mTutorialViewPager;
        private final CustomTextView mTutorialSkipButton;
        private final ImageView mBackgroundImage;
        private final CirclePageIndicator mPageIndicator;

        UI(final View root) {
            mTutorialViewPager = root.findViewById(R.id.tutorial_fragment_viewpager);
            mTutorialSkipButton = root.findViewById(R.id.tutorial_fragment_skip_button);
            mBackgroundImage = root.findViewById(R.id.tutorial_fragment_background_image);
            mPageIndicator = root.findViewById(R.id.tutorial_fragment_circle_page_indicator);

            setupUI();
        }

        private void setSkipButtonText(final String text) {
            mTutorialSkipButton.setText(text);
        }

        private void setViewPagerBackgroundColor(@ColorInt final int color) {
            mTutorialViewPager.setBackgroundColor(color);
        }

        private void setupUI() {
            mTutorialViewPager.setAdapter(mTutorialAdapter);

            // The indicator is bound after the adapter is set, since it reads its page count from
            // the pager.
            mPageIndicator.setViewPager(mTutorialViewPager);
            // Color resources need a context, so the colors are skipped while the fragment is
            // detached.
            if (getContext() != null) {
                mPageIndicator.setFillColor(ContextCompat.getColor(getContext(), mTutorial.getPageIndicatorSelectedColorResId()));
                mPageIndicator.setPageColor(ContextCompat.getColor(getContext(), mTutorial.getPageIndicatorDeselectedColorResId()));
                mPageIndicator.setStrokeColor(ContextCompat.getColor(getContext(), mTutorial.getPageIndicatorDeselectedColorResId()));

                mTutorialSkipButton.setTextColor(ContextCompat.getColor(getContext(), mTutorial.getSkipButtonTextColorResId()));
            }
            mTutorialSkipButton.setBackgroundResource(mTutorial.getSkipButtonBackgroundResId());

            mTutorialSkipButton.setOnClickListener(new SkipButtonClickListener());
            mTutorialViewPager.addOnPageChangeListener(new TutorialPageChangeListener());
            mTutorialViewPager.setPageTransformer(true, new TutorialPageTransformer());

            // A resource id of 0 means there is no background image. In that case the image view
            // is hidden instead of showing an image.
            if (mTutorial.getBackgroundImageResId() != 0) {
                mBackgroundImage.setImageResource(mTutorial.getBackgroundImageResId());
                UtilsView.updateVisibility(new View[]{mBackgroundImage}, null, null);
            } else {
                UtilsView.updateVisibility(null, null, new View[]{mBackgroundImage});
            }

            // Matches the skip label to page 0 before any page-change event has fired.
            setSkipButtonText(mTutorial.getPage(INITIAL_PAGE).getSkipButtonText());
        }

        private void showIndicator(final boolean show) {
            mPageIndicator.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
