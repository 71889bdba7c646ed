/*
 * Sets up the toolkit when the process starts. onCreate stores itself as the shared instance,
 * gives UOLSingleton the context, registers for activity callbacks, and initializes the config and
 * communication singletons. Only then does it build the app's configurator by reflection from
 * manifest meta-data and let it run its setup, so the configurator finds the context and config
 * already in place. A counter goes up on each activity start and down on each stop, which tells
 * screens whether the app is in background.
 */
package br.com.obnelia.tools.base;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import br.com.obnelia.tools.communication.UOLComm;
import br.com.obnelia.tools.config.UOLConfigManager;

/**
 * The application of an app built on the toolkit. It hands its context to the toolkit, loads the
 * config, counts the started activities to tell whether the app is in background, and creates the
 * app's configurator, named by the manifest meta-data {@link #CONFIGURATOR_KEY}.
 */
public class UOLApplication extends Application implements Application.ActivityLifecycleCallbacks {

    public static final String CONFIGURATOR_KEY = "br.com.obnelia.tools.APPLICATION_CONFIGURATOR";

    private static final String LOG_TAG = "UOLApplication";

    private static UOLApplication sInstance;

    private int mStartedActivities;
    private Configurator mConfigurator;

    /**
     * The app's own setup, run once the toolkit is ready.
     */
    public interface Configurator {
        void onApplicationCreate(UOLApplication application);
    }

    public static UOLApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance already returns this instance while the initializers and the
        // configurator run.
        sInstance = this;
        UOLSingleton.getInstance().setApplicationContext(this);
        registerActivityLifecycleCallbacks(this);
        UOLConfigManager.getInstance().initialize(this);
        UOLComm.getInstance().initialize(this);
        mConfigurator = createConfigurator();
        if (mConfigurator != null) {
            mConfigurator.onApplicationCreate(this);
        }
    }

    private Configurator createConfigurator() {
        try {
            final ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            final String className = info.metaData != null ? info.metaData.getString(CONFIGURATOR_KEY) : null;
            // The named class is built through its no-argument constructor. With no meta-data
            // entry the app has no configurator.
            return className != null ? (Configurator) Class.forName(className).newInstance() : null;
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            // A package or class that can't be found or built leaves the app without a
            // configurator, and startup goes on.
            Log.e(LOG_TAG, "Erro ao criar o configurador do aplicativo.", e);
            return null;
        }
    }

    public Configurator getApplicationConfigurator() {
        return mConfigurator;
    }

    /**
     * @return true while no activity of the app is started
     */
    public boolean isAppInBackground() {
        // Going from screen A to screen B, B starts before A stops, so the count goes 1, 2, 1 and
        // never reaches zero. Pressing Home takes it to 0.
        return mStartedActivities == 0;
    }

    @Override
    public void onActivityStarted(final Activity activity) {
        mStartedActivities++;
    }

    @Override
    public void onActivityStopped(final Activity activity) {
        mStartedActivities--;
    }

    @Override
    public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {}

    @Override
    public void onActivityResumed(final Activity activity) {}

    @Override
    public void onActivityPaused(final Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(final Activity activity, final Bundle outState) {}

    @Override
    public void onActivityDestroyed(final Activity activity) {}
}
