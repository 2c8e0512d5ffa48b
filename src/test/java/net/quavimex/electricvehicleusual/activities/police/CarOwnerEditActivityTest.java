/*
 * Tests the owner edit screen opened from the owner look-up: a full edit with a new ID type and
 * back photo, the form's checks in the order they run, and a photo upload refused for an expired
 * token followed by an automatic login. Each editor is built from the Intent the look-up starts.
 * Results are checked on the test server by userId and, for the look-up, by handing the editor's
 * result back to it so that it reloads.
 */
package net.quavimex.electricvehicleusual.activities.police;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.quavimex.electricvehicleusual.BackendTestBase;
import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


public class CarOwnerEditActivityTest extends BackendTestBase {

    /** The owner looked up by ID number, edited (name, phone, ID type, back photo) and saved; the look-up shows it. */
    @Test
    public void editsOwnerFromLookUp() throws Exception {
        CarOwnerTotalInfoActivity lookUp = lookUpOwner();
        click(lookUp, R.id.ll_edit_user);
        Intent intent = shadowOf(lookUp).getNextStartedActivity();
        CarOwnerEditActivity edit = Robolectric.buildActivity(CarOwnerEditActivity.class, intent).setup().get();
        EditText name = edit.findViewById(R.id.et_name);
        assertEquals("张明", name.getText().toString());
        // The stored ID type is shown by its dictionary name, not by its code.
        assertEquals("身份证", ((TextView) edit.findViewById(R.id.tv_idType)).getText().toString());

        name.setText("张明明");
        ((EditText) edit.findViewById(R.id.et_phone)).setText("13800000009");
        click(edit, R.id.tv_idType);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The second entry of the ID type list is saved as idType 2.
        PoliceScreens.tapRow(picker.findViewById(R.id.wheelView), 1);
        picker.findViewById(R.id.dialog_ensure).performClick();
        assertEquals("护照", ((TextView) edit.findViewById(R.id.tv_idType)).getText().toString());
        PoliceScreens.pickPhoto(edit, R.id.iv_pic_back);

        click(edit, R.id.bt_submit);
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        JSONObject owner = server.findOwner("U1001");
        assertEquals("张明明", owner.getString("name"));
        assertEquals("13800000009", owner.getString("phone"));
        assertEquals("2", owner.getString("idType"));
        // The address was not edited, so the stored one is sent back unchanged.
        assertEquals("示例市人民路1号", owner.getString("addr"));
        // only the back photo changed: it is saved as the back one, the front one stays
        assertNotNull(server.getFile(owner.getString("idNoPic2")));
        assertEquals("", owner.getString("idNoPic1"));

        // Handing RESULT_OK back to the look-up makes it query the owner again; the new name
        // appears only after that reload.
        shadowOf(lookUp).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor(() -> "张明明".equals(((TextView) lookUp.findViewById(R.id.tv_name)).getText().toString()));
    }

    /** The owner form's checks stop a submit before anything is sent: empty name, bad phone, empty address. */
    @Test
    public void refusesIncompleteOwner() {
        CarOwnerEditActivity edit = openEditor();
        EditText name = edit.findViewById(R.id.et_name);
        EditText phone = edit.findViewById(R.id.et_phone);
        EditText addr = edit.findViewById(R.id.et_addr);

        // Each refusal is set up by breaking one field after satisfying the one before it, so the
        // toasts show the order of the checks: name, then phone format, then phone presence, then
        // address.
        name.setText("");
        assertRefused(edit, "请输入车主姓名");
        name.setText("王五");
        // A seven-digit number fails the format check, while an empty phone gets the separate
        // "missing" toast instead of the format one.
        phone.setText("1380000");
        assertRefused(edit, "请输入正确的车主手机号");
        phone.setText("");
        assertRefused(edit, "请输入车主手机号");
        phone.setText("13800000009");
        addr.setText("");
        assertRefused(edit, "请输入现居地址");
        // No refused submit reached the server: the stored name is still the original.
        assertEquals("张明", server.findOwner("U1001").getString("name"));
    }

    /**
     * The server refuses the photo upload with an expired token: the screen shows its message and logs in again with
     * the saved account; the next submit uploads the new ID photo and saves it.
     */
    @Test
    public void expiredTokenOnUploadLogsInAgain() throws Exception {
        CarOwnerEditActivity edit = openEditor();
        String oldToken = SpUtils.getString(context, "accessToken");
        PoliceScreens.pickPhoto(edit, R.id.iv_pic_front);
        // Tokens expire after the photo is picked and before submit, so the upload is the first
        // request the server refuses.
        server.expireTokens();
        click(edit, R.id.bt_submit);
        waitFor(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // The screen logs in again on its own with the saved account; a different accessToken in
        // SpUtils shows that the login has finished.
        waitFor(() -> !oldToken.equals(SpUtils.getString(context, "accessToken")));
        // The refused submit leaves the form open with the picked photo still in place, so the
        // second submit can upload it.
        assertFalse(edit.isFinishing());

        click(edit, R.id.bt_submit);
        waitFor(edit::isFinishing);
        String pic = server.findOwner("U1001").getString("idNoPic1");
        assertNotNull(server.getFile(pic));
        assertNotEquals("", pic);
    }

    /**
     * Signs in first, because the look-up queries the server as the logged-in police user.
     */
    private CarOwnerTotalInfoActivity lookUpOwner() {
        signIn(true);
        return PoliceScreens.lookUpOwner(server, context);
    }

    /**
     * Builds the owner editor from the Intent started by the look-up's edit-user row, so it
     * carries the extras the look-up sets.
     */
    private CarOwnerEditActivity openEditor() {
        CarOwnerTotalInfoActivity lookUp = lookUpOwner();
        click(lookUp, R.id.ll_edit_user);
        return Robolectric.buildActivity(CarOwnerEditActivity.class, shadowOf(lookUp).getNextStartedActivity()).setup().get();
    }

    /**
     * Submits once and requires the latest toast to be this check's text while the form stays
     * open.
     */
    private static void assertRefused(CarOwnerEditActivity edit, String toast) {
        click(edit, R.id.bt_submit);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }
}
