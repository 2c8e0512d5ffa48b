package net.quavimex.electricvehicleusual.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import net.quavimex.electricvehicleusual.BackendTestBase;
import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.bean.LocationInfo;
import net.quavimex.electricvehicleusual.util.ApiUrls;
import net.quavimex.electricvehicleusual.util.SpUtils;
import net.quavimex.electricvehicleusual.wrapper.ResultEnvelope;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJsResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Jobs 17, 18 and 20: the web page host, its JS bridge and the service-package payment; token expiry. */
public class TourWebViewTest extends BackendTestBase {

    /** A page as the account tab opens it, once the token check has let it load. */
    private TourWebView openPage(String url) {
        Intent intent = new Intent(context, TourWebView.class).putExtra("title", "").putExtra("url", url);
        TourWebView page = Robolectric.buildActivity(TourWebView.class, intent).setup().get();
        waitFor(() -> url.equals(lastJs(page)));
        return page;
    }

    private static WebView webView(Activity page) {
        return page.findViewById(R.id.tour_webview);
    }

    /** The bridge object the page calls, under the name the page uses. */
    private static TourWebView bridge(Activity page) {
        return (TourWebView) shadowOf(webView(page)).getJavascriptInterface(ApiUrls.jsInterfaceName);
    }

    private static String lastJs(Activity page) {
        return shadowOf(webView(page)).getLastLoadedUrl();
    }

    @Test
    public void pageLoadsAndBridgeServesThePage() {
        // the home tab stores the device location; the account tab opens the personal info page
        LocationManager locationManager = (LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.25);
        location.setLongitude(121.5);
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        signIn(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !SpUtils.getUserInfo(context).isEmpty() && !SpUtils.getString(context, "MyLatitude").isEmpty());
        click(main, R.id.tab_account);
        click(main, R.id.rl_title_img_info);
        Intent opened = shadowOf(main).getNextStartedActivity();
        TourWebView page = Robolectric.buildActivity(TourWebView.class, opened).setup().get();
        assertEquals(View.GONE, webView(page).getVisibility());
        waitFor(() -> ApiUrls.getUsualPersonalInfoUrl().equals(lastJs(page)));
        // the page finishes loading: the WebView shows
        shadowOf(webView(page)).getWebViewClient().onPageFinished(webView(page), lastJs(page));
        assertEquals(View.VISIBLE, webView(page).getVisibility());

        TourWebView js = bridge(page);
        JSONObject here = JSON.parseObject(js.getLocationInfoStr());
        assertEquals(31.25, here.getDoubleValue("latitude"), 1e-9);
        assertEquals(121.5, here.getDoubleValue("longitude"), 1e-9);
        assertEquals(SpUtils.getString(context, "accessToken"), js.getUserInfo());
        assertEquals("", js.getQueryParamStr());

        // jumpPage opens the next page with its data; its backPage(value) hands the value back
        js.jumpPage("{\"url\":\"/pages/next.html\",\"title\":\"t\",\"nextPageJsonStr\":\"{\\\"k\\\":1}\",\"callBackName\":\"cb\"}");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ApiUrls.webBaseUrl + "/pages/next.html", next.getStringExtra("url"));
        TourWebView nextPage = Robolectric.buildActivity(TourWebView.class, next).setup().get();
        waitFor(() -> next.getStringExtra("url").equals(lastJs(nextPage)));
        assertEquals("{\"k\":1}", bridge(nextPage).getQueryParamStr());
        bridge(nextPage).backPage("picked");
        assertTrue(nextPage.isFinishing());
        ShadowActivity nextShadow = shadowOf(nextPage);
        shadowOf(page).receiveResult(next, nextShadow.getResultCode(), nextShadow.getResultIntent());
        assertEquals("picked", js.getCallBackParam());
        assertEquals(1, shadowOf(webView(page)).getReloadInvocations());
        js.clearCallBackParam();
        assertEquals("", js.getCallBackParam());

