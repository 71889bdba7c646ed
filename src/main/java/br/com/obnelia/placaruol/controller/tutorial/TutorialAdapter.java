/*
 * Builds the tutorial pager's pages on demand from a tutorial bean, which gives the page count and
 * each page's image, texts and colour; each position gets one fragment.
 */
package br.com.obnelia.placaruol.controller.tutorial;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import br.com.obnelia.placaruol.model.bean.tutorial.TutorialBean;
import br.com.obnelia.placaruol.model.bean.tutorial.TutorialPageBean;
import br.com.obnelia.placaruol.view.tutorial.TutorialPageFragment;

/**
 * One page of the tutorial per page bean.
 */
public class TutorialAdapter extends FragmentPagerAdapter {

    private final TutorialBean mTutorial;

    public TutorialAdapter(final FragmentManager fragmentManager, final TutorialBean tutorial) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mTutorial = tutorial;
    }

    @Override
    public Fragment getItem(final int position) {
        final TutorialPageBean page = mTutorial.getPage(position);
        // Makes a new fragment on each call; FragmentPagerAdapter asks only when it has no
        // fragment for that position yet, and reuses the one it keeps after that.
        return TutorialPageFragment.newInstance(page.getImageResId(), page.getTitle(), page.getAccessibilityTitle(),
                page.getDescription(), page.getTextColorResId());
    }

    @Override
    public int getCount() {
        return mTutorial.getCount();
    }
}
