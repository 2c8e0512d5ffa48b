/*
 * Exercises the vehicle edit screen reached from the owner look-up: choosing which of the owner's
 * bikes to edit, changing it and saving; a submit refused while a required field is blank; and an
 * owner who has no bikes. Each test signs in, opens the look-up through PoliceScreens and builds
 * the editor from the Intent that the look-up starts, so the editor gets exactly the extras its
 * caller sets. Outcomes are read back from the test server by bike ID.
 */
package net.quavimex.electricvehicleusual.activities.police;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.contrarywind.view.WheelView;

import net.quavimex.electricvehicleusual.BackendTestBase;
import net.quavimex.electricvehicleusual.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CarEditActivityTest extends BackendTestBase {

    /** The owner's second bike chosen by plate, edited (frame no, colour, type, buy date, service package, a photo) and saved. */
    @Test
    public void editsChosenBike() throws Exception {
        CarEditActivity edit = openEditor();
        // The editor opens on the owner's first bike.
        assertEquals("A12345", text(edit, R.id.tv_ebikeNo));

        click(edit, R.id.rl_ebikeNo);
        Dialog plates = ShadowDialog.getLatestDialog();
        // Choosing the second plate reloads the whole form from that bike, so frame number and
        // price switch to E3002's values.
        PoliceScreens.tapRow(plates.findViewById(R.id.wheelView), 1);
        plates.findViewById(R.id.dialog_ensure).performClick();
        assertEquals("A67890", text(edit, R.id.tv_ebikeNo));
        assertEquals("FR0002", text(edit, R.id.et_frameNo));
        assertEquals("4500", text(edit, R.id.et_price));

        ((EditText) edit.findViewById(R.id.et_frameNo)).setText("FR0002B");
        click(edit, R.id.tv_ebikeColor);
        Dialog colours = ShadowDialog.getLatestDialog();
        // The colour wheel's third row is the colour asserted later.
        PoliceScreens.tapRow(colours.findViewById(R.id.wheelView), 2);
        colours.findViewById(R.id.dialog_ensure).performClick();
        click(edit, R.id.tv_ebike_type);
        // OK with the wheel left unturned keeps the first vehicle type, which is saved as type 1
        // together with its name.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ensure).performClick();
        click(edit, R.id.tv_buyTime);
        Dialog date = ShadowDialog.getLatestDialog();
        // The date picker's first wheel is moved back one row, so the buy date becomes today one
        // year earlier, the value rebuilt below.
        PoliceScreens.tapRow(PoliceScreens.views(date.getWindow().getDecorView(), WheelView.class).get(0), -1);
        PoliceScreens.clickText(date.getWindow().getDecorView(), "确定");
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        String buyTime = new SimpleDateFormat("yyyy-MM-dd").format(lastYear.getTime());
        assertEquals(buyTime, text(edit, R.id.tv_buyTime));

        click(edit, R.id.rl_servicePackageOrgId);
        // OK without turning again takes the first service package, SP01.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ensure).performClick();
        // The third photo slot is the one saved as locatorPic.
        PoliceScreens.pickPhoto(edit, R.id.iv_pic3);

        click(edit, R.id.bt_submit);
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        JSONObject bike = server.findEbike("E3002");
        assertEquals("FR0002B", bike.getString("frameNo"));
        assertEquals("红色", bike.getString("ebikeColor"));
        assertEquals("1", bike.getString("type"));
        assertEquals("电动自行车", bike.getString("typeName"));
        assertEquals(buyTime, bike.getString("buyTime"));
        // The form showed 4500 and the server receives 450000, so the price is sent as 100 times
        // the shown value.
        assertEquals(450000L, bike.getLongValue("price"));
        assertEquals("SP01", bike.getString("servicePackageOrgId"));
        // The locator number was not touched and keeps its loaded value.
        assertEquals("LOC0002", bike.getString("locatorNo"));
        assertNotNull(server.getFile(bike.getString("locatorPic")));
        // A photo slot left unpicked in this form is sent as an empty string, not left out.
        assertEquals("", bike.getString("ebikePic1"));
        // E3001 keeps its frame number, so only the chosen bike is written.
        assertEquals("FR0001", server.findEbike("E3001").getString("frameNo"));
    }

    /** The vehicle form's checks stop a submit before anything is sent: locator no, frame no, price. */
    @Test
    public void refusesIncompleteBike() {
        CarEditActivity edit = openEditor();
        // Each required field is blanked on its own while the others keep their loaded values, so
        // any toast comes from that one field's check; the value is restored before the next
        // round.
        for (int id : new int[]{R.id.et_locatorNo, R.id.et_frameNo, R.id.et_price}) {
            EditText field = edit.findViewById(id);
            String kept = field.getText().toString();
            field.setText("");
            int toasts = ShadowToast.shownToastCount();
            click(edit, R.id.bt_submit);
            // Exactly one toast per submit shows the checks stop at the first failure.
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertFalse(edit.isFinishing());
            field.setText(kept);
        }
        ((EditText) edit.findViewById(R.id.et_frameNo)).setText("FR0001B");
        ((TextView) edit.findViewById(R.id.tv_buyTime)).setText("");
        click(edit, R.id.bt_submit);
        assertFalse(edit.isFinishing());
        // Running the main looper lets anything the submit queued complete, so the unchanged frame
        // number on E3001 proves nothing was sent.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("FR0001", server.findEbike("E3001").getString("frameNo"));
    }

    /** An owner with no bike: the plate picker has nothing to pick, and its OK only closes it. */
    @Test
    public void platePickerOfAnOwnerWithoutBikesOnlyCloses() {
        synchronized (server) {
            // The added owner has no bikes in the server data, which is what leaves the plate
            // picker with nothing to show.
            server.getData().getJSONArray("owners").add(new JSONObject().fluentPut("userId", "U1009")
                    .fluentPut("idNo", "110101199203074321").fluentPut("name", "王芳"));
        }
        signIn(true);
        CarOwnerTotalInfoActivity lookUp = PoliceScreens.lookUpOwner(server, context);
        ((EditText) lookUp.findViewById(R.id.et_search)).setText("110101199203074321");
        click(lookUp, R.id.tv_search);
        // The look-up answers asynchronously; waiting for this owner's name ensures the edit-car
        // row then opens the editor for this owner.
        waitFor(() -> "王芳".equals(text(lookUp, R.id.tv_name)));
        click(lookUp, R.id.ll_edit_car);
        CarEditActivity edit = Robolectric.buildActivity(CarEditActivity.class,
                shadowOf(lookUp).getNextStartedActivity()).setup().get();

        click(edit, R.id.rl_ebikeNo);
        Dialog plates = ShadowDialog.getLatestDialog();
        // With no rows to pick, OK only dismisses the dialog and the plate label stays empty.
        plates.findViewById(R.id.dialog_ensure).performClick();
        assertFalse(plates.isShowing());
        assertEquals("", text(edit, R.id.tv_ebikeNo));
    }

    /**
     * Signs in, opens the default owner look-up, and builds the vehicle editor from the Intent
     * started by the look-up's edit-car row.
     */
    private CarEditActivity openEditor() {
        signIn(true);
        CarOwnerTotalInfoActivity lookUp = PoliceScreens.lookUpOwner(server, context);
        click(lookUp, R.id.ll_edit_car);
        Intent intent = shadowOf(lookUp).getNextStartedActivity();
        return Robolectric.buildActivity(CarEditActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
