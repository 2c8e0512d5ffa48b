package net.quavimex.electricvehicleusual.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import org.xutils.http.RequestParams;

/**
 * Toasts, sizes, checks of input and of the device, and the signing of uploads.
 */
public class ToastUtils {
    private static Context appContext;

    public static void init(Application application) {
        appContext = application.getApplicationContext();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Screen width times ratio, in px.
     */
    public static int widthByScreenRatio(Context context, double ratio) {
        return (int) (context.getResources().getDisplayMetrics().widthPixels * ratio);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the latest versionCode is above the installed one.
     */
    public static boolean isUpdateRequired(Context context, int latestVersionCode) {
        try {
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            return latestVersionCode > versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String phone) {
        return phone.matches("1\\d{10}");
    }

    /**
     * ID card number: 15 digits, or 17 digits and a digit or X.
     */
    public static boolean isIdCardNo(String idNo) {
        return idNo.matches("\\d{15}|\\d{17}[\\dXx]");
    }

    public static boolean containsLetterAndDigit(String str) {
        return str.matches(".*[a-zA-Z].*") && str.matches(".*\\d.*");
    }

    /**
     * This app's page in the system settings (permissions).
     */
    public static Intent getAppSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }

    /**
     * Adds the logged-in token and userId to an upload's form fields when withToken is true.
     */
    public static RequestParams signParams(Context context, RequestParams params, boolean withToken) {
        if (withToken) {
            params.addBodyParameter("accessToken", SpUtils.getString(context, "accessToken"));
            params.addBodyParameter("userId", SpUtils.getUserId(context));
        }
        return params;
    }
}
