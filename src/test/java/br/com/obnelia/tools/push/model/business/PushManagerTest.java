/*
 * Tests PushManager against the test server's push registry while listening on its Otto bus. Each
 * test builds a fresh manager by clearing the sInstance static through reflection and registers
 * this object on the new bus. Most then call initialize and wait for PUSH_MANAGER_INITIALIZED,
 * because registerPush throws IllegalStateException before it. Bus messages collect in mMessages,
 * and await clears them after each match. So every wait sees only messages posted after the
 * previous one.
 */
package br.com.obnelia.tools.push.model.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import br.com.obnelia.tools.TestServer;
import br.com.obnelia.tools.config.UOLConfigManager;
import br.com.obnelia.tools.push.model.bean.PushManagerMessage;
import br.com.obnelia.tools.push.model.bean.PushManagerMessageType;
import stubs.server.PushRegistry;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    private final List<PushManagerMessageType> mMessages = new ArrayList<>();
    private final Context mContext = RuntimeEnvironment.getApplication();
    private StandInServer mServer;

    /**
     * Otto calls this for each PushManagerMessage posted on a bus that this object is registered
     * with.
     */
    @Subscribe
    public void onMessage(final PushManagerMessage message) {
        mMessages.add(message.getMessageType());
    }

    @Before
    public void setUp() throws Exception {
        mServer = TestServer.start();
        // The app's start registers what is pending; it ends before this test's push manager.
        PushManager.getInstance().register(this);
        // The wait must finish before the test starts, so that registration's message and request
        // are not mistaken for the test's own.
        await(PushManagerMessageType.PUSH_REGISTRATION_FINISHED);
    }

    /**
     * A new PushManager, as on the app's next start, whose bus this test hears.
     */
    private PushManager newPushManager() throws Exception {
        final Field instance = PushManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // Setting the static to null makes the next getInstance build a new manager, as a fresh
        // app start would.
        instance.set(null, null);
        PushManager.getInstance().register(this);
        return PushManager.getInstance();
    }

    private PushManager initialized() throws Exception {
        final PushManager manager = newPushManager();
        // The last two arguments are the notification channel's id and name, as the channel check
        // reads them back.
        manager.initialize("placar", "android", mContext, "jogos", "Jogos");
        await(PushManagerMessageType.PUSH_MANAGER_INITIALIZED);
        return manager;
    }

    private void await(final PushManagerMessageType type) throws InterruptedException {
        TestServer.waitFor(() -> mMessages.contains(type));
        mMessages.clear();
    }

    @Test
    public void initializeCreatesTheChannelAndIsNeededFirst() throws Exception {
        final PushManager manager = newPushManager();
        // The fresh manager has not been initialized, so registering must throw.
        assertThrows(IllegalStateException.class, () -> manager.registerPush(true, mContext));

        initialized();
        assertEquals("Jogos", mContext.getSystemService(NotificationManager.class).getNotificationChannel("jogos").getName());
    }

    @Test
    public void subscribedTagsStayOnTheDevice() throws Exception {
        final PushManager manager = initialized();
        manager.addTagsForSubscription(mContext, Arrays.asList("time-1", "time-2", "camp-3"));
        manager.removeTagsFromSubscription(mContext, Collections.singletonList("time-2"));

        // Tags come back sorted: adding three and removing "time-2" leaves "camp-3" then "time-1".
        // A second fresh manager reads the same list, so the tags are stored on the device.
        assertEquals(Arrays.asList("camp-3", "time-1"), manager.getSubscribedTags());
        assertEquals(Arrays.asList("camp-3", "time-1"), initialized().getSubscribedTags());
    }

    @Test
    public void registersPendingTagsWithTheTokenOnce() throws Exception {
        final PushManager manager = initialized();
        manager.addTagsForSubscription(mContext, Arrays.asList("time-1", "camp-3"));
        // Requests are counted from here, so the check below sees only this test's sends.
        final int before = mServer.getReceived(PushRegistry.PATH).size();

        manager.registerPush(false, mContext);
        await(PushManagerMessageType.PUSH_REGISTRATION_FINISHED);
        final List<String> tags = Arrays.asList("camp-3", "time-1");
        // Both pending tags are now registered, in sorted order, and the server holds the same
        // list under the device token.
        assertEquals(tags, manager.getRegisteredTags());
        assertEquals(tags, mServer.getPushRegistry().getTags(manager.getCurrentDeviceToken()));
        final JsonNode body = new ObjectMapper().readTree(mServer.getReceived(PushRegistry.PATH).get(before).body);
        assertEquals("placar", body.get("app").asText());
        assertEquals("android", body.get("platform").asText());

        manager.registerPush(false, mContext);
        await(PushManagerMessageType.PUSH_REGISTRATION_FINISHED);
        // The second call has nothing pending, so no new request reaches the server and the count
        // stays at before + 1.
        assertEquals(before + 1, mServer.getReceived(PushRegistry.PATH).size());
    }

    @Test
    public void refusedOrUnansweredRegistrationFails() throws Exception {
        // This path answers with an error body, so a reply that arrives can still count as
        // refused.
        mServer.setHandler("/push/recusa", body -> "{\"error\":\"App desconhecido\"}");
        final PushManager manager = initialized();
        manager.addTagsForSubscription(mContext, Collections.singletonList("time-1"));

        UOLConfigManager.getInstance().updateConfig("{\"push\":{\"enabled\":true,\"register-url\":\"${base-url}/push/recusa\"}}");
        manager.registerPush(false, mContext);
        await(PushManagerMessageType.TAGS_REGISTRATION_FAILED);

        // Port 1 on localhost gives no answer, so this covers the failure with no reply at all.
        UOLConfigManager.getInstance().updateConfig("{\"push\":{\"enabled\":true,\"register-url\":\"http://localhost:1/push\"}}");
        manager.registerPush(false, mContext);
        await(PushManagerMessageType.TAGS_REGISTRATION_FAILED);
        // Neither attempt may mark the pending tag as registered.
        assertTrue(manager.getRegisteredTags().isEmpty());
    }

    @Test
    public void encryptedTokenDecryptsWithTheRegisterUrlKey() throws Exception {
        final PushManager manager = initialized();
        // Before registration there is no token, so the encrypted form is empty.
        assertEquals("", manager.getCurrentDeviceTokenEncripted());
        manager.registerPush(false, mContext);
        await(PushManagerMessageType.PUSH_REGISTRATION_FINISHED);

        final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("http://localhost".getBytes(), "AES"));
        final byte[] token = cipher.doFinal(Base64.getDecoder().decode(manager.getCurrentDeviceTokenEncripted()));
        assertEquals(manager.getCurrentDeviceToken(), new String(token));
    }
}
