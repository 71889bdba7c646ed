/*
 * Builds new lists of followed teams from the kept ones, saves them through FavoriteManager, then
 * brings the push tag subscriptions in line. Each change takes the current list as the before
 * state and builds the new list. Only when saving succeeds does it compare the two lists to
 * subscribe and unsubscribe tags. saveFavorites, saveSingleTeam and removeSingleTeam save on a
 * background task and report to the listener afterwards. updateFavorite saves on the calling
 * thread and throws on failure.
 */
package br.com.obnelia.placaruol.model.business.favorite;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import br.com.obnelia.placaruol.model.bean.favorite.FavoriteTeamBean;
import br.com.obnelia.placaruol.model.bean.team.TeamViewBean;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.business.exception.BusinessException;
import br.com.obnelia.tools.base.controller.AbstractAsyncTask;
import br.com.obnelia.tools.push.model.business.PushManager;

/**
 * Changes the followed teams kept by {@link FavoriteManager}, and the push tags with them: each
 * followed team's game and news pushes are the tags {@link #gameTag} and {@link #newsTag}.
 */
public final class FavoriteTeamsHandler {

    /**
     * Told when a change is kept, or failed.
     */
    public interface FavoriteTeamsDataListener {
        void onFinish(boolean success);
    }

    private FavoriteTeamsHandler() {
    }

    public static String gameTag(final int teamId) {
        // For example, team 12 gives time-12-jogos.
        return "time-" + teamId + "-jogos";
    }

    public static String newsTag(final int teamId) {
        return "time-" + teamId + "-noticias";
    }

    /**
     * Follows exactly these teams, the heart one flagged; a team already followed keeps its pushes.
     */
    public static void saveFavorites(final List<TeamViewBean> teams, final FavoriteTeamsDataListener listener) {
        final List<FavoriteTeamBean> favorites = new ArrayList<>();
        for (final TeamViewBean team : teams) {
            final FavoriteTeamBean favorite = new FavoriteTeamBean(team.getTeam(), team.isHeart());
            // Looked up per team so that a team already followed keeps its push choices; a newly
            // followed team keeps null, which updateTags treats as off.
            final FavoriteTeamBean followed = FavoriteManager.getInstance().getFavoriteTeam(team.getTeam().getTeamId());
            if (followed != null) {
                favorite.setReceiveGameNotifications(followed.getReceiveGameNotifications());
                favorite.setReceiveNewsNotifications(followed.getReceiveNewsNotifications());
            }
            favorites.add(favorite);
        }
        // Any followed team missing from teams is dropped from the kept list.
        save(favorites, listener);
    }

    public static void saveSingleTeam(final FavoriteTeamBean favorite, final FavoriteTeamsDataListener listener) {
        // Removing by id first means the team ends up once, at the end of the list, whether or not
        // it was followed.
        final List<FavoriteTeamBean> favorites = without(favorite);
        favorites.add(favorite);
        save(favorites, listener);
    }

    public static void removeSingleTeam(final FavoriteTeamBean favorite, final FavoriteTeamsDataListener listener) {
        // A team that is not followed leaves the list unchanged, but the list is still saved and
        // the result reported.
        save(without(favorite), listener);
    }

    /**
     * Keeps the new push choices of a followed team at once.
     *
     * @throws BusinessException when the team is not followed or can't be kept
     */
    public static void updateFavorite(final FavoriteTeamBean favorite) throws BusinessException {
        if (!FavoriteManager.getInstance().isFavoriteTeam(favorite.getTeam().getTeamId())) {
            throw new BusinessException("Time não seguido: " + favorite.getTeam().getName());
        }
        final List<FavoriteTeamBean> favorites = without(favorite);
        favorites.add(favorite);
        // Read before saving: the later re-parse gives a new list, so this one still holds the old
        // teams.
        final List<FavoriteTeamBean> before = FavoriteManager.getInstance().getFavoriteTeams();
        FavoriteManager.getInstance().saveFavoriteTeams(favorites);
        // Reached only when the save didn't throw.
        updateTags(before, favorites);
    }

    private static List<FavoriteTeamBean> without(final FavoriteTeamBean favorite) {
        final List<FavoriteTeamBean> favorites = new ArrayList<>();
        for (final FavoriteTeamBean followed : FavoriteManager.getInstance().getFavoriteTeams()) {
            // Matched by team id, not by instance.
            if (followed.getTeam().getTeamId() != favorite.getTeam().getTeamId()) {
                favorites.add(followed);
            }
        }
        return favorites;
    }

    private static void save(final List<FavoriteTeamBean> favorites, final FavoriteTeamsDataListener listener) {
        // Captured now, before the background save changes the preference.
        final List<FavoriteTeamBean> before = FavoriteManager.getInstance().getFavoriteTeams();
        new AbstractAsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(final Void... params) {
                try {
                    FavoriteManager.getInstance().saveFavoriteTeams(favorites);
                    return true;
                } catch (BusinessException e) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(final Boolean success) {
                if (success) {
                    updateTags(before, favorites);
                }
                // Called on every outcome, so the listener must not be null.
                listener.onFinish(success);
            }
        }.executeAsyncTask();
    }

    /**
     * Subscribes the tags of the pushes chosen now and unsubscribes the others of the teams followed
     * before or now.
     */
    private static void updateTags(final List<FavoriteTeamBean> before, final List<FavoriteTeamBean> now) {
        final PushManager push = PushManager.getInstance();
        // Without an initialized push manager the tags are left as they are, though the teams were
        // already saved.
        if (!push.isInitialized()) {
            return;
        }
        final List<String> subscribed = new ArrayList<>();
        final List<String> unsubscribed = new ArrayList<>();
        // Every tag of a team followed before starts as unsubscribed, so dropped teams lose both
        // tags.
        for (final FavoriteTeamBean favorite : before) {
            unsubscribed.add(gameTag(favorite.getTeam().getTeamId()));
            unsubscribed.add(newsTag(favorite.getTeam().getTeamId()));
        }
        for (final FavoriteTeamBean favorite : now) {
            (Boolean.TRUE.equals(favorite.getReceiveGameNotifications()) ? subscribed : unsubscribed).add(gameTag(favorite.getTeam().getTeamId()));
            (Boolean.TRUE.equals(favorite.getReceiveNewsNotifications()) ? subscribed : unsubscribed).add(newsTag(favorite.getTeam().getTeamId()));
        }
        // Removes every occurrence of a subscribed tag, so the two lists end up disjoint. For
        // example, with team 5 followed before and now with game true and news null, time-5-jogos
        // is subscribed. time-5-noticias is unsubscribed, appearing twice in the list.
        unsubscribed.removeAll(subscribed);
        final Context context = UOLSingleton.getInstance().getApplicationContext();
        push.removeTagsFromSubscription(context, unsubscribed);
        // Since no tag is in both lists, the order of these two calls cannot undo either change.
        push.addTagsForSubscription(context, subscribed);
    }
}
