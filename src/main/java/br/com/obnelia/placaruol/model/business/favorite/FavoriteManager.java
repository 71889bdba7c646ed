/*
 * Keeps the followed teams as one JSON string in shared preferences and serves them through a
 * single process-wide instance. Each read compares the stored string with the last one parsed, and
 * parses again only when they differ. Writes go straight to preferences; the next read notices the
 * new string and refreshes the cache. All lookup helpers go through getFavoriteTeams, so any of
 * them may trigger that re-parse.
 */
package br.com.obnelia.placaruol.model.business.favorite;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import br.com.obnelia.placaruol.model.bean.favorite.FavoriteTeamBean;
import br.com.obnelia.placaruol.model.bean.team.TeamBean;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.business.exception.BusinessException;
import br.com.obnelia.tools.base.model.persistence.SharedPreferencesManager;
import br.com.obnelia.tools.log.model.business.UOLLog;
import br.com.obnelia.tools.log.model.business.UOLLogType;

/**
 * The followed teams, the heart team among them, as kept on the device.
 */
public class FavoriteManager {

    private static final String LOG_TAG = "FavoriteManager";
    /**
     * Changing this key would orphan the teams already kept under it.
     */
    private static final String FAVORITES_KEY = "times_favoritos";

    private static final FavoriteManager sInstance = new FavoriteManager();

    /**
     * Registers the Jackson modules found on the classpath and skips unknown keys, so a kept
     * string with extra fields still reads.
     */
    private final ObjectMapper mMapper = new ObjectMapper().findAndRegisterModules()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    /**
     * The last string parsed, null before any; compared with the preference to decide whether
     * mFavorites is stale.
     */
    private String mKept;
    private List<FavoriteTeamBean> mFavorites = new ArrayList<>();

    public static FavoriteManager getInstance() {
        return sInstance;
    }

    private static Context getContext() {
        return UOLSingleton.getInstance().getApplicationContext();
    }

    /**
     * @return the followed teams, the heart team included, read again whenever the kept ones change
     */
    public synchronized List<FavoriteTeamBean> getFavoriteTeams() {
        final String kept = SharedPreferencesManager.readPreferenceString(getContext(), FAVORITES_KEY, null);
        // Objects.equals also covers null: when nothing was ever kept, both are null and the
        // initial empty list is returned.
        if (!Objects.equals(kept, mKept)) {
            // Remembered before parsing, so a string that fails to parse leaves an empty list and
            // isn't parsed again until it changes.
            mKept = kept;
            mFavorites = new ArrayList<>();
            try {
                if (kept != null) {
                    mFavorites = mMapper.readValue(kept, new TypeReference<List<FavoriteTeamBean>>() {
                    });
                }
            } catch (IOException e) {
                UOLLog.w(UOLLogType.ALL, LOG_TAG, "Erro ao ler os times favoritos.", e);
            }
        }
        // The cached list itself, not a copy; a later re-parse replaces it with a new list rather
        // than changing it.
        return mFavorites;
    }

    /**
     * Keeps these teams, the heart team flagged among them, in place of the followed ones.
     */
    public synchronized void saveFavoriteTeams(final List<FavoriteTeamBean> favorites) throws BusinessException {
        try {
            // mKept is left alone here: the next read sees a different string and re-parses.
            SharedPreferencesManager.writePreferenceString(getContext(), FAVORITES_KEY, mMapper.writeValueAsString(favorites));
        } catch (JsonProcessingException e) {
            throw new BusinessException("Erro ao gravar os times favoritos: " + e.getMessage());
        }
    }

    /**
     * @return the heart team, or null when none was chosen
     */
    public FavoriteTeamBean getFavoriteHeartTeam() {
        // If several teams are flagged as heart, the first one wins.
        for (final FavoriteTeamBean favorite : getFavoriteTeams()) {
            if (favorite.isHeartTeam()) {
                return favorite;
            }
        }
        return null;
    }

    public TeamBean getHeartTeam() {
        final FavoriteTeamBean heart = getFavoriteHeartTeam();
        return heart != null ? heart.getTeam() : null;
    }

    /**
     * @return the followed team of that id (the heart team too), or null
     */
    public FavoriteTeamBean getFavoriteTeam(final int teamId) {
        for (final FavoriteTeamBean favorite : getFavoriteTeams()) {
            if (favorite.getTeam().getTeamId() == teamId) {
                return favorite;
            }
        }
        return null;
    }

    public boolean isHeartTeam(final int teamId) {
        final FavoriteTeamBean favorite = getFavoriteTeam(teamId);
        return favorite != null && favorite.isHeartTeam();
    }

    public boolean isFavoriteTeam(final int teamId) {
        return getFavoriteTeam(teamId) != null;
    }

    /**
     * @return how many teams are followed besides the heart team
     */
    public int getFollowingTeamsNumber() {
        // For example, four kept teams with a heart team among them give 3; with no heart team,
        // they give 4.
        return getFavoriteTeams().size() - (getFavoriteHeartTeam() != null ? 1 : 0);
    }

    public boolean isEmpty() {
        return getFavoriteTeams().isEmpty();
    }
}
