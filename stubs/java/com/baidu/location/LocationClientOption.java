package com.baidu.location;

/**
 * Stand-in for the Baidu Location SDK's LocationClientOption: whether GPS is used and whether the
 * address is looked up. The coordinate type and mode are kept only (no conversion is made).
 */
public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    boolean openGps;
    boolean needAddress;
    private String coorType;
    private LocationMode locationMode;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
