package net.quavimex.electricvehicleusual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import net.quavimex.electricvehicleusual.server.BackendServer;
import net.quavimex.electricvehicleusual.util.ApiUrls;
import net.quavimex.electricvehicleusual.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the backend stand-in on a free port of this machine for each test and points ApiUrls at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {

    protected BackendServer server;
    protected Context context;
    private NetworkInfo connectedNetwork;

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer(0);
        context = RuntimeEnvironment.getApplication();
        ApiUrls.envMode = 0;
        ApiUrls.apiCenterUrl = server.getApiCenterUrl();
        ApiUrls.baseUrl = server.getApiUrl();
        ApiUrls.webBaseUrl = server.getWebUrl();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /**
     * Keeps the seed's civil (or police) account as a login leaves it, with no token yet: the app's token check then
     * logs in with it through the backend when a screen first asks.
     */
    protected void signIn(boolean police) {
        ApiUrls.envMode = police ? 1 : 0;
        com.alibaba.fastjson.JSONObject account = police ? server.getPoliceAccount() : server.getCivilAccount();
        SpUtils.saveAccount(context, account.getString("phone"));
        SpUtils.savePassword(context, account.getString("pwd"));
    }

    /** Runs the main looper until the condition holds (the HTTP answers come back on it), at most 10 s. */
    protected static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.holds()) {
                    return;
                }
            } catch (Exception ignored) {
                // not yet
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The Intent the activity started last, once it has started one. */
    protected static Intent waitForStarted(final Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog of a refused permission, which only its buttons close: both show, and "去设置" opens the app's settings. */
    protected static void acceptSettingsOffer(Activity activity) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        View settings = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(settings.isShown());
        settings.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** Switches the network off or back on, so that requests take the app's no-network path. */
    protected void setNetwork(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectedNetwork == null) {
            connectedNetwork = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(on ? connectedNetwork : null);
    }

    /**
     * Track playback: plays, pauses after the first step and resumes within the step's 800 ms; gives the screen's
     * playback threads still running a second later.
     */
    protected static long workersAfterAQuickResume(Activity activity, Marker car) throws InterruptedException {
        LatLng first = car.getPosition();
        click(activity, R.id.iv_start_pause);
        waitFor(() -> car.getPosition().latitude != first.latitude); // a step taken, the worker waits 800 ms
        click(activity, R.id.iv_start_pause);
        Thread.sleep(520);
        click(activity, R.id.iv_start_pause);
        Thread.sleep(1000);
        return workers(activity);
    }

    /** The screen's own threads (its playback workers) still running. */
    protected static long workers(Activity activity) {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive()
                && t.getClass().getName().startsWith(activity.getClass().getName() + "$")).count();
    }

    public interface Condition {
        boolean holds() throws Exception;
    }
}
