/*
 * Loads a JSON config once from the assets, or replaces it from a string, and turns sections of it
 * into beans on demand. updateConfig resolves the base URL first, substitutes it into the raw text
 * and only then parses, so placeholders anywhere in the document are filled; it then empties the
 * bean cache. getBean initializes itself from the application context when nothing was loaded yet,
 * and caches each class's bean, including null, until the next update.
 */
package br.com.obnelia.tools.config;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonRootName;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.config.model.bean.UOLDictionary;

/**
 * The app's config, read from the asset {@link #CONFIG_FILE} and handed out as one bean per class.
 * A class annotated with {@link JsonRootName} reads the section of that name, any other the whole
 * document. Every ${base-url} in the file is the config's "base-url" value, or the system property
 * {@link #BASE_URL_PROPERTY} when it is set.
 */
public class UOLConfigManager {

    public static final String CONFIG_FILE = "config.json";
    public static final String BASE_URL_PROPERTY = "uol.base-url";

    private static final String LOG_TAG = "UOLConfigManager";
    private static final String BASE_URL_KEY = "base-url";

    private static UOLConfigManager sInstance;

    /**
     * Unknown JSON fields are ignored, so a bean may declare only the keys it needs;
     * findAndRegisterModules adds any Jackson modules found on the classpath.
     */
    private final ObjectMapper mMapper = new ObjectMapper().findAndRegisterModules()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private final Map<Class<?>, Object> mBeans = new HashMap<>();
    private JsonNode mConfig;

    public static synchronized UOLConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new UOLConfigManager();
        }
        return sInstance;
    }

    /**
     * Reads the shipped config.
     */
    public synchronized void initialize(final Context context) {
        // The \A delimiter matches only at the start of input, so one next() returns the whole
        // file as a single string.
        try (InputStream input = context.getAssets().open(CONFIG_FILE);
             Scanner scanner = new Scanner(input, "UTF-8").useDelimiter("\\A")) {
            updateConfig(scanner.next());
        } catch (IOException e) {
            Log.e(LOG_TAG, "Erro ao ler a configuração.", e);
        }
    }

    /**
     * Takes a new config document in place of the current one.
     */
    public synchronized void updateConfig(final String json) throws IOException {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY);
        if (baseUrl == null) {
            // This first parse only reads the base URL; path gives a missing node instead of null,
            // so a config without the key doesn't throw here.
            baseUrl = mMapper.readTree(json).path(BASE_URL_KEY).asText();
        }
        final UOLDictionary dictionary = new UOLDictionary();
        dictionary.setValue(BASE_URL_KEY, baseUrl);
        // Example: with base URL B, a value "${base-url}/feed" becomes "B/feed" before parsing. If
        // this parse throws, mConfig and the cached beans are left as they were.
        mConfig = mMapper.readTree(dictionary.replaceWithDictionaryData(json));
        mBeans.clear();
        UOLSingleton.getInstance().setRemoteConfigInitialized(true);
    }

    /**
     * @return the config bean of that class, or null when the config has no section for it
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getBean(final Class<T> beanClass) {
        if (mConfig == null && UOLSingleton.getInstance().getApplicationContext() != null) {
            initialize(UOLSingleton.getInstance().getApplicationContext());
        }
        if (mConfig == null) {
            return null;
        }
        if (!mBeans.containsKey(beanClass)) {
            final JsonRootName section = beanClass.getAnnotation(JsonRootName.class);
            final JsonNode node = section != null ? mConfig.get(section.value()) : mConfig;
            T bean = null;
            try {
                bean = node != null ? mMapper.treeToValue(node, beanClass) : null;
            } catch (IOException | IllegalArgumentException e) {
                Log.w(LOG_TAG, "Configuração sem " + beanClass.getSimpleName(), e);
            }
            mBeans.put(beanClass, bean);
        }
        return (T) mBeans.get(beanClass);
    }
}
