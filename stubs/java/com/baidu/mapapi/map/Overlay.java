package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK's Overlay: something kept on a BaiduMap (a Marker or a
 * Polyline).
 */
public abstract class Overlay {
}
