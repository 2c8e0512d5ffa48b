/*
 * Drives the point form through Robolectric against the test server: a new point is filled in,
 * located through the map screen's returned result and submitted, then an existing collector is
 * opened from its list bean, changed and saved. Both halves read back what the server stored, so
 * the mapping from form fields to stored keys is checked in both directions: from extras into the
 * form and from the form into the request.
 */
package net.quavimex.electricvehicleusual.activities.police;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.quavimex.electricvehicleusual.BackendTestBase;
import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.activities.BaiduMapActivity;
import net.quavimex.electricvehicleusual.bean.LocationInfo;
import net.quavimex.electricvehicleusual.bean.PositionListEntity;
import net.quavimex.electricvehicleusual.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AddOrEditPointActivityTest extends BackendTestBase {

    /** A new point with the map pick, then an existing point edited, as the police home opens them. */
    @Test
    public void addsPointWithMapPickThenEditsOne() {
        signIn(true);
        // the police home keeps the logged-in user's detail before it opens the screen
        JSONObject org = server.getData().getJSONObject("org");
        // The form takes its organisation from this stored userInfo, so it has to be written
        // before the activity is built; both the organisation label and the orgId that is saved
        // come from here.
        SpUtils.putString(context, "userInfo", new JSONObject().fluentPut("user", new JSONObject()
                .fluentPut("orgId", org.getString("orgId")).fluentPut("orgName", org.getString("orgName"))).toJSONString());

        Intent add = new Intent(context, AddOrEditPointActivity.class).putExtra("title", "手动采点");
        AddOrEditPointActivity activity = Robolectric.buildActivity(AddOrEditPointActivity.class, add).setup().get();
        assertEquals(org.getString("orgName"), ((TextView) activity.findViewById(R.id.tv_organization)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_point_id)).setText("C9001");
        ((EditText) activity.findViewById(R.id.et_point_code)).setText("110-0009");

        // The location icon must start the map screen, but that screen never runs: its
        // LocationInfo result is handed straight back to the form.
        click(activity, R.id.iv_location_info);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaiduMapActivity.class.getName(), map.getComponent().getClassName());
        LocationInfo picked = new LocationInfo();
        picked.setAddress("示例市中山路8号");
        picked.setLatitude("30.2811");
        picked.setLongitude("120.1622");
        shadowOf(activity).receiveResult(map, 101, new Intent().putExtra("locationInfo", picked));
        // The returned address is copied into the editable address field, and the coordinates go
        // into the read-only label.
        assertEquals("示例市中山路8号", ((EditText) activity.findViewById(R.id.et_point_address)).getText().toString());
        assertEquals("(120.1622,30.2811)", ((TextView) activity.findViewById(R.id.tv_lat_lng)).getText().toString());

        click(activity, R.id.bt_submit);
        // Submitting finishes asynchronously, so the test waits for the form to close itself
        // before it reads the result code and the toast.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The new point is looked up on the server by the ID typed into the form, and each typed
        // or picked value is then matched against the key it was sent under.
        JSONObject created = server.findCollector("C9001");
        assertEquals("110-0009", created.getString("collectorNo110"));
        assertEquals("示例市中山路8号", created.getString("addr"));
        assertEquals("30.2811", created.getString("lat"));
        assertEquals("120.1622", created.getString("lng"));
        assertEquals(org.getString("orgId"), created.getString("orgId"));

        // edit: the list row's bean as the home's PointListAdapter hands it over
        PositionListEntity.DataBean.AtCollectorListBean point = JSON.parseObject(
                server.findCollector("CU01").toJSONString(), PositionListEntity.DataBean.AtCollectorListBean.class);
        Intent edit = new Intent(context, AddOrEditPointActivity.class).putExtra("title", "修改数据").putExtra("pointInfo", point);
        AddOrEditPointActivity editor = Robolectric.buildActivity(AddOrEditPointActivity.class, edit).setup().get();
        EditText address = editor.findViewById(R.id.et_point_address);
        assertEquals("人民路与解放路交叉口", address.getText().toString());
        assertEquals("(30.27500,120.15600)", ((TextView) editor.findViewById(R.id.tv_lat_lng)).getText().toString());
        address.setText("人民路与解放路交叉口东侧");
        click(editor, R.id.bt_submit);
        waitFor(editor::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JSONObject saved = server.findCollector("CU01");
        assertEquals("人民路与解放路交叉口东侧", saved.getString("addr"));
        // Latitude and collectorId were never edited but come back unchanged, so a save sends the
        // prefilled values along with the changed address.
        assertEquals("30.27500", saved.getString("lat"));
        assertEquals("C1001", saved.getString("collectorId"));
        // The total is pinned after one add and one edit, so an edit that appended a new collector
        // instead of updating CU01 would fail here.
        assertEquals(3, server.getData().getJSONArray("collectors").size());
    }
}
