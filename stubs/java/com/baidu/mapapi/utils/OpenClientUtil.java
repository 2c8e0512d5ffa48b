package com.baidu.mapapi.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the Baidu Map SDK's OpenClientUtil: opens the Baidu Map app's page in the app
 * store, to install or update it.
 */
public class OpenClientUtil {
    /** Package name of the Baidu Map app. */
    public static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";

    public static void getLatestBaiduMapApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + BAIDU_MAP_PACKAGE));
        context.startActivity(intent);
    }
}
