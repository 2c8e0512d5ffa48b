/*
 * Runs the police vehicle search screen under Robolectric against the backend the test base
 * provides and checks what it shows and what it writes back. One test finds a bike by plate, opens
 * its info dialog, draws its track, narrows the time range with the date wheels and plays the
 * track back. Another checks that a quick resume of playback leaves one worker. The third reaches
 * the screen through the alarm search and reports the vehicle found at a place picked on the map.
 * The helpers read the track polyline, count seed positions within the shown range, and read text
 * views.
 */
package net.quavimex.electricvehicleusual.activities.police;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.contrarywind.view.WheelView;

import net.quavimex.electricvehicleusual.BackendTestBase;
import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.activities.BaiduMapActivity;
import net.quavimex.electricvehicleusual.bean.LocationInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class VehicleSearchActivityTest extends BackendTestBase {

    /** Opened from the police home, the bike located by plate, its info, its track in a time range played back. */
    @Test
    public void locatesTracksAndPlaysBack() throws Exception {
        signIn(true);
        // The last known GPS fix is set before the activity is built, so the wait on the map's
        // centre below can only pass if the screen used this fix.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.25);
        here.setLongitude(120.15);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        VehicleSearchActivity activity = Robolectric.buildActivity(VehicleSearchActivity.class).setup().get();
        BaiduMap map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
        waitFor(() -> map.getMapStatus().target.latitude == 30.25);

        ((EditText) activity.findViewById(R.id.et_search)).setText("A12345");
        click(activity, R.id.tv_search);
        // The search answers asynchronously, so the wait is for the first overlay, which is the
        // bike's marker.
        waitFor(() -> !map.getOverlays().isEmpty());
        Marker bike = (Marker) map.getOverlays().get(0);
        assertEquals(R.mipmap.cheweizhi, bike.getIcon().getResourceId());
        // The expected and actual positions are compared as printed text.
        assertEquals(new LatLng(30.2806, 120.1617).toString(), bike.getPosition().toString());

        click(activity, R.id.iv_search_info);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("张明", ((TextView) info.findViewById(R.id.tv_ebike_owner)).getText().toString());
        assertEquals("LOC0001", ((TextView) info.findViewById(R.id.tv_lab_no)).getText().toString());
        info.dismiss();

        click(activity, R.id.iv_vehicle_track);
        // The default time range holds six seed positions for this bike, so the polyline is only
        // complete once it has six points.
        waitFor(() -> track(map) != null && track(map).getPoints().size() == 6);

        // a later start: the hour (at midnight the year) turned back by one, which queries again
        String dayBefore = text(activity, R.id.tv_start_time);
        click(activity, R.id.tv_start_time);
        Dialog picker = ShadowDialog.getLatestDialog();
        // PoliceScreens.views lists the wheels in layout order, so index 3 is the fourth wheel and
        // index 0 the first; tapRow with -1 taps one row above the middle.
        List<WheelView> wheels = PoliceScreens.views(picker.getWindow().getDecorView(), WheelView.class);
        PoliceScreens.tapRow(wheels.get(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > 0 ? 3 : 0), -1);
        PoliceScreens.clickText(picker.getWindow().getDecorView(), "确定");
        // The expected point count is computed from the server's seed data with the range the
        // screen now shows, so the check holds whatever the current clock is.
        int inRange = positionsBetween(text(activity, R.id.tv_start_time), text(activity, R.id.tv_end_time));
        waitFor(() -> track(map) != null && track(map).getPoints().size() == inRange);
        // The assertion guards against the wait passing on a degenerate track, because a line
        // needs at least two points.
        assertTrue(inRange >= 2);
        assertNotEquals(dayBefore, text(activity, R.id.tv_start_time));

        // The speed control is tapped nine times before playback starts.
        for (int i = 0; i < 9; i++) {
            click(activity, R.id.iv_speed_control);
        }
        click(activity, R.id.iv_start_pause);
        // The track's points are taken before playback so the car's final position can be compared
        // with the last one.
        List<LatLng> points = track(map).getPoints();
        // The playback marker is the overlay added last, after the bike marker and the polyline.
        Marker car = (Marker) map.getOverlays().get(map.getOverlays().size() - 1);
        assertEquals(R.mipmap.arrow, car.getIcon().getResourceId());
        // Playback has ended once the start/pause tag reads FALSE and the arrow sits on the
        // track's last point.
        waitFor(() -> Boolean.FALSE.equals(activity.findViewById(R.id.iv_start_pause).getTag())
                && car.getPosition().equals(points.get(points.size() - 1)));
    }

    /** Playback: a resume within the step's pause leaves one worker playing. */
    @Test
    public void resumeLeavesOneWorker() throws Exception {
        signIn(true);
        VehicleSearchActivity activity = Robolectric.buildActivity(VehicleSearchActivity.class).setup().get();
        BaiduMap map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
        ((EditText) activity.findViewById(R.id.et_search)).setText("A12345");
        click(activity, R.id.tv_search);
        waitFor(() -> !map.getOverlays().isEmpty());
        click(activity, R.id.iv_vehicle_track);
        waitFor(() -> track(map) != null && track(map).getPoints().size() == 6);
        Marker car = (Marker) map.getOverlays().get(map.getOverlays().size() - 1);
        // Exactly one playback worker must remain after a resume that comes within a step's pause.
        assertEquals(1, workersAfterAQuickResume(activity, car));
        click(activity, R.id.iv_start_pause); // paused: the worker ends after its step
    }

    /** From an alarm to be found (alarm search), the vehicle reported found with a place picked on the map. */
    @Test
    public void reportsVehicleFound() {
        signIn(true);
        // The alarm list builds the intent that VehicleSearchActivity receives, carrying the alarm
        // extra exactly as a real tap would.
        PoliceAlarmMessageSearchActivity alarms = Robolectric.buildActivity(PoliceAlarmMessageSearchActivity.class).setup().get();
        ((EditText) alarms.findViewById(R.id.et_search)).setText("A67890");
        click(alarms, R.id.tv_search);
        RecyclerView list = alarms.findViewById(R.id.recyclerView);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = waitForStarted(alarms);

        // The activity is built with the captured intent, so the plate field is filled from the
        // alarm.
        VehicleSearchActivity activity = Robolectric.buildActivity(VehicleSearchActivity.class, opened).setup().get();
        assertEquals("A67890", text(activity, R.id.et_search));
        TextView found = activity.findViewById(R.id.tv_right_func);
        // The found action becomes visible only after the screen has loaded the alarm, so the test
        // waits before clicking it.
        waitFor(() -> found.getVisibility() == android.view.View.VISIBLE);
        found.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("A67890", ((TextView) dialog.findViewById(R.id.tv_car_no)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_memo)).setText("车辆停放在小区车棚");
        dialog.findViewById(R.id.dialog_ensure).performClick();
        // Without a picked address, confirming shows this toast and submits nothing.
        assertEquals("地址不能为空", ShadowToast.getTextOfLatestToast());

        dialog.findViewById(R.id.iv_location_info).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaiduMapActivity.class.getName(), pick.getComponent().getClassName());
        LocationInfo place = new LocationInfo();
        place.setAddress("示例市东湖小区3幢");
        place.setLatitude("30.2601");
        place.setLongitude("120.1402");
        // The result uses the request code 101 and the "locationInfo" extra the screen expects
        // from the map picker, with coordinates given as strings.
        shadowOf(activity).receiveResult(pick, 101, new Intent().putExtra("locationInfo", place));
        assertEquals("示例市东湖小区3幢", ((TextView) dialog.findViewById(R.id.tv_location_info)).getText().toString());
        dialog.findViewById(R.id.dialog_ensure).performClick();

        // The dialog closes only after the server accepts the report, and the stored alarm then
        // holds the address and remark.
        waitFor(() -> !dialog.isShowing());
        assertEquals("提交数据成功", ShadowToast.getTextOfLatestToast());
        JSONObject alarm = server.findAlarm("AL011");
        assertEquals(1, alarm.getIntValue("found"));
        assertEquals("示例市东湖小区3幢", alarm.getString("foundAddr"));
        assertEquals("车辆停放在小区车棚", alarm.getString("foundRemark"));
    }

    /**
     * The method returns the first polyline among the overlays, or null before the track is drawn;
     * the wait conditions check for null before reading its points.
     */
    private static Polyline track(BaiduMap map) {
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Polyline) {
                return (Polyline) overlay;
            }
        }
        return null;
    }

    /** The seed bike A12345's positions in the time range the screen shows. */
    private int positionsBetween(String begin, String end) throws Exception {
        // The pattern must match the text of the time fields; a mismatch makes parse throw, which
        // is why the method declares Exception.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long from = format.parse(begin).getTime();
        long to = format.parse(end).getTime();
        int count = 0;
        for (Object p : server.getData().getJSONArray("positions")) {
            JSONObject position = (JSONObject) p;
            long time = position.getLongValue("time");
            // The range is inclusive at both ends, so a position timed exactly at the end time
            // counts; E3001 is the ebikeId the seed data gives A12345.
            if ("E3001".equals(position.getString("ebikeId")) && time >= from && time <= to) {
                count++;
            }
        }
        return count;
    }

    private static String text(android.app.Activity activity, int id) {
        // The cast also works for EditText fields such as et_search, because EditText extends
        // TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
