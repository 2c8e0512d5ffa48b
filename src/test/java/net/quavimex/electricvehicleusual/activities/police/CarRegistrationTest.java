/*
 * Tests fall into two groups, whole jobs and the checks that stop them, and they share helpers
 * that drive the real widgets. pickPhoto feeds a PNG from the cache dir back as the image picker's
 * result; turnWheel drags a WheelView by a number of rows; pickerWheels and submitPicker find and
 * confirm the date or options picker just shown; vehicleSteps fills the vehicle form one check at
 * a time. Most tests start from openRegistration, which signs in, opens the police home and
 * follows it into registration, so the token and both dictionaries sit in SpUtils as the screens
 * expect. The same vehicle steps serve to prove the form's check order, because each step
 * satisfies exactly the next check that refuses.
 */
package net.quavimex.electricvehicleusual.activities.police;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.contrarywind.view.WheelView;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Jobs 25-28, the police registration flow: CarReg (dictionaries, ID card photos) -> CarOwnerInfo (owner form) ->
 * CarInfo (vehicle form) -> pay page; CarOwnerTotalInfo (owner look-up, a vehicle added to an owner). Each screen is
 * started with the Intent its caller builds; the token and dictionaries come from CarReg as the flow leaves them.
 */
public class CarRegistrationTest extends BackendTestBase {

    /**
     * An ID number that no seeded owner has until a test adds it; it is used for the new owner and
     * for the not-found search.
     */
    private static final String NEW_ID_NO = "110101199203074321";

    // ---------------------------------------------------------------- jobs

    @Test
    public void registrationLoadsDictionariesAndRecognisesIdCardPhotos() throws IOException {
        CarRegActivity reg = openRegistration();
        // Both dictionaries are kept in SpUtils as JSON strings; the owner and vehicle forms read
        // them from there, which later tests rely on when they overwrite them.
        assertEquals(4, JSON.parseObject(SpUtils.getString(context, "userDateDic")).getJSONArray("ebikeColor").size());
        assertEquals(2, JSON.parseObject(SpUtils.getString(context, "userServiceDic"))
                .getJSONArray("servicePackageList").size());
        click(reg, R.id.tv_go_info);
        assertEquals(CarOwnerTotalInfoActivity.class.getName(),
                shadowOf(reg).getNextStartedActivity().getComponent().getClassName());

        // Next is refused until both sides are picked, and the front is checked first.
        click(reg, R.id.bt_next);
        assertEquals("请选择身份证正面照", ShadowToast.getTextOfLatestToast());
        pickPhoto(reg, R.id.iv_pic_front);
        click(reg, R.id.bt_next);
        assertEquals("请选择身份证反面照", ShadowToast.getTextOfLatestToast());
        pickPhoto(reg, R.id.iv_pic_back);
        click(reg, R.id.bt_next);

        // uploaded (pic1, pic2), recognised, and the owner form opens with the photos' addresses
        Intent owner = waitForStarted(reg);
        assertEquals(CarOwnerInfoActivity.class.getName(), owner.getComponent().getClassName());
        // Each ID photo address handed to the owner form must name a file the server actually
        // received.
        assertNotNull(server.getFile(owner.getStringExtra("idNoPic1")));
        assertNotNull(server.getFile(owner.getStringExtra("idNoPic2")));

        // the owner registered, registration starts afresh: the dictionaries are fetched again
        SpUtils.putString(context, "userDateDic", "stale");
        shadowOf(reg).receiveResult(owner, Activity.RESULT_OK, null);
        // The stale marker is not JSON, so seeing a string that starts with a brace again proves
        // the dictionaries were fetched after RESULT_OK.
        waitFor(() -> SpUtils.getString(context, "userDateDic").startsWith("{"));
    }

    @Test
    public void idCardPhotoGoneByTheUploadLeavesItsSideEmpty() throws IOException {
        CarRegActivity reg = openRegistration();
        pickPhoto(reg, R.id.iv_pic_front);
        // the front photo's files gone (the cache cleared) by the upload
        for (File file : context.getCacheDir().listFiles()) {
            // Deleting every file in the cache dir removes the picked front photo before Next
            // uploads it; the back photo is written afterwards, so it survives.
            file.delete();
        }
        pickPhoto(reg, R.id.iv_pic_back);
        click(reg, R.id.bt_next);
        // only the back is sent, and the one address returned is the back's
        Intent owner = waitForStarted(reg);
        // The missing side is passed on as an empty string, and the back's address is not moved
        // into the front's slot.
        assertEquals("", owner.getStringExtra("idNoPic1"));
        assertNotNull(server.getFile(owner.getStringExtra("idNoPic2")));
    }

