/*
 * Checks that TutorialBO builds the tutorial's pages from the app's strings, colors and drawables
 * and that it keeps whether the tutorial was completed. Completion starts false in a fresh test
 * application and stays true once set.
 */
package br.com.obnelia.placaruol.model.business.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.obnelia.placaruol.model.bean.tutorial.TutorialBean;

@RunWith(RobolectricTestRunner.class)
public class TutorialBOTest {

    @Test
    public void buildsThePagesFromTheResourcesAndKeepsTheCompletion() {
        final Context context = RuntimeEnvironment.getApplication();
        final TutorialBean tutorial = TutorialBO.createTutorial();

        // Three pages, indexed from 0, so page 2 is the last one.
        assertEquals(3, tutorial.getCount());
        assertEquals("Seu time do coração", tutorial.getPage(1).getTitle().toString());
        assertEquals("Pular", tutorial.getPage(1).getSkipButtonText());
        // The last page's button reads "Começar", the others "Pular".
        assertEquals("Começar", tutorial.getPage(2).getSkipButtonText());
        assertEquals("tutorial-3", tutorial.getPage(2).getTrack().getScreenName());
        // The color id is resolved through the app's resources and compared as an ARGB int.
        assertEquals(0xFF0D47A1, ContextCompat.getColor(context, tutorial.getPage(2).getPageColorResId()));
        // Only checks that the image and the button background ids resolve to drawables.
        assertTrue(context.getDrawable(tutorial.getPage(0).getImageResId()) != null);
        assertTrue(context.getDrawable(tutorial.getSkipButtonBackgroundResId()) != null);

        // Completion must be false before setTutorialCompleted and true after it.
        assertFalse(TutorialBO.isTutorialCompleted());
        TutorialBO.setTutorialCompleted();
        assertTrue(TutorialBO.isTutorialCompleted());
    }
}
