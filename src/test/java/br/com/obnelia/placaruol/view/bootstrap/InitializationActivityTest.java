/*
 * Follows the first run from the launcher through the tutorial and the heart team choice to the
 * my-team screen, then checks that a second launch goes straight there. The test builds each
 * screen from the intent the previous one started and feeds results back by hand through the
 * launcher's shadow, so the order of these steps matters: the tutorial result must come back
 * before the launcher starts the team choice. The completion flag and the heart team saved on the
 * way are what send the second launch straight on.
 */
package br.com.obnelia.placaruol.view.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.model.business.favorite.FavoriteManager;
import br.com.obnelia.placaruol.model.business.tutorial.TutorialBO;
import br.com.obnelia.placaruol.view.myteam.ChooseMyTeamActivity;
import br.com.obnelia.placaruol.view.myteam.MyTeamActivity;
import br.com.obnelia.placaruol.view.tutorial.TutorialActivity;
import br.com.obnelia.tools.TestServer;

@RunWith(RobolectricTestRunner.class)
public class InitializationActivityTest {

    @Test
    public void firstRunGoesThroughTheTutorialAndTheHeartTeamToMyTeamThenStraightToMyTeam() throws Exception {
        TestServer.start();
        final Activity launcher = Robolectric.buildActivity(InitializationActivity.class).setup().get();
        // On first run the launcher starts the tutorial for a result.
        final Intent tutorialIntent = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(TutorialActivity.class.getName(), tutorialIntent.getComponent().getClassName());

        final Activity tutorial = Robolectric.buildActivity(TutorialActivity.class, tutorialIntent).setup().get();
        final ViewPager pages = tutorial.findViewById(R.id.tutorial_fragment_viewpager);
        // Moving to the last page, index 2, is where the skip button finishes the tutorial.
        pages.setCurrentItem(2);
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.tutorial_fragment_circle_page_indicator).getVisibility());
        tutorial.findViewById(R.id.tutorial_fragment_skip_button).performClick();
        // The skip button finishes the screen, marks the tutorial completed and sets RESULT_OK.
        assertTrue(tutorial.isFinishing() && TutorialBO.isTutorialCompleted());
        assertEquals(Activity.RESULT_OK, shadowOf(tutorial).getResultCode());

        // Hands the tutorial's OK back to the launcher, which then starts the team choice.
        shadowOf(launcher).receiveResult(tutorialIntent, Activity.RESULT_OK, null);
        final Intent chooseIntent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ChooseMyTeamActivity.class.getName(), chooseIntent.getComponent().getClassName());

        // The tutorial, started for a result, is still in the queue of started screens.
        shadowOf(launcher).getNextStartedActivity();
        final Activity choose = Robolectric.buildActivity(ChooseMyTeamActivity.class, chooseIntent).setup().get();
        final RecyclerView teams = choose.findViewById(R.id.teams_list_view_list);
        // Waits for the team list to load and lay out at least two rows before tapping the second.
        TestServer.waitFor(() -> teams.getAdapter().getItemCount() > 0 && teams.getChildCount() > 1);
        teams.getChildAt(1).performClick();
        // Tapping a team asks for confirmation in a dialog.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming saves the heart team, and only then does the choice screen start my team.
        TestServer.waitFor(() -> FavoriteManager.getInstance().getHeartTeam() != null);
        TestServer.waitFor(() -> shadowOf(choose).peekNextStartedActivity() != null);
        assertEquals(MyTeamActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());

        final Activity nextRun = Robolectric.buildActivity(InitializationActivity.class).setup().get();
        // With the tutorial done and a heart team saved, a new launch starts my team directly.
        assertEquals(MyTeamActivity.class.getName(), shadowOf(nextRun).getNextStartedActivity().getComponent().getClassName());
    }
}
