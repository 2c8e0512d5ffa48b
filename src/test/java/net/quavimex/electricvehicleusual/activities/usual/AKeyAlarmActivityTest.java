/*
 * Drives the one-key alarm screen in Robolectric against the test backend, opened as the home
 * screen opens it. openFromHome signs in, waits until the home has stored the user's bikes, then
 * builds the alarm activity from the intent the home's button started. The first test picks the
 * second bike on the wheel, returns four images through the picker result and submits. It then
 * checks on the server that the alarm for E3002 holds the address, the remark and three picture
 * URLs. The second test shows a blank address is refused with no record, while an alarm without
 * photos still goes through.
 */
package net.quavimex.electricvehicleusual.activities.usual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.contrarywind.view.WheelView;

import net.quavimex.electricvehicleusual.BackendTestBase;
import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.activities.MainActivity;
import net.quavimex.electricvehicleusual.util.SpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

/** The one-key alarm as the civil home opens it; its input checks. */
public class AKeyAlarmActivityTest extends BackendTestBase {

    /**
     * TemporaryFolder gives each test a fresh directory for the generated images and removes it
     * afterwards, so names like a.png never clash between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The home loads the user and bikes, then its one-key alarm button opens the screen. */
    private AKeyAlarmActivity openFromHome() {
        signIn(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting until the stored user info mentions the second bike's plate makes sure the
        // home's bike data is in place before the alarm button is pressed.
        waitFor(() -> SpUtils.getUserInfo(main).contains("A67890"));
        click(main, R.id.rl_a_key_alarm);
        // Building from the very intent the home started carries any extras the home put on it
        // into the screen, as in the app.
        return Robolectric.buildActivity(AKeyAlarmActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Uri image(String name) throws Exception {
        File file = folder.newFile(name);
        // A blank 40 by 30 RGB image written as PNG gives each URI a real, decodable file behind
        // it.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file);
    }

    private JSONObject lastAlarm(String ebikeId) {
        List<JSONObject> alarms = server.findAlarms(ebikeId);
        // The last alarm in the server's list is taken as the newest; if the bike has no alarm at
        // all, get(-1) throws.
        return alarms.get(alarms.size() - 1);
    }

    @Test
    public void alarmForChosenBikeWithThreePhotosIsCreated() throws Exception {
        AKeyAlarmActivity activity = openFromHome();
        assertEquals("A12345", text(activity, R.id.tv_car_no));
        assertEquals("张明", text(activity, R.id.tv_contact));
        assertEquals("13800000001", text(activity, R.id.tv_tel));

        // the second bike: a tap on the wheel row below the middle, then 确定
        click(activity, R.id.rl_choice_car);
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelView wheel = picker.findViewById(R.id.wheelView);
        // Half the wheel's height is its middle; adding 44 dp, converted to pixels by the screen
        // density, lands the tap below it. For example, at density 2 the tap sits 88 px under the
        // middle.
        float y = wheel.getHeight() / 2f + 44 * activity.getResources().getDisplayMetrics().density;
        // A down and an up at the same point 10 ms apart read as a tap, not a drag, so the wheel
        // moves to the tapped row.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, y, 0));
        picker.findViewById(R.id.dialog_ensure).performClick();
        assertEquals("A67890", text(activity, R.id.tv_car_no));

        // the add cell opens the picker; four images come back, three are kept and the add cell goes
        RecyclerView grid = activity.findViewById(R.id.img_select_recycler);
        // With no photo chosen yet, the grid's first child is the add cell, so clicking it opens
        // the picker.
        grid.getChildAt(0).findViewById(R.id.iv_picture).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        ClipData clip = ClipData.newRawUri("", image("a.png"));
        clip.addItem(new ClipData.Item(image("b.png")));
        clip.addItem(new ClipData.Item(image("c.png")));
        clip.addItem(new ClipData.Item(image("d.png")));
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, data);
        // Of four images only three cells remain and the add cell is gone, so the grid caps at
        // three.
        assertEquals(3, grid.getAdapter().getItemCount());

        ((EditText) activity.findViewById(R.id.et_lost_address)).setText("解放路100号");
        ((EditText) activity.findViewById(R.id.et_info)).setText("车停在楼下被盗");
        click(activity, R.id.bt_alarm);
        // The submission runs in the background; the server checks below run only once the screen
        // has closed.
        waitFor(activity::isFinishing);

        JSONObject alarm = lastAlarm("E3002");
        assertEquals("解放路100号", alarm.getString("addr"));
        assertEquals("车停在楼下被盗", alarm.getString("remark"));
        // relevantPic holds the uploaded URLs joined by commas, and each one must resolve to a
        // file the server stored.
        String[] urls = alarm.getString("relevantPic").split(",");
        assertEquals(3, urls.length);
        for (String url : urls) {
            assertNotNull(url, server.getFile(url));
        }
    }

    @Test
    public void addressIsRequiredPhotosAreNot() {
        AKeyAlarmActivity activity = openFromHome();
        // The count taken before the attempt lets the test prove that the blank submission created
        // nothing.
        int before = server.findAlarms("E3001").size();

        EditText address = activity.findViewById(R.id.et_lost_address);
        // Spaces alone count as an empty address, so the check looks past whitespace.
        address.setText("   ");
        click(activity, R.id.bt_alarm);
        assertEquals("丢失地点不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(before, server.findAlarms("E3001").size());

        // no photo: the alarm still goes, with no picture
        address.setText("人民路1号");
        click(activity, R.id.bt_alarm);
        waitFor(activity::isFinishing);
        assertEquals(before + 1, server.findAlarms("E3001").size());
        assertEquals("人民路1号", lastAlarm("E3001").getString("addr"));
        // Without photos the picture field is an empty string rather than absent.
        assertEquals("", lastAlarm("E3001").getString("relevantPic"));
    }
}
