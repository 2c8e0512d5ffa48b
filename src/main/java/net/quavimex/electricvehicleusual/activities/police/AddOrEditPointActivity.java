/*
 * Form for creating or editing a collection point and saving it to the server. The "title" extra
 * picks the mode: "手动采点" starts an empty form with the user's organization from cached user info,
 * and "修改数据" fills the form from the "pointInfo" extra. The presence of that extra later marks the
 * save as an edit. The map button opens BaiduMapActivity, whose reply with result code 101 sets
 * the address and coordinates. Submitting validates the required fields, builds a PointInfoRequest
 * and posts it to the collector save URL; a response code of "0" sets RESULT_OK and closes the
 * screen, and anything else shows a toast.
 */
package net.quavimex.electricvehicleusual.activities.police;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.activities.BaiduMapActivity;
import net.quavimex.electricvehicleusual.activities.BaseActivity;
import net.quavimex.electricvehicleusual.bean.BaseEntity;
import net.quavimex.electricvehicleusual.bean.LocationInfo;
import net.quavimex.electricvehicleusual.bean.PointInfoRequest;
import net.quavimex.electricvehicleusual.bean.PositionListEntity;
import net.quavimex.electricvehicleusual.bean.UserDetailEntity;
import net.quavimex.electricvehicleusual.http.ApiRequest;
import net.quavimex.electricvehicleusual.util.ApiUrls;
import net.quavimex.electricvehicleusual.util.Logger;
import net.quavimex.electricvehicleusual.util.SpUtils;
import net.quavimex.electricvehicleusual.util.ToastUtils;

import org.xutils.http.RequestParams;

public class AddOrEditPointActivity extends BaseActivity implements View.OnClickListener {


    private TextView titleView;
    public LinearLayout backButton;
    private EditText pointIdEdit;
    private EditText pointCodeEdit;
    private EditText addressEdit;
    private TextView organizationView;
    public ImageView locationButton;
    private TextView latLngView;
    public Button submitButton;
    /**
     * Location chosen on the map. It stays null until the picker returns, and once set it takes
     * priority over the stored coordinates in submitPoint.
     */
    private LocationInfo locationInfo;
    private ApiRequest<AddOrEditPointActivity> presenter = new ApiRequest<>(this);
    /**
     * Set only in edit mode. Null means a new point, which changes the request contents and the
     * success message.
     */
    private PositionListEntity.DataBean.AtCollectorListBean pointInfo;

