package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu Map SDK's GeoCoder (reverse geocoding only): asks Android's Geocoder
 * for the addresses at a point and hands them to the listener, on the main thread, as the
 * result's address and its nearby places. No Baidu search service is asked.
 */
public class GeoCoder {
    private static final int MAX_RESULTS = 10;
    private static Geocoder platformGeocoder;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    /**
     * The one Android Geocoder that the Baidu stand-ins look addresses up with (stand-in only:
     * a run sets its answers there, e.g. through Robolectric's ShadowGeocoder).
     */
    public static synchronized Geocoder getPlatformGeocoder(Context context) {
        if (platformGeocoder == null) {
            platformGeocoder = new Geocoder(context.getApplicationContext());
        }
        return platformGeocoder;
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng point = option.location;
        if (point == null || SDKInitializer.getContext() == null) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                ReverseGeoCodeResult result = lookUp(point);
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    private static ReverseGeoCodeResult lookUp(LatLng point) {
        List<Address> addresses = null;
        try {
            addresses = getPlatformGeocoder(SDKInitializer.getContext())
                    .getFromLocation(point.latitude, point.longitude, MAX_RESULTS);
        } catch (IOException | IllegalArgumentException e) {
            addresses = null;
        }
        List<PoiInfo> pois = new ArrayList<>();
        String address = null;
        if (addresses != null) {
            for (Address a : addresses) {
                PoiInfo poi = new PoiInfo();
                poi.address = a.getAddressLine(0);
                poi.name = a.getFeatureName() != null ? a.getFeatureName() : poi.address;
                poi.location = a.hasLatitude() && a.hasLongitude()
                        ? new LatLng(a.getLatitude(), a.getLongitude()) : point;
                pois.add(poi);
                if (address == null) {
                    address = poi.address;
                }
            }
        }
        ReverseGeoCodeResult result = new ReverseGeoCodeResult(point, address, pois);
        if (pois.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        return result;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
