/*
 * Drives the vehicle track screen opened from the home's button, reading the map back through the
 * MapView's BaiduMap. The Polyline there is the track, and its Markers are read as start, end and
 * the moving car, in that order. The first test narrows the range with the six-wheel time picker,
 * checks the markers and the refused end-before-start, then plays, pauses, speeds up and replays
 * the car. The second checks that one playback worker remains after a quick resume and that a new
 * range leaves none. The third picks a bike without track service and follows the dialog to the
 * service page with the bike and org ids.
 */
package net.quavimex.electricvehicleusual.activities.usual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import net.quavimex.electricvehicleusual.activities.MainActivity;
import net.quavimex.electricvehicleusual.activities.TourWebView;
import net.quavimex.electricvehicleusual.util.ApiUrls;
import net.quavimex.electricvehicleusual.util.DateUtils;
import net.quavimex.electricvehicleusual.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The vehicle track as the civil home opens it; the VALUEADDEDSERVICE answer. */
public class VehicleTrackActivityTest extends BackendTestBase {

    private VehicleTrackActivity openFromHome() {
        signIn(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the second bike's plate in the stored user info makes sure the bike list
        // exists before the track screen opens.
        waitFor(() -> SpUtils.getUserInfo(main).contains("A67890"));
        click(main, R.id.rl_vehicle_track);
        return Robolectric.buildActivity(VehicleTrackActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static BaiduMap map(VehicleTrackActivity activity) {
        // Every overlay lookup goes through the BaiduMap behind the MapView.
        return ((MapView) activity.findViewById(R.id.bmapView)).getMap();
    }

    private static Polyline track(VehicleTrackActivity activity) {
        // The first Polyline found is the track; null means nothing is drawn yet, which the waits
        // below rely on.
        for (Overlay overlay : map(activity).getOverlays()) {
            if (overlay instanceof Polyline) {
                return (Polyline) overlay;
            }
        }
        return null;
    }

    /**
     * Markers keep overlay order, which the tests read as start, end, then car.
     */
    private static List<Marker> markers(VehicleTrackActivity activity) {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : map(activity).getOverlays()) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    private static boolean showsIcon(View view, int resId) {
        // Drawables loaded from the same resource share one ConstantState, so comparing those
        // tells which icon is the background without comparing pixels.
        return view.getBackground().getConstantState() == view.getContext().getDrawable(resId).getConstantState();
    }

    private static void assertAt(LatLng expected, LatLng actual) {
        // A tolerance of 1e-9 degrees allows only rounding, so positions must match the track's
        // points.
        assertEquals(expected.latitude, actual.latitude, 1e-9);
        assertEquals(expected.longitude, actual.longitude, 1e-9);
    }

    @Test
    public void trackForTimeRangeWithMarkersAndPlayback() {
        VehicleTrackActivity activity = openFromHome();
        assertEquals("A12345", ((TextView) activity.findViewById(R.id.tv_car_name)).getText().toString());
        // the last 24 hours: all six points
        waitFor(() -> track(activity) != null && track(activity).getPoints().size() == 6);

        // start time 35 minutes ago on the picker's wheels, then 确定: the points of the last 30 minutes
        Calendar start = Calendar.getInstance();
        // Thirty-five minutes back puts the start before the three points of the last 30 minutes
        // and after the three older ones.
        start.add(Calendar.MINUTE, -35);
        pickTime(activity, R.id.tv_start_time, start);
        // Milliseconds are zeroed because no wheel sets them, so the label can match this time
        // only without them.
        start.set(Calendar.MILLISECOND, 0);
        assertEquals(DateUtils.format(start.getTime()),
                ((TextView) activity.findViewById(R.id.tv_start_time)).getText().toString());
        // The track is redrawn with only the three points inside the new range.
        waitFor(() -> track(activity) != null && track(activity).getPoints().size() == 3);
        LatLng first = new LatLng(30.27800, 120.15870);
        LatLng last = new LatLng(30.28060, 120.16170);
        List<Marker> markers = markers(activity);
        assertEquals(R.mipmap.pic_start, markers.get(0).getIcon().getResourceId());
        assertAt(first, markers.get(0).getPosition());
        assertEquals(R.mipmap.pic_end, markers.get(1).getIcon().getResourceId());
        assertAt(last, markers.get(1).getPosition());
        // The third marker is the car; it starts on the first point and is kept to follow through
        // playback.
        Marker car = markers.get(2);
        assertAt(first, car.getPosition());

        // an end before the start is refused
        Calendar end = (Calendar) start.clone();
        // One hour before the start gives an end earlier than the start, which must be refused.
        end.add(Calendar.HOUR_OF_DAY, -1);
        TextView endLabel = activity.findViewById(R.id.tv_end_time);
        String endText = endLabel.getText().toString();
        pickTime(activity, R.id.tv_end_time, end);
        assertEquals("结束时间不能大于开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals(endText, endLabel.getText().toString());

        // play, and pause once the car has moved: it stays between start and end
        View playPause = activity.findViewById(R.id.iv_start_pause);
        click(activity, R.id.iv_start_pause);
        // Latitude grows along this track from the first point to the last, so a rise above the
        // first means the car has moved.
        waitFor(() -> car.getPosition().latitude > first.latitude + 1e-6);
        click(activity, R.id.iv_start_pause);
        waitFor(() -> showsIcon(playPause, R.mipmap.icon_play));
        // Still short of the last point, so the pause stopped the car mid-track.
        assertTrue(car.getPosition().latitude < last.latitude);
        // The tag is true after a pause here and false once a replay has run out, so it tells the
        // two stopped states apart.
        assertEquals(true, playPause.getTag());

        // fastest speed (nine presses: 800 ms a step down to 80), then replay from the start to the end
        for (int i = 0; i < 9; i++) {
            click(activity, R.id.iv_speed_control);
        }
        click(activity, R.id.iv_replay);
        // Advancing the main looper by a second lets the replay's posted steps run on the looper's
        // clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long replayed = System.currentTimeMillis();
        // A false tag together with the play icon marks a playback that reached its end rather
        // than a pause.
        waitFor(() -> Boolean.FALSE.equals(playPause.getTag()) && showsIcon(playPause, R.mipmap.icon_play));
        // The replay at the fastest step must finish within 2.5 s of wall time, so a slower step
        // fails here.
        assertTrue(System.currentTimeMillis() - replayed < 2500);
        assertAt(last, car.getPosition());
    }

    /** Playback: a resume within the step's pause leaves one worker playing; a new time range stops it. */
    @Test
    public void oneWorkerPlaysTheCurrentTrack() throws Exception {
        VehicleTrackActivity activity = openFromHome();
        waitFor(() -> track(activity) != null && track(activity).getPoints().size() == 6);
        // With the full six-point track, exactly one worker may remain after a resume made within
        // the step's pause.
        assertEquals(1, workersAfterAQuickResume(activity, markers(activity).get(2)));

        Calendar start = Calendar.getInstance();
        start.add(Calendar.MINUTE, -35);
        pickTime(activity, R.id.tv_start_time, start);
        waitFor(() -> track(activity) != null && track(activity).getPoints().size() == 3);
        // The markers are read again because the new range replaced the overlays, leaving the old
        // car marker stale.
        Marker newCar = markers(activity).get(2);
        LatLng newFirst = newCar.getPosition();
        // The new range must leave no worker running, so the new car stays on its first point.
        waitFor(() -> workers(activity) == 0);
        assertAt(newFirst, newCar.getPosition());
    }

    @Test
    public void bikeWithoutTrackServiceOffersTheServicePage() {
        VehicleTrackActivity activity = openFromHome();
        // Waiting for a drawn track makes sure the first bike's data has loaded before switching.
        waitFor(() -> track(activity) != null);

        // the bike list drops down; the second bike has no track service
        click(activity, R.id.rl_select_car);
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.lv_popuWindow);
        // performItemClick with position 1 chooses the second bike in the drop-down.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("A67890", ((TextView) activity.findViewById(R.id.tv_car_name)).getText().toString());
        // The dialog appears only after the bike's service answer, so the test waits for it before
        // checking that the map holds no overlay.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(map(activity).getOverlays().isEmpty());

        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_menu).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(TourWebView.class.getName(), page.getComponent().getClassName());
        assertEquals(ApiUrls.getCertServiceUrl(), page.getStringExtra("url"));
        // The page receives its data as a JSON string extra carrying the chosen bike's ebikeId and
        // the orgId.
        JSONObject pageJson = JSON.parseObject(page.getStringExtra("pageJsonStr"));
        assertEquals("E3002", pageJson.getString("ebikeId"));
        assertEquals("ORG01", pageJson.getString("orgId"));
    }

    /** Opens the time picker of the label, turns its six wheels to the time and confirms. */
    private static void pickTime(VehicleTrackActivity activity, int label, Calendar time) {
        click(activity, label);
        // The wheels are found through the dialog's decor view, so no wheel ids are needed.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<WheelView> wheels = new ArrayList<>();
        collectWheels(picker, wheels);
        // The wheels take indices, not values: the year counts from 1900, the month stays
        // zero-based as Calendar gives it, and the day drops by one, so day 5 becomes index 4.
        // Hour, minute and second are used as they are.
        int[] values = {time.get(Calendar.YEAR) - 1900, time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH) - 1,
                time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), time.get(Calendar.SECOND)};
        for (int i = 0; i < 6; i++) {
            // The first six wheels found, in layout order, are set as year, month, day, hour,
            // minute and second.
            wheels.get(i).setCurrentItem(values[i]);
        }
        // The start picker confirms with 确定 and the end picker with 搜索, so the button is found by
        // its text.
        clickText(picker, label == R.id.tv_start_time ? "确定" : "搜索");
    }

    private static void collectWheels(View view, List<WheelView> wheels) {
        // A depth-first walk collects the wheels in child order, and that order decides which
        // value each wheel gets.
        if (view instanceof WheelView) {
            wheels.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWheels(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    private static boolean clickText(View view, String text) {
        // contentEquals compares the label's CharSequence with the text without turning it into a
        // String first.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The walk stops at the first match so only one view is clicked; false means no
                // view in the subtree had the text.
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
