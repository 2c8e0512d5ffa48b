/*
 * Wraps the single private preferences file "config" with typed getters that return fixed defaults
 * for missing keys and setters that write with apply. Named helpers keep the account, password,
 * user id and first-launch flag under fixed keys, while other classes use the generic methods with
 * their own keys, such as the token and expiry written by ApiRequest.
 */
package net.quavimex.electricvehicleusual.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in one SharedPreferences file.
 */
public class SpUtils {
    private static final String FILE_NAME = "config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk later, so a get right
        // after a put already sees the new value.
        getSp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // Missing keys read as "", so callers cannot tell unset from empty; ApiRequest's
        // TextUtils.isEmpty check treats both as no token.
        return getSp(context).getString(key, "");
    }

    public static void putInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        // A missing key reads as 0, which for "selectCarIndex" means the first bike.
        return getSp(context).getInt(key, 0);
    }

    public static long getLong(Context context, String key) {
        // A missing key reads as 0L; for "expiresIn" that time has already passed, so ApiRequest
        // logs in again.
        return getSp(context).getLong(key, 0L);
    }

    /**
     * Saves by the value's type, so a Long is kept as a long (read back with getLong).
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }
        // Any other type, including null, writes nothing, and apply then commits an empty edit.
        editor.apply();
    }

    public static void saveAccount(Context context, String account) {
        putString(context, "account", account);
    }

    public static String getAccount(Context context) {
        return getString(context, "account");
    }

    public static void savePassword(Context context, String password) {
        putString(context, "password", password);
    }

    public static String getPassword(Context context) {
        return getString(context, "password");
    }

    public static void saveUserId(Context context, String userId) {
        putString(context, "userId", userId);
    }

    public static String getUserId(Context context) {
        return getString(context, "userId");
    }

    public static boolean isFirstLaunch(Context context) {
        // Defaults to true, so it stays true until markLaunched writes false.
        return getSp(context).getBoolean("isFirstLaunch", true);
    }

    public static void markLaunched(Context context) {
        getSp(context).edit().putBoolean("isFirstLaunch", false).apply();
    }

    /**
     * The logged-in user's detail JSON, written by the home fragments.
     */
    public static String getUserInfo(Context context) {
        return getString(context, "userInfo");
    }
}
