/*
 * Signs in a police user, waits until the user info and orgId are stored, then checks the
 * collector points the home tab lists and the intent each of its buttons starts. Last, it adds a
 * point to the backend data and returns RESULT_OK for the add screen, expecting the list to reload
 * with three rows. The tall h1200dp screen lets the RecyclerView lay out every row, since
 * getChildAt reaches only rows that have views.
 */
package net.quavimex.electricvehicleusual.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.quavimex.electricvehicleusual.BackendTestBase;
import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.activities.MainActivity;
import net.quavimex.electricvehicleusual.activities.police.AddOrEditPointActivity;
import net.quavimex.electricvehicleusual.activities.police.CarRegActivity;
import net.quavimex.electricvehicleusual.activities.police.PoliceAlarmMessageSearchActivity;
import net.quavimex.electricvehicleusual.activities.police.VehicleSearchActivity;
import net.quavimex.electricvehicleusual.bean.PositionListEntity;
import net.quavimex.electricvehicleusual.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The police home tab, hosted by MainActivity in police mode (a tall screen shows every point). */
@Config(qualifiers = "h1200dp")
public class HomePoliceFragmentTest extends BackendTestBase {

    /**
     * Returns null when the click started nothing, so the callers' getComponent would then fail
     * with a NullPointerException.
     */
    private static Intent clickAndGetStarted(MainActivity main, int id) {
        click(main, id);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void policeHomeLoadsUserAndPointsAndOpensItsScreens() {
        signIn(true);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final String policeId = server.getPoliceAccount().getString("userId");
        // Polls the stored user info until it holds the police account's userId, which shows the
        // user load has been saved.
        waitFor(() -> SpUtils.getUserInfo(context).contains(policeId));
        assertEquals(server.getPoliceAccount().getString("orgId"), SpUtils.getString(context, "orgId"));

        // the collector points, newest first, each with its edit button and no other
        final RecyclerView list = main.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Once the adapter has two items, idling the main looper lets the RecyclerView bind and
        // lay out the rows before getChildAt reads them.
        shadowOf(Looper.getMainLooper()).idle();
        // Newest first, so C1002 is at index 0 and the older point is at index 1.
        assertEquals("C1002", ((TextView) list.getChildAt(0).findViewById(R.id.tv_point_id)).getText().toString());
        assertEquals("110-0001", ((TextView) list.getChildAt(1).findViewById(R.id.tv_point_code)).getText().toString());

        // The delete button is laid out but not visible; only the edit button is shown.
        assertFalse(list.getChildAt(1).findViewById(R.id.tv_delete).isShown());
        list.getChildAt(1).findViewById(R.id.tv_point_edit).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(AddOrEditPointActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("修改数据", edit.getStringExtra("title"));
        // The edit intent carries the second row's point as a serializable extra, so its
        // collectorUuid CU01 shows which row was clicked.
        assertEquals("CU01", ((PositionListEntity.DataBean.AtCollectorListBean)
                edit.getSerializableExtra("pointInfo")).getCollectorUuid());

        assertEquals(CarRegActivity.class.getName(),
                clickAndGetStarted(main, R.id.rl_car_reg).getComponent().getClassName());
        assertEquals(PoliceAlarmMessageSearchActivity.class.getName(),
                clickAndGetStarted(main, R.id.rl_alarm_search).getComponent().getClassName());
        assertEquals(VehicleSearchActivity.class.getName(),
                clickAndGetStarted(main, R.id.rl_vehicle_search).getComponent().getClassName());
        Intent add = clickAndGetStarted(main, R.id.rl_add_point);
        assertEquals(AddOrEditPointActivity.class.getName(), add.getComponent().getClassName());
        // The add screen gets the same activity as edit, told apart only by the title extra.
        assertEquals("手动采点", add.getStringExtra("title"));

        // a point saved there comes back as RESULT_OK and the list reloads
        synchronized (server) {
            // The new point is added while holding the server's monitor, so the change does not
            // interleave with other code that synchronizes on the server.
            server.getData().getJSONArray("collectors").add(new JSONObject().fluentPut("collectorUuid", "CU03")
                    .fluentPut("collectorId", "C1003").fluentPut("collectorNo110", "110-0003").fluentPut("addr", "新点"));
        }
        // Delivers RESULT_OK to MainActivity as if the add screen had finished, which should make
        // the tab reload its points from the backend.
        shadowOf(main).receiveResult(add, Activity.RESULT_OK, null);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
    }
}
