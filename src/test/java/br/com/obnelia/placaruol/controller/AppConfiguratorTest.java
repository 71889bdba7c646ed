package br.com.obnelia.placaruol.controller;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import br.com.obnelia.placaruol.controller.push.PlacarMessagingService;
import br.com.obnelia.tools.TestServer;
import br.com.obnelia.tools.base.UOLApplication;
import br.com.obnelia.tools.push.model.bean.PushManagerMessage;
import br.com.obnelia.tools.push.model.bean.PushManagerMessageType;
import br.com.obnelia.tools.push.model.business.PushManager;
import stubs.server.PushRegistry;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppConfiguratorTest {

    private final List<PushManagerMessageType> mMessages = new ArrayList<>();

    @Subscribe
    public void onMessage(final PushManagerMessage message) {
        mMessages.add(message.getMessageType());
    }

    @Test
    public void theStartRegistersWhatIsPendingAndANewTokenRegistersTheTagsAgain() throws Exception {
        final StandInServer server = TestServer.start();
        // Counts the registry requests already received, so the assertion below can check that
        // registering sent nothing new.
        final int sent = server.getReceived(PushRegistry.PATH).size();
        PushManager.getInstance().register(this);
        // The @Subscribe method above fills mMessages as the manager posts.
        TestServer.waitFor(() -> mMessages.contains(PushManagerMessageType.PUSH_REGISTRATION_FINISHED));
        assertEquals(sent, server.getReceived(PushRegistry.PATH).size());

        PushManager.getInstance().addTagsForSubscription(UOLApplication.getInstance(), Collections.singletonList("time-1"));
        // The app's next start, with a new push manager.
        ReflectionHelpers.setStaticField(PushManager.class, "sInstance", null);
        UOLApplication.getInstance().getApplicationConfigurator().onApplicationCreate(UOLApplication.getInstance());
        final String token = FirebaseInstanceId.getInstance().getToken();
        // Waits until the registry lists exactly the one tag added above for this token.
        TestServer.waitFor(() -> server.getPushRegistry().getTags(token).equals(Collections.singletonList("time-1")));

        FirebaseInstanceId.getInstance().deleteInstanceId();
        final String newToken = FirebaseInstanceId.getInstance().getToken();
        // The token extra hands the new token to the service, which must register the saved tag
        // again under it.
        Robolectric.buildService(PlacarMessagingService.class, new Intent().putExtra("token", newToken)).create().startCommand(0, 1);
        TestServer.waitFor(() -> server.getPushRegistry().getTags(newToken).equals(Collections.singletonList("time-1")));
    }
}
