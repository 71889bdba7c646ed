/*
 * Walks one CacheBO through save, restore, expiry and removal, using a file named teste.bin in the
 * app's cache directory.
 */
package br.com.obnelia.tools.config.model.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CacheBOTest {

    @Test
    public void savesRestoresExpiresAndRemoves() {
        final Context context = RuntimeEnvironment.getApplication();
        final CacheBO<String> cache = new CacheBO<>(60, "teste.bin");

        // Before anything is saved, the cache counts as expired.
        assertTrue(cache.isCacheExpired(context));
        cache.saveCache("placar", context);
        assertEquals("placar", cache.restoreCache(context));
        assertFalse(cache.isCacheExpired(context));

        // Moving the file's time back 61000 ms expires a cache built with 60, so the expiry check
        // compares the file's age against 60 seconds.
        new File(context.getCacheDir(), "teste.bin").setLastModified(System.currentTimeMillis() - 61000);
        assertTrue(cache.isCacheExpired(context));

        cache.removeCache(context);
        // After removeCache, restoreCache returns null.
        assertNull(cache.restoreCache(context));
    }
}
