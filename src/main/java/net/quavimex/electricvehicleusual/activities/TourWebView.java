/*
 * Hosts an H5 page in a WebView and gives that page native features through this activity, which
 * is registered as its JavaScript interface. onCreate binds the views and reads the intent extras,
 * then runs a token check, and only a ready token lets initWebView configure and load the URL. The
 * page's script calls the @JavascriptInterface methods to open further instances of this activity,
 * pick and upload images, start map navigation, dial a number, or pay through Alipay or WeChat.
 * Results come back through onActivityResult, payHandler or EventBus and are pushed into the page
 * as javascript: URLs built by buildJsCall. payPackageType and outTradeNo carry a payment across
 * its steps, and the shared-preference flags "paySuccess" and "vehiclePayEnsure" change what the
 * back actions do.
 */
package net.quavimex.electricvehicleusual.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.activities.usual.BranchSearchActivity;
import net.quavimex.electricvehicleusual.bean.BaseEntity;
import net.quavimex.electricvehicleusual.bean.BaseRequest;
import net.quavimex.electricvehicleusual.bean.ImgUploadEntity;
import net.quavimex.electricvehicleusual.bean.LocationInfo;
import net.quavimex.electricvehicleusual.bean.NameValuePair;
import net.quavimex.electricvehicleusual.bean.NaviAddressInfo;
import net.quavimex.electricvehicleusual.bean.NextPageParams;
import net.quavimex.electricvehicleusual.bean.OrderInfo;
import net.quavimex.electricvehicleusual.bean.OrderInfoEntity;
import net.quavimex.electricvehicleusual.bean.OrderInfoRequest;
import net.quavimex.electricvehicleusual.bean.PayResultInfo;
import net.quavimex.electricvehicleusual.bean.SearchKeywordInfo;
import net.quavimex.electricvehicleusual.bean.WeixinOrderEntity;
import net.quavimex.electricvehicleusual.http.ApiRequest;
import net.quavimex.electricvehicleusual.util.ApiUrls;
import net.quavimex.electricvehicleusual.util.Logger;
import net.quavimex.electricvehicleusual.util.PayResult;
import net.quavimex.electricvehicleusual.util.SpUtils;
import net.quavimex.electricvehicleusual.util.ToastUtils;
import net.quavimex.electricvehicleusual.view.CallPhoneDialog;
import net.quavimex.electricvehicleusual.view.EnsureHintDialog;
import net.quavimex.electricvehicleusual.wrapper.ResultEnvelope;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 使用WebView加载H5页面，并向网页提供原生功能接口
 */
public class TourWebView extends BaseActivity implements View.OnClickListener {
    /**
     * Kept as a plain Context for toasts. It is the activity itself, so it lives only as long as
     * this screen.
     */
    private Context context = this;
    private TextView stateBarView;//状态栏
    private LinearLayout backLayout;
    private TextView titleView;
    private TextView rightFuncView;//右侧按钮
    private WebView webView;
    private RelativeLayout rightFuncLayout;
    private String url;
    private String title;
    private GoogleApiClient googleApiClient;
    private String contract;
    /**
     * Set to true in onCreate, which runs before the window can gain focus, so
     * onWindowFocusChanged already sees true on its first call.
     */
    public boolean initialized;

    private int maxSelectCount = 3;
    /**
     * Replaced with the picker's result in onActivityResult and then read by uploadImages. Only
     * the first three entries become upload fields.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>(); //选择的图片
    /**
     * One helper shared by the initial token check, getUserInfo, the two order requests and the
     * payment result submission.
     */
    private ApiRequest requestHelper = new ApiRequest<>(this);
    /**
     * Filled from the "callBackName" extra that jumpPage and openMap put on the intents they
     * start.
     */
    private String callBackName; //回调函数名称
    /**
     * Name of a global page function that is called with no arguments when the right-side button
     * is tapped. The button is wired only when both this name and rightButtonTitle arrive as
     * extras.
     */
    private String rightFuncName; //页面右侧按钮js调用函数名
    private String rightButtonTitle; //页面右侧按钮title
    private LinearLayout loadingLayout;//加载容器
    private TextView loadingTextView;//加载提示文字
    private ImageView pageFailedImage;//加载图片
    private String navShow;//设置导航条显示与否

    private RelativeLayout funcOneLayout;
    private RelativeLayout funcTwoLayout;
    private ImageView funcOneImage;
    private ImageView funcTwoImage;

    private String navJsonString;
    /**
     * Remembered so that onRequestPermissionsResult can still dial the number after the user
     * grants the permission asynchronously.
     */
    private String phoneNumber;//拨打电话传递的号码
    /**
     * Returned to the page by getQueryParamStr. A keyword search result (result code 102) replaces
     * it with new JSON before the page is reloaded, so the reloaded page reads the new query.
     */
    private String pageJsonStr;//上一页面传入的数据
    private String imgUrlCallbackName = "phoneToHImgUrl";
    /**
     * Passed to the map screen as its callBackName. The map screen hands it back with result code
     * 101, and the named page function then receives the picked location.
     */
    private String mapInfoCallbackName = "phoneToHMapInfo";

    /**
     * With its initial false, showLoadingView hides the loading layout completely, and
     * refreshPageState only toggles the WebView and shows a toast on failure instead of swapping
     * images.
     */
    private boolean isLoading = false;//是否需要显示加载页面
    /**
     * Reset at every page start and cleared on an error. onPageFinished passes it on, so an error
     * that happens earlier in the same load keeps the WebView hidden.
     */
    private boolean pageLoadOk = true;//网页是否加载成功

    /**
     * Value that a child TourWebView returned through backPage(String). The page reads it after
     * the reload with getCallBackParam and empties it with clearCallBackParam.
     */
    private String callBackParameter; //下一页面返回的回调参数

    /**
     * Stored before the WeChat order request, because the WeChat result comes back later as an
     * EventBus event that carries no order number.
     */
    String outTradeNo; //保存订单号，微信支付成功后用于提交支付结果
    /**
     * Set by insuranceToPay or insuranceToPayTrack. requestAlipayOrder, startWeixinPay and
     * submitPayResult each pick their endpoint from it, and while it is still null they only show
     * a toast and stop.
     */
    String payPackageType; //支付套餐类型
    /**
     * Kept in a field so that the anonymous listener can dismiss the same dialog it belongs to.
     */
    EnsureHintDialog confirmDialog; ///提示确认对话框

