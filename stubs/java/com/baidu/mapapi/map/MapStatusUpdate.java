package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK's MapStatusUpdate: the map status a map is to take.
 */
public class MapStatusUpdate {
    private final MapStatus mapStatus;

    MapStatusUpdate(MapStatus mapStatus) {
        this.mapStatus = mapStatus;
    }

    MapStatus getMapStatus() {
        return mapStatus;
    }
}
