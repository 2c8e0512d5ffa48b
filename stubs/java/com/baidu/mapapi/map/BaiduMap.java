package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu Map SDK's BaiduMap: keeps the overlays added, the map status and the
 * my-location, buildings and gesture flags. Nothing is drawn and moves are not animated.
 */
public class BaiduMap {
    private final List<Overlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private MapStatus mapStatus = new MapStatus.Builder().build();
    private boolean myLocationEnabled;
    private boolean buildingsEnabled = true;

    BaiduMap() {
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlays.add(overlay);
        return overlay;
    }

    public void clear() {
        overlays.clear();
    }

    /** The overlays on the map, in the order they were added (stand-in only: lets a run read the map). */
    public List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.getMapStatus();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = update.getMapStatus();
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }
}
