package com.baidu.mapapi.utils.route;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.utils.OpenClientUtil;

/**
 * Stand-in for the Baidu Map SDK's BaiduMapRoutePlan: opens a driving route in the Baidu Map app
 * through its baidumap:// direction link, or throws BaiduMapAppNotSupportNaviException when that
 * app is not installed.
 */
public class BaiduMapRoutePlan {

    public static void openBaiduMapDrivingRoute(RouteParaOption option, Context context) {
        try {
            context.getPackageManager().getPackageInfo(OpenClientUtil.BAIDU_MAP_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new BaiduMapAppNotSupportNaviException("Baidu Map app is not installed");
        }
        Uri uri = new Uri.Builder().scheme("baidumap").authority("map").path("direction")
                .appendQueryParameter("origin", place(option.startPoint, option.startName))
                .appendQueryParameter("destination", place(option.endPoint, option.endName))
                .appendQueryParameter("mode", "driving")
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(OpenClientUtil.BAIDU_MAP_PACKAGE);
        context.startActivity(intent);
    }

    private static String place(LatLng point, String name) {
        String text = point == null ? "" : "latlng:" + point.latitude + "," + point.longitude;
        if (name != null && name.length() > 0) {
            text += "|name:" + name;
        }
        return text;
    }
}
