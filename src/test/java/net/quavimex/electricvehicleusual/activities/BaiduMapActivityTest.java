/*
 * Drives the map picker as the one-key alarm screen opens it. The test logs in as the civil
 * account, opens the alarm screen from the main screen and captures the intent that its location
 * button starts. Before the map activity is built, Robolectric shadows are given a last known GPS
 * position and a geocoder answer of two addresses. The test then checks the title, the map centre
 * and the list rows, picks the second row and confirms it. Finally it checks result code 101 and
 * the LocationInfo extra, and passes that result back to the alarm screen.
 */
package net.quavimex.electricvehicleusual.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.geocode.GeoCoder;

import net.quavimex.electricvehicleusual.BackendTestBase;
import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.activities.usual.AKeyAlarmActivity;
import net.quavimex.electricvehicleusual.bean.LocationInfo;
import net.quavimex.electricvehicleusual.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Locale;

/** The map picker as the one-key alarm opens it: current location, nearby addresses, the pick goes back (101). */
public class BaiduMapActivityTest extends BackendTestBase {

    /**
     * Builds a geocoder result whose address line and feature name both hold the given text,
     * placed at the given position.
     */
    private static Address address(String line, double lat, double lng) {
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, line);
        address.setFeatureName(line);
        address.setLatitude(lat);
        address.setLongitude(lng);
        return address;
    }

    @Test
    public void currentPlaceListsNearbyAddressesAndThePickGoesBack() {
        signIn(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the stored user info contains "A12345", so the main screen has finished its
        // implicit login before the alarm button is clicked.
        waitFor(() -> SpUtils.getUserInfo(main).contains("A12345"));
        click(main, R.id.rl_a_key_alarm);
        AKeyAlarmActivity alarm = Robolectric.buildActivity(AKeyAlarmActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        click(alarm, R.id.iv_location);
        Intent mapIntent = shadowOf(alarm).getNextStartedActivity();

        // Both fakes are installed before the map activity is built, so they are in place from its
        // first lifecycle call.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.2741);
        here.setLongitude(120.1551);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf(GeoCoder.getPlatformGeocoder(context)).setFromLocation(Arrays.asList(
                address("人民路1号", 30.2741, 120.1551), address("人民路3号", 30.2745, 120.1553)));

        BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class, mapIntent).setup().get();
        ListView list = map.findViewById(R.id.lv_address);
        // The rows arrive asynchronously; two rows are expected, one for each geocoder address.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("选择位置", ((TextView) map.findViewById(R.id.tv_title)).getText().toString());
        // The map target equals the last known latitude, within a tolerance of 1e-9.
        assertEquals(30.2741, ((MapView) map.findViewById(R.id.bmapView)).getMap().getMapStatus().target.latitude, 1e-9);
        assertEquals("人民路3号", ((TextView) list.getChildAt(1).findViewById(R.id.tv_address_info)).getText().toString());

        // Selects row index 1 ("人民路3号" at 30.2745, 120.1553), then clicks the title bar's right
        // action to confirm the pick.
        list.getChildAt(1).findViewById(R.id.re_list).performClick();
        click(map, R.id.rl_right_func);
        ShadowActivity shadowMap = shadowOf(map);
        assertTrue(map.isFinishing());
        assertEquals(101, shadowMap.getResultCode());
        Intent result = shadowMap.getResultIntent();
        LocationInfo picked = (LocationInfo) result.getSerializableExtra("locationInfo");
        assertEquals("人民路3号", picked.getAddress());
        // The latitude is carried as a String: 30.2745, taken from the second address.
        assertEquals("30.2745", picked.getLatitude());
        assertEquals("phoneToHMapInfo", result.getStringExtra("callBackName"));

        // Delivers the map's result to the alarm screen, as the platform would after the map
        // screen finishes.
        shadowOf(alarm).receiveResult(mapIntent, 101, result);
        assertEquals("人民路3号", ((EditText) alarm.findViewById(R.id.et_lost_address)).getText().toString());
    }
}
