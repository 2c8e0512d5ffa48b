/*
 * Signs in a civil user, opens MainActivity's account tab and follows its vehicle row into the
 * vehicle details screen, then checks each detail field for the first bike. It then picks the
 * second bike from the drop-down popup and checks that the same fields change to that bike's
 * values. The details screen is built from the intent MainActivity recorded as started, so it
 * receives exactly the extras the account tab passed.
 */
package net.quavimex.electricvehicleusual.activities.usual;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.quavimex.electricvehicleusual.BackendTestBase;
import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.activities.MainActivity;
import net.quavimex.electricvehicleusual.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My vehicle details, as the account tab opens them, and switching bikes. */
public class VehiclesInfoActivityTest extends BackendTestBase {

    /**
     * Casts the found view to TextView, so an id that is missing gives a NullPointerException and
     * an id of another view type gives a ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsOfEachBike() {
        signIn(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The stored user info holds "A67890" only once the backend's user load has been saved, so
        // both bikes are known before the account tab is opened.
        waitFor(() -> SpUtils.getUserInfo(main).contains("A67890"));
        click(main, R.id.tab_account);
        click(main, R.id.rl_car_info);
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // taken only once.
        VehiclesInfoActivity activity = Robolectric.buildActivity(VehiclesInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        assertEquals("A12345", text(activity, R.id.tv_car_name));
        assertEquals("LOC0001", text(activity, R.id.tv_lab_no));
        assertEquals("FR0001", text(activity, R.id.tv_frame_no));
        assertEquals("EN0001", text(activity, R.id.tv_engine_no));
        assertEquals("雅迪 DE2", text(activity, R.id.tv_ebike_branch_type));
        assertEquals("电动自行车", text(activity, R.id.tv_car_type));
        assertEquals("黑色", text(activity, R.id.tv_ebike_color));
        assertEquals("3200", text(activity, R.id.tv_price));
        assertEquals("2026-05-01", text(activity, R.id.tv_buy_time));
        assertEquals("3000", text(activity, R.id.tv_insurance_amount));

        // the drop-down list of bikes: the second one
        click(activity, R.id.iv_list_select);
        // The popup is read from the application's shadow, which records the latest PopupWindow
        // shown by any activity.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.lv_popuWindow);
        // Position 1 is the second row because positions start at 0; performItemClick runs the
        // list's item listener directly, with a row view made by the adapter for that position.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("A67890", text(activity, R.id.tv_car_name));
        assertEquals("FR0002", text(activity, R.id.tv_frame_no));
        assertEquals("电动摩托车", text(activity, R.id.tv_car_type));
        assertEquals("4500", text(activity, R.id.tv_price));
        assertEquals("2026-06-15", text(activity, R.id.tv_buy_time));
        // For the second bike, the policy period field shows a waiting message instead of dates.
        assertEquals("服务暂未生效，请耐心等待", text(activity, R.id.tv_policy_cycle));
    }
}
