/*
 * Tests the login screen against the BackendServer that BackendTestBase starts for each test.
 * Every test opens Login through openLogin, which grants the three permissions the screen asks for
 * at start. Most tests then go through startLogin, which also waits until the API centre's
 * organisation name is shown. The tests cover the update offer and the APK download, switching
 * between civil and police mode with the version label, a successful login and what it saves, the
 * local input checks, and the dialog shown after a refused permission. Server data is read and
 * changed only while holding the server object's lock.
 */
package net.quavimex.electricvehicleusual.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.quavimex.electricvehicleusual.BackendTestBase;
import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.util.ApiUrls;
import net.quavimex.electricvehicleusual.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class LoginActivityTest extends BackendTestBase {

    /** The API centre's organisation is chosen at once; its higher versionCode offers the update. */
    @Test
    public void asksApiCentreChoosesTheOnlyOrgAndOffersUpdate() {
        // Both URLs are blanked so the test can show that Login fills them in from the API
        // centre's answer.
        ApiUrls.baseUrl = "";
        ApiUrls.webBaseUrl = "";
        startLogin();

        assertEquals(server.getApiUrl(), ApiUrls.baseUrl);
        assertEquals(server.getWebUrl(), ApiUrls.webBaseUrl);
        // The organisation list is saved as a JSON array; its first entry is the server's only
        // organisation.
        assertEquals(orgName(), JSON.parseArray(SpUtils.getString(context, "orgListJsonStr")).getJSONObject(0).getString("orgName"));
        // The seed's latest versionCode is above the installed one, so the update offer appears.
        Dialog offer = waitForDialog();
        assertEquals("检测到新版本,是否下载?", text(offer, R.id.tv_hint_content));

        // the installed versionCode (1) is not below the latest: no offer
        offer.findViewById(R.id.dialog_cancel).performClick();
        synchronized (server) {
            server.getData().getJSONObject("versions").getJSONObject("usual").put("versionCode", 1);
        }
        startLogin();
        // getLatestDialog still returns the cancelled offer, which is not showing; a new offer
        // would be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The offered APK is downloaded, then handed to the installer through the FileProvider. */
    @Test
    public void updateDownloadsApkAndHandsItToInstaller() throws Exception {
        // the class outlives a test's storage: its download folder as this run's app computes it
        ApiUrls.usualUpdateDir = Environment.getExternalStorageDirectory().getPath()
                + "/Android/data/net.quavimex.electricvehicleusual/files/update/usual/";
        LoginActivity login = startLogin();
        // Clicking ensure on the offer starts the download.
        waitForDialog().findViewById(R.id.dialog_ensure).performClick();

        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("准备下载安装包", text(loading, R.id.tv_hint_content));
        // Each text shown in the loading dialog is recorded from here on, because only the last
        // one could be read once the download is over.
        final List<String> shown = new ArrayList<>();
        ((TextView) loading.findViewById(R.id.tv_hint_content)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        // The download finishes asynchronously; the installer is then started for a result.
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult installer = shadowOf(login).getNextStartedActivityForResult();
        // Request code 2 identifies the installer result that the cancel at the end delivers.
        assertEquals(2, installer.requestCode);
        assertEquals(Intent.ACTION_VIEW, installer.intent.getAction());
        assertEquals("application/vnd.android.package-archive", installer.intent.getType());
        // Without the read grant, the installer could not open the content URI.
        assertTrue((installer.intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = installer.intent.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("net.quavimex.electricvehicleusual.provider", uri.getAuthority());
        // the progress, then the hand-over
        assertTrue(shown.contains("开始下载安装包,已完成100%"));
        // The progress text reaches 100% before the final hand-over text.
        assertEquals("下载成功,正在安装...", shown.get(shown.size() - 1));

        String apkUrl = server.getUrl() + "/files/electricvehicle-usual-1.1.apk";
        File apk = new File(ApiUrls.usualUpdateDir, "electricvehicle-usual-1.1.apk");
        // The bytes saved on disk must equal the bytes the server serves at that URL.
        assertArrayEquals(server.getFile(apkUrl), Files.readAllBytes(apk.toPath()));
        assertTrue(uri.getPath().endsWith(apk.getName()));

        // the installer cancelled: the download dialog closes
        shadowOf(login).receiveResult(installer.intent, Activity.RESULT_CANCELED, null);
        assertFalse(loading.isShowing());
    }

    /** The tv_version switch goes to police and back; in police mode the police side answers the login. */
    @Test
    public void versionLabelSwitchesMode() {
        LoginActivity login = startLogin();
        // Declines the update so that its dialog does not cover the login screen.
        declineUpdate();
        TextView version = login.findViewById(R.id.tv_version);
        assertEquals("当前版本：1.0(民用)", version.getText().toString());

        // Each click on the label toggles envMode between 0 (civil) and 1 (police) and changes the
        // label's suffix.
        click(login, R.id.tv_version);
        assertEquals(1, ApiUrls.envMode);
        assertEquals("当前版本：1.0(运维)", version.getText().toString());
        // the civil account is not known to the police side
        logIn(login, server.getCivilAccount().getString("phone"), server.getCivilAccount().getString("pwd"));
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login starts no activity.
        assertNull(shadowOf(login).getNextStartedActivity());

        click(login, R.id.tv_version);
        assertEquals(0, ApiUrls.envMode);
        assertEquals("当前版本：1.0(民用)", version.getText().toString());
        // A third click turns police mode on again, so the police account is sent to the police
        // side.
        click(login, R.id.tv_version);
        logIn(login, server.getPoliceAccount().getString("phone"), server.getPoliceAccount().getString("pwd"));
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
        assertEquals(server.getPoliceAccount().getString("userId"), SpUtils.getUserId(context));
    }

    /** A civil login saves the token, its expiry and the account, then opens the main screen. */
    @Test
    public void civilLoginSavesTokenAndOpensMain() {
        LoginActivity login = startLogin();
        declineUpdate();
        JSONObject civil = server.getCivilAccount();
        // Read before the login so that it is a lower bound: expiresIn must be at least before +
        // 7,200,000 ms (7200 s).
        long before = System.currentTimeMillis();
        logIn(login, civil.getString("phone"), civil.getString("pwd"));

        Intent main = waitForStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The saved token is expected to be 32 characters long.
        assertEquals(32, SpUtils.getString(context, "accessToken").length());
        assertTrue(SpUtils.getLong(context, "expiresIn") >= before + 7200 * 1000L);
        assertEquals(civil.getString("userId"), SpUtils.getUserId(context));
        assertEquals(civil.getString("phone"), SpUtils.getAccount(context));
        assertEquals(civil.getString("pwd"), SpUtils.getPassword(context));
        // the organisation chosen at once is kept as the account's
        assertEquals(orgName(), JSON.parseObject(SpUtils.getString(context, "orgInfoJsonStr")).getString("orgName"));
    }

    /** Input checks (empty account, empty or short password) stop the login here; a wrong password is refused by the server. */
    @Test
    public void loginChecksAndWrongPassword() {
        LoginActivity login = startLogin();
        declineUpdate();
        String phone = server.getCivilAccount().getString("phone");
        // a five-character password the server would accept
        synchronized (server) {
            server.findOwner(phone).put("pwd", "abc12");
        }
        // The first two rows fail on an empty field. The third fails on its five-character length,
        // even though the server would accept that password.
        String[][] refused = {{"", "abc12"}, {phone, ""}, {phone, "abc12"}};
        for (String[] input : refused) {
            // Each refused input must add exactly one toast and leave the login button clickable.
            int toasts = ShadowToast.shownToastCount();
            logIn(login, input[0], input[1]);
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertTrue(login.findViewById(R.id.bt_login).isClickable());
        }
        assertEquals("", SpUtils.getString(context, "accessToken"));

        // "abc999" differs from the stored "abc12", so the server refuses the login.
        logIn(login, phone, "abc999");
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.findViewById(R.id.bt_login).isClickable());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", SpUtils.getString(context, "accessToken"));
    }

    /** A refused permission at the start offers the app's settings in a dialog that its buttons close. */
    @Test
    public void refusedPermissionOffersSettings() {
        LoginActivity login = startLogin();
        // Uses the same request code 0x4 as openLogin, with the second of the three results
        // denied.
        login.onRequestPermissionsResult(0x4, new String[3], new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        acceptSettingsOffer(login);
    }

    /** Login started as the start screen starts it, once the API centre has answered. */
    private LoginActivity startLogin() {
        LoginActivity login = openLogin(context);
        TextView org = login.findViewById(R.id.tv_org_name);
        // The organisation name only appears once the API centre has answered.
        waitFor(() -> orgName().equals(org.getText().toString()));
        return login;
    }

    /** Login as the start screen starts it: it asks for storage, location and camera, and the user allows them. */
    static LoginActivity openLogin(Context context) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(context, LoginActivity.class)).setup().get();
        // The permission request is read twice: once through the for-result record to get its
        // request code, and once through the started-activity record to get the requested
        // permission names.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(0x4, request.requestCode);
        Intent ask = shadowOf(login).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        String[] permissions = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(3, permissions.length);
        // The permissions are granted in the shadow application before the results are delivered,
        // so permission checks agree with the results passed in.
        shadowOf(login.getApplication()).grantPermissions(permissions);
        login.onRequestPermissionsResult(0x4, permissions, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        return login;
    }

    private String orgName() {
        synchronized (server) {
            // Reads under the same lock that the tests hold when they change server data.
            return server.getData().getJSONObject("org").getString("orgName");
        }
    }

    private static void logIn(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        click(login, R.id.bt_login);
    }

    /** The user turns the update offer down. */
    static void declineUpdate() {
        Dialog offer = waitForDialog();
        // Cancels the offer, then asserts the offer dialog closed.
        offer.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(offer.isShowing());
    }

    private static Dialog waitForDialog() {
        // The latest dialog is null before any dialog has been shown. Requiring isShowing stops an
        // earlier dismissed dialog from satisfying the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        // Throws ClassCastException if the view with this id is not a TextView.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
