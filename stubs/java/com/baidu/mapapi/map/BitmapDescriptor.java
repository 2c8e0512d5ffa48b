package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK's BitmapDescriptor: names the drawable resource of a marker
 * icon (not drawn).
 */
public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
