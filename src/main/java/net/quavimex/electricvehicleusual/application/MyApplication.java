/*
 * Installs MultiDex as the base context is attached, then in onCreate sets up logging, xUtils,
 * JPush, the Baidu map SDK and ZXing, with debug output controlled by Logger.debugMode. It stores
 * itself in the static instance field before that setup, logs the default display's size, and
 * passes the instance to ToastUtils last.
 */
package net.quavimex.electricvehicleusual.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.view.Display;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import net.quavimex.electricvehicleusual.util.Logger;
import net.quavimex.electricvehicleusual.util.ToastUtils;

import org.xutils.x;

public class MyApplication extends Application {
    private String className = this.getClass().getSimpleName();
    /**
     * Assigned at the start of onCreate, so it is null until the application has been created.
     */
    public static MyApplication instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //multidex进行方法数突破的解决方案
        MultiDex.install(this);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The single Logger.debugMode flag also switches the xUtils and JPush debug logging below.
        Logger.setDebugMode(Logger.debugMode);
        //xutils3初始化
        x.Ext.init(this);
        x.Ext.setDebug(Logger.debugMode); // 输出debug日志
        //极光推送初始化
        JPushInterface.setDebugMode(Logger.debugMode);
        JPushInterface.init(this);
        //百度地图初始化
        SDKInitializer.initialize(this);
        //二维码扫描
        ZXingLibrary.initDisplayOpinion(this);
        // 获取手机屏幕参数信息
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        Display mDisplay = wm.getDefaultDisplay();
        // Logs the default display's width and height in pixels.
        Logger.logInfo(this.className, "screenInfo:width---" + mDisplay.getWidth() + "height----" + mDisplay.getHeight());

        ToastUtils.init(instance);
    }
}
