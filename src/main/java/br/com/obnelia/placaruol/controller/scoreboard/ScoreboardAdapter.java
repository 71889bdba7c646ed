/*
 * Backs a view pager with a list of fragments kept in the order setItems received them; a position
 * indexes that list directly.
 */
package br.com.obnelia.placaruol.controller.scoreboard;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages given to it, in order; their titles are the tabs' own.
 */
public class ScoreboardAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mItems = new ArrayList<>();

    public ScoreboardAdapter(final FragmentManager fragmentManager) {
        // Only the page on screen is resumed; the others are held at started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setItems(final List<? extends Fragment> items) {
        // Replaces the pages instead of adding to them; nothing here tells the pager that they
        // changed.
        mItems.clear();
        mItems.addAll(items);
    }

    @Override
    public Fragment getItem(final int position) {
        return mItems.get(position);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }
}
