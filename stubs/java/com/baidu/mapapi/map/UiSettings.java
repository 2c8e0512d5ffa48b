package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK's UiSettings: keeps the gesture flag set; there are no
 * gestures on the stand-in map.
 */
public class UiSettings {
    private boolean rotateGesturesEnabled = true;

    UiSettings() {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }
}