    /**
     * 填充表单
     * @param pointInfo 数据
     */
    private void fillForm(PositionListEntity.DataBean.AtCollectorListBean pointInfo){
        // pointInfo must be non-null here. Empty or null text values are shown as blank.
        pointIdEdit.setText(TextUtils.isEmpty(pointInfo.getCollectorId())?"":pointInfo.getCollectorId());
        pointCodeEdit.setText(TextUtils.isEmpty(pointInfo.getCollectorNo110())?"":pointInfo.getCollectorNo110());
        organizationView.setText(TextUtils.isEmpty(pointInfo.getOrgName())?"":pointInfo.getOrgName());
        addressEdit.setText(TextUtils.isEmpty(pointInfo.getAddr())?"":pointInfo.getAddr());
        // Coordinates are concatenated directly, latitude first: lat 30.5 and lng 114.3 give
        // "(30.5,114.3)"; a null object value appears as the text "null".
        latLngView.setText("("+pointInfo.getLat()+","+pointInfo.getLng()+")");
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (LinearLayout) findViewById(R.id.ll_back);
        submitButton = (Button) findViewById(R.id.bt_submit);
        pointIdEdit = (EditText) findViewById(R.id.et_point_id);
        pointCodeEdit = (EditText) findViewById(R.id.et_point_code);
        organizationView = (TextView) findViewById(R.id.tv_organization);
        addressEdit = (EditText) findViewById(R.id.et_point_address);
        locationButton = (ImageView) findViewById(R.id.iv_location_info);
        latLngView = (TextView) findViewById(R.id.tv_lat_lng);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        titleView.setText(title);
        // Titles are matched exactly. Any other title leaves the layout's button text and
        // pointInfo null, so the form behaves as a new point.
        if ("手动采点".equals(title)) {
            submitButton.setText("上传");
            fillOrganization();
        } else if ("修改数据".equals(title)) {
            submitButton.setText("保存");
            pointInfo = (PositionListEntity.DataBean.AtCollectorListBean) intent.getSerializableExtra("pointInfo");
            fillForm(pointInfo);
        }
        backButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * 填充机构信息
     */
    private void fillOrganization() {
        // Each level (stored JSON, parsed object, user) is checked, and any missing one leaves the
        // organization label unchanged.
        String userInfoJson = SpUtils.getUserInfo(this);
        if (!TextUtils.isEmpty(userInfoJson)) {
            UserDetailEntity.DataBean userInfo = JSON.parseObject(userInfoJson, UserDetailEntity.DataBean.class);
            if (userInfo != null) {
                UserDetailEntity.DataBean.UserBean user = userInfo.getUser();
                if (user != null) {
                    organizationView.setText(TextUtils.isEmpty(user.getOrgName()) ? "" : user.getOrgName());
                }
            }
        }
    }

    /**
     * 提交
     */
    private void submitPoint() {
        PointInfoRequest pointInfoRequest = new PointInfoRequest();
        // An edit keeps the record's collectorUuid and orgId. A new point has no uuid and takes
        // orgId from the cached user; with no cached user, no orgId is set.
        if (pointInfo != null) {
            pointInfoRequest.setCollectorUuid(pointInfo.getCollectorUuid());
            pointInfoRequest.setOrgId(pointInfo.getOrgId());
        }else{
            String userInfoJson = SpUtils.getUserInfo(this);
            if(!TextUtils.isEmpty(userInfoJson)){
                UserDetailEntity.DataBean.UserBean userBean = JSON.parseObject(userInfoJson, UserDetailEntity.DataBean.class).getUser();
                pointInfoRequest.setOrgId(userBean.getOrgId());
            }
        }
        // Field text is sent as typed. The 110 code may be empty, because validateInput does not
        // check it.
        pointInfoRequest.setCollectorId(pointIdEdit.getText().toString());
        pointInfoRequest.setCollectorNo110(pointCodeEdit.getText().toString());
        pointInfoRequest.setAddr(addressEdit.getText().toString());
        // Coordinates come from a freshly picked location first, otherwise from the edited record.
        // A new point with no picked location sends none.
        if (locationInfo != null) {
            pointInfoRequest.setLat(locationInfo.getLatitude());
            pointInfoRequest.setLng(locationInfo.getLongitude());
        } else {
            if (pointInfo != null) {
                pointInfoRequest.setLat(pointInfo.getLat());
                pointInfoRequest.setLng(pointInfo.getLng());
            }
        }
        RequestParams requestParams = new RequestParams(ApiUrls.getCollectorSaveUrl());
        presenter.request(this, pointInfoRequest, requestParams, true, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(String result) {
                if (!TextUtils.isEmpty(result)) {
                    BaseEntity baseEntity = JSON.parseObject(result, BaseEntity.class);
                    if (baseEntity != null) {
                        // The server's code is compared as a string. Only "0" counts as success,
                        // and any other code shows the server's msg.
                        if ("0".equals(baseEntity.getCode())) {
                            if (pointInfo == null) {
                                ToastUtils.showToast(AddOrEditPointActivity.this, "上传成功");
                            } else {
                                ToastUtils.showToast(AddOrEditPointActivity.this, "保存成功");
                            }
                            // Only RESULT_OK is set before closing; no data intent is attached.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.showToast(AddOrEditPointActivity.this, baseEntity.getMsg());
                        }
                    } else {
                        // A null parse result and an empty response both end in the same retry
                        // toast.
                        ToastUtils.showToast(AddOrEditPointActivity.this, "操作失败，请重试");
                    }
                } else {
                    ToastUtils.showToast(AddOrEditPointActivity.this, "操作失败，请重试");
                }
            }

            @Override
            public void onFailure(Throwable ex, int code) {
                // Every failure code shows the same retry message.
                switch (code) {
                    case 2:
                        ToastUtils.showToast(AddOrEditPointActivity.this, "操作失败，请重试");
                        break;
                    default:
                        ToastUtils.showToast(AddOrEditPointActivity.this, "操作失败，请重试");
                        break;
                }

            }

            @Override
            public void onNetworkUnavailable() {

            }
        });
    }

    /**
     * 验证输入
     */
    private boolean validateInput() {
        // Checks run in a fixed order: device ID, then address, then coordinates. The first empty
        // field gets its toast and later fields are not checked, so at most one message appears.
        boolean validateResult = false;
        if (TextUtils.isEmpty(pointIdEdit.getText().toString())) {
            ToastUtils.showToast(this, "设备ID不能为空");
        } else {
            if (TextUtils.isEmpty(addressEdit.getText().toString())) {
                ToastUtils.showToast(this, "地址不能为空");
            } else {
                // Only the displayed text is checked, not locationInfo, so coordinates filled from
                // an edited record pass without a new map pick.
                if (TextUtils.isEmpty(latLngView.getText().toString())) {
                    ToastUtils.showToast(this, "经纬度信息不能为空");
                } else {
                    validateResult = true;
                }
            }
        }

        return validateResult;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches on result code 101 regardless of request code; a null data intent is ignored.
        if (resultCode == 101) {
            if (data != null) {
                locationInfo = (LocationInfo) data.getSerializableExtra("locationInfo");
                String address = locationInfo.getAddress();
                String latitude = locationInfo.getLatitude();
                String longitude = locationInfo.getLongitude();
                // The picked address overwrites whatever the user typed.
                addressEdit.setText(address);
                // Written longitude first: lng 114.3 and lat 30.5 give "(114.3,30.5)".
                latLngView.setText("(" + longitude + "," + latitude + ")");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                this.finish();
                break;
            case R.id.iv_location_info://地址定位
                Intent intent = new Intent(this, BaiduMapActivity.class);
                intent.putExtra("title", "选择位置");
                intent.putExtra("pageJsonStr", "");
                Logger.logErrorWithTag("nextPageJsonStr", "");
                intent.putExtra("callBackName", "phoneToHMapInfo");
                // Request code 1; the reply is handled in onActivityResult by its result code.
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.slide_in_enter_from_right, R.anim.slide_in_exit_from_left);
                break;
            case R.id.bt_submit://提交
                // Nothing is sent unless validateInput passes.
                if (validateInput()) {
                    submitPoint();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes first, then the status bar adjustment and initView, which looks up the
        // views.
        setContentView(R.layout.activity_add_point);
        adjustStatusBar(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
