/*
 * Keeps one server for the whole test run and points the config at its address each time a test
 * asks for it. It also lets tests wait for asynchronous work while the Robolectric main looper
 * keeps running.
 */
package br.com.obnelia.tools;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import br.com.obnelia.tools.config.UOLConfigManager;
import stubs.server.StandInServer;

/**
 * The stand-in server of the tests, on the sample content and the tests' own, and the config
 * pointed at it.
 */
public final class TestServer {

    private static StandInServer sServer;

    private TestServer() {
    }

    /**
     * Synchronized so the lazy start happens only once. Port 0 leaves the choice of a free port to
     * the system. The base URL property and the config initialize run on every call, even when the
     * server is already up.
     */
    public static synchronized StandInServer start() throws IOException {
        if (sServer == null) {
            sServer = new StandInServer(new File("stubs/content"), new File("src/test/resources/content"));
            sServer.start(0);
        }
        System.setProperty(UOLConfigManager.BASE_URL_PROPERTY, sServer.getBaseUrl());
        UOLConfigManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        return sServer;
    }

    /**
     * Runs the main looper, its clock going on with the real one, until the condition holds, for
     * at most 10 seconds.
     */
    public static void waitFor(final BooleanSupplier condition) throws InterruptedException {
        // Each round moves the looper's clock forward 20 ms and also sleeps 20 ms of real time.
        // This lets both posted delays and background threads make progress, for about 500 rounds
        // within 10 s.
        final long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so a timeout fails the test with this
        // message instead of returning quietly.
        assertTrue("condição não atingida a tempo", condition.getAsBoolean());
    }
}
