package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK's OverlayOptions: the options BaiduMap.addOverlay turns into
 * an overlay.
 */
public abstract class OverlayOptions {
    abstract Overlay newOverlay();
}