    @Test
    public void ownerFormPicksAndOpensVehicleForm() {
        // The owner form is built directly from ownerFormIntent, but openRegistration still runs
        // so that the sign-in and dictionaries are in place.
        openRegistration();
        CarOwnerInfoActivity form = Robolectric.buildActivity(CarOwnerInfoActivity.class, ownerFormIntent()).setup().get();
        // The organisation label shows the signed-in police account's name.
        assertEquals(server.getPoliceAccount().getString("policeName"), text(form, R.id.tv_org));
        // With the dictionary loaded, the first ID type is preselected.
        assertEquals("身份证", text(form, R.id.tv_idType));
        type(form, R.id.et_idNo, NEW_ID_NO);
        type(form, R.id.et_name, "王芳");
        type(form, R.id.et_addr, "示例市中山路5号");
        type(form, R.id.et_phone, "13700000003");
        click(form, R.id.tv_sex);
        pickInWheelDialog(1);
        assertEquals("女", text(form, R.id.tv_sex));
        click(form, R.id.tv_idType);
        pickInWheelDialog(1);
        assertEquals("护照", text(form, R.id.tv_idType));
        click(form, R.id.tv_birthday);
        List<WheelView> wheels = pickerWheels();
        // Thirty rows back on the first wheel gives a birthday thirty years before today, which
        // the asserts rebuild with Calendar.
        turnWheel(wheels.get(0), -30);
        submitPicker(wheels);
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -30);
        assertEquals(DateUtils.formatDate(birthday.getTime()), text(form, R.id.tv_birthday));

        click(form, R.id.bt_next);
        Intent vehicle = shadowOf(form).getNextStartedActivity();
        assertEquals(CarInfoActivity.class.getName(), vehicle.getComponent().getClassName());
        // Values go out as string extras: the second rows of the sex and ID type wheels both
        // become 2, and the front photo's address passes through unchanged.
        assertEquals(NEW_ID_NO, vehicle.getStringExtra("idNo"));
        assertEquals("2", vehicle.getStringExtra("sex"));
        assertEquals("2", vehicle.getStringExtra("idType"));
        assertEquals("13700000003", vehicle.getStringExtra("phone"));
        assertEquals(DateUtils.formatDate(birthday.getTime()), vehicle.getStringExtra("birthdate"));
        assertEquals(server.getUrl() + "/files/front.png", vehicle.getStringExtra("idNoPic1"));

        // the vehicle registered, the owner form closes with OK for the registration screen
        shadowOf(form).receiveResult(vehicle, Activity.RESULT_OK, null);
        // The owner form finishes only when the vehicle form reports OK, and it passes that OK on
        // to registration.
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    @Test
    public void vehicleFormRegistersNewOwnerAndBikeThenOpensPayPage() throws IOException {
        openRegistration();
        CarInfoActivity car = Robolectric.buildActivity(CarInfoActivity.class, vehicleFormIntent()).setup().get();
        assertEquals("3000", text(car, R.id.tv_insurance_coverage));
        // the camera refused for the locator scan: the dialog offers the app's settings
        car.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        acceptSettingsOffer(car);
        // The steps fill every checked field, including the locator scan, which asks for the
        // camera again and this time is granted it.
        for (Step step : vehicleSteps(car, "B20001")) {
            step.run();
        }
        click(car, R.id.bt_submit);
        // Registering a new owner's bike first shows a confirmation dialog; its OK starts the
        // uploads and the registration.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ensure).performClick();

        Intent pay = waitForStarted(car);
        assertEquals(TourWebView.class.getName(), pay.getComponent().getClassName());
        assertEquals(ApiUrls.getRecordDffYzsfUrl(), pay.getStringExtra("url"));
        // The pay page gets the new bike's ebikeId inside its JSON extra, and a marker for the
        // pending payment is kept in SpUtils.
        assertEquals("vehiclePay", SpUtils.getString(context, "vehiclePayEnsure"));
        JSONObject bike = server.findEbike("B20001");
        assertEquals(bike.getString("ebikeId"), JSON.parseObject(pay.getStringExtra("pageJsonStr")).getString("ebikeId"));
        assertBike(bike);
        // The owner is created in the same submit from the form's extras, and the bike is linked
        // to that owner's userId.
        JSONObject owner = server.findOwner(NEW_ID_NO);
        assertEquals(owner.getString("userId"), bike.getString("userId"));
        assertEquals("王芳", owner.getString("name"));
        assertEquals(2, owner.getIntValue("sex"));
        assertEquals("2", owner.getString("idType"));

        // back from the pay page, the form closes with OK
        shadowOf(car).receiveResult(pay, Activity.RESULT_CANCELED, null);
        // The pay page's own result code does not matter: a CANCELED return still closes the form
        // with OK.
        assertTrue(car.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(car).getResultCode());
    }

