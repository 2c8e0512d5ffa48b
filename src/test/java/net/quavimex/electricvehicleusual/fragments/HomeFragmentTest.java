/*
 * Signs in a civil user, waits for the home tab to show the first bike, then chooses the second
 * bike in the wheel picker dialog with a simulated tap and checks both the shown name and the
 * stored index. It then checks that the alarm row and the track row each start their own screen.
 */
package net.quavimex.electricvehicleusual.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.contrarywind.view.WheelView;

import net.quavimex.electricvehicleusual.BackendTestBase;
import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.activities.MainActivity;
import net.quavimex.electricvehicleusual.activities.usual.AKeyAlarmActivity;
import net.quavimex.electricvehicleusual.activities.usual.VehicleTrackActivity;
import net.quavimex.electricvehicleusual.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The civil home loads the user and bikes, chooses a bike, opens the one-key alarm and the track. */
public class HomeFragmentTest extends BackendTestBase {

    @Test
    public void homeLoadsBikesChoosesOneAndOpensAlarmAndTrack() {
        signIn(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView carName = main.findViewById(R.id.tv_car_name);
        // The name is filled in asynchronously, so the test polls until the first bike's plate
        // appears.
        waitFor(() -> "A12345".equals(carName.getText().toString()));
        assertEquals(true, SpUtils.getUserInfo(main).contains("A67890"));

        // choose the second bike on the wheel: a tap on the row below the middle, then 确定
        click(main, R.id.rl_select_car);
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelView wheel = picker.findViewById(R.id.wheelView);
        // Taps one 44dp row below the wheel's middle, with dp turned into pixels; for example, a
        // wheel 220 px tall at density 1.0 gives y = 110 + 44 = 154.
        float y = wheel.getHeight() / 2f + 44 * main.getResources().getDisplayMetrics().density;
        // A down and an up at the same point, 10 ms apart, make a tap rather than a drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, y, 0));
        picker.findViewById(R.id.dialog_ensure).performClick();
        assertEquals("A67890", carName.getText().toString());
        // The index is stored zero-based, so the second bike is 1.
        assertEquals(1, SpUtils.getInt(main, "selectCarIndex"));

        click(main, R.id.rl_a_key_alarm);
        // Each getNextStartedActivity call takes one intent, so the alarm and track intents are
        // read one after the other.
        Intent alarm = shadowOf(main).getNextStartedActivity();
        assertEquals(AKeyAlarmActivity.class.getName(), alarm.getComponent().getClassName());
        click(main, R.id.rl_vehicle_track);
        Intent track = shadowOf(main).getNextStartedActivity();
        assertEquals(VehicleTrackActivity.class.getName(), track.getComponent().getClassName());
    }
}
