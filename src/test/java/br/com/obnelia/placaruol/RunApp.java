package br.com.obnelia.placaruol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import br.com.obnelia.tools.config.UOLConfigManager;
import stubs.server.StandInServer;

/**
 * Runs the app under Robolectric, its host, against the stand-in server on the sample content
 * (port -Drun.port, 8080 by default): from the manifest's launcher, following the screens each one
 * starts, or from the Activity named by -Drun.activity, with the string extras of
 * -Drun.extras=key=value,...; then prints the texts of the screen and saves a PNG of it
 * (-Drun.png, target/screen.png by default). Not a test: it runs only when named (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    /**
     * Runs the paused main looper's tasks that fall due within the next second of its clock, so
     * posted work and short delays fire.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Walks the view tree depth first and prints non-empty texts; a view that is not visible skips
     * its whole subtree.
     */
    private static void printTexts(final View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void run() throws Exception {
        final StandInServer server = new StandInServer(new File("stubs/content"));
        server.start(Integer.getInteger("run.port", 8080));
        System.setProperty(UOLConfigManager.BASE_URL_PROPERTY, server.getBaseUrl());
        final Application application = RuntimeEnvironment.getApplication();
        UOLConfigManager.getInstance().initialize(application);

        final String name = System.getProperty("run.activity");
        Intent intent = name == null ? application.getPackageManager().getLaunchIntentForPackage(application.getPackageName())
                : new Intent().setClassName(application, name);
        // Each comma-separated item splits at its first '='. For example, a=b=c gives key a and
        // value b=c, and items without '=', including the empty default, are skipped.
        for (final String extra : System.getProperty("run.extras", "").split(",")) {
            if (extra.contains("=")) {
                intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        Activity activity = null;
        while (intent != null) {
            // The class comes from the intent's component, so every followed intent must name one
            // explicitly.
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Three rounds of one real second plus one second of looper time give background work
            // time to post back to the main thread.
            for (int second = 0; second < 3; second++) {
                Thread.sleep(1000);
                settle();
            }
            // Only the first activity started is followed; null ends the loop and leaves the last
            // activity for the capture below.
            intent = shadowOf(activity).getNextStartedActivity();
        }

        final View screen = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(screen);
        // The bitmap takes the decor view's laid-out size, which follows the w360dp-h640dp xhdpi
        // screen configured on the class.
        final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        final File png = new File(System.getProperty("run.png", "target/screen.png"));
        try (FileOutputStream output = new FileOutputStream(png)) {
            // The quality of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        }
        System.out.println("== " + png.getAbsolutePath());
        server.stop();
    }
}
