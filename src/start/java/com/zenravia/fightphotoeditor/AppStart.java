package com.zenravia.fightphotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import editorhost.EditorHost;
import mediastore.MediaStoreHost;

/**
 * The app's start here, where there is no device: Robolectric launches the launcher activity against the
 * server stand-in (stubs/editorhost) and the media store stand-in (stubs/mediastore), lets the splash timer run,
 * follows the screen it opens and prints it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Starts the server stand-in on 127.0.0.1 and points the app at it; puts the device's media store in place. */
    public static EditorHost startHost() throws Exception {
        MediaStoreHost.install(RuntimeEnvironment.getApplication());
        EditorHost host = EditorHost.start(0);
        confMain.API_SERVER = host.url() + "api/apk/";
        confMain.SERVER = host.url();
        return host;
    }

    /** Runs the splash screen, its 5-second timer, and the dashboard it opens, until the config has loaded. */
    public static ActivityFightDashboardHealth launch() throws Exception {
        confMain.jsonResource = null;
        Activity splash = Robolectric.setupActivity(ActivityFightSplashScreen.class);
        show(splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityFightDashboardHealth dashboard = Robolectric.buildActivity(ActivityFightDashboardHealth.class, next).setup().get();
        awaitMain(new Condition() {
            @Override
            public boolean met() {
                return confMain.jsonResource != null;
            }
        });
        return dashboard;
    }

    public interface Condition {
        boolean met();
    }

    /** Runs the main looper until the condition holds (answers of Volley and Picasso arrive there), 10 s at most. */
    public static boolean awaitMain(Condition condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.met(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        return condition.met();
    }

    /** Prints the screen: the activity and the texts shown on it. */
    public static void show(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void start() throws Exception {
        EditorHost host = startHost();
        try {
            ActivityFightDashboardHealth dashboard = launch();
            show(dashboard);
            System.out.println("Config from " + confMain.API_SERVER + ": ads level " + confMain.ADS_LEVEL
                    + ", online sticker categories " + (confMain.jsonResource == null ? "none" : confMain.jsonResource.names()));
        } finally {
            host.stop();
        }
    }
}