        // backToHomePage goes to the tab the user left (the account tab); backToMyAccount logs in again
        js.backToHomePage();
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, home.getIntExtra("main_fragment_index", 0));
        js.backToMyAccount();
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(111, login.getIntExtra("loginOut", 0));
        assertTrue(page.isFinishing());
    }

    /** The page's side of a JS dialog: true when confirmed. */
    private static final class Answer implements JsResult.ResultReceiver {
        Boolean confirmed;

        @Override
        public void onJsResultComplete(JsResult result) {
            confirmed = result.getResult();
        }
    }

    /** Shows the page's JS alert or confirm, clicks a button of the dialog and gives the page's answer. */
    private static Boolean answerJsDialog(TourWebView page, boolean confirm, String message, int button) {
        Answer answer = new Answer();
        JsResult result = new JsResult(answer);
        WebView view = webView(page);
        if (confirm) {
            shadowOf(view).getWebChromeClient().onJsConfirm(view, lastJs(page), message, result);
        } else {
            shadowOf(view).getWebChromeClient().onJsAlert(view, lastJs(page), message, result);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(confirm ? R.id.tv_hint_content : R.id.tv_show_content))
                .getText().toString());
        dialog.findViewById(button).performClick();
        // the page takes the first answer (Robolectric's JsResult records a cancel without answering)
        Boolean first = ((ShadowJsResult) Shadow.extract(result)).wasCancelled() ? Boolean.FALSE : answer.confirmed;
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        return first;
    }

    @Test
    public void jsAlertAndConfirmDialogs() {
        signIn(false);
        TourWebView page = openPage(ApiUrls.getMyPolicyUrl());
        assertEquals(Boolean.TRUE, answerJsDialog(page, false, "保存成功", R.id.dialog_ensure));
        assertEquals(Boolean.TRUE, answerJsDialog(page, true, "确定删除吗", R.id.dialog_ensure));
        assertEquals(Boolean.FALSE, answerJsDialog(page, true, "确定退出吗", R.id.dialog_cancel));
        bridge(page).backPage();
        assertTrue(page.isFinishing());
    }

    private File imageFile() throws Exception {
        File file = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Hands the picker's result back and waits until the page is given the uploaded image's URL. */
    private static String pickAndUpload(TourWebView page, Intent picker, Intent result) {
        String before = lastJs(page);
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, result);
        waitFor(() -> !lastJs(page).equals(before) && lastJs(page).startsWith("javascript:returnPhoneImgUrl('"));
        String js = lastJs(page);
        return js.substring("javascript:returnPhoneImgUrl('".length(), js.length() - 2);
    }

    @Test
    public void deviceCallsFromThePage() throws Exception {
        signIn(false);
        SpUtils.putString(context, "MyLatitude", "31.25");
        SpUtils.putString(context, "MyLongitude", "121.5");
        TourWebView page = openPage(ApiUrls.getUsualPersonalInfoUrl());
        TourWebView js = bridge(page);

        // callPhone asks for the phone permission first; once granted it dials
        js.callPhone("10086");
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        acceptSettingsOffer(page);
        shadowOf((Application) context).grantPermissions(Manifest.permission.CALL_PHONE);
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertTrue(call.getDataString().endsWith("10086"));

        // openMap: the place picked on the map goes to the page's callback
        js.openMap();
        Intent map = shadowOf(page).getNextStartedActivity();
        assertEquals(BaiduMapActivity.class.getName(), map.getComponent().getClassName());
        LocationInfo place = new LocationInfo();
        place.setAddress("人民路1号");
        place.setLatitude("31.2");
        place.setLongitude("121.4");
        shadowOf(page).receiveResult(map, 101, new Intent().putExtra("locationInfo", place)
                .putExtra("callBackName", map.getStringExtra("callBackName")));
        assertEquals("javascript:phoneToHMapInfo('" + JSON.toJSONString(place) + "')", lastJs(page));

        // openMapAddr: without the Baidu Map app it offers to install it, with it the app navigates
        String shop = "{\"lat\":\"31.3\",\"lng\":\"121.6\",\"shopName\":\"网点\"}";
        js.openMapAddr(shop);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(offer).getMessage().toString().contains("百度地图"));
        assertTrue(offer.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        assertTrue(offer.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.baidu.BaiduMap", shadowOf(page).getNextStartedActivity().getDataString());
        PackageInfo baiduMap = new PackageInfo();
        baiduMap.packageName = "com.baidu.BaiduMap";
        shadowOf(context.getPackageManager()).installPackage(baiduMap);
        js.openMapAddr(shop);
        Uri route = shadowOf(page).getNextStartedActivity().getData();
        assertEquals("baidumap", route.getScheme());
        assertEquals("latlng:31.3,121.6|name:网点", route.getQueryParameter("destination"));

        // openGallery and openCamera: the picked photo is uploaded and its URL handed to the page
        js.openGallery(1);
        Intent gallery = shadowOf(page).getNextStartedActivity();
        String url = pickAndUpload(page, gallery, new Intent().setData(Uri.fromFile(imageFile())));
        assertTrue(server.getFile(url).length > 0);
        js.openCamera();
        Intent camera = shadowOf(page).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        String photo = pickAndUpload(page, camera,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        assertNotEquals(url, photo);
        assertTrue(server.getFile(photo).length > 0);

        // the backend out of reach: the failed upload takes its loading dialog down
        server.stop();
        js.openGallery(1);
        Intent retry = shadowOf(page).getNextStartedActivity();
        shadowOf(page).receiveResult(retry, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(imageFile())));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitFor(() -> !loading.isShowing());
    }

    @Test
    public void expiredTokenLogsInAgain() throws Exception {
        // a token past its expiry: the page host logs in again before the page loads
        signIn(false);
        SpUtils.putString(context, "accessToken", "stale");
        SpUtils.put(context, "expiresIn", System.currentTimeMillis() - 1000);
        TourWebView page = openPage(ApiUrls.getUsualPersonalInfoUrl());
        String token = SpUtils.getString(context, "accessToken");
        assertNotEquals("stale", token);
        assertTrue(SpUtils.getLong(context, "expiresIn") > System.currentTimeMillis());

        // the server refuses the token ("AT0001") on an upload: its message shows and the app logs in again
        server.expireTokens();
        bridge(page).openGallery(1);
        Intent gallery = shadowOf(page).getNextStartedActivity();
        shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(imageFile())));
        waitFor(() -> !token.equals(SpUtils.getString(context, "accessToken")));
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());

        // a re-login the server refuses: the page does not load
        server.getCivilAccount().put("pwd", "changed");
        SpUtils.put(context, "expiresIn", System.currentTimeMillis() - 1000);
        Intent intent = new Intent(context, TourWebView.class).putExtra("url", ApiUrls.getMyPolicyUrl());
        TourWebView refused = Robolectric.buildActivity(TourWebView.class, intent).setup().get();
        waitFor(() -> ShadowToast.showedToast("页面加载失败"));
        assertNull(shadowOf(webView(refused)).getLastLoadedUrl());
        assertEquals(View.GONE, webView(refused).getVisibility());
    }

    @Test
    public void payServicePackageByAlipay() {
        signIn(false);
        TourWebView page = openPage(ApiUrls.getMyCertServiceUrl());
        TourWebView js = bridge(page);

        // unpaid (the Alipay stand-in's answer): no pay-success report, no result page
        int toasts = ShadowToast.shownToastCount();
        js.insuranceToPayTrack("{\"type\":\"0\",\"tradeNo\":\"T100\"}");
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("PAY_TRACK_SERVICE_PACKAGE", server.findOrder("T100").getString("packageType"));
        assertFalse(server.findOrder("T100").getBooleanValue("paid"));
        assertNull(shadowOf(page).getNextStartedActivity());

        // paid: reported to the backend, then the result page
        PayTask.answerNextPaid("{\"alipay_trade_app_pay_response\":{\"out_trade_no\":\"T101\",\"trade_no\":\"A9\"}}");
        js.insuranceToPay("{\"type\":\"0\",\"tradeNo\":\"T101\"}");
        Intent result = waitForStarted(page);
        assertEquals(ApiUrls.getPayResultUrl(), result.getStringExtra("url"));
        JSONObject order = server.findOrder("T101");
        assertTrue(order.getBooleanValue("paid"));
        assertEquals("A9", order.getString("tradeNo"));
        assertEquals("alipay", order.getString("payChannel"));
        assertEquals("PAY_SERVICE_PACKAGE", order.getString("packageType"));

        // back from the result page goes home
        TourWebView resultPage = Robolectric.buildActivity(TourWebView.class, result).setup().get();
        click(resultPage, R.id.ll_back);
        assertEquals(MainActivity.class.getName(), shadowOf(resultPage).getNextStartedActivity().getComponent().getClassName());
        assertEquals("NotPay", SpUtils.getString(context, "paySuccess"));
    }

    @Test
    public void linksOfThePage() {
        // the service's pages run with mixed content blocked
        signIn(false);
        TourWebView page = openPage(ApiUrls.getMyPolicyUrl());
        WebView view = webView(page);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());

        // a link to another page of the service opens in place
        String next = ApiUrls.webBaseUrl + "/pages/next.html";
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, next));
        assertEquals(next, lastJs(page));

        // a link to another site opens outside, not in the page host with its bridge
        String news = "https://www.example.com/news.html";
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, news));
        assertEquals(next, lastJs(page));
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(news, browser.getDataString());
    }

    @Test
    public void rightButtonAfterAChildPage() {
        // a page with a right button opens a page without one; back on it, its button calls its own function
        signIn(false);
        Intent intent = new Intent(context, TourWebView.class).putExtra("url", ApiUrls.getMyPolicyUrl())
                .putExtra("right_button_title", "记录").putExtra("func", "showRecords");
        TourWebView page = Robolectric.buildActivity(TourWebView.class, intent).setup().get();
        waitFor(() -> ApiUrls.getMyPolicyUrl().equals(lastJs(page)));
        bridge(page).jumpPage("{\"url\":\"/pages/next.html\"}");
        Intent next = shadowOf(page).getNextStartedActivity();
        TourWebView nextPage = Robolectric.buildActivity(TourWebView.class, next).setup().get();
        waitFor(() -> next.getStringExtra("url").equals(lastJs(nextPage)));
        bridge(nextPage).backPage();
        click(page, R.id.rl_right_func);
        assertEquals("javascript:showRecords()", lastJs(page));
    }

    /** The WeChat orders the page has handed to WeChat so far. */
    private static long weixinOrdersSent() {
        return ShadowLog.getLogsForTag("orderInfo").stream().filter(log -> log.msg.startsWith("appid:")).count();
    }

    @Test
    public void payByWeixinAgainAfterNoAnswer() {
        signIn(false);
        TourWebView page = openPage(ApiUrls.getMyCertServiceUrl());
        int toasts = ShadowToast.shownToastCount();
        bridge(page).insuranceToPay("{\"type\":\"1\",\"tradeNo\":\"W1\"}");
        waitFor(() -> weixinOrdersSent() == 1);

        // WeChat gave no answer; the second attempt goes to WeChat with no failure shown, and its answer counts
        bridge(page).insuranceToPay("{\"type\":\"1\",\"tradeNo\":\"W2\"}");
        waitFor(() -> weixinOrdersSent() == 2);
        assertEquals(toasts, ShadowToast.shownToastCount());
        EventBus.getDefault().post(new ResultEnvelope("WEIXIN_PAY_RESULT", "PAY_SUCCESS", true, ""));
        assertEquals(ApiUrls.getPayResultUrl(), waitForStarted(page).getStringExtra("url"));
        assertTrue(server.findOrder("W2").getBooleanValue("paid"));
        assertFalse(EventBus.getDefault().isRegistered(page));
    }
}
