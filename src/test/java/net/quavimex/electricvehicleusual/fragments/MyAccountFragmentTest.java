/*
 * Drives MainActivity's account tab in civil and police mode. Each row should start TourWebView
 * with that mode's URL or open the matching screen, and logging out should clear the stored token
 * and user and start LoginActivity. One test stops the backend and checks that the user's name
 * comes from stored preferences alone, both when the tab is first made and after its view is
 * recreated.
 */
package net.quavimex.electricvehicleusual.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.quavimex.electricvehicleusual.BackendTestBase;
import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.activities.LoginActivity;
import net.quavimex.electricvehicleusual.activities.MainActivity;
import net.quavimex.electricvehicleusual.activities.TourWebView;
import net.quavimex.electricvehicleusual.activities.usual.ExpAlarmMessageActivity;
import net.quavimex.electricvehicleusual.activities.usual.VehiclesInfoActivity;
import net.quavimex.electricvehicleusual.util.ApiUrls;
import net.quavimex.electricvehicleusual.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Jobs 15 and 16: the account tab of each mode, hosted by MainActivity. */
public class MyAccountFragmentTest extends BackendTestBase {

    /** MainActivity of the mode signed in, on its account tab once the home tab has loaded the user. */
    private ActivityController<MainActivity> openAccountTab(boolean police) {
        signIn(police);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        click(main, R.id.tab_account);
        // The name comes from the account of the chosen mode; it appears on the tab only after the
        // home tab's user load, hence the wait.
        final String name = (police ? server.getPoliceAccount() : server.getCivilAccount()).getString("name");
        waitFor(() -> name.equals(((TextView) main.findViewById(R.id.tv_user_name)).getText().toString()));
        return controller;
    }

    /**
     * Clicks a row, checks that TourWebView was started with the expected url extra, and returns
     * the intent so a caller can also launch the page.
     */
    private static Intent assertPage(MainActivity main, int row, String url) {
        click(main, row);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(TourWebView.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("url"));
        return page;
    }

    private void assertLogout(MainActivity main) {
        click(main, R.id.rl_exit_login);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The default 0 makes the check fail if the loginOut extra is missing.
        assertEquals(110, login.getIntExtra("loginOut", 0));
        // Both stored values must be empty strings after logging out.
        assertEquals("", SpUtils.getString(context, "accessToken"));
        assertEquals("", SpUtils.getUserInfo(context));
    }

    @Test
    public void civilAccountTab() {
        ActivityController<MainActivity> controller = openAccountTab(false);
        MainActivity main = controller.get();
        assertEquals(server.getCivilAccount().getString("phone"),
                ((TextView) main.findViewById(R.id.tv_user_mobile)).getText().toString());

        assertPage(main, R.id.rl_title_img_info, ApiUrls.getUsualPersonalInfoUrl());
        assertPage(main, R.id.rl_modify_password, ApiUrls.getUsualChangePwdUrl());
        // the policy and value-added pages make the page host log in again before the page loads
        assertPage(main, R.id.rl_my_value_added_services, ApiUrls.getMyCertServiceUrl());
        Intent policy = assertPage(main, R.id.rl_my_policy, ApiUrls.getMyPolicyUrl());
        // The token is read before the page is built so it can be compared with the one stored
        // after the page signs in again.
        String token = SpUtils.getString(context, "accessToken");
        TourWebView page = Robolectric.buildActivity(TourWebView.class, policy).setup().get();
        WebView webView = page.findViewById(R.id.tour_webview);
        // Polls until the WebView has loaded the policy URL, which happens only after the new
        // sign-in.
        waitFor(() -> ApiUrls.getMyPolicyUrl().equals(shadowOf(webView).getLastLoadedUrl()));
        assertNotEquals(token, SpUtils.getString(context, "accessToken"));

        click(main, R.id.rl_car_info);
        assertEquals(VehiclesInfoActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, R.id.rl_my_message);
        assertEquals(ExpAlarmMessageActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the customer-service call refused: the dialog offers the app's settings
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            // Only the account fragment gets the result: request code 1, with CALL_PHONE denied,
            // as if the user refused the call permission.
            if (tab instanceof MyAccountFragment) {
                tab.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE},
                        new int[]{PackageManager.PERMISSION_DENIED});
            }
        }
        acceptSettingsOffer(main);

        assertLogout(main);
        // Destroying the controller takes MainActivity through the rest of its lifecycle before
        // the next test.
        controller.destroy();
    }

    /** The stored user shows as each mode's tab is made, with no answer of the backend, and again on a new view. */
    @Test
    public void storedUserShownAsTheTabIsMade() {
        // With the backend stopped, the name can only come from the userInfo stored just below.
        server.stop();
        for (boolean police : new boolean[]{false, true}) {
            signIn(police);
            JSONObject account = police ? server.getPoliceAccount() : server.getCivilAccount();
            // Stored in the same shape the app reads, the account JSON under the key "user".
            SpUtils.putString(context, "userInfo", "{\"user\":" + account.toJSONString() + "}");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            click(main, R.id.tab_account);
            Fragment tab = main.getCurrentFragment();
            assertEquals(account.getString("name"), ((TextView) tab.getView().findViewById(R.id.tv_user_name)).getText().toString());
            // Detaching and then attaching with commitNow destroys and recreates the fragment's
            // view at once, so the second check reads a fresh view.
            main.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
            main.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
            assertEquals(account.getString("name"), ((TextView) tab.getView().findViewById(R.id.tv_user_name)).getText().toString());
        }
    }

    @Test
    public void policeAccountTab() {
        ActivityController<MainActivity> controller = openAccountTab(true);
        MainActivity main = controller.get();
        assertPage(main, R.id.rl_title_img_info, ApiUrls.getPolicePersonalInfoUrl());
        // In police mode, the header row and the personal data row lead to the same URL.
        assertPage(main, R.id.rl_my_personal_data, ApiUrls.getPolicePersonalInfoUrl());
        assertPage(main, R.id.rl_modify_password, ApiUrls.getPoliceChangePwdUrl());
        assertLogout(main);
        controller.destroy();
    }
}
