/*
 * Runs the app end to end on this machine. main starts a BackendServer, publishes its API-centre
 * URL as the apiCenterUrl system property and runs the Launch test through JUnitCore. Launch takes
 * the Robolectric application, then follows the launcher intent and, after each screen, the intent
 * that screen started, for at most three screens. For each screen it prints the visible texts
 * found by a depth-first walk of its view tree. The exit status is 0 only when the JUnit run
 * succeeded; any failure trace is printed first.
 */
package net.quavimex.electricvehicleusual;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.quavimex.electricvehicleusual.server.BackendServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start: the backend stand-in on this machine (port 8800, or the first argument), then the app as Android starts
 * it, in Robolectric: MyApplication, then the MAIN/LAUNCHER activity of the manifest. Prints each screen that shows.
 */
public class AppLauncher {

    public static void main(String[] args) throws Exception {
        // Integer.parseInt throws NumberFormatException on a non-numeric first argument, before
        // any server or test starts.
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8800);
        // Set before the run starts, because system properties are JVM-wide and the Robolectric
        // run shares this JVM.
        System.setProperty("apiCenterUrl", server.getApiCenterUrl());
        Result result = JUnitCore.runClasses(Launch.class);
        // runClasses reports failures in the Result instead of throwing, so the server is stopped
        // after both passing and failing runs.
        server.stop();
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // System.exit ends the JVM even if threads started by the app are still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {

        @Test
        public void launch() throws Exception {
            Context app = RuntimeEnvironment.getApplication();
            System.out.println("application: " + app.getClass().getName());
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The loop stops when no activity was started, when the intent names no component, or
            // after three screens.
            for (int screen = 0; intent != null && intent.getComponent() != null && screen < 3; screen++) {
                // asSubclass throws ClassCastException if the started component is not an
                // Activity.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // setup() takes the activity through create, start, resume and visible, so its
                // views exist before show reads them.
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                show(activity);
                // a person waits: the splash moves on by itself
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                // getNextStartedActivity removes the intent it returns; null here ends the loop.
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }

        private static void show(Activity activity) {
            StringBuilder texts = new StringBuilder();
            collect(activity.getWindow().getDecorView(), texts);
            System.out.println("screen: " + activity.getClass().getSimpleName() + " says:" + texts);
        }

        /**
         * A view that is not VISIBLE is skipped together with its subtree. A TextView with text
         * adds "[text]" and its children are still walked. Any other view whose class is outside
         * android.* and com.android.* adds "<SimpleName>" and its children are not visited. For
         * example, android.widget.FrameLayout is walked into, but a class from the app's own
         * package is printed as a single entry.
         */
        private static void collect(View view, StringBuilder texts) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.append(" [").append(((TextView) view).getText()).append(']');
            } else if (!view.getClass().getName().matches("(com\\.)?android\\..*")) {
                texts.append(" <").append(view.getClass().getSimpleName()).append('>');
                return;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collect(((ViewGroup) view).getChildAt(i), texts);
                }
            }
        }
    }
}
