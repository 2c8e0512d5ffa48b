/*
 * Holds the app's endpoint settings as public static fields and builds each API and web page
 * address by appending a fixed path to baseUrl or webBaseUrl. The getters read the fields at call
 * time, so a URL built before an organisation is chosen differs from one built after. envMode
 * selects civilian or police endpoints wherever callers branch on it, as the login in ApiRequest
 * does. The remaining fields hold the update download folders and the crop ratios.
 */
package net.quavimex.electricvehicleusual.util;

import android.os.Environment;

/**
 * 接口地址：API中心地址为设置项，机构接口和网页地址取自选中机构的 api_url / appweb_url
 */
public class ApiUrls {

    /**
     * 模式：0 民用，1 运维(警用)
     */
    public static int envMode = 0;

    /**
     * API中心地址（版本与机构列表），可用系统属性 apiCenterUrl 覆盖
     */
    public static String apiCenterUrl = System.getProperty("apiCenterUrl", "http://127.0.0.1:8800/apicenter");

    /**
     * 选中机构的接口地址和网页地址
     */
    public static String baseUrl = "";
    /**
     * Both start empty; until they are set, each getter returns only its path, for example
     * getUsualLoginUrl gives "/usual/login".
     */
    public static String webBaseUrl = "";

    /**
     * 网页调用的 JS 接口名
     */
    public static String jsInterfaceName = "android";

    /**
     * 安装包下载目录
     */
    public static String usualUpdateDir = Environment.getExternalStorageDirectory().getPath()
            + "/Android/data/net.quavimex.electricvehicleusual/files/update/usual/";
    /**
     * Both folders are built once at class load from the external storage root, under the app's
     * own Android/data folder, one for each mode.
     */
    public static String policeUpdateDir = Environment.getExternalStorageDirectory().getPath()
            + "/Android/data/net.quavimex.electricvehicleusual/files/update/police/";

    /**
     * 图片裁剪比例：网页选图 1:1，车辆照片 4:3，身份证 8:5
     */
    public static int webPicAspectX = 1;
    /**
     * Each pair is width then height: 8 and 5 give a crop 1.6 times as wide as it is tall.
     */
    public static int webPicAspectY = 1;
    public static int vehiclePicAspectX = 4;
    public static int vehiclePicAspectY = 3;
    public static int idCardPicAspectX = 8;
    public static int idCardPicAspectY = 5;

    // ---------- 接口 ----------

    public static String getUsualLoginUrl() {
        // With baseUrl B this returns B followed by "/usual/login"; each civilian getter and its
        // police twin differ only in the path prefix.
        return baseUrl + "/usual/login";
    }

    public static String getPoliceLoginUrl() {
        return baseUrl + "/police/login";
    }

    public static String getUsualSendCodeUrl() {
        return baseUrl + "/usual/sms/send";
    }

    public static String getPoliceSendCodeUrl() {
        return baseUrl + "/police/sms/send";
    }

    public static String getUsualResetPwdUrl() {
        return baseUrl + "/usual/pwd/reset";
    }

    public static String getPoliceResetPwdUrl() {
        return baseUrl + "/police/pwd/reset";
    }

    /**
     * 登录用户详情（user 与 ebike_list）
     */
    public static String getUserDetailUrl() {
        return baseUrl + "/user/detail";
    }

    public static String getUsualImgUploadUrl() {
        return baseUrl + "/usual/img/upload";
    }

    public static String getPoliceImgUploadUrl() {
        return baseUrl + "/police/img/upload";
    }

    public static String getIdCardDistinguishUrl() {
        return baseUrl + "/police/idcard/distinguish";
    }

    public static String getEbikeRegInfoUrl() {
        return baseUrl + "/police/reg/dict";
    }

    public static String getServicePackageListUrl() {
        return baseUrl + "/police/servicePackage/list";
    }

