/*
 * Collects and checks a vehicle owner's personal details as one step of a registration flow, then
 * passes them on to CarInfoActivity. onCreate binds the views, and initData then prefills them
 * from the launching Intent and from stored preferences: the police name from the saved user info
 * and an ID-type dictionary. It also builds the birthday picker. Two bottom wheel dialogs set the
 * ID type and sex, keeping the code value in a field while the view shows the label. The next
 * button runs checkInput and, on success, sends every field onward; when that screen returns
 * RESULT_OK, this one returns RESULT_OK too and closes.
 */
package net.quavimex.electricvehicleusual.activities.police;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.alibaba.fastjson.JSON;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.activities.BaseActivity;
import net.quavimex.electricvehicleusual.bean.EbikeRegInfoEntity;
import net.quavimex.electricvehicleusual.bean.UserDetailEntity;
import net.quavimex.electricvehicleusual.http.ApiRequest;
import net.quavimex.electricvehicleusual.util.DateUtils;
import net.quavimex.electricvehicleusual.util.SpUtils;
import net.quavimex.electricvehicleusual.util.ToastUtils;

public class CarOwnerInfoActivity extends BaseActivity implements View.OnClickListener {

    private EditText idNoEdit;//身份证号
    private EditText nameEdit;//姓名
    private TextView birthdayView;//出生日期
    private EditText addrEdit;//住址
    private EditText phoneEdit;//电话
    private TextView idTypeView;//身份类型
    private EditText companyEdit;//单位
    private EditText contactNameEdit;//联系人名字
    private EditText contactPhoneEdit;//联系人手机
    /**
     * Dictionary parsed from the "userDateDic" preference; its user ID types feed both the default
     * selection and the ID-type picker.
     */
    private EbikeRegInfoEntity.DataBean regInfo;
    private Button nextButton;
    private ApiRequest presenter;
    private TextView orgView;
    private TextView sexView;//性别
    /**
     * Code for the chosen ID type, sent onward as "idType" while idTypeView shows only the name;
     * it stays null if the dictionary has no entries, which makes checkInput reject the form.
     */
    private String idTypeValue;//证件类型值
    /**
     * Sex code "1" or "2", sent onward as a String; it stays null until either the Intent or the
     * picker sets it.
     */
    private String sexValue;//性别值
    //证件照片
    private String idNoPic1;
    /**
     * Both photo values are read from the incoming Intent and forwarded unchanged; this screen
     * never shows or edits them.
     */
    private String idNoPic2;

    private TimePickerView birthdayPicker;
    /**
     * Both pickers share these two fields, so each new picker replaces the previous dialog and its
     * listeners dismiss whichever dialog was built last.
     */
    View dialogView;
    AlertDialog pickerDialog;
    public LinearLayout backLayout;
    private TextView titleView;


    public CarOwnerInfoActivity() {
        presenter = new ApiRequest<>(this);
    }

