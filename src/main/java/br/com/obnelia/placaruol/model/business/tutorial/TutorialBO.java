package br.com.obnelia.placaruol.model.business.tutorial;

import android.content.res.Resources;
import android.content.res.TypedArray;

import java.util.ArrayList;
import java.util.List;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.model.bean.tutorial.TutorialBean;
import br.com.obnelia.placaruol.model.bean.tutorial.TutorialPageBean;
import br.com.obnelia.placaruol.model.business.metrics.tracks.TutorialBaseMetricsTrack;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.model.persistence.SharedPreferencesManager;

/**
 * Builds the tutorial from its resources (res/values/tutorial.xml), and keeps whether it was
 * completed.
 */
public final class TutorialBO {

    private static final String COMPLETED_KEY = "tutorial_concluido";

    private TutorialBO() {
    }

    /**
     * One page per title of R.array.tutorial_titles, the last one's skip button starting the app.
     */
    public static TutorialBean createTutorial() {
        final Resources resources = UOLSingleton.getInstance().getApplicationContext().getResources();
        final CharSequence[] titles = resources.getTextArray(R.array.tutorial_titles);
        final String[] descriptions = resources.getStringArray(R.array.tutorial_descriptions);
        final TypedArray images = resources.obtainTypedArray(R.array.tutorial_images);
        final TypedArray colors = resources.obtainTypedArray(R.array.tutorial_colors);
        final List<TutorialPageBean> pages = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            pages.add(new TutorialPageBean(images.getResourceId(i, 0), titles[i], titles[i].toString(), descriptions[i],
                    R.color.tutorial_text, colors.getResourceId(i, 0),
                    resources.getString(i < titles.length - 1 ? R.string.tutorial_skip : R.string.tutorial_start),
                    new TutorialBaseMetricsTrack(i + 1)));
        }
        images.recycle();
        colors.recycle();
        return new TutorialBean(pages, R.color.tutorial_indicator_selected, R.color.tutorial_indicator_deselected,
                R.color.tutorial_text, R.drawable.tutorial_skip_background, 0);
    }

    public static void setTutorialCompleted() {
        SharedPreferencesManager.writePreferenceBoolean(UOLSingleton.getInstance().getApplicationContext(), COMPLETED_KEY, true);
    }

    public static boolean isTutorialCompleted() {
        return SharedPreferencesManager.readPreferenceBoolean(UOLSingleton.getInstance().getApplicationContext(), COMPLETED_KEY, false);
    }
}