    //监听网页加载状态
    private class PageWebViewClient extends WebViewClient{
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.logErrorWithTag("onPageStarted",System.currentTimeMillis()+">>>>开始加载网页");
            // A new navigation starts out as successful until onReceivedError says otherwise.
            pageLoadOk = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            //在网页加载结束之后刷新加载图片和WebView的显示隐藏状态
            Logger.logErrorWithTag("onPageFinished",System.currentTimeMillis()+"");
            // Shows or hides the WebView according to whether any error was reported since
            // onPageStarted.
            refreshPageState(pageLoadOk);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Hides the WebView at once. The onPageFinished that usually follows still sees
            // pageLoadOk as false and keeps it hidden.
            Logger.logErrorWithTag("onReceivedError",System.currentTimeMillis()
                    +">>>>"+errorCode+">>>>"+description+">>>>"+failingUrl);
            //网页加载失败提示
            pageLoadOk = false;
            refreshPageState(pageLoadOk);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.logDebug("shouldOverrideUrlLoading", contract);
            // A link stays in this WebView only when both its scheme and its authority (host and
            // port) equal those of ApiUrls.webBaseUrl. A link that differs only in scheme, such as
            // http against https on the same host, therefore goes to an external app.
            Uri page = Uri.parse(url);
            Uri service = Uri.parse(ApiUrls.webBaseUrl);
            if (TextUtils.equals(page.getScheme(), service.getScheme())
                    && TextUtils.equals(page.getAuthority(), service.getAuthority())) {
                view.loadUrl(url);//本服务的网页在当前WebView中打开
            } else {
                try {
                    // When no installed app can view the URI, the exception is only printed and
                    // the tap does nothing.
                    startActivity(new Intent(Intent.ACTION_VIEW, page));//其他网址不带JS接口，交给外部应用打开
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Returning true in both branches means the WebView never navigates by itself. The
            // in-service branch loads the URL explicitly instead.
            return true;
        }
    }
    //处理网页的alert和confirm
    private class JsChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // An alert has no cancel, so both the confirm button and a dismissal call
            // result.confirm(). Without that call the page's script would stay blocked.
            final CallPhoneDialog dialog = new CallPhoneDialog(TourWebView.this, message , 1);
            dialog.setDialogListener(new CallPhoneDialog.DialogListener() {
                @Override
                public void onConfirm(String content) {
                    dialog.dismiss();
                    result.confirm();
                }

                @Override
                public void onDismiss() {
                    result.confirm();
                }
            });
            dialog.show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, final String message, final
        JsResult result) {
            confirmDialog = new EnsureHintDialog(TourWebView.this, message);
            confirmDialog.setListener(new EnsureHintDialog.OnEnsureHintListener() {
                @Override
                public void onDismiss() {
                    // Dismissing the dialog counts as cancel, so confirm() returns false in the
                    // page.
                    result.cancel();
                }

                @Override
                public void onEnsure(String content) {
                    confirmDialog.dismiss();
                    // The JsResult is settled before any dialing starts, so the page is unblocked
                    // even if the dialer opens.
                    result.confirm(); //让confirm()返回
                    // When the confirmed text passes this check, the substring cut out between the
                    // two markers is treated as a phone number and handed to callPhone, which also
                    // takes care of the call permission.
                    if(!TextUtils.isEmpty(content) && content.contains("") && content.contains(" ?")) {
                        String phone = content.substring(content.indexOf("") + 2, content.indexOf("?") - 1);
                        Logger.logErrorWithTag("call phone", phone);
                        callPhone(phone);
                    }
                }

                @Override
                public void onCancel(String message) {
                    confirmDialog.dismiss();
                    result.cancel();
                }
            });
            confirmDialog.show();
            return true;
        }
    }


    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultJson = payResult.getResult();//同步返回需要验证的信息，由商户进行处理
                    String resultStatus = payResult.getResultStatus(); //通过状态码自己去判断支付状态
                    // Only this status leads to submitting the result to the backend, using the
                    // synchronous result JSON as payInfo. Any other status only shows a toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 判断resultStatus 为9000则代表支付成功
                        submitPayResult(resultJson,"alipay");
                    } else {
                        Toast.makeText(TourWebView.this, "", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 调用支付宝支付功能
     *
     * @param orderInfo 后台返回的订单信息
     */
    public void startAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(TourWebView.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Logger.logInfo("", result.toString());

                // what = 1 is the only case payHandler acts on.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @JavascriptInterface
    public void backPage() {
        finish();
    }

    @JavascriptInterface
    public void backPage(String callBackValue){ //网页调用
        Logger.logErrorWithTag("callBackParameter",callBackValue);
        if (!TextUtils.isEmpty(callBackValue)){ //有回调值回到上一界面
            Intent i = new Intent();
            i.putExtra("callBackParameter",callBackValue);
            setResult(100,i); //接收回调参数
        }else if("vehiclePay".equals(SpUtils.getString(TourWebView.this, "vehiclePayEnsure"))){
            SpUtils.put(TourWebView.this, "vehiclePayEnsure", "");
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @JavascriptInterface
    public void backToHomePage() {
        Logger.logErrorWithTag("backToHomePage", "backToHomePage");
        if ("paySuccess".equals(SpUtils.getString(TourWebView.this, "paySuccess"))) {
            SpUtils.put(TourWebView.this, "paySuccess", "NotPay");
        }
        Intent intent = new Intent(TourWebView.this, MainActivity.class);
        intent.putExtra("main_fragment_index", SpUtils.getInt(TourWebView.this, "main_fragment_index"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_out_enter_from_left, R.anim.slide_out_exit_from_right);
    }

    @JavascriptInterface
    public void backToMyAccount() {
        finish();
        Intent i = new Intent(TourWebView.this, LoginActivity.class);
        i.putExtra("loginOut", 111);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * 构建调用js函数的String
     *
     * @param jsFuncName 函数名
     * @param params     参数
     * @return js调用语句
     */
    private String buildJsCall(String jsFuncName, String params) {
        return "javascript:" + jsFuncName + "('" + (TextUtils.isEmpty(params) ? "" : params) + "')";
    }

    @JavascriptInterface
    public String getCallBackParam() {
        Logger.logErrorWithTag("h5 get callBackParameter", callBackParameter);
        return TextUtils.isEmpty(callBackParameter) ? "" : callBackParameter;
    }

    @JavascriptInterface
    public void clearCallBackParam() {
        callBackParameter = "";
        Logger.logErrorWithTag("h5 clear callBackParameter", "h5 clear callBackParameter");
    }

    @JavascriptInterface
    public void callPhone(String phoneNumberTo) {
        if (!TextUtils.isEmpty(phoneNumberTo)) {
            phoneNumber = phoneNumberTo;
            int result = ContextCompat.checkSelfPermission(TourWebView.this, Manifest.permission.CALL_PHONE);
            if (result != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(TourWebView.this, new String[]{
                        Manifest.permission.CALL_PHONE
                }, 1);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("" + phoneNumberTo));
                startActivity(intent);
            }
        } else {
            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
        }
    }

    //权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {
        if (requestCode == 1 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("" + phoneNumber));

                int result = ActivityCompat.checkSelfPermission(TourWebView.this, Manifest.permission.CALL_PHONE);
                if (result == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                }
            } else {
                AlertDialog toSet = new AlertDialog.Builder(TourWebView.this)
                        .setTitle("")
                        .setMessage("需要开启权限后才能正常使用,请选择去设置,找到授权管理并允通话功能")
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                                Toast.makeText(TourWebView.this, "", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = ToastUtils.getAppSettingsIntent(TourWebView.this);
                                startActivityForResult(intent, 3);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Toast.makeText(TourWebView.this, "", Toast.LENGTH_SHORT).show();
                            }
                        }).setCancelable(false)
                        .create();
                toSet.setCanceledOnTouchOutside(false);
                toSet.show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @JavascriptInterface
    public String getQueryParamStr() {
        return TextUtils.isEmpty(pageJsonStr) ? "" : pageJsonStr;
    }

    @JavascriptInterface
    public void openMap() {
        Intent mapIntent = new Intent(TourWebView.this, BaiduMapActivity.class);
        mapIntent.putExtra("title", "");
        mapIntent.putExtra("pageJsonStr", "");
        Logger.logErrorWithTag("nextPageJsonStr", "");
        mapIntent.putExtra("callBackName", mapInfoCallbackName);
        startActivityForResult(mapIntent, 1);
        overridePendingTransition(R.anim.slide_in_enter_from_right, R.anim.slide_in_exit_from_left);
    }

    @JavascriptInterface
    public void openGallery(final int maxCount) { //打开图片选择器

        PictureSelectionModel galleryModel = PictureSelector.create(TourWebView.this)
                .openGallery(PictureMimeType.ofImage())//只选图片
                .theme(R.style.picture_QQ_style)//主题样式设置
                .maxSelectNum(maxCount)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选
                .previewImage(true)// 是否可预览图片
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .compress(true)// 是否压缩
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .isGif(true);// 是否显示gif图片
        // For pages whose URL matches these suffixes, cropping is switched on with the aspect
        // ratio configured in ApiUrls.
        if (url.endsWith("") || url.endsWith("")) {
            galleryModel.enableCrop(true)
                    .withAspectRatio(ApiUrls.webPicAspectX, ApiUrls.webPicAspectY);
        }
        galleryModel.forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /*
    * 打开相机
    * */
    @JavascriptInterface
    public void openCamera() {
        // Uses the same request code as the gallery, so a photo from the camera goes through the
        // same upload path in onActivityResult.
        PictureSelectionModel cameraModel = PictureSelector.create(TourWebView.this)
                .openCamera(PictureMimeType.ofImage())
                .compress(true);
        if (url.endsWith("") || url.endsWith("")) {
            cameraModel.enableCrop(true)
                    .withAspectRatio(ApiUrls.webPicAspectX, ApiUrls.webPicAspectY);
        }
        cameraModel.forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @JavascriptInterface
    public void openMapAddr(String mapAddressJson) { //调用百度地图APP进行驾车导航
        NaviAddressInfo addressInfo = JSON.parseObject(mapAddressJson, NaviAddressInfo.class);
        String shopLat = addressInfo.getLat();
        String shopLng = addressInfo.getLng();
        String myLat = SpUtils.getString(TourWebView.this, "MyLatitude");
        String myLng = SpUtils.getString(TourWebView.this, "MyLongitude");
        if (TextUtils.isEmpty(shopLat) || TextUtils.isEmpty(shopLng) || TextUtils.isEmpty(myLat) || TextUtils.isEmpty
                (myLng)) {
            ToastUtils.showToast(TourWebView.this, "");
            return;
        }
        LatLng sLatLng = new LatLng(Double.parseDouble(myLat), Double.parseDouble(myLng));
        //起点
        LatLng eLatLng = new LatLng(Double.parseDouble(shopLat), Double.parseDouble(shopLng));
        //终点
        RouteParaOption roteOptions = new RouteParaOption().startPoint(sLatLng).endPoint(eLatLng).startName
                ("").endName(addressInfo.getShopName());
        // Opens a driving route from the cached position to the shop in the Baidu Map app. A
        // missing or outdated app raises this exception, and the user is then offered an update.
        try {
            BaiduMapRoutePlan.openBaiduMapDrivingRoute(roteOptions, TourWebView.this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            showMapUpdateDialog();//提示更新dialog
        }
    }


    /**
     * 显示更新地图的对话框
     */
    public void showMapUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
        builder.setTitle("");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                OpenClientUtil.getLatestBaiduMapApp(TourWebView.this);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    @JavascriptInterface
    public String getLocationInfoStr() {
        LocationInfo locationInfo = new LocationInfo();
        String myLat = SpUtils.getString(TourWebView.this, "MyLatitude");
        String myLng = SpUtils.getString(TourWebView.this, "MyLongitude");
        locationInfo.setLatitude(TextUtils.isEmpty(myLat) ? "0" : myLat);
        locationInfo.setLongitude(TextUtils.isEmpty(myLng) ? "0" : myLng);
        return JSON.toJSONString(locationInfo);
    }

    @JavascriptInterface
    public void forgetPassword() {
        Intent intent = new Intent(TourWebView.this, ForgetPasswordActivity.class);
        intent.putExtra("title", "");
        intent.putExtra("isLogin", true);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.slide_in_enter_from_right, R.anim.slide_in_exit_from_left);
    }

    @JavascriptInterface
    public void jumpPage(String nextPageJsonStr) {
        Logger.logErrorWithTag("url_jump_parameter", nextPageJsonStr);
        if (!TextUtils.isEmpty(nextPageJsonStr)) {
            NextPageParams nextPageParams = JSON.parseObject(nextPageJsonStr, NextPageParams.class);
            if (nextPageParams != null && !TextUtils.isEmpty(nextPageParams.getUrl())) {
                String nextPageUrl = nextPageParams.getUrl();
                String nextPageTitle = "";
                String nextQueryParamStr = "";
                String nextCallBackName = "";

                if (!TextUtils.isEmpty(nextPageParams.getTitle())) {
                    nextPageTitle = nextPageParams.getTitle();
                }
                if (!TextUtils.isEmpty(nextPageParams.getNextPageJsonStr())) {
                    nextQueryParamStr = nextPageParams.getNextPageJsonStr();
                }
                if (!TextUtils.isEmpty(nextPageParams.getCallBackName())) {
                    nextCallBackName = nextPageParams.getCallBackName();
                }
                Intent intent = new Intent(TourWebView.this, TourWebView.class);
                intent.putExtra("url", ApiUrls.webBaseUrl + nextPageUrl);
                intent.putExtra("title", nextPageTitle);
                intent.putExtra("pageJsonStr", nextQueryParamStr);
                Logger.logErrorWithTag("nextPageJsonStr", nextQueryParamStr);
                intent.putExtra("callBackName", nextCallBackName);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.slide_in_enter_from_right, R.anim.slide_in_exit_from_left);
            }
        }
    }

    @JavascriptInterface
    public String getUserInfo() {
        final String[] result = {""};
        requestHelper.requestWithTokenCheck(TourWebView.this, new BaseRequest(), true,
                new ApiRequest.ResultCallback.TokenCallback() {
                    @Override
                    public void onNetworkUnavailable() {

                    }

                    @Override
                    public void onResult(String json) {

                    }

                    @Override
                    public void onFailure(Throwable cause, int failCode) {

                    }

                    @Override
                    public void onTokenReady(String token) {
                        result[0] = token;
                    }

                    @Override
                    public void onTokenFailure(Throwable throwable, int errorStatusCode) {

                    }
                });
        return result[0];
    }

    @JavascriptInterface
    public void getUserInfoAsyn(String callbackName) {

    }

    @JavascriptInterface
    public void insuranceToPayTrack(String jsonString) { //技术服务包支付
        payPackageType = "PAY_TRACK_SERVICE_PACKAGE";
        Logger.logErrorWithTag("orderInfo_track_service", jsonString);
        OrderInfo orderInfo = JSON.parseObject(jsonString, OrderInfo.class);
        if ("0".equals(orderInfo.getType())) {
            //alipay
            //预下单，调用支付宝返回支付信息
            requestAlipayOrder(orderInfo);
        } else if ("1".equals(orderInfo.getType())) {
            //weixin
            com.tencent.mm.opensdk.openapi.IWXAPI api = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(TourWebView.this, null);
            outTradeNo = orderInfo.getTradeNo();
            startWeixinPay(api, orderInfo);
        }
    }

    @JavascriptInterface
    public void insuranceToPay(String jsonString) { //套餐保险和增值包支付
        payPackageType = "PAY_SERVICE_PACKAGE";
        Logger.logErrorWithTag("orderInfo", jsonString);
        OrderInfo orderInfo = JSON.parseObject(jsonString, OrderInfo.class);
        if ("0".equals(orderInfo.getType())) {
            //预下单，调用支付宝返回支付信息
            requestAlipayOrder(orderInfo);
        } else if ("1".equals(orderInfo.getType())) {
            //weixin
            com.tencent.mm.opensdk.openapi.IWXAPI api = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, null);
            outTradeNo = orderInfo.getTradeNo();
            startWeixinPay(api, orderInfo);
        }
    }

    /**
     * Pre-orders on the backend with the page's trade number as outTradeNo. Only a response with
     * code "0", data and a non-empty orderInfo string starts the Alipay SDK. Every other outcome,
     * including failCode 2, ends with a toast.
     */
    public void requestAlipayOrder(OrderInfo orderInfo) { //支付宝下单
        RequestParams params;
        if ("PAY_SERVICE_PACKAGE".equals(payPackageType)) {
            params = new RequestParams(ApiUrls.getAlipayOrderUrl());
        } else if ("PAY_TRACK_SERVICE_PACKAGE".equals(payPackageType)) {
            params = new RequestParams(ApiUrls.getAlipayOrderV2Url());
        } else {
            showToast("");
            return;
        }
        OrderInfoRequest orderInfoRequest = new OrderInfoRequest();
        orderInfoRequest.setOutTradeNo(orderInfo.getTradeNo());
        requestHelper.request(TourWebView.this, orderInfoRequest, params, true,
                new ApiRequest.ResultCallback() {
                    @Override
                    public void onNetworkUnavailable() {

                    }

                    @Override
                    public void onResult(String json) {
                        if (!TextUtils.isEmpty(json)) {
                            OrderInfoEntity entity = JSON.parseObject(json, OrderInfoEntity.class);
                            if (entity != null && entity.getData() != null && "0".equals(entity.getCode())) {
                                String alipayOrderInfo = entity.getData().getOrderInfo();
                                Logger.logErrorWithTag("orderInfo", alipayOrderInfo);
                                if (!TextUtils.isEmpty(alipayOrderInfo)) {
                                    startAlipay(alipayOrderInfo);
                                } else {
                                    ToastUtils.showToast(getApplicationContext(), "");
                                }
                            } else {
                                ToastUtils.showToast(getApplicationContext(), "");
                            }
                        } else {
                            ToastUtils.showToast(getApplicationContext(), "");
                        }
                    }

                    @Override
                    public void onFailure(Throwable cause, int failCode) {
                        switch (failCode) {
                            case 2:
                                ToastUtils.showToast(getApplicationContext(), "");
                                break;
                            default:
                                ToastUtils.showToast(getApplicationContext(), "");
                                break;
                        }
                    }
                });
    }

    /**
     * Asks the backend for a WeChat unified order. The response must have code "0" and contain
     * data, appSign, timestamp and unifiedOrder, and if any of these is missing only a toast is
     * shown.
     */
    private void startWeixinPay(final com.tencent.mm.opensdk.openapi.IWXAPI api, OrderInfo orderInfo) { //微信支付下单
        RequestParams params;
        if ("PAY_SERVICE_PACKAGE".equals(payPackageType)) {
            params = new RequestParams(ApiUrls.getWeixinOrderUrl());
        } else if ("PAY_TRACK_SERVICE_PACKAGE".equals(payPackageType)) {
            params = new RequestParams(ApiUrls.getWeixinOrderV2Url());
        } else {
            showToast("");
            return;
        }
        OrderInfoRequest orderInfoRequest = new OrderInfoRequest();
        orderInfoRequest.setOutTradeNo(orderInfo.getTradeNo());
        requestHelper.request(TourWebView.this, orderInfoRequest, params, true,
                new ApiRequest.ResultCallback() {
                    @Override
                    public void onNetworkUnavailable() {

                    }

                    @Override
                    public void onResult(String json) {
                        if (!TextUtils.isEmpty(json)) {
                            WeixinOrderEntity entity = JSON.parseObject(json, WeixinOrderEntity.class);
                            if (entity == null || !"0".equals(entity.getCode()) ||
                                    entity.getData() == null || TextUtils.isEmpty(entity.getData().getAppSign()) ||
                                    TextUtils.isEmpty(entity.getData().getTimestamp()) ||
                                    entity.getData().getUnifiedOrder() == null) {
                                ToastUtils.showToast(getApplicationContext(), "");
                            } else {
                                WeixinOrderEntity.DataBean.UnifiedOrderBean unifiedOrder =
                                        entity.getData().getUnifiedOrder();
                                String appSign = entity.getData().getAppSign();
                                String timestamp = entity.getData().getTimestamp();
                                Logger.logErrorWithTag("orderInfo", "appid:" + unifiedOrder.getAppid() + " nonce_str:" +
                                        unifiedOrder.getNonce_str() + " sign_str:" + unifiedOrder.getSign() + " " +
                                        "prepay_id:" + unifiedOrder.getPrepay_id());
                                launchWeixinPay(api, unifiedOrder, appSign, timestamp);
                            }
                        } else {
                            ToastUtils.showToast(getApplicationContext(), "");
                        }
                    }

                    @Override
                    public void onFailure(Throwable cause, int failCode) {
                        switch (failCode) {
                            case 2:
                                ToastUtils.showToast(getApplicationContext(), "");
                                break;
                            default:
                                ToastUtils.showToast(getApplicationContext(), "");
                                break;
                        }
                    }
                });

    }

    /**
     * Fills the PayReq from the server's unified order, using the server-provided sign and
     * timestamp, then registers the app id and hands the request to the WeChat app. Without an api
     * object or order info it returns and does nothing.
     */
    private void launchWeixinPay(com.tencent.mm.opensdk.openapi.IWXAPI api, WeixinOrderEntity.DataBean.UnifiedOrderBean info, String
            sign, String timeStamp) { //执行微信支付
        if (api == null || info == null) {
            return;
        }
        com.tencent.mm.opensdk.modelpay.PayReq req = new com.tencent.mm.opensdk.modelpay.PayReq();
        req.appId = info.getAppid();
        req.partnerId = info.getMch_id();
        req.prepayId = info.getPrepay_id();
        req.nonceStr = info.getNonce_str();
        req.timeStamp = timeStamp;
        // WeChat app payments take this fixed package value, and it is one of the fields that the
        // server-side sign covers.
        req.packageValue = "Sign=WXPay";
        req.sign = sign;  //参数除sign签名外都属于被签名参数
        List<NameValuePair> signParams = new LinkedList<>();
        signParams.add(new NameValuePair("appid", req.appId));
        signParams.add(new NameValuePair("noncestr", req.nonceStr));
        signParams.add(new NameValuePair("package", req.packageValue));
        signParams.add(new NameValuePair("partnerid", req.partnerId));
        signParams.add(new NameValuePair("prepayid", req.prepayId));
        signParams.add(new NameValuePair("timestamp", req.timeStamp));
        api.registerApp(info.getAppid());
        api.sendReq(req);
        //注册EventBus（上次支付未收到结果时已注册）
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void weixinPayResult(ResultEnvelope event) { //微信支付获取结果
        Logger.logErrorWithTag("weixin_pay_result", event.getName() + ">>>>>" + event.getData());
        if ("WEIXIN_PAY_RESULT".equals(event.getName())) {
            if (event.isSuccess()) { //微信支付成功后提交支付结果
                submitPayResult(outTradeNo, "weixin");
            } else {
                ToastUtils.showToast(this, "");
            }
            //取消注册EventBus
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Reports a finished payment to the package-specific success endpoint. For Alipay it parses
     * payInfo and reads trade_no and out_trade_no from alipay_trade_app_pay_response. For WeChat
     * it sends the saved outTradeNo with an empty trade number. On code "0" it opens the matching
     * result page.
     */
    private void submitPayResult(String payInfo, final String payChanel) {
        RequestParams params;
        if ("PAY_SERVICE_PACKAGE".equals(payPackageType)) {
            params = new RequestParams(ApiUrls.getPaySuccessUrl());
        } else if ("PAY_TRACK_SERVICE_PACKAGE".equals(payPackageType)) {
            params = new RequestParams(ApiUrls.getPaySuccessUrlV2());
        } else {
            showToast("");
            return;
        }
        final OrderInfoRequest orderInfoRequest = new OrderInfoRequest();
        if ("alipay".equals(payChanel)) {
            PayResultInfo resultInfo = JSON.parseObject(payInfo, PayResultInfo.class);
            String tradeNo = resultInfo.getAlipay_trade_app_pay_response().getTrade_no();
            orderInfoRequest.setOutTradeNo(resultInfo.getAlipay_trade_app_pay_response().getOut_trade_no());
            orderInfoRequest.setTradeNo(tradeNo);
        } else if ("weixin".equals(payChanel)) {
            orderInfoRequest.setOutTradeNo(outTradeNo);
            orderInfoRequest.setTradeNo("");
        }
        orderInfoRequest.setPayChannel(payChanel);
        requestHelper.request(TourWebView.this, orderInfoRequest, params, true,
                new ApiRequest.ResultCallback() {
                    @Override
                    public void onNetworkUnavailable() {

                    }

                    @Override
                    public void onResult(String json) {
                        if (!TextUtils.isEmpty(json)) {
                            BaseEntity baseEntity = JSON.parseObject(json, BaseEntity.class);
                            // A response that is not successful shows the server's msg when one
                            // was parsed, and a generic toast otherwise.
                            if (baseEntity == null || !"0".equals(baseEntity.getCode())) {
                                if (baseEntity != null) {
                                    ToastUtils.showToast(TourWebView.this, baseEntity.getMsg());
                                } else {
                                    ToastUtils.showToast(TourWebView.this, "");
                                }
                            } else {
                                ToastUtils.showToast(getApplicationContext(), "");
                                if ("PAY_SERVICE_PACKAGE".equals(payPackageType)) {
                                    //支付完成跳转支付成功页面
                                    Intent intent = new Intent(TourWebView.this, TourWebView.class);
                                    intent.putExtra("url", ApiUrls.getPayResultUrl());
                                    intent.putExtra("title", "");
                                    // The flag is set before the result page opens, so that page's
                                    // back button and back key, and backToHomePage, return to
                                    // MainActivity and reset the flag to "NotPay".
                                    SpUtils.put(TourWebView.this, "paySuccess", "paySuccess");
                                    startActivityForResult(intent, 1);
                                    overridePendingTransition(R.anim.slide_in_enter_from_right, R.anim
                                            .slide_in_exit_from_left);
                                } else if ("PAY_TRACK_SERVICE_PACKAGE".equals(payPackageType)) {
                                    Intent intent = new Intent(TourWebView.this, TourWebView.class);
                                    intent.putExtra("url", ApiUrls.getCertPayResultUrl());
                                    intent.putExtra("title", "");
                                    SpUtils.put(TourWebView.this, "paySuccess", "paySuccess");
                                    startActivityForResult(intent, 1);
                                    overridePendingTransition(R.anim.slide_in_enter_from_right, R.anim
                                            .slide_in_exit_from_left);
                                } else {
                                    showToast("");
                                }
                            }
                        } else {
                            ToastUtils.showToast(getApplicationContext(), "");
                        }
                    }

                    @Override
                    public void onFailure(Throwable cause, int failCode) {
                        switch (failCode) {
                            case 2:
                                ToastUtils.showToast(getApplicationContext(), "");
                                break;
                            default:
                                ToastUtils.showToast(getApplicationContext(), "");
                                break;
                        }
                    }
                });
    }

    /**
     * Builds the View action reported to Google App Indexing. onStart begins it and onStop ends it
     * with a freshly built but equal action.
     */
    public Action buildAppIndexAction() {
        Thing object =
                new Thing.Builder()
                        //稍后替换为指向网页正文的网址。
                        .setName("TourWebView Page")
                        .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                        .build();
        //定义此操作的行为。
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        stateBarView = (TextView) findViewById(R.id.tv_state_bar);
        titleView = (TextView) findViewById(R.id.tv_title);
        rightFuncView = (TextView) findViewById(R.id.tv_right_func);
        rightFuncLayout = (RelativeLayout) findViewById(R.id.rl_right_func);

        funcOneImage = (ImageView) findViewById(R.id.iv_func_one);
        funcTwoImage = (ImageView) findViewById(R.id.iv_func_two);
        funcOneLayout = (RelativeLayout) findViewById(R.id.rl_func_one);
        funcTwoLayout = (RelativeLayout) findViewById(R.id.rl_func_two);

        loadingLayout = (LinearLayout) findViewById(R.id.loading);
        loadingTextView = (TextView) findViewById(R.id.loading_text);
        pageFailedImage = (ImageView) findViewById(R.id.page_failed_img);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        contract = intent.getStringExtra("contract");
        boolean canAdd = intent.getBooleanExtra("canAdd", false);
        titleView.setText(title);

        // "canAdd" shows the second function button, sets the add and filter icons, and routes
        // taps on both icons to onClick.
        if (canAdd) {
            funcTwoLayout.setVisibility(View.VISIBLE);
            funcOneImage.setBackgroundResource(R.mipmap.icon_add);
            ToastUtils.dp2px(context, 15.0F);
            funcTwoImage.setBackgroundResource(R.mipmap.icon_filter);
            funcOneImage.setOnClickListener(this);
            funcTwoImage.setOnClickListener(this);
        } else {
            funcTwoImage.setVisibility(View.GONE);
        }

        if (url.endsWith("")) {
            rightFuncView.setText("");
            rightFuncLayout.setOnClickListener(this);
        }

        if (url.endsWith("")) {
            funcOneImage.setBackgroundResource(R.mipmap.button_search_topbar);
            funcOneImage.setOnClickListener(this);
        }

        rightButtonTitle = intent.getStringExtra("right_button_title");
        rightFuncName = intent.getStringExtra("func"); //触发右侧功能的方法
        navJsonString = intent.getStringExtra("navJsonString");
        navShow = intent.getStringExtra("navShow");
        pageJsonStr = intent.getStringExtra("pageJsonStr");
        callBackName = intent.getStringExtra("callBackName");

        // A custom right button needs both a title and a function name. Otherwise the button keeps
        // whatever the URL checks above gave it.
        if (!TextUtils.isEmpty(rightButtonTitle) && !TextUtils.isEmpty(rightFuncName)) {
            rightFuncView.setText(rightButtonTitle);
            rightFuncLayout.setOnClickListener(this);
        }

        backLayout.setOnClickListener(this);
    }

    /**
     * 显示加载视图
     */
    private void showLoadingView() {
        loadingLayout = (LinearLayout) findViewById(R.id.loading);
        loadingTextView = (TextView) findViewById(R.id.loading_text);
        webView = (WebView) findViewById(R.id.tour_webview);
        pageFailedImage = (ImageView) findViewById(R.id.page_failed_img);

        if (isLoading) {
            Animation loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
            pageFailedImage.startAnimation(loadingAnimation);
            loadingTextView.setText("");
        } else {
            loadingLayout.setVisibility(View.GONE);
        }

        webView.setVisibility(View.GONE);
    }

    /**
     * 刷新页面显示
     */
    private void refreshPageState(boolean loadSuccess) {
        loadingLayout = (LinearLayout) findViewById(R.id.loading);
        loadingTextView = (TextView) findViewById(R.id.loading_text);
        webView = (WebView) findViewById(R.id.tour_webview);
        pageFailedImage = (ImageView) findViewById(R.id.page_failed_img);
        if (isLoading) {
            pageFailedImage.clearAnimation();
            if (loadSuccess) {
                pageFailedImage.setBackgroundResource(R.mipmap.jindutiao);
                webView.setVisibility(View.VISIBLE);
            } else {
                pageFailedImage.setBackgroundResource(R.mipmap.pic_nopic);
                loadingTextView.setText("页面加载失败");
                webView.setVisibility(View.GONE);
            }
        } else {
            if (loadSuccess) {
                webView.setVisibility(View.VISIBLE);
            } else {
                webView.setVisibility(View.GONE);
                ToastUtils.showToast(this, "");
            }
        }
    }

    /**
     * 在第一次加载页面之前先去进行用户token校验
     */
    public void loadUserThenPage() {
        requestHelper.requestWithTokenCheck(this, new BaseRequest(), true, new ApiRequest.ResultCallback
                .TokenCallback() {
            @Override
            public void onNetworkUnavailable() {
                refreshPageState(false);
            }

            @Override
            public void onResult(String json) {
            }

            @Override
            public void onFailure(Throwable cause, int failCode) {
                refreshPageState(false);
            }

            @Override
            public void onTokenReady(String token) {
                initWebView();
            }

            @Override
            public void onTokenFailure(Throwable throwable, int errorStatusCode) {
                Toast.makeText(context, "页面加载失败", Toast.LENGTH_SHORT).show();
                refreshPageState(false);
            }
        });
    }

    @SuppressLint("AddJavascriptInterface")
    private void initWebView() {
        Logger.logErrorWithTag("onPageStarted", System.currentTimeMillis() + "");
        webView = (WebView) findViewById(R.id.tour_webview);
        webView.getSettings().setJavaScriptEnabled(true);//支持Js
        WebSettings settings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);//不允许加载混合内容
        }

        String userAgent = webView.getSettings().getUserAgentString();
        // Appends a marker to the default user agent. "Mozilla/5.0 (Linux; ...)" becomes
        // "Mozilla/5.0 (Linux; ...) SU_SAAS_Android", so the server and the pages can tell they
        // are running inside this app.
        String actualUA = new StringBuilder(userAgent).append(" SU_SAAS_Android").toString();
        Logger.logErrorWithTag("修改后的浏览器标识", actualUA);
        webView.getSettings().setUserAgentString(actualUA);
        webView.requestFocusFromTouch();
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 开启DOM对Storage的API 支持storage本地存储功能
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new JsChromeClient());
        webView.addJavascriptInterface(this, ApiUrls.jsInterfaceName);
        Logger.logErrorWithTag("load_url", url);
        webView.loadUrl(url);
        webView.setWebViewClient(new PageWebViewClient());

        // When a "contract" extra was given, a script URL built from it runs after a fixed 1000
        // ms. That delay is not tied to onPageFinished, so a slower page may not be ready yet.
        if (!TextUtils.isEmpty(contract)){
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("" + contract + ")");
                }
            }, 1000);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        titleView.getHeight();
        if (!initialized) {
            pageFailedImage.getHeight();
        }
        loadingTextView.getHeight();
    }

    @Override
    public void onBackPressed() {
        //处理支付成功后返回按钮
        if ("paySuccess".equals(SpUtils.getString(TourWebView.this, "paySuccess"))) {
            SpUtils.put(TourWebView.this, "paySuccess", "NotPay");
            Intent intent = new Intent(TourWebView.this, MainActivity.class);
            intent.putExtra("main_fragment_index", SpUtils.getInt(TourWebView.this, "main_fragment_index"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_out_enter_from_left, R.anim.slide_out_exit_from_right);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back://返回键
                if ("paySuccess".equals(SpUtils.getString(TourWebView.this, "paySuccess"))) {
                    SpUtils.put(TourWebView.this, "paySuccess", "NotPay");
                    Intent intent = new Intent(TourWebView.this, MainActivity.class);
                    intent.putExtra("main_fragment_index", SpUtils.getInt(TourWebView.this, "main_fragment_index"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if ("vehiclePay".equals(SpUtils.getString(TourWebView.this, "vehiclePayEnsure"))) {
                    SpUtils.put(TourWebView.this, "vehiclePayEnsure", "");
                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.rl_right_func://右侧功能
                // Runs the page-supplied function first, then any navigation tied to the current
                // URL, so one tap can do both.
                if (!TextUtils.isEmpty(rightFuncName)) {
                    webView.loadUrl("javascript:" + rightFuncName + "()");
                }

                if (url.endsWith("")) {
                    Intent intent = new Intent(TourWebView.this, TourWebView.class);
                    intent.putExtra("title", "");
                    intent.putExtra("url", ApiUrls.getRecordYazUrl());
                    startActivityForResult(intent, 1);
                    overridePendingTransition(R.anim.slide_in_enter_from_right, R.anim
                            .slide_in_exit_from_left);
                }
                if (url.endsWith("")) {
                    forgetPassword();
                }
                break;
            case R.id.iv_func_one:
                if (url.endsWith("")) {
                    Intent intent = new Intent(TourWebView.this, TourWebView.class);
                    intent.putExtra("title", "");
                    intent.putExtra("url", ApiUrls.getPoliceServiceAddUrl());
                    startActivityForResult(intent, 1);
                    overridePendingTransition(R.anim.slide_in_enter_from_right, R.anim.slide_in_exit_from_left);
                } else if (url.endsWith("")) {
                    Intent brInfo = new Intent(TourWebView.this, BranchSearchActivity.class);
                    brInfo.putExtra("title", "");
                    startActivityForResult(brInfo, 1);
                    overridePendingTransition(R.anim.slide_in_enter_from_right, R.anim.slide_in_exit_from_left);
                }
                break;
            case R.id.iv_func_two:
                // Tells the page to open its filter modal by calling showModal('').
                webView.loadUrl(buildJsCall("showModal", ""));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST: //图片选择
                if (resultCode == RESULT_OK) {
                    // The selected list is replaced, not appended to, so each pick uploads only
                    // what was just chosen.
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    showLoading(""); //显示进度条
                    uploadImages(); //上传图片
                }
                break;
            default:
                break;
        }

        switch (resultCode) {
            case RESULT_CANCELED:
                break;
            case 101: //地图位置选取结果回传给网页
                if (data != null) {
                    String returnedCallBackName = data.getStringExtra("callBackName");
                    // The map screen returns the callback name it was given, so the location goes
                    // to the function the page asked for, as a JSON string argument.
                    String location = JSON.toJSONString((LocationInfo) data.getSerializableExtra("locationInfo"));
                    webView.loadUrl(buildJsCall(returnedCallBackName, location));
                }
                break;
            case 102: //搜索关键字
                if (data != null) {
                    String keyWord = data.getStringExtra("keyword"); //返回结果
                    SearchKeywordInfo kwInfo = new SearchKeywordInfo();
                    kwInfo.setKeyword(TextUtils.isEmpty(keyWord) ? "" : keyWord);
                    String orgid = SpUtils.getString(TourWebView.this, "orgId"); //从缓存获取机构id
                    kwInfo.setOrgId(TextUtils.isEmpty(orgid) ? "" : orgid);
                    pageJsonStr = "";
                    // The keyword and the cached org id become the new query JSON. The reload then
                    // lets the page read it through getQueryParamStr.
                    pageJsonStr = JSON.toJSONString(kwInfo);
                    showLoadingView();
                    webView.reload();
                }
                break;
            case 100:
                if (data != null) {
                    // The value is stored before the reload so that the reloaded page can fetch it
                    // with getCallBackParam.
                    callBackParameter = data.getStringExtra("callBackParameter");
                    Logger.logErrorWithTag("receive callBackParameter", callBackParameter);
                    showLoadingView();
                    webView.reload();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 上传图片
     */
    private void uploadImages() {
        if (selectedMedia == null || selectedMedia.isEmpty()) {
            ToastUtils.showToast(TourWebView.this, "");
            dismissLoading();
            return;
        }
        RequestParams multipartParams;
        if (ApiUrls.envMode == 0) {
            multipartParams = new RequestParams(ApiUrls.getUsualImgUploadUrl());
        } else {
            multipartParams = new RequestParams(ApiUrls.getPoliceImgUploadUrl());
        }
        multipartParams.setMultipart(true);  //表单提交
        File imgFile;
        for (int i = 0; i < selectedMedia.size(); i++) {
            LocalMedia localMedia = selectedMedia.get(i);
            // Uses the compressed copy when the picker made one, else the original file.
            String path = localMedia.isCompressed() ? localMedia.getCompressPath() : localMedia.getPath();
            imgFile = new File(path);
            if (imgFile.exists()) { //文件是否存在
                switch (i) {
                    case 0:
                        multipartParams.addBodyParameter("pic1", imgFile, "multipart/form-data", imgFile
                                .getName());
                        break;
                    case 1:
                        multipartParams.addBodyParameter("pic2", imgFile, "multipart/form-data", imgFile
                                .getName());
                        break;
                    case 2:
                        multipartParams.addBodyParameter("pic3", imgFile, "multipart/form-data", imgFile
                                .getName());
                        break;
                    default:
                        break;
                }
            } else {
                Logger.logError("File is not exist>>>>>>>index:" + i);
            }
        }
        multipartParams.addBodyParameter("imgType", "usual");
        // The multipart parameters are signed after all fields are added, so imgType and the
        // pictures are included in the signature.
        RequestParams requestParams = ToastUtils.signParams(this, multipartParams, true);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String json) {
                // On code "0" with an image URL, the URL goes to the page's returnPhoneImgUrl. For
                // the URL-matched pages, an UPDATE_USER_INFO event is also posted so that other
                // screens refresh. Every branch dismisses the loading indicator.
                if (!TextUtils.isEmpty(json)) {
                    ImgUploadEntity entity = JSON.parseObject(json, ImgUploadEntity.class);
                    if (entity != null && "0".equals(entity.getCode())) {
                        Logger.logErrorWithTag("upload_pic", "图片上传成功");
                        if (entity.getData() != null && !TextUtils.isEmpty(entity.getData().getImgUrl())) {
                            String imgUrl = entity.getData().getImgUrl();
                            webView.loadUrl(buildJsCall("returnPhoneImgUrl", imgUrl));
                            if (url.endsWith("") || url.endsWith
                                    ("")) {
                                ResultEnvelope envelope = new ResultEnvelope("UPDATE_USER_INFO", imgUrl);
                                EventBus.getDefault().post(envelope); //通知更新用户信息
                                dismissLoading();
                            } else {
                                dismissLoading();
                            }
                        } else {
                            ToastUtils.showToast(TourWebView.this, "");
                            dismissLoading();
                        }
                    } else {
                        if (entity != null) {
                            ToastUtils.showToast(TourWebView.this, entity.getMsg());
                            // For this error code the current time is stored under "expiresIn" and
                            // then a token check is made with a fresh ApiRequest. All its
                            // callbacks are empty, so the page gets no response and the user has
                            // to retry the upload.
                            if ("AT0001".equals(entity.getCode())) {
                                SpUtils.put(TourWebView.this, "expiresIn", System
                                        .currentTimeMillis());
                                ApiRequest apiRequest = new ApiRequest<>();//刷新token
                                BaseRequest request = new BaseRequest();
                                apiRequest.requestWithTokenCheck(TourWebView.this, request, true, new
                                        ApiRequest.ResultCallback.TokenCallback() {
                                            @Override
                                            public void onNetworkUnavailable() {

                                            }

                                            @Override
                                            public void onResult(String s) {

                                            }

                                            @Override
                                            public void onFailure(Throwable cause, int failCode) {

                                            }

                                            @Override
                                            public void onTokenReady(String token) {

                                            }

                                            @Override
                                            public void onTokenFailure(Throwable throwable, int errorStatusCode) {

                                            }
                                        });
                            }
                        } else {
                            ToastUtils.showToast(TourWebView.this, "");
                        }
                        dismissLoading();
                    }
                } else {
                    ToastUtils.showToast(TourWebView.this, "");
                    dismissLoading();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network or parse error gives the same generic toast and also ends the loading
                // indicator.
                ToastUtils.showToast(TourWebView.this, "");
                dismissLoading();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        initialized = true;
        adjustStatusBar(this);
        showLoadingView();
        initViews();
        loadUserThenPage();
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(AppIndex.API).build();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy(); //释放WebView
        }
        //取消注册EventBus
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        googleApiClient.connect();
        AppIndex.AppIndexApi.start(googleApiClient, buildAppIndexAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        AppIndex.AppIndexApi.end(googleApiClient, buildAppIndexAction());
        googleApiClient.disconnect();
    }


}
