/*
 * Plain holder for phone details. It groups identity codes, brand and model, network type and
 * Android version strings behind one getter and one setter per field. Every field starts null, or
 * 0 for netType.
 */
package net.quavimex.electricvehicleusual.bean;

/**
 * Func: 手机上行信息
 */
public class MobileInfoEntity{
    private static final long serialVersionUID = 8376522373594716832L;
    private String userCode;
    /**
     * The IMEI and IMSI are stored as strings exactly as supplied, with no format check.
     */
    private String imei;
    private String imsi;
    private String myBrand; // 手机品牌
    private String myBrandType; // 手机机型

    /**
     * The network type is held twice, as an int code and as text in netTypeStr. The class does not
     * keep the two in step, so a caller that sets one should set the other.
     */
    private int netType; // 网络类别
    private String netTypeStr; // 网络类别文字

    /**
     * The version and the SDK level are both Strings, so any numeric SDK level must be converted
     * by the caller before storing.
     */
    private String androidv;
    private String androidsdk;

    /**
     * This empty no-arg constructor leaves every field at its default, so the object is filled
     * only through the setters.
     */
    public MobileInfoEntity() {

    }

    public String getAndroidsdk() {
        return androidsdk;
    }

    public String getAndroidv() {
        return androidv;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getMyBrand() {
        return myBrand;
    }

    public String getMyBrandType() {
        return myBrandType;
    }

    public int getNetType() {
        return netType;
    }

    public String getNetTypeStr() {
        return netTypeStr;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setAndroidsdk(String androidsdk) {
        this.androidsdk = androidsdk;
    }

    public void setAndroidv(String androidv) {
        this.androidv = androidv;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setMyBrand(String myBrand) {
        this.myBrand = myBrand;
    }

    public void setMyBrandType(String myBrandType) {
        this.myBrandType = myBrandType;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public void setNetTypeStr(String netTypeStr) {
        this.netTypeStr = netTypeStr;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }
}
