package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu Map SDK's PoiInfo: a place (name, address, location) as found by a
 * search.
 */
public class PoiInfo {
    public String name;
    public String address;
    public LatLng location;
}