    @Test
    public void ownerLookUpShowsOwnerAndBikesAndAddsAVehicle() throws IOException {
        CarRegActivity reg = openRegistration();
        click(reg, R.id.tv_go_info);
        final CarOwnerTotalInfoActivity info = Robolectric
                .buildActivity(CarOwnerTotalInfoActivity.class, shadowOf(reg).getNextStartedActivity()).setup().get();
        // An empty search is refused before any request; an unknown ID gets its own toast once the
        // server answers.
        click(info, R.id.tv_search);
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        type(info, R.id.et_search, NEW_ID_NO);
        click(info, R.id.tv_search);
        waitFor(() -> "未查询到车主信息".equals(ShadowToast.getTextOfLatestToast()));
        final JSONObject seed = server.getCivilAccount();
        type(info, R.id.et_search, seed.getString("idNo"));
        click(info, R.id.tv_search);
        // The owner block becomes visible only after a found owner has been loaded.
        waitFor(() -> info.findViewById(R.id.ly_user_info).getVisibility() == View.VISIBLE);
        assertEquals(seed.getString("name"), text(info, R.id.tv_name));
        assertEquals(seed.getString("phone"), text(info, R.id.tv_phone_content));
        assertEquals(seed.getString("addr"), text(info, R.id.tv_address_content));
        assertEquals("身份证", text(info, R.id.tv_idType_content));
        final ListView bikes = info.findViewById(R.id.item_car_info);
        // The seeded owner has two bikes, and the first row shows plate A12345.
        assertEquals(2, bikes.getAdapter().getCount());
        assertEquals("A12345", ((TextView) bikes.getAdapter().getView(0, null, bikes).findViewById(R.id.ebikeNo)).getText());

        // a vehicle added to this owner: no confirmation, registered under the owner's userId
        click(info, R.id.bt_add_car);
        Intent add = shadowOf(info).getNextStartedActivity();
        assertEquals(seed.getString("userId"), add.getStringExtra("userId"));
        // Built from the look-up's Intent, this form carries the owner's userId, which lets its
        // submit go ahead without the confirmation dialog.
        CarInfoActivity car = Robolectric.buildActivity(CarInfoActivity.class, add).setup().get();
        for (Step step : vehicleSteps(car, "B20002")) {
            step.run();
        }
        click(car, R.id.bt_submit);
        Intent pay = waitForStarted(car);
        assertEquals(TourWebView.class.getName(), pay.getComponent().getClassName());
        assertEquals(seed.getString("userId"), server.findEbike("B20002").getString("userId"));
        assertBike(server.findEbike("B20002"));

        // the form closes with OK and the look-up shows the third bike
        shadowOf(car).receiveResult(pay, Activity.RESULT_CANCELED, null);
        // The vehicle form's result code is handed to the look-up, which reloads and then lists a
        // third bike.
        shadowOf(info).receiveResult(add, shadowOf(car).getResultCode(), null);
        waitFor(() -> bikes.getAdapter().getCount() == 3);

        // an owner with no bike, looked up next: none of the previous owner's bikes stay listed
        synchronized (server) {
            server.getData().getJSONArray("owners").add(new JSONObject().fluentPut("userId", "U1009")
                    .fluentPut("idNo", NEW_ID_NO).fluentPut("name", "王芳"));
        }
        type(info, R.id.et_search, NEW_ID_NO);
        click(info, R.id.tv_search);
        waitFor(() -> "王芳".equals(text(info, R.id.tv_name)));
        // Zero rows shows that each search replaces the bike list rather than adding to it.
        assertEquals(0, bikes.getAdapter().getCount());
    }

