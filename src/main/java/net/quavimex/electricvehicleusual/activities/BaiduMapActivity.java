/*
 * Lets the user pick a nearby address from the map and return it to the caller. On create it sets
 * up the map, starts a Baidu location request and, on the first fix, stops locating, animates the
 * map to that point and asks the GeoCoder for the points of interest around it. The geocoder
 * callback refills addressList, which the AddressAdapter shares, and resets the selection to the
 * first row; row taps move selectedPosition. Confirming copies the selected entry into a
 * LocationInfo, and the activity forwards its lifecycle calls to the map view.
 */
package net.quavimex.electricvehicleusual.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;

import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.adapter.AddressAdapter;
import net.quavimex.electricvehicleusual.bean.LocationInfo;
import net.quavimex.electricvehicleusual.util.ToastUtils;

/**
 * 地图选点: centres the map on the current location and lists the addresses nearby. 确定 returns
 * the selected one as result 101 with "locationInfo" and the caller's "callBackName".
 */
public class BaiduMapActivity extends BaseActivity implements View.OnClickListener {

    private MapView mapView;
    private BaiduMap baiduMap;
    private LocationClient locationClient;//百度定位客户端
    private GeoCoder geoCoder;//反地理编码

    private AddressAdapter adapter;
    /**
     * Shared with the adapter, so it is cleared and refilled in place rather than replaced; a new
     * list object would leave the adapter showing the old one.
     */
    private List<PoiInfo> addressList = new ArrayList<>();
    /**
     * Index into addressList of the chosen row, set by row taps and reset to 0 on each new geocode
     * result. Example: five results and a tap on the third row give 2, and confirming reads
     * addressList.get(2).
     */
    private int selectedPosition = 0;

    /**
     * Copied from the launching intent and returned unchanged beside the chosen location.
     */
    private String callBackName;

    private void initViews(Bundle savedInstanceState) {
        TextView titleView = findViewById(R.id.tv_title);
        LinearLayout backLayout = findViewById(R.id.ll_back);
        RelativeLayout rightFuncLayout = findViewById(R.id.rl_right_func);
        ListView addressListView = findViewById(R.id.lv_address);
        mapView = findViewById(R.id.bmapView);
        mapView.onCreate(this, savedInstanceState);
        baiduMap = mapView.getMap();

        titleView.setText(getIntent().getStringExtra("title"));
        callBackName = getIntent().getStringExtra("callBackName");
        backLayout.setOnClickListener(this);
        rightFuncLayout.setOnClickListener(this);

        adapter = new AddressAdapter(this, addressList);
        adapter.setOnItemSelectListener(new AddressAdapter.OnAddressSelectListener() {
            @Override
            public void onItemSelected(int position) {
                selectedPosition = position;
            }
        });
        addressListView.setAdapter(adapter);

        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // A null result, or one with no POI list, leaves the list empty, and the confirm
                // button then shows the failure toast.
                addressList.clear();
                if (result != null && result.getPoiList() != null) {
                    addressList.addAll(result.getPoiList());
                }
                // The selection is reset before notifying, so the adapter marks the first row of
                // the new list and not an index from the old one.
                selectedPosition = 0;
                adapter.setSelectedPosition(selectedPosition);
                adapter.notifyDataSetChanged();
            }
        });

        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // onDestroy sets mapView to null, so a fix that arrives after the screen is
                // destroyed is ignored.
                if (location != null && mapView != null) {
                    // One fix is enough: the map is centred on it and its neighbourhood listed.
                    locationClient.stop();
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(latLng).zoom(18.0f);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    // The reverse geocode runs asynchronously, and its result arrives in the
                    // listener registered above.
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
                }
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll is Baidu's own latitude/longitude system, so the fix can go on the Baidu map and
        // to the geocoder without conversion.
        option.setCoorType("bd09ll");
        locationClient.setLocOption(option);
        // Started only after the listener and options are set, so the first fix already uses them.
        locationClient.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_back) {
            finish();
        } else if (id == R.id.rl_right_func) {//确定
            // The list stays empty until a geocode result with POIs arrives, so confirming before
            // that only shows a toast.
            if (addressList.isEmpty()) {
                ToastUtils.showToast(this, "获取位置信息失败，请重试");
                return;
            }
            PoiInfo poiInfo = addressList.get(selectedPosition);
            LocationInfo locationInfo = new LocationInfo();
            locationInfo.setAddress(poiInfo.address);
            // Coordinates travel as decimal strings, e.g. 30.5 becomes "30.5".
            locationInfo.setLatitude(String.valueOf(poiInfo.location.latitude));
            locationInfo.setLongitude(String.valueOf(poiInfo.location.longitude));
            Intent data = new Intent();
            data.putExtra("locationInfo", locationInfo);
            data.putExtra("callBackName", callBackName);
            setResult(101, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_map);
        adjustStatusBar(this);
        initViews(savedInstanceState);
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The location client and geocoder are released first; mapView is nulled last, which the
        // null check in the location listener relies on.
        locationClient.stop();
        geoCoder.destroy();
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }
}