    public static String getEbikeRegUrl() {
        return baseUrl + "/police/ebike/reg";
    }

    public static String getPoliceUserInfoUrl() {
        return baseUrl + "/police/owner/info";
    }

    public static String getPoliceLocationSearchUrl() {
        return baseUrl + "/police/location/search";
    }

    public static String getUsualLocationSearchUrlV2() {
        // The civilian location search is only offered as the v2 path, while the police search has
        // no version suffix.
        return baseUrl + "/usual/location/search/v2";
    }

    public static String getAlarmInfoListUrl() {
        return baseUrl + "/police/alarm/list";
    }

    public static String getAlarmMarkReadUrl() {
        return baseUrl + "/police/alarm/read";
    }

    public static String getAlarmFoundUrl() {
        return baseUrl + "/police/alarm/found";
    }

    public static String getAlarmCreateUrl() {
        return baseUrl + "/usual/alarm/create";
    }

    public static String getAlarmListUrl() {
        return baseUrl + "/usual/alarm/list";
    }

    public static String getExceptionLogListUrl() {
        return baseUrl + "/usual/exceptionLog/list";
    }

    public static String getExceptionLogIgnoreUrl() {
        return baseUrl + "/usual/exceptionLog/ignore";
    }

    /**
     * 采集点列表
     */
    public static String getCollectorListUrl() {
        return baseUrl + "/police/collector/list";
    }

    public static String getCollectorSaveUrl() {
        // Save and list share the "/police/collector" prefix; HomePoliceFragment reads its list
        // from getCollectorListUrl.
        return baseUrl + "/police/collector/save";
    }

    public static String getAlipayOrderUrl() {
        return baseUrl + "/pay/alipay/order";
    }

    public static String getAlipayOrderV2Url() {
        // The v1 and v2 payment calls differ only by the "/pay/v2" prefix, so both addresses stay
        // available side by side.
        return baseUrl + "/pay/v2/alipay/order";
    }

    public static String getWeixinOrderUrl() {
        return baseUrl + "/pay/weixin/order";
    }

    public static String getWeixinOrderV2Url() {
        return baseUrl + "/pay/v2/weixin/order";
    }

    public static String getPaySuccessUrl() {
        return baseUrl + "/pay/success";
    }

    public static String getPaySuccessUrlV2() {
        return baseUrl + "/pay/v2/success";
    }

    // ---------- 网页 ----------

    public static String getUsualPersonalInfoUrl() {
        // Web pages are built on webBaseUrl, not baseUrl, so they follow the chosen organisation's
        // web address; police pages sit under "/pages/police".
        return webBaseUrl + "/pages/personalInfo.html";
    }

    public static String getPolicePersonalInfoUrl() {
        return webBaseUrl + "/pages/police/personalInfo.html";
    }

    public static String getUsualChangePwdUrl() {
        return webBaseUrl + "/pages/changePwd.html";
    }

    public static String getPoliceChangePwdUrl() {
        return webBaseUrl + "/pages/police/changePwd.html";
    }

    public static String getMyPolicyUrl() {
        return webBaseUrl + "/pages/myPolicy.html";
    }

    public static String getMyCertServiceUrl() {
        return webBaseUrl + "/pages/myCertService.html";
    }

    public static String getCertServiceUrl() {
        return webBaseUrl + "/pages/certService.html";
    }

    public static String getPayResultUrl() {
        return webBaseUrl + "/pages/payResult.html";
    }

    public static String getCertPayResultUrl() {
        return webBaseUrl + "/pages/certPayResult.html";
    }

    public static String getRecordYazUrl() {
        return webBaseUrl + "/pages/recordYaz.html";
    }

    public static String getRecordDffYzsfUrl() {
        return webBaseUrl + "/pages/police/recordDffYzsf.html";
    }

    public static String getPoliceServiceAddUrl() {
        return webBaseUrl + "/pages/police/serviceAdd.html";
    }
}