    @Test
    public void addFormPicksTypeAndServicePackageAndKeepsEachPhotoInItsSlot() throws IOException {
        // Sign-in plus the look-up leaves behind the token and the dictionaries that
        // CarAddActivity reads; only userId is passed in.
        signIn(true);
        // opened as the owner look-up leaves things: the dictionaries kept, a token
        PoliceScreens.lookUpOwner(server, context);
        CarAddActivity add = Robolectric.buildActivity(CarAddActivity.class,
                new Intent(context, CarAddActivity.class).putExtra("userId", "U1001")).setup().get();
        type(add, R.id.et_ebikeNo, "B20004");
        click(add, R.id.tv_ebikeType);
        List<WheelView> wheels = pickerWheels();
        // The type picker has two linked wheels; one row on each picks a brand and one of its
        // models, which the label shows joined.
        turnWheel(wheels.get(0), 1);
        turnWheel(wheels.get(1), 1);
        submitPicker(wheels);
        assertEquals("爱玛A700", text(add, R.id.tv_ebikeType));
        click(add, R.id.tv_servicePackageOrgId);
        // Row 1 of the service package wheel is saved as SP02.
        pickInWheelDialog(1);
        // the first and third photos skipped
        pickPhoto(add, R.id.iv_pic_back);
        pickPhoto(add, R.id.iv_pic4);
        click(add, R.id.bt_submit);

        // After saving, the add form returns to the owner look-up.
        assertEquals(CarOwnerTotalInfoActivity.class.getName(), waitForStarted(add).getComponent().getClassName());
        JSONObject bike = server.findEbike("B20004");
        assertEquals("U1001", bike.getString("userId"));
        assertEquals("SP02", bike.getString("servicePackageOrgId"));
        // This form leaves unpicked slots out of the request, so they read as null, while the back
        // and fourth photos land in ebikePic2 and invoicePic.
        assertNull(bike.getString("ebikePic1"));
        assertNotNull(server.getFile(bike.getString("ebikePic2")));
        assertNull(bike.getString("locatorPic"));
        assertNotNull(server.getFile(bike.getString("invoicePic")));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void ownerFormChecksEachFieldInTurn() throws IOException {
        // no dictionary: no ID type can be chosen
        CarOwnerInfoActivity form = Robolectric.buildActivity(CarOwnerInfoActivity.class, ownerFormIntent()).setup().get();
        // Step i satisfies the field behind refusal i, so each submit shows the next check's
        // toast; there are eight refusals and seven steps, so the ID type refusal comes last,
        // because without a dictionary it can never be satisfied.
        Step[] steps = {
                () -> type(form, R.id.et_idNo, "11010119920307432"),
                () -> type(form, R.id.et_idNo, "11010119920307432X"),
                () -> type(form, R.id.et_name, "王芳"),
                () -> {
                    click(form, R.id.tv_sex);
                    pickInWheelDialog(0);
                },
                () -> type(form, R.id.et_addr, "示例市中山路5号"),
                () -> type(form, R.id.et_phone, "2370000000"),
                () -> type(form, R.id.et_phone, "13700000003"),
        };
        // A 17-digit ID is refused as malformed, while 18 digits ending in X pass; a ten-digit
        // number starting with 2 is refused as a mobile number before a valid one passes.
        String[] refusals = {"请输入身份证号", "请输入正确的身份证号", "请输入车主姓名", "请选择性别", "请输入现居地址",
                "请输入车主手机号", "请输入正确的车主手机号", "请输选择车主身份"};
        // A step runs only while one is left, so the last round only checks the ID type refusal.
        for (int i = 0; i < refusals.length; i++) {
            click(form, R.id.bt_next);
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(form).getNextStartedActivity());
            if (i < steps.length) {
                steps[i].run();
            }
        }
        assertEquals("", text(form, R.id.tv_idType));
        click(form, R.id.tv_idType);
        // Tapping ID type with no dictionary leaves the field blank.
        assertEquals("", text(form, R.id.tv_idType));

        // with the dictionary the first ID type is taken; an emergency phone, when given, must be a phone number
        SpUtils.putString(context, "userDateDic", server.getData().getJSONObject("regDict").toJSONString());
        // A second form is built because only a form created after the dictionary is stored
        // preselects the first ID type.
        CarOwnerInfoActivity form2 = Robolectric.buildActivity(CarOwnerInfoActivity.class, ownerFormIntent()).setup().get();
        type(form2, R.id.et_idNo, NEW_ID_NO);
        type(form2, R.id.et_name, "王芳");
        click(form2, R.id.tv_sex);
        pickInWheelDialog(0);
        type(form2, R.id.et_addr, "示例市中山路5号");
        type(form2, R.id.et_phone, "13700000003");
        // A four-digit emergency number is refused; once a mobile number is given, sex row 0 and
        // the first ID type both go out as 1.
        type(form2, R.id.et_phone2, "0571");
        click(form2, R.id.bt_next);
        assertEquals("请输入正确的紧急联系人电话", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form2).getNextStartedActivity());
        type(form2, R.id.et_phone2, "13700000004");
        click(form2, R.id.bt_next);
        Intent vehicle = shadowOf(form2).getNextStartedActivity();
        assertEquals("1", vehicle.getStringExtra("sex"));
        assertEquals("1", vehicle.getStringExtra("idType"));
        assertEquals("13700000004", vehicle.getStringExtra("phone2"));
    }

    @Test
    public void vehicleFormRefusesEachMissingFieldAndAFutureBuyDateThenReLogsInOnAnExpiredToken() throws IOException {
        openRegistration();
        CarInfoActivity car = Robolectric.buildActivity(CarInfoActivity.class, vehicleFormIntent()).setup().get();
        // A refused submit before every step shows that each step clears exactly one check, in the
        // list's order; the buyDateStep comparison works by identity because vehicleSteps stores
        // that same lambda in the field.
        for (Step step : vehicleSteps(car, "B20003")) {
            assertRefused(car);
            step.run();
            if (step == buyDateStep) {
                // a buy date after today is refused with a toast; the date stays
                String bought = text(car, R.id.tv_buyTime);
                int toasts = ShadowToast.shownToastCount();
                click(car, R.id.tv_buyTime);
                List<WheelView> wheels = pickerWheels();
                // From last year, two rows up is next year, a date after today, so the form
                // refuses it and keeps the earlier date.
                turnWheel(wheels.get(0), 2);
                submitPicker(wheels);
                assertEquals(toasts + 1, ShadowToast.shownToastCount());
                assertEquals(bought, text(car, R.id.tv_buyTime));
            }
        }

        // every field given: the confirmation; the token has expired meanwhile, so the upload is refused
        server.expireTokens();
        String oldToken = SpUtils.getString(context, "accessToken");
        click(car, R.id.bt_submit);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ensure).performClick();
        waitFor(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // The refused upload leaves no bike registered on the server.
        assertNull(server.findEbike("B20003"));
        // the app logs in again by itself; the next submit goes through
        waitFor(() -> !oldToken.equals(SpUtils.getString(context, "accessToken")));
        // The new login also stores an expiry time later than now.
        assertTrue(SpUtils.getLong(context, "expiresIn") > System.currentTimeMillis());
        click(car, R.id.bt_submit);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ensure).performClick();
        waitForStarted(car);
        assertBike(server.findEbike("B20003"));

        // a dictionary without vehicle types offers no type to pick
        JSONObject noTypes = JSON.parseObject(server.getData().getJSONObject("regDict").toJSONString());
        noTypes.remove("type");
        SpUtils.putString(context, "userDateDic", noTypes.toJSONString());
        CarInfoActivity car2 = Robolectric.buildActivity(CarInfoActivity.class, vehicleFormIntent()).setup().get();
        // The latest dialog is recorded first; if the type click shows nothing, the latest dialog
        // is still that same object.
        Dialog before = ShadowDialog.getLatestDialog();
        click(car2, R.id.tv_ebike_type);
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    // ---------------------------------------------------------------- helpers

    private interface Step {
        void run() throws IOException;
    }

    /**
     * Set by vehicleSteps to its buy-date step so that the refusal test can find that step by
     * identity; each call replaces it.
     */
    private Step buyDateStep;

    /** CarReg opened from the police home once that has loaded the user, and left with both dictionaries. */
    private CarRegActivity openRegistration() {
        signIn(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the home to store the logged-in user before following its registration tile.
        waitFor(() -> !SpUtils.getUserInfo(context).isEmpty());
        click(main, R.id.rl_car_reg);
        CarRegActivity reg = Robolectric.buildActivity(CarRegActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        // Registration loads both dictionaries asynchronously, and callers rely on both being
        // present in SpUtils.
        waitFor(() -> !SpUtils.getString(context, "userDateDic").isEmpty()
                && !SpUtils.getString(context, "userServiceDic").isEmpty());
        return reg;
    }

    /** As CarReg opens the owner form when the recognition knows no owner. */
    private Intent ownerFormIntent() {
        // Both photo addresses point at files under the server's /files path, as after an upload.
        return new Intent(context, CarOwnerInfoActivity.class)
                .putExtra("idNoPic1", server.getUrl() + "/files/front.png")
                .putExtra("idNoPic2", server.getUrl() + "/files/back.png");
    }

    /** As the owner form opens the vehicle form for a new owner. */
    private Intent vehicleFormIntent() {
        // No userId extra is set, which marks a new owner; the vehicle form then asks for
        // confirmation before it submits.
        return new Intent(context, CarInfoActivity.class).putExtra("idNo", NEW_ID_NO).putExtra("name", "王芳")
                .putExtra("sex", "2").putExtra("birthdate", "1992-03-07").putExtra("addr", "示例市中山路5号")
                .putExtra("phone", "13700000003").putExtra("idType", "2").putExtra("company", "")
                .putExtra("name2", "").putExtra("phone2", "")
                .putExtra("idNoPic1", server.getUrl() + "/files/front.png")
                .putExtra("idNoPic2", server.getUrl() + "/files/back.png");
    }

    /** The vehicle form filled in the order of its checks; the last steps are the four photos. */
    private List<Step> vehicleSteps(final CarInfoActivity car, final String plate) {
        // The list is walked by the refusal test, so each entry must satisfy the very next check
        // the form makes.
        List<Step> steps = new ArrayList<>();
        steps.add(() -> {
            // the locator's QR code, scanned by the capture screen once the camera is allowed
            click(car, R.id.iv_scan);
            // The scan first asks for the camera; only the granted result starts the capture
            // screen.
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(car).getNextStartedActivity().getAction());
            assertEquals(Manifest.permission.CAMERA, shadowOf(car).getLastRequestedPermission().requestedPermissions[0]);
            shadowOf(car.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            car.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            Intent scan = shadowOf(car).getNextStartedActivity();
            assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
            CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
            // The capture screen's content holds a text field and then a button; typing the code
            // and pressing the button sets the result that goes back to the form as its scan.
            ViewGroup layout = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
            ((EditText) layout.getChildAt(0)).setText("LOC-" + plate);
            layout.getChildAt(1).performClick();
            shadowOf(car).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
            assertEquals("LOC-" + plate, text(car, R.id.et_locatorNo));
        });
        steps.add(() -> type(car, R.id.et_ebikeNo, plate));
        steps.add(() -> type(car, R.id.et_frameNo, "FR-" + plate));
        steps.add(() -> {
            click(car, R.id.tv_ebike_branch_type);
            List<WheelView> wheels = pickerWheels();
            // One row on the brand wheel and one on the model wheel give the brand and model that
            // assertBike expects.
            turnWheel(wheels.get(0), 1);
            turnWheel(wheels.get(1), 1);
            submitPicker(wheels);
        });
        steps.add(() -> {
            click(car, R.id.tv_ebikeColor);
            // The third colour row is the colour assertBike expects.
            pickInWheelDialog(2);
        });
        steps.add(() -> {
            click(car, R.id.tv_ebike_type);
            // Row 1 of the vehicle type wheel is saved as type 2.
            pickInWheelDialog(1);
        });
        steps.add(() -> type(car, R.id.et_price, "2619.7")); // times 100 as a double: 261969.99...
        // Kept in a field as well as in the list, so that the refusal test can stop right after it
        // and try a future date.
        buyDateStep = () -> {
            click(car, R.id.tv_buyTime);
            List<WheelView> wheels = pickerWheels();
            turnWheel(wheels.get(0), -1);
            submitPicker(wheels);
        };
        steps.add(buyDateStep);
        steps.add(() -> {
            click(car, R.id.rl_servicePackageOrgId);
            pickInWheelDialog(1);
        });
        // Photos come last, in slot order front, back, third and fourth, and they are saved as
        // ebikePic1, ebikePic2, locatorPic and invoicePic.
        steps.add(() -> pickPhoto(car, R.id.iv_pic_front));
        steps.add(() -> pickPhoto(car, R.id.iv_pic_back));
        steps.add(() -> pickPhoto(car, R.id.iv_pic3));
        steps.add(() -> pickPhoto(car, R.id.iv_pic4));
        return steps;
    }

    /** A bike as vehicleSteps fills the form. */
    private void assertBike(JSONObject bike) {
        String plate = bike.getString("ebikeNo");
        assertEquals("LOC-" + plate, bike.getString("locatorNo"));
        assertEquals("FR-" + plate, bike.getString("frameNo"));
        // The two wheel picks are stored as one type string, with the brand and model separated by
        // a space.
        assertEquals("爱玛 A700", bike.getString("ebikeType"));
        assertEquals("红色", bike.getString("ebikeColor"));
        assertEquals(2, bike.getIntValue("type"));
        // 2619.7 times 100 as a double falls just below 261970, so plain truncation would give
        // 261969; this expects the form to round.
        assertEquals(261970, bike.getLongValue("price"));
        Calendar bought = Calendar.getInstance();
        bought.add(Calendar.YEAR, -1);
        // The buy-date step moved the year back one row, so the stored date is today one year ago.
        assertEquals(DateUtils.formatDate(bought.getTime()), bike.getString("buyTime"));
        assertEquals("SP02", bike.getString("servicePackageOrgId"));
        for (String pic : new String[]{"ebikePic1", "ebikePic2", "locatorPic", "invoicePic"}) {
            // The slot name is the assertion message, so a missing photo reports which slot
            // failed.
            assertNotNull(pic, server.getFile(bike.getString(pic)));
        }
    }

    /** A submit that only shows a check's toast: no confirmation, no loading, nothing started. */
    private static void assertRefused(CarInfoActivity car) {
        Dialog before = ShadowDialog.getLatestDialog();
        int toasts = ShadowToast.shownToastCount();
        click(car, R.id.bt_submit);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // The same latest dialog means no confirmation or loading dialog was shown.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(car).getNextStartedActivity());
    }

    /** A picked photo coming back from the image picker: a file of the cache dir. */
    private void pickPhoto(Activity activity, int id) throws IOException {
        click(activity, id);
        // The click must start the image picker, and its Intent is what the result is matched to.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // The file is created in the cache dir, which the deletion test clears to make a picked
        // photo disappear before upload.
        File file = File.createTempFile("photo", ".png", context.getCacheDir());
        Bitmap bitmap = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // A real PNG is written so the form has a decodable image to show and to upload.
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Idling runs whatever the result handling posted to the main thread before the test goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** In the wheel dialog just shown: turn the wheel that many rows on, then OK. */
    private static void pickInWheelDialog(int rows) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        turnWheel((WheelView) dialog.findViewById(R.id.wheelView), rows);
        dialog.findViewById(R.id.dialog_ensure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The wheels of the date or options picker just shown. */
    private static List<WheelView> pickerWheels() {
        // Idling first lets the picker that was just clicked finish showing, so its wheels are in
        // the decor view.
        shadowOf(Looper.getMainLooper()).idle();
        List<WheelView> wheels = new ArrayList<>();
        collectWheels(ShadowDialog.getLatestDialog().getWindow().getDecorView(), wheels);
        return wheels;
    }

    private static void collectWheels(View view, List<WheelView> wheels) {
        // Depth-first in child order, so wheels come back in layout order: for the date picker the
        // year wheel comes first.
        if (view instanceof WheelView) {
            wheels.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWheels(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    /** The picker's submit: the right end of the title bar above its wheels. */
    private static void submitPicker(List<WheelView> wheels) {
        // The wheels sit two levels below a root whose first child is the title bar, and that
        // bar's last child is the submit button; a picker laid out differently breaks this lookup.
        ViewGroup root = (ViewGroup) wheels.get(0).getParent().getParent();
        ViewGroup titleBar = (ViewGroup) root.getChildAt(0);
        titleBar.getChildAt(titleBar.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger dragging the wheel up by that many rows (negative: down), so the later (earlier) item settles. */
    private static void turnWheel(WheelView wheel, int rows) {
        shadowOf(Looper.getMainLooper()).idle();
        float y = wheel.getHeight() / 2f;
        // Each row is taken as 44dp: at density 2, three rows move the finger 264 px up from the
        // centre.
        float to = y - rows * 44 * wheel.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        // The three events share one down time and come at 0, 100 and 150 ms after it, forming one
        // continuous drag at x 10.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 10, to, 0));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads any TextView's shown text, EditText included, as a plain String.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