    /**
     * 显示证件类型选择器
     */
    private void showIdTypePicker(final List<EbikeRegInfoEntity.DataBean.UserIdTypeBean> idTypeList) {

        // One-element array so the anonymous listener can write the selection; it starts at 0, so
        // confirming without scrolling picks the first entry.
        final int[] index = new int[1];
        dialogView = getLayoutInflater().inflate(R.layout.dialog_wheel_picker_layout, null);
        WheelView wheelView = (WheelView) dialogView.findViewById(R.id.wheelView);
        TextView ensureView = (TextView) dialogView.findViewById(R.id.dialog_ensure);
        TextView cancelView = (TextView) dialogView.findViewById(R.id.dialog_cancel);

        wheelView.setCyclic(false);

        // Parallel lists: position i of nameList is shown on the wheel and position i of valueList
        // is the code stored when that row is confirmed.
        final List<String> nameList = new ArrayList<>();
        final List<String> valueList = new ArrayList<>();
        for (int i = 0; i < idTypeList.size(); i++) {
            nameList.add(idTypeList.get(i).getName());
            valueList.add(idTypeList.get(i).getValue());
        }

        wheelView.setAdapter(new ArrayWheelAdapter(nameList));
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                index[0] = i;
            }
        });

        ensureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (index[0] == -1) {
                    //没选择任何选项，关闭对话框，没选任何选项
                    pickerDialog.dismiss();
                } else {
                    // The wheel index maps straight into both lists, so the value and the label
                    // always come from the same dictionary entry.
                    idTypeValue = valueList.get(index[0]);
                    idTypeView.setText(nameList.get(index[0]));
                    pickerDialog.dismiss();
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerDialog.dismiss();
            }
        });

        pickerDialog = new AlertDialog.Builder(this, R.style.custom_dialog).setView(dialogView).create();
        pickerDialog.setCanceledOnTouchOutside(true);
        pickerDialog.show();
        // Stretches the dialog to full width, anchors it to the bottom and removes decor padding,
        // so it shows as a bottom sheet.
        Window window = pickerDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(layoutParams);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        backLayout.setOnClickListener(this);
        titleView.setText("车主信息");
        // The title also gets this activity as its click listener, but onClick has no case for its
        // id.
        titleView.setOnClickListener(this);

        nextButton = (Button) findViewById(R.id.bt_next);
        nextButton.setOnClickListener(this);

        idTypeView = (TextView) findViewById(R.id.tv_idType);
        idTypeView.setOnClickListener(this);

        sexView = (TextView) findViewById(R.id.tv_sex);
        sexView.setOnClickListener(this);

        idNoEdit = (EditText) findViewById(R.id.et_idNo);
        nameEdit = (EditText) findViewById(R.id.et_name);
        orgView = (TextView) findViewById(R.id.tv_org);
        birthdayView = (TextView) findViewById(R.id.tv_birthday);
        birthdayView.setOnClickListener(this);
        addrEdit = (EditText) findViewById(R.id.et_addr);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        companyEdit = (EditText) findViewById(R.id.et_company);
        contactNameEdit = (EditText) findViewById(R.id.et_name2);
        contactPhoneEdit = (EditText) findViewById(R.id.et_phone2);
    }

    private void initData() {
        Intent intent = getIntent();
        idNoEdit.setText(intent.getStringExtra("idNo"));
        nameEdit.setText(intent.getStringExtra("name"));
        // Keeps only the first 10 characters, the date part of a longer timestamp; a 19-character
        // value becomes its first 10, while a null, empty or shorter value is blanked.
        String birthdate = intent.getStringExtra("birthdate");
        //只取前10位日期
        if (!TextUtils.isEmpty(birthdate) && birthdate.length() >= 10) {
            birthdate = birthdate.substring(0, 10);
        } else {
            birthdate = "";
        }
        birthdayView.setText(birthdate);
        addrEdit.setText(intent.getStringExtra("addr"));
        // The incoming sex is an int; only 1 and 2 fill the view, and any other value, including
        // the default 0, leaves it empty so the user must pick one.
        int sex = intent.getIntExtra("sex", 0);
        if (sex == 1) {
            sexView.setText("男");
            sexValue = "1";
        } else if (sex == 2) {
            sexView.setText("女");
            sexValue = "2";
        }
        idNoPic1 = intent.getStringExtra("idNoPic1");
        idNoPic2 = intent.getStringExtra("idNoPic2");

        // Fills the organisation field from the saved user JSON; a missing user or empty police
        // name leaves it blank rather than null.
        String userInfoJson = SpUtils.getUserInfo(this);
        if (!TextUtils.isEmpty(userInfoJson)) {
            UserDetailEntity.DataBean userDetails = JSON.parseObject(userInfoJson, UserDetailEntity.DataBean.class);
            if (userDetails != null && userDetails.getUser() != null) {
                String orgName = userDetails.getUser().getPoliceName();
                if (TextUtils.isEmpty(orgName)) {
                    orgName = "";
                }
                orgView.setText(orgName);
            }
        }
        String jsonString = SpUtils.getString(this, "userDateDic");
        if (!TextUtils.isEmpty(jsonString)) {
            regInfo = JSON.parseObject(jsonString, EbikeRegInfoEntity.DataBean.class);
        }
        if (regInfo != null && regInfo.getUserIdType() != null) {
            List<EbikeRegInfoEntity.DataBean.UserIdTypeBean> idTypeList = regInfo.getUserIdType();
            // Preselects the first ID type, so an ID type is set by default whenever the
            // dictionary has entries.
            if (idTypeList != null && idTypeList.size() > 0) {
                idTypeValue = idTypeList.get(0).getValue();
                idTypeView.setText(idTypeList.get(0).getName());
            }
        }

        //初始化日期选择器
        birthdayPicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                birthdayView.setText(DateUtils.formatDate(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false}).setCancelColor(getResources().getColor(R.color.textColorUnCheck))
                .setSubmitColor(getResources().getColor(R.color.themeColorBlue))
                .setBgColor(getResources().getColor(R.color.white))
                .setDividerColor(getResources().getColor(R.color.textColorGrayList))
                .setTitleBgColor(getResources().getColor(R.color.listBackground))
                .build();

    }

    /**
     * Checks fields in a fixed order and shows a toast only for the first failure, returning true
     * only when all pass. Birthday, company and contact name are never required, and the contact
     * phone is checked only if filled in. Sex is judged by its view text, which is set only
     * together with sexValue.
     */
    private boolean checkInput() {
        boolean isValid = false;
        if (TextUtils.isEmpty(idNoEdit.getText())) {
            ToastUtils.showToast(getApplicationContext(), "请输入身份证号");
        } else if (!ToastUtils.isIdCardNo(idNoEdit.getText().toString())) {
            ToastUtils.showToast(getApplicationContext(), "请输入正确的身份证号");
        } else if (TextUtils.isEmpty(nameEdit.getText())) {
            ToastUtils.showToast(getApplicationContext(), "请输入车主姓名");
        } else if (TextUtils.isEmpty(sexView.getText())) {
            ToastUtils.showToast(getApplicationContext(), "请选择性别");
        } else if (TextUtils.isEmpty(addrEdit.getText())) {
            ToastUtils.showToast(getApplicationContext(), "请输入现居地址");
        } else if (TextUtils.isEmpty(phoneEdit.getText())) {
            ToastUtils.showToast(getApplicationContext(), "请输入车主手机号");
        } else if (!ToastUtils.isPhoneNumber(phoneEdit.getText().toString())) {
            ToastUtils.showToast(getApplicationContext(), "请输入正确的车主手机号");
        } else if (TextUtils.isEmpty(idTypeValue)) {
            ToastUtils.showToast(getApplicationContext(), "请输选择车主身份");
        } else if (!TextUtils.isEmpty(contactPhoneEdit.getText()) && !ToastUtils.isPhoneNumber(contactPhoneEdit.getText().toString())) {
            ToastUtils.showToast(getApplicationContext(), "请输入正确的紧急联系人电话");
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Same bottom wheel dialog as showIdTypePicker, but with fixed entries: label 男 maps to code
     * "1" and 女 to "2".
     */
    private void showSexPicker() {
        final int[] index = new int[1];
        dialogView = getLayoutInflater().inflate(R.layout.dialog_wheel_picker_layout, null);
        WheelView wheelView = (WheelView) dialogView.findViewById(R.id.wheelView);
        TextView ensureView = (TextView) dialogView.findViewById(R.id.dialog_ensure);
        TextView cancelView = (TextView) dialogView.findViewById(R.id.dialog_cancel);

        wheelView.setCyclic(false);
        final List<String> nameList = new ArrayList<>();
        final List<String> valueList = new ArrayList<>();
        nameList.add("男");
        nameList.add("女");
        valueList.add("1");
        valueList.add("2");
        wheelView.setAdapter(new ArrayWheelAdapter(nameList));
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                index[0] = i;
            }
        });

        ensureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // index starts at 0, so confirming without scrolling stores "1".
                if (index[0] == -1) {
                    //没选择任何选项，关闭对话框，没选任何选项
                    pickerDialog.dismiss();
                } else {
                    sexValue = valueList.get(index[0]);
                    sexView.setText(nameList.get(index[0]));
                    pickerDialog.dismiss();
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerDialog.dismiss();
            }
        });

        pickerDialog = new AlertDialog.Builder(this, R.style.custom_dialog).setView(dialogView).create();
        pickerDialog.setCanceledOnTouchOutside(true);
        pickerDialog.show();
        Window window = pickerDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(layoutParams);
    }

    //下一步到车辆信息
    public void goToCarInfo() {
        // The screen's values go out as String extras, with sex and ID type as codes rather than
        // labels; request code 1 ties the reply to onActivityResult.
        Intent intent = new Intent(this, CarInfoActivity.class);
        intent.putExtra("idNo", idNoEdit.getText().toString());
        intent.putExtra("name", nameEdit.getText().toString());
        intent.putExtra("sex", sexValue);
        intent.putExtra("birthdate", birthdayView.getText().toString());
        intent.putExtra("addr", addrEdit.getText().toString());
        intent.putExtra("phone", phoneEdit.getText().toString());
        intent.putExtra("idType", idTypeValue);
        intent.putExtra("company", companyEdit.getText().toString());
        intent.putExtra("name2", contactNameEdit.getText().toString());
        intent.putExtra("phone2", contactPhoneEdit.getText().toString());
        intent.putExtra("phone2", contactPhoneEdit.getText().toString());

        // The ID photo values are passed through exactly as received, null if the launching Intent
        // had none.
        intent.putExtra("idNoPic1", idNoPic1);
        intent.putExtra("idNoPic2", idNoPic2);
        startActivityForResult(intent, 1);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 1 closes this screen, passing RESULT_OK back to the
        // caller; cancelling or backing out of the next screen returns here with the entered data
        // intact.
        if (requestCode == 1 && Activity.RESULT_OK == resultCode) {
            //关闭本页面
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        List<EbikeRegInfoEntity.DataBean.UserIdTypeBean> idTypeList;
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_idType:
                // The soft keyboard is hidden before each picker opens.
                hideKeyboard(this);
                // With no ID-type dictionary, tapping the field does nothing, since the picker
                // needs at least one entry.
                if (regInfo != null && regInfo.getUserIdType() != null) {
                    idTypeList = regInfo.getUserIdType();
                    if (idTypeList != null && idTypeList.size() > 0) {
                        showIdTypePicker(idTypeList);
                    }
                }
                break;
            case R.id.tv_sex:
                hideKeyboard(this);
                showSexPicker();
                break;
            case R.id.tv_birthday:
                hideKeyboard(this);
                // birthdayPicker is built in initData, which onCreate runs before any click can
                // arrive.
                if (birthdayPicker != null) {
                    birthdayPicker.show();
                }
                break;
            //下一步
            case R.id.bt_next:
                // Moves on only when validation passes; otherwise checkInput has already shown the
                // reason.
                if (checkInput()) {
                    goToCarInfo();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views, and initViews must run before
        // initData writes into them.
        setContentView(R.layout.activity_car_owner_info);
        adjustStatusBar(this);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
