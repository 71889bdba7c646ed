package br.com.obnelia.placaruol.controller.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.controller.scoreboard.ScoreboardOpenHelper;
import br.com.obnelia.placaruol.model.bean.favorite.FavoriteTeamBean;
import br.com.obnelia.placaruol.model.bean.team.TeamBean;
import br.com.obnelia.placaruol.model.business.favorite.FavoriteManager;
import br.com.obnelia.placaruol.model.business.tutorial.TutorialBO;
import br.com.obnelia.placaruol.view.bootstrap.InitializationActivity;
import br.com.obnelia.placaruol.view.myteam.MyTeamActivity;
import br.com.obnelia.placaruol.view.scoreboard.ScoreboardActivity;
import br.com.obnelia.tools.TestServer;
import br.com.obnelia.tools.push.model.business.notification.NotificationBO;

@RunWith(RobolectricTestRunner.class)
public class PlacarMessagingServiceTest {

    /**
     * Builds, creates and starts the service once per call. The notification is looked up by the
     * numeric id, so id must parse as an int; for example "42" gives id 42.
     */
    private static Notification receive(final String id, final String data) {
        Robolectric.buildService(PlacarMessagingService.class, new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("id", id).putExtra("uol_data", data)).create().startCommand(0, 1);
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(Integer.parseInt(id));
    }

    @Test
    public void showsThePushWithItsImageAndItsTapOpensItsScreens() throws Exception {
        final String base = TestServer.start().getBaseUrl();
        final Application app = RuntimeEnvironment.getApplication();
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification text = receive("42", "{\"title\": \"Gol do Flamengo\", \"message\": \"Flamengo 2 x 1 Palmeiras\", \"image\": \""
                + base + "/images/photo-2.png\", \"team-tab\": \"OPEN_MY_TEAM_NEWS\","
                + " \"match\": {\"type\": \"match\", \"match-id\": 101, \"left-team\": \"Flamengo\", \"right-team\": \"Palmeiras\"}}");
        assertEquals("Gol do Flamengo", text.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Flamengo 2 x 1 Palmeiras", text.extras.getString(Notification.EXTRA_TEXT));
        // The picture is absent right after posting; the waitFor below expects it to be added to
        // the same notification later.
        assertNull(text.extras.get(Notification.EXTRA_PICTURE));
        assertEquals(br.com.obnelia.placaruol.controller.AppConfigurator.CHANNEL_ID, text.getChannelId());
        assertTrue(manager.getNotificationChannel(text.getChannelId()) != null);
        TestServer.waitFor(() -> shadowOf(manager).getNotification(42).extras.get(Notification.EXTRA_PICTURE) != null);

        final TeamBean team = new TeamBean();
        team.setTeamId(1);
        team.setName("Flamengo");
        // A heart team that matches the payload's left team and a completed tutorial are stored
        // before the tap.
        FavoriteManager.getInstance().saveFavoriteTeams(Collections.singletonList(new FavoriteTeamBean(team, true)));
        TutorialBO.setTutorialCompleted();
        // Sending the content intent starts an activity from the application, which the next lines
        // read back and build.
        shadowOf(manager).getNotification(42).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        final Activity launcher = Robolectric.buildActivity(InitializationActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The order matters: the first activity the launcher starts must be the scoreboard, and
        // the second the my-team screen.
        final Intent scoreboard = shadowOf(launcher).getNextStartedActivity();
        final Intent myTeam = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ScoreboardActivity.class.getName(), scoreboard.getComponent().getClassName());
        assertEquals(101, ScoreboardOpenHelper.getBean(scoreboard).getMatchId());
        final TabLayout tabs = Robolectric.buildActivity(MyTeamActivity.class, myTeam).setup().get().findViewById(R.id.my_team_activity_tab);
        // Tab position 1 is the one the payload's team-tab value must select.
        assertEquals(1, tabs.getSelectedTabPosition());

        // The real SDK level is kept so the finally block can restore it.
        final int sdk = Build.VERSION.SDK_INT;
        new NotificationBO().setAlertSoundEnabled(app, false);
        // N_MR1 is below the notification channels API, so the defaults field decides the alert;
        // with sound off, only vibration is left.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            assertEquals(Notification.DEFAULT_VIBRATE, receive("43", "{\"message\": \"Sem imagem\"}").defaults);
            // Runs the work the push posted while the older SDK level is still set.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
