/*
 * Stores two string sets in shared preferences; each is read afresh and written back whole on
 * every change. One holds favourite bloggers by feed address, the other opened posts by post
 * address plus reference date. Each read copies the stored set into a new HashSet, so callers
 * change their own copy, never the set the preferences returned.
 */
package br.com.obnelia.tools.nfvb.model.business.blog;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.model.persistence.SharedPreferencesManager;

/**
 * Keeps on the device the favourite bloggers (by their feed's address) and the opened posts (by
 * address and date of the version opened).
 */
public class FavoriteBlogsManager {

    private static final String FAVORITE_BLOGGERS_KEY = "br.com.obnelia.tools.nfvb.FAVORITE_BLOGGERS";
    private static final String OPENED_POSTS_KEY = "br.com.obnelia.tools.nfvb.OPENED_POSTS";

    private static final FavoriteBlogsManager sInstance = new FavoriteBlogsManager();

    public static FavoriteBlogsManager getInstance() {
        return sInstance;
    }

    private static Context getContext() {
        return UOLSingleton.getInstance().getApplicationContext();
    }

    private static Set<String> read(final String key) {
        final Set<String> values = SharedPreferencesManager.readPreferenceStringSet(getContext(), key);
        // A missing key reads as an empty set.
        return values != null ? new HashSet<>(values) : new HashSet<>();
    }

    public boolean isFavoriteBlogger(final String feedUrl) {
        return read(FAVORITE_BLOGGERS_KEY).contains(feedUrl);
    }

    /**
     * Makes the blogger a favourite, or no longer one.
     */
    public void updateFavoriteBlogger(final String feedUrl) {
        final Set<String> favorites = read(FAVORITE_BLOGGERS_KEY);
        // This toggles: remove succeeds for a favourite, which is then dropped; otherwise the
        // blogger is added.
        if (!favorites.remove(feedUrl)) {
            favorites.add(feedUrl);
        }
        SharedPreferencesManager.writePreferenceStringSet(getContext(), FAVORITE_BLOGGERS_KEY, favorites);
    }

    public void saveOpenedPost(final String postUrl, final String referenceDate) {
        final Set<String> posts = read(OPENED_POSTS_KEY);
        // Example: post address p with date d is stored as "p d". A new date makes a new entry, so
        // a re-published post reads as unopened.
        posts.add(postUrl + " " + referenceDate);
        SharedPreferencesManager.writePreferenceStringSet(getContext(), OPENED_POSTS_KEY, posts);
    }

    /**
     * @return true when that version of the post was opened
     */
    public boolean isOpenedPost(final String postUrl, final String referenceDate) {
        return read(OPENED_POSTS_KEY).contains(postUrl + " " + referenceDate);
    }
}
