package net.quavimex.electricvehicleusual.activities.police;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.contrarywind.view.WheelView;

import net.quavimex.electricvehicleusual.BackendTestBase;
import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.server.BackendServer;
import net.quavimex.electricvehicleusual.util.SpUtils;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** What the police tests of this package share: the owner look-up as registration opens it, and wheel and dialog touches. */
final class PoliceScreens extends BackendTestBase {

    private PoliceScreens() {
    }

    /** CarOwnerTotalInfo as registration leaves it (dictionaries kept), with the seed owner found by ID number. */
    static CarOwnerTotalInfoActivity lookUpOwner(BackendServer server, Context context) {
        SpUtils.putString(context, "userDateDic", server.getData().getJSONObject("regDict").toJSONString());
        SpUtils.putString(context, "userServiceDic", new com.alibaba.fastjson.JSONObject()
                .fluentPut("servicePackageList", server.getData().getJSONArray("servicePackages")).toJSONString());
        CarOwnerTotalInfoActivity lookUp = Robolectric.buildActivity(CarOwnerTotalInfoActivity.class).setup().get();
        ((EditText) lookUp.findViewById(R.id.et_search)).setText(server.findOwner("U1001").getString("idNo"));
        click(lookUp, R.id.tv_search);
        waitFor(() -> lookUp.findViewById(R.id.ly_user_info).getVisibility() == View.VISIBLE);
        return lookUp;
    }

    /** Taps the photo view and answers the picker with a new picture file, as the system picker does. */
    static void pickPhoto(Activity activity, int id) throws IOException {
        click(activity, id);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        File photo = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** Taps the wheel row the given number of rows below (negative: above) the middle one. */
    static void tapRow(WheelView wheel, int rows) {
        shadowOf(Looper.getMainLooper()).idle();
        float y = wheel.getHeight() / 2f + rows * 44 * wheel.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The views of a type under root, in layout order. */
    static <V extends View> List<V> views(View root, Class<V> type) {
        List<V> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Clicks the text view under root that shows the text (a picker's submit). */
    static void clickText(View root, String text) {
        for (TextView view : views(root, TextView.class)) {
            if (text.equals(view.getText().toString())) {
                view.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no view shows " + text);
    }
}
