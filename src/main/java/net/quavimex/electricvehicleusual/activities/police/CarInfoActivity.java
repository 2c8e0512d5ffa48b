/*
 * Collects the details of one electric bike through text fields, pickers, a code scanner and four
 * single-photo slots, then registers the bike with a two-step network exchange. onCreate wires the
 * views and loads picker options that were cached as JSON in shared preferences. Pressing submit
 * runs validateInput, then uploadImages sends all photos in one multipart post, and its success
 * hands the returned comma-separated URL string to submitRegistration. submitRegistration maps
 * those URLs back to photo slots and posts the registration. On success it opens a web page for
 * result code 106, and when that page returns this activity finishes with RESULT_OK. A loading
 * indicator is shown before the upload and dismissed on every failure path or once the
 * registration succeeds.
 */
package net.quavimex.electricvehicleusual.activities.police;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.activities.BaseActivity;
import net.quavimex.electricvehicleusual.activities.TourWebView;
import net.quavimex.electricvehicleusual.bean.BaseRequest;
import net.quavimex.electricvehicleusual.bean.EbikeRegInfoEntity;
import net.quavimex.electricvehicleusual.bean.ImgUploadEntity;
import net.quavimex.electricvehicleusual.bean.RegRequest;
import net.quavimex.electricvehicleusual.bean.ServicePackageEntity;
import net.quavimex.electricvehicleusual.bean.VehicleRegInfoEntity;
import net.quavimex.electricvehicleusual.http.ApiRequest;
import net.quavimex.electricvehicleusual.util.ApiUrls;
import net.quavimex.electricvehicleusual.util.DateUtils;
import net.quavimex.electricvehicleusual.util.Logger;
import net.quavimex.electricvehicleusual.util.SpUtils;
import net.quavimex.electricvehicleusual.util.ToastUtils;
import net.quavimex.electricvehicleusual.view.EnsureHintDialog;
import net.quavimex.electricvehicleusual.view.WheelPickerDialog;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * A single onClick method dispatches every tap by view id. Several pickers and dialogs write their
 * choices back into the TextViews, and validateInput and submitRegistration later read those
 * TextViews.
 */
public class CarInfoActivity extends BaseActivity implements View.OnClickListener {
    public LinearLayout backLayout;
    private TextView titleView;
    private ImageView scanImage, frontPicView, backPicView, pic3View, pic4View;
    private Button submitButton;
    private EditText locatorNoEdit, ebikeNoEdit, frameNoEdit, engineNoEdit, priceEdit, remarkEdit;
    private TextView ebikeBranchTypeView, ebikeColorView, ebikeTypeView, buyTimeView, serviceOrgText, insuranceCoverageView;
    private RelativeLayout serviceOrgLayout;
    /**
     * Set only when a service package is confirmed in showServicePackagePicker, and sent as-is in
     * the registration request.
     */
    private String servicePackageOrgId;
    private EnsureHintDialog confirmDialog;
    /**
     * Built with this activity as a field initializer, and used by submitRegistration for the
     * registration post.
     */
    private ApiRequest requestHelper = new ApiRequest(this);
    private int mediaType = PictureMimeType.ofImage();
    /**
     * Each of these four lists holds the picked media for one photo slot: front, back, third and
     * fourth. Each holds at most one item, because a new pick clears the list before adding.
     */
    private List<LocalMedia> frontMedia = new ArrayList<>();
    private List<LocalMedia> backMedia = new ArrayList<>();
    private List<LocalMedia> pic3Media = new ArrayList<>();
    private List<LocalMedia> pic4Media = new ArrayList<>();
    /**
     * Tells onActivityResult which slot a gallery result belongs to: 0 to 3 match the four photo
     * views. It stays -1 until a photo view is first tapped.
     */
    private int selectedPicIndex = -1;

    /**
     * Parallel to ebikeModels: index i in both lists comes from the same entry of the cached type
     * list, which the linked two-level picker relies on.
     */
    private List<String> ebikeTypeNames = new ArrayList<>();
    private List<List<String>> ebikeModels = new ArrayList<>();
    private TimePickerView timePicker;
    /**
     * Taken from the launching intent. An empty value selects the flow where the owner's details
     * come from intent extras and a confirmation dialog is shown before submitting.
     */
    private String userId;
    /**
     * Index of the last vehicle type confirmed in showEbikeTypePicker, or -1 before any choice. It
     * is passed back in so the dialog can reopen on it.
     */
    private int selectedTypeIndex = -1;
    /**
     * Parsed from the "userDateDic" preference in loadData. It stays null when that preference is
     * empty, and the color and type taps then do nothing.
     */
    private EbikeRegInfoEntity.DataBean ebikeRegInfo;
    private ServicePackageEntity.DataBean servicePackageInfo;

    /**
     * These two fields are shared by the color and service-package pickers. Each call replaces
     * them, so the ensure and cancel handlers always dismiss the most recently built dialog.
     */
    View pickerView;
    android.support.v7.app.AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before loadData, because loadData writes the insurance coverage view
        // and builds a time picker whose callback writes buyTimeView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_info);
        adjustStatusBar(this);
        initViews();
        loadData();
    }

    /**
     * Looks up every input view and registers this activity as the click listener for each
     * tappable one. Plain edit fields such as the engine number, price and remark get no listener,
     * because they are only read on submit.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        backLayout.setOnClickListener(this);
        titleView.setText("");
        titleView.setOnClickListener(CarInfoActivity.this);
        submitButton = (Button) findViewById(R.id.bt_submit);
        submitButton.setOnClickListener(this);

        scanImage = (ImageView) findViewById(R.id.iv_scan);
        scanImage.setOnClickListener(this);
        frontPicView = (ImageView) findViewById(R.id.iv_pic_front);
        frontPicView.setOnClickListener(this);
        backPicView = (ImageView) findViewById(R.id.iv_pic_back);
        backPicView.setOnClickListener(this);
        pic3View = (ImageView) findViewById(R.id.iv_pic3);
        pic3View.setOnClickListener(this);
        pic4View = (ImageView) findViewById(R.id.iv_pic4);
        pic4View.setOnClickListener(this);
        locatorNoEdit = (EditText) findViewById(R.id.et_locatorNo);
        ebikeNoEdit = (EditText) findViewById(R.id.et_ebikeNo);
        frameNoEdit = (EditText) findViewById(R.id.et_frameNo);
        ebikeBranchTypeView = (TextView) findViewById(R.id.tv_ebike_branch_type);
        ebikeBranchTypeView.setOnClickListener(this);
        engineNoEdit = (EditText) findViewById(R.id.et_engineNo);
        ebikeColorView = (TextView) findViewById(R.id.tv_ebikeColor);
        ebikeColorView.setOnClickListener(this);
        ebikeTypeView = (TextView) findViewById(R.id.tv_ebike_type);
        ebikeTypeView.setOnClickListener(this);
        priceEdit = (EditText) findViewById(R.id.et_price);
        buyTimeView = (TextView) findViewById(R.id.tv_buyTime);
        buyTimeView.setOnClickListener(this);
        serviceOrgText = (TextView) findViewById(R.id.tv_servicePackageOrgId);
        serviceOrgLayout = (RelativeLayout) findViewById(R.id.rl_servicePackageOrgId);
        serviceOrgLayout.setOnClickListener(this);
        insuranceCoverageView = (TextView) findViewById(R.id.tv_insurance_coverage);

        remarkEdit = (EditText) findViewById(R.id.et_remark);
    }


    /**
     * Reads the user id from the intent, then parses the two cached JSON blobs into the
     * registration-option and service-package beans. It builds the purchase-date picker and
     * flattens the vehicle type list into the two parallel lists the brand/model picker needs.
     */
    private void loadData() {
        if (getIntent() != null) {
            userId = getIntent().getStringExtra("userId");
        }
        // These preferences must already hold JSON in the shape of the bean classes. Otherwise
        // fastjson's parseObject throws here, and onCreate does not complete.
        String infoDicStr = SpUtils.getString(this, "userDateDic");
        if (!TextUtils.isEmpty(infoDicStr)) {
            ebikeRegInfo = JSON.parseObject(infoDicStr, EbikeRegInfoEntity.DataBean.class);
        }
        String servicePackageStr = SpUtils.getString(this, "userServiceDic");
        if (!TextUtils.isEmpty(servicePackageStr)) {
            servicePackageInfo = JSON.parseObject(servicePackageStr, ServicePackageEntity.DataBean.class);
        }
        // The picker shows only year, month and day (the boolean array enables the first three
        // columns). A chosen date is written to buyTimeView as formatted by DateUtils.formatDate,
        // and that text is later sent unchanged as the buy time.
        timePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // A purchase date later than now is refused with a toast, and the field keeps its
                // earlier value. A date from earlier today is still accepted, because only the
                // moment is compared.
                if (date.after(Calendar.getInstance().getTime())) {
                    ToastUtils.showToast(CarInfoActivity.this, "");
                } else {
                    buyTimeView.setText(DateUtils.formatDate(date));
                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelColor(getResources().getColor(R.color.textColorUnCheck))
                .setSubmitColor(getResources().getColor(R.color.themeColorBlue))
                .setBgColor(getResources().getColor(R.color.white))
                .setDividerColor(getResources().getColor(R.color.textColorGrayList))
                .setTitleBgColor(getResources().getColor(R.color.listBackground))
                .build();
        // When no cached option data exists, the two type lists stay empty, and the brand/model
        // tap returns without opening a picker.
        if (ebikeRegInfo != null) {
            if (ebikeRegInfo.getEbikeTypeList() != null) {
                List<EbikeRegInfoEntity.DataBean.EbikeTypeListBean> typeList = ebikeRegInfo.getEbikeTypeList();
                // Each brand name is added once, together with its whole model list, so
                // ebikeModels.get(i) holds the models for ebikeTypeNames.get(i).
                for (int i = 0; i < typeList.size(); i++) {
                    ebikeTypeNames.add(typeList.get(i).getName());
                    ebikeModels.add(typeList.get(i).getModel());
                }
            }
            // A null or empty coverage value shows as empty text rather than the string "null".
            String coverage = ebikeRegInfo.getInsurance_coverange();
            insuranceCoverageView.setText(TextUtils.isEmpty(coverage) ? "" : coverage);
        }
    }

    /**
     * The picker taps hide the soft keyboard first so the picker is not covered. The early returns
     * in the color, brand/model, type and service-package cases just skip opening a picker when
     * its source data is missing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_scan:
                hideKeyboard(this);
                // The scanner is opened only once the camera permission is granted. Otherwise the
                // permission is requested with request code 1, and onRequestPermissionsResult
                // opens the scanner if the user grants it.
                if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 1);
                } else {
                    Intent intent = new Intent(this, CaptureActivity.class);
                    // Request code 105 is the branch in onActivityResult that copies the scanned
                    // text into the locator number field.
                    startActivityForResult(intent, 105);
                }
                break;
            case R.id.iv_pic_front:
                // The slot index must be stored before opening the gallery, because the gallery
                // result arrives later in onActivityResult and carries no slot of its own.
                selectedPicIndex = 0;
                openGalleryPicker();
                break;
            case R.id.iv_pic_back:
                selectedPicIndex = 1;
                openGalleryPicker();
                break;
            case R.id.iv_pic3:
                selectedPicIndex = 2;
                openGalleryPicker();
                break;
            case R.id.iv_pic4:
                selectedPicIndex = 3;
                openGalleryPicker();
                break;
            case R.id.bt_submit:
                // Nothing is sent unless every required field and all four photos are present.
                // validateInput shows the toast for the first missing item.
                if (validateInput()) {
                    // With no bound user, the entered plate number is shown in a confirmation
                    // dialog, and the upload starts only from onEnsure. With a user id, the upload
                    // starts at once.
                    if (TextUtils.isEmpty(userId)) {
                        // The prompt is the plate number as typed, followed by a fixed question
                        // suffix.
                        String hintStrBefore = "" + ebikeNoEdit.getText().toString();
                        String hintStrEnd = "\u786e\u8ba4\u767b\u8bb0\u5728\u518c?";
                        String hintStr = hintStrBefore + hintStrEnd;
                        confirmDialog = new EnsureHintDialog(this, hintStr);
                        confirmDialog.setListener(new EnsureHintDialog.OnEnsureHintListener() {

                            @Override
                            public void onDismiss() {

                            }

                            @Override
                            public void onEnsure(String s) {
                                confirmDialog.dismiss();
                                showLoading();
                                // showLoading comes before uploadImages, because each failure
                                // branch of the upload and registration callbacks calls
                                // dismissLoading.
                                uploadImages();
                            }

                            @Override
                            public void onCancel(String s) {
                                confirmDialog.dismiss();
                            }
                        });
                        confirmDialog.show();
                    } else {
                        showLoading();
                        uploadImages();
                    }
                }
                break;
            case R.id.tv_ebikeColor:
                hideKeyboard(this);
                // The color list comes from the cached registration options. An empty list opens
                // nothing.
                if (ebikeRegInfo == null || ebikeRegInfo.getEbikeColor() == null) {
                    return;
                }
                List<String> ebikeColorList = ebikeRegInfo.getEbikeColor();
                if (ebikeColorList.size() > 0) {
                    showColorPicker(ebikeColorList);
                }
                break;
            case R.id.tv_ebike_branch_type:
                hideKeyboard(this);
                // Both parallel lists must be non-empty, because the linked picker indexes
                // ebikeModels by the first column's position.
                if (ebikeTypeNames.isEmpty() || ebikeModels.isEmpty()) {
                    return;
                }
                showBranchTypePicker();
                break;
            case R.id.tv_ebike_type:
                hideKeyboard(this);
                if (ebikeRegInfo == null || ebikeRegInfo.getType() == null) {
                    return;
                }
                List<EbikeRegInfoEntity.DataBean.TypeBean> ebikeTypes = ebikeRegInfo.getType();
                if (ebikeTypes.size() > 0) {
                    // Passing selectedTypeIndex reopens the dialog on the last confirmed type. It
                    // is -1 before the first pick.
                    showEbikeTypePicker(ebikeTypes, selectedTypeIndex);
                }
                break;
            case R.id.tv_buyTime:
                hideKeyboard(this);
                if (timePicker != null) {
                    timePicker.show();
                }
                break;
            case R.id.rl_servicePackageOrgId:
                hideKeyboard(this);
                if (servicePackageInfo == null || servicePackageInfo.getServicePackageList() == null) {
                    return;
                }
                List<ServicePackageEntity.DataBean.ServicePackageListBean> servicePackageList = servicePackageInfo.getServicePackageList();
                if (servicePackageList.size() > 0) {
                    showServicePackagePicker(servicePackageList);
                }

                break;
            default:
                break;
        }
    }


    /**
     * Opens a two-column linked picker: the first column lists brands and the second lists that
     * brand's models. The confirmed pair is written to ebikeBranchTypeView as "brand model", which
     * submitRegistration sends as the vehicle model name.
     */
    private void showBranchTypePicker() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // For example, options1 = 1 and options2 = 0 give ebikeTypeNames[1] + " " +
                // ebikeModels[1][0].
                String branchName = ebikeTypeNames.get(options1) + " " + ebikeModels.get(options1).get(options2);
                ebikeBranchTypeView.setText(branchName);
            }
        }).build();
        // Any exception from setPicker is swallowed, and the picker is still shown.
        try {
            pvOptions.setPicker(ebikeTypeNames, ebikeModels);
        } catch (Exception e) {
        }
        pvOptions.show();
    }

    /**
     * Builds the display names from the type beans and shows them in a WheelPickerDialog. The name
     * picked goes into the visible text, and the bean's value goes into the view's tag.
     */
    private void showEbikeTypePicker(final List<EbikeRegInfoEntity.DataBean.TypeBean> ebikeTypes, int selected) {
        final List<String> typeNames = new ArrayList<>();
        for (int i = 0; i < ebikeTypes.size(); i++) {
            typeNames.add(ebikeTypes.get(i).getName());
        }
        final WheelPickerDialog pickerDialog = new WheelPickerDialog(this, ebikeTypes, typeNames, selected);
        pickerDialog.setOnWheelPickedListener(new WheelPickerDialog.OnWheelPickedListener() {
            @Override
            public void onPicked(int selectedIndex, String item) {
                String selectedName = typeNames.get(selectedIndex);
                ebikeTypeView.setText(selectedName);
                selectedTypeIndex = selectedIndex;
                // The tag carries the type's value, separate from the shown name.
                // submitRegistration casts it back to String for the request's type field.
                ebikeTypeView.setTag(ebikeTypes.get(selectedTypeIndex).getValue());
            }
        });

        pickerDialog.show();
    }

    /**
     * Builds a bottom-anchored wheel dialog from the shared picker layout. The confirmed color
     * name is written to ebikeColorView, and cancel or a tap outside leaves it unchanged.
     */
    private void showColorPicker(List<String> colorList) {
        // A one-element array lets the anonymous wheel listener update the index. It starts at 0,
        // so confirming without scrolling takes the first color.
        final int[] selectedIndex = new int[1];
        pickerView = getLayoutInflater().inflate(R.layout.dialog_wheel_picker_layout, null);
        final WheelView wheelView = (WheelView) pickerView.findViewById(R.id.wheelView);
        final TextView ensureView = (TextView) pickerView.findViewById(R.id.dialog_ensure);
        final TextView cancelView = (TextView) pickerView.findViewById(R.id.dialog_cancel);
        wheelView.setCyclic(false);

        // Copies the colors into a new list, which the wheel adapter and the ensure handler both
        // read.
        final List<String> colorNames = new ArrayList<>();
        for (int i = 0; i < colorList.size(); i++) {
            colorNames.add(colorList.get(i));
        }
        wheelView.setAdapter(new ArrayWheelAdapter(colorNames));
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectedIndex[0] = index;
            }
        });
        ensureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any index other than -1 is taken as a real selection and its name is copied into
                // the color field before the dialog closes.
                if (selectedIndex[0] == -1) {
                    alertDialog.dismiss();
                } else {
                    String selectedName = colorNames.get(selectedIndex[0]);
                    ebikeColorView.setText(selectedName);
                    alertDialog.dismiss();
                }

            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // Assigned to the shared alertDialog field, so the ensure and cancel handlers above
        // dismiss this dialog when they run.
        alertDialog = new android.support.v7.app.AlertDialog.Builder(this, R.style.custom_dialog)
                .setView(pickerView)
                .create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        // After the dialog is shown, its window is set to full width, gravity bottom and zero
        // decor padding, so the wheel sits along the bottom edge.
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(lp);
    }

    /**
     * Works like showColorPicker, but each wheel row is a label built from the package's insurance
     * name, term and price. A parallel list keeps each package's org id, so the confirmed row also
     * sets servicePackageOrgId.
     */
    private void showServicePackagePicker(List<ServicePackageEntity.DataBean.ServicePackageListBean> serviceList) {
        final int[] selectedIndex = new int[1];
        pickerView = getLayoutInflater().inflate(R.layout.dialog_wheel_picker_layout, null);
        final WheelView wheelView = (WheelView) pickerView.findViewById(R.id.wheelView);
        final TextView ensureView = (TextView) pickerView.findViewById(R.id.dialog_ensure);
        final TextView cancelView = (TextView) pickerView.findViewById(R.id.dialog_cancel);
        wheelView.setCyclic(false);

        final List<String> serviceNames = new ArrayList<>();
        final List<String> servicePackageIds = new ArrayList<>();
        for (int i = 0; i < serviceList.size(); i++) {
            ServicePackageEntity.DataBean.ServicePackageListBean packageItem = serviceList.get(i);
            String packageName = packageItem.getInsuranceName();
            // If reading the price or term throws, the stack trace is printed and the term falls
            // back to 0. The price text keeps whatever had been assigned before the failure.
            String packagePrice = "";
            int packageYear = 0;
            try {
                // The price is treated as hundredths and divided by 100. For example, 19900 gives
                // "199.0", which the ".0" trim below turns into "199", while 1250 gives "12.5" and
                // is left as is.
                packagePrice = String.valueOf(packageItem.getInsurancePrice() / 100d);
                if (!TextUtils.isEmpty(packagePrice) && packagePrice.endsWith(".0")) {
                    packagePrice = packagePrice.substring(0, packagePrice.indexOf(".0"));
                }
                packageYear = packageItem.getTermRange();
            } catch (Exception e) {
                e.printStackTrace();
                packageYear = 0;
            }
            // The label joins the name, a space, the term and the price text.
            String packageNameStr = packageName + " " + packageYear + "" + packagePrice + "";
            serviceNames.add(packageNameStr);
            // servicePackageIds.get(k) is the org id for the row whose label is
            // serviceNames.get(k), so one wheel index selects both.
            servicePackageIds.add(serviceList.get(i).getServicePackageOrgId());
        }
        wheelView.setAdapter(new ArrayWheelAdapter(serviceNames));
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectedIndex[0] = index;
            }
        });
        ensureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedIndex[0] == -1) {
                    alertDialog.dismiss();
                } else {
                    // The org id goes into the field used by the request, and the label goes into
                    // the TextView that validateInput checks.
                    servicePackageOrgId = servicePackageIds.get(selectedIndex[0]);
                    serviceOrgText.setText(serviceNames.get(selectedIndex[0]));
                    alertDialog.dismiss();
                }

            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog = new android.support.v7.app.AlertDialog.Builder(this, R.style.custom_dialog)
                .setView(pickerView)
                .create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(lp);
    }

    /**
     * Checks the fields in screen order and stops at the first one that is missing, so only one
     * toast appears per press. It returns true only when all nine fields are non-empty and all
     * four photo lists hold a pick.
     */
    private boolean validateInput() {
        boolean validate = true;
        if (TextUtils.isEmpty(locatorNoEdit.getText())) {
            ToastUtils.showToast(getApplicationContext(), "");
            validate = false;
        } else if (TextUtils.isEmpty(ebikeNoEdit.getText())) {
            ToastUtils.showToast(getApplicationContext(), "");
            validate = false;
        } else if (TextUtils.isEmpty(frameNoEdit.getText())) {
            ToastUtils.showToast(getApplicationContext(), "");
            validate = false;
        } else if (TextUtils.isEmpty(ebikeBranchTypeView.getText())) {
            ToastUtils.showToast(getApplicationContext(), "");
            validate = false;
        } else if (TextUtils.isEmpty(ebikeColorView.getText())) {
            ToastUtils.showToast(getApplicationContext(), "");
            validate = false;
        } else if (TextUtils.isEmpty(ebikeTypeView.getText())) {
            ToastUtils.showToast(getApplicationContext(), "");
            validate = false;
        } else if (TextUtils.isEmpty(priceEdit.getText()) || ".".equals(priceEdit.getText().toString())) {
            ToastUtils.showToast(getApplicationContext(), "");
            validate = false;
        } else if (TextUtils.isEmpty(buyTimeView.getText())) {
            ToastUtils.showToast(getApplicationContext(), "");
            validate = false;
        } else if (TextUtils.isEmpty(serviceOrgText.getText())) {
            ToastUtils.showToast(getApplicationContext(), "");
            validate = false;
        } else if (frontMedia.isEmpty()) {
            ToastUtils.showToast(this, "");
            validate = false;
        } else if (backMedia.isEmpty()) {
            ToastUtils.showToast(this, "");
            validate = false;
        } else if (pic3Media.isEmpty()) {
            ToastUtils.showToast(this, "");
            validate = false;
        } else if (pic4Media.isEmpty()) {
            ToastUtils.showToast(this, "");
            validate = false;
        }

        return validate;
    }

    /**
     * Opens PictureSelector for one image, with the camera allowed, cropping to the vehicle aspect
     * ratio from ApiUrls and compression on. The result comes back in onActivityResult under
     * PictureConfig.CHOOSE_REQUEST.
     */
    private void openGalleryPicker() {
        mediaType = PictureMimeType.ofImage();
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_QQ_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .enablePreviewAudio(false)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(true)
                .compress(true)
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(ApiUrls.vehiclePicAspectX, ApiUrls.vehiclePicAspectY)
                .isGif(false)

                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Handles three results: 105 is the code scanner, CHOOSE_REQUEST is a gallery pick for the
     * slot in selectedPicIndex, and 106 is the web page opened after a successful registration.
     * Other codes, such as the settings screen's 3, fall to the default branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 105:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // A successful scan fills the locator number field, with a null result
                        // shown as empty text. A failed scan shows a toast. Any other result type
                        // changes nothing.
                        if (bundle.getInt("result_type") == CodeUtils.RESULT_SUCCESS) {
                            String result = bundle.getString("result_string");
                            locatorNoEdit.setText(TextUtils.isEmpty(result) ? "" : result);
                        } else if (bundle.getInt("result_type") == CodeUtils.RESULT_FAILED) {
                            ToastUtils.showToast(this, "");
                        }
                    }
                }
                break;
            case PictureConfig.CHOOSE_REQUEST:
                // A cancelled pick leaves the slot's list and image unchanged.
                if (resultCode == RESULT_OK) {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Single-selection mode gives one item, so only the first element is used.
                    LocalMedia media = selectList.get(0);
                    String picPath;
                    // The preview shows the cropped file when cropping happened. The upload later
                    // reads the compressed path, or the original path, from the same LocalMedia.
                    if (media.isCut()) {
                        picPath = media.getCutPath();
                    } else {
                        picPath = media.getPath();
                    }
                    // One set of Glide options serves all four slots: center-crop, a color
                    // placeholder while loading, and disk caching of all variants.
                    RequestOptions options = new RequestOptions()
                            .centerCrop()
                            .placeholder(R.color.color_f6)
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
                    // The slot list is replaced, not appended to, so each list keeps at most the
                    // latest pick.
                    if (selectedPicIndex == 0) {
                        if (frontMedia != null) {
                            frontMedia.clear();
                            frontMedia.addAll(selectList);
                        }
                        Glide.with(getApplicationContext())
                                .load(picPath)
                                .apply(options)
                                .into(frontPicView);
                    } else if (selectedPicIndex == 1) {
                        if (backMedia != null) {
                            backMedia.clear();
                            backMedia.addAll(selectList);
                        }
                        Glide.with(getApplicationContext())
                                .load(picPath)
                                .apply(options)
                                .into(backPicView);
                    } else if (selectedPicIndex == 2) {
                        if (pic3Media != null) {
                            pic3Media.clear();
                            pic3Media.addAll(selectList);
                        }
                        Glide.with(getApplicationContext())
                                .load(picPath)
                                .apply(options)
                                .into(pic3View);
                    } else if (selectedPicIndex == 3) {
                        if (pic4Media != null) {
                            pic4Media.clear();
                            pic4Media.addAll(selectList);
                        }
                        Glide.with(getApplicationContext())
                                .load(picPath)
                                .apply(options)
                                .into(pic4View);
                    }

                }
                break;
            // The web page's result code is not checked: any return from it marks this screen
            // RESULT_OK and closes it.
            case 106:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Gathers the four slots' media in slot order into one multipart post, recording in
     * hasPicArray which positions were actually attached. On a response with code "0", it passes
     * the returned URL string and hasPicArray to submitRegistration. Every other outcome shows a
     * toast and dismisses the loading indicator.
     */
    private void uploadImages() {
        List<LocalMedia> mediaList = new ArrayList<>();
        // hasPicArray[k] becomes true when slot k has a pick. It is turned back to false below if
        // the picked file no longer exists on disk.
        boolean[] hasPicArray = new boolean[4];
        if (frontMedia.isEmpty()) {
            hasPicArray[0] = false;
        } else {
            mediaList.addAll(frontMedia);
            hasPicArray[0] = true;
        }
        if (backMedia.isEmpty()) {
            hasPicArray[1] = false;
        } else {
            mediaList.addAll(backMedia);
            hasPicArray[1] = true;
        }
        if (pic3Media.isEmpty()) {
            hasPicArray[2] = false;
        } else {
            mediaList.addAll(pic3Media);
            hasPicArray[2] = true;
        }
        if (pic4Media.isEmpty()) {
            hasPicArray[3] = false;
        } else {
            mediaList.addAll(pic4Media);
            hasPicArray[3] = true;
        }

        if (mediaList != null) {
            // envMode 0 selects the usual image upload URL, and any other value selects the police
            // upload URL.
            RequestParams imgParams = new RequestParams(ApiUrls.envMode == 0 ?
                    ApiUrls.getUsualImgUploadUrl() : ApiUrls.getPoliceImgUploadUrl());
            imgParams.setMultipart(true);
            // Part names pic1 to pic4 follow the position in mediaList. Because validation
            // requires all four slots, position i is also slot i.
            for (int i = 0; i < mediaList.size(); i++) {
                LocalMedia media = mediaList.get(i);
                String path;
                if (media.isCompressed()) {
                    path = media.getCompressPath();
                } else {
                    path = media.getPath();
                }
                File file = new File(path);
                if (file.exists()) {
                    // A missing file is left out of the post, so the server returns one URL fewer,
                    // and submitRegistration skips that slot when handing out URLs.
                    switch (i) {
                        case 0:
                            imgParams.addBodyParameter("pic1", file, "multipart/form-data", file.getName());
                            break;
                        case 1:
                            imgParams.addBodyParameter("pic2", file, "multipart/form-data", file.getName());
                            break;
                        case 2:
                            imgParams.addBodyParameter("pic3", file, "multipart/form-data", file.getName());
                            break;
                        case 3:
                            imgParams.addBodyParameter("pic4", file, "multipart/form-data", file.getName());
                            break;
                        default:
                            break;
                    }
                } else {
                    hasPicArray[i] = false;// 未上传, 没有返回的地址; 四张图片都必选, 所以i即图片位置
                    Logger.logError("File is not exist>>>>>>>index:" + i);
                }
            }
            // imgType is sent as the fixed value "usual". The params are then replaced by the
            // object that ToastUtils.signParams returns.
            imgParams.addBodyParameter("imgType", "usual");
            imgParams = ToastUtils.signParams(this, imgParams, true);
            x.http().post(imgParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        Logger.logErrorWithTag("upload result", result);
                        ImgUploadEntity imgUploadEntity = null;
                        try {
                            imgUploadEntity = JSON.parseObject(result, ImgUploadEntity.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Logger.logErrorWithTag("baseEntity", "" + imgUploadEntity);
                        // A parse failure leaves imgUploadEntity null, which ends in the generic
                        // toast branch instead of a crash.
                        if (imgUploadEntity != null && "0".equals(imgUploadEntity.getCode())) {
                            Logger.logErrorWithTag("upload_pic", "图片上传成功");
                            // getImgUrl returns one comma-separated string, which
                            // submitRegistration splits and matches to the slots marked true. The
                            // loading indicator stays up on this path.
                            String imgResult = imgUploadEntity.getData().getImgUrl();
                            submitRegistration(imgResult, hasPicArray);
                        } else {
                            if (imgUploadEntity != null) {
                                ToastUtils.showToast(CarInfoActivity.this, imgUploadEntity.getMsg());
                                // For the code "AT0001", the current time is saved under
                                // "expiresIn" and a token-checked request runs with a BaseRequest
                                // and empty callbacks. The upload itself is not retried.
                                if ("AT0001".equals(imgUploadEntity.getCode())) {
                                    SpUtils.put(CarInfoActivity.this, "expiresIn", System.currentTimeMillis());
                                    new ApiRequest()
                                            .requestWithTokenCheck(
                                                    CarInfoActivity.this,
                                                    new BaseRequest(),
                                                    true,
                                                    new ApiRequest.ResultCallback.TokenCallback() {
                                                        @Override
                                                        public void onNetworkUnavailable() {
                                                        }

                                                        @Override
                                                        public void onResult(String resultStr) {
                                                        }

                                                        @Override
                                                        public void onFailure(Throwable throwable, int code) {
                                                        }

                                                        @Override
                                                        public void onTokenReady(String s) {
                                                        }

                                                        @Override
                                                        public void onTokenFailure(Throwable throwable, int code) {

                                                        }
                                                    });
                                }
                            } else {
                                ToastUtils.showToast(CarInfoActivity.this, "");
                            }
                            // Every non-success response, whatever its code, ends with the loading
                            // indicator dismissed.
                            dismissLoading();
                        }

                    } else {
                        ToastUtils.showToast(CarInfoActivity.this, "");
                        dismissLoading();
                    }

                }

                // Network or HTTP errors log the message, show a toast and dismiss the loading
                // indicator. Cancel and finish need no handling.
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Logger.logErrorWithTag("upload error", ex.getMessage());
                    ToastUtils.showToast(CarInfoActivity.this, "");
                    dismissLoading();
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }


    /**
     * Builds a RegRequest from the form, the launching intent and the uploaded photo URLs, then
     * posts it to the vehicle registration URL. A response with code "0" and a non-empty ebike id
     * opens the follow-up web page. Every other outcome shows the server message or a toast and
     * dismisses the loading indicator.
     */
    private void submitRegistration(String imgUrls, final boolean[] hasPicArray) {
        Intent intent = getIntent();
        RequestParams params = new RequestParams(ApiUrls.getEbikeRegUrl());
        RegRequest request = new RegRequest();
        request.setDataSource("reg");
        // Without a bound user, the owner's identity, contact and id-photo fields are copied from
        // the extras of the intent that started this activity. Missing extras become null fields.
        if (TextUtils.isEmpty(userId)) {
            request.setUserId("");//用户ID,没有绑定用户时，该值为空
            request.setIdNo(intent.getStringExtra("idNo"));//证件号码
            request.setName(intent.getStringExtra("name"));
            request.setPhone(intent.getStringExtra("phone"));
            request.setSex(intent.getStringExtra("sex"));//性别
            request.setBirthdate(intent.getStringExtra("birthdate"));
            request.setAddr(intent.getStringExtra("addr"));
            request.setIdType(intent.getStringExtra("idType"));
            request.setCompany(intent.getStringExtra("company"));
            request.setName2(intent.getStringExtra("name2"));
            request.setPhone2(intent.getStringExtra("phone2"));
            request.setIdNoPic1(intent.getStringExtra("idNoPic1"));
            request.setIdNoPic2(intent.getStringExtra("idNoPic2"));
        } else {
            request.setUserId(userId);//用户ID,没有绑定用户时，该值为空
        }
        // Every form field is read from its view at submit time, after validateInput has passed.
        request.setLocatorNo(locatorNoEdit.getText().toString());//定位器编号
        request.setServicePackageOrgId(servicePackageOrgId);//服务套餐机构ID
        request.setEbikeNo(ebikeNoEdit.getText().toString());//车牌号
        request.setFrameNo(frameNoEdit.getText().toString());//车架号
        request.setEbikeType(ebikeBranchTypeView.getText().toString());//车辆型号名称 (品牌名称 + 空格 + 型号)
        // Sends the type value stored in the tag by showEbikeTypePicker, not the displayed name.
        request.setType((String) ebikeTypeView.getTag());//车辆类型
        request.setEngineNo(engineNoEdit.getText().toString());//电机编号
        request.setEbikeColor(ebikeColorView.getText().toString());//车辆颜色
        // The price is sent in hundredths, rounded. For example, "12.5" becomes 1250, and
        // "199.999" rounds to 20000.
        request.setPrice(String.valueOf(Math.round(Double.parseDouble(priceEdit.getText().toString()) * 100)));//购买价格
        List<String> imageList = new ArrayList<>();
        // An empty URL string leaves the list empty. Any slot still marked true would then have no
        // entry at imageList.get(index).
        if (!TextUtils.isEmpty(imgUrls)) {
            imageList = Arrays.asList(imgUrls.split(","));
        }
        // 上传返回的地址按已上传图片的顺序排列，只对已上传的图片依次取用
        int index = 0;
        // index advances only on slots marked true. For example, flags {true, true, false, true}
        // with URLs "a,b,c" give pic1 = a, pic2 = b, no locator photo, and invoice = c.
        for (int i = 0; i < hasPicArray.length; i++) {
            if (hasPicArray[i]) {
                String imgStr = imageList.get(index);
                switch (i) {
                    case 0:
                        request.setEbikePic1(TextUtils.isEmpty(imgStr) ? "" : imgStr);//车正面照
                        break;
                    case 1:
                        request.setEbikePic2(TextUtils.isEmpty(imgStr) ? "" : imgStr);//车反面照
                        break;
                    case 2:
                        request.setLocatorPic(TextUtils.isEmpty(imgStr) ? "" : imgStr);//定位器照
                        break;
                    case 3:
                        request.setInvoicePic(TextUtils.isEmpty(imgStr) ? "" : imgStr);//发票照
                        break;
                    default:
                        break;
                }
                index++;
            }
        }
        request.setBuyTime(buyTimeView.getText().toString());//购买日期
        request.setRemark(remarkEdit.getText().toString());//备注

        // requestHelper.request sends the request object with the params built from the
        // registration URL.
        requestHelper.request(this, request, params, true, new ApiRequest.ResultCallback() {
            @Override
            public void onNetworkUnavailable() {
                dismissLoading();
            }

            @Override
            public void onResult(String result) {
                if (!TextUtils.isEmpty(result)) {
                    VehicleRegInfoEntity regResultEntity = JSON.parseObject(result, VehicleRegInfoEntity.class);
                    if (regResultEntity != null && "0".equals(regResultEntity.getCode())
                            && regResultEntity.getData() != null) {
                        // Success requires code "0", non-null data and a non-empty ebike id. Any
                        // miss shows the server message.
                        if (!TextUtils.isEmpty(regResultEntity.getData().getEbikeId())) {
                            if (TextUtils.isEmpty(userId)) {
                                ToastUtils.showToast(CarInfoActivity.this, "");
                            } else {
                                ToastUtils.showToast(CarInfoActivity.this, "");
                            }
                            dismissLoading();
                            // The registration data is passed to the web page as JSON under
                            // "pageJsonStr".
                            Intent intent = new Intent(CarInfoActivity.this, TourWebView.class);
                            intent.putExtra("title", "");
                            intent.putExtra("url", ApiUrls.getRecordDffYzsfUrl());
                            String insuranceStr = JSON.toJSONString(regResultEntity.getData());
                            intent.putExtra("pageJsonStr", insuranceStr);
                            // Before opening the web page, "vehiclePayEnsure" is stored with the
                            // value "vehiclePay".
                            SpUtils.putString(CarInfoActivity.this, "vehiclePayEnsure", "vehiclePay");
                            // Result code 106 is the branch in onActivityResult that finishes this
                            // activity with RESULT_OK.
                            startActivityForResult(intent, 106);
                            overridePendingTransition(R.anim.slide_in_enter_from_right,
                                    R.anim.slide_in_exit_from_left);
                        } else {
                            if (regResultEntity != null) {
                                ToastUtils.showToast(CarInfoActivity.this, regResultEntity.getMsg());
                            } else {
                                ToastUtils.showToast(CarInfoActivity.this, "");
                            }
                            dismissLoading();
                        }

                    } else {
                        if (regResultEntity != null) {
                            ToastUtils.showToast(CarInfoActivity.this, regResultEntity.getMsg());
                        } else {
                            ToastUtils.showToast(CarInfoActivity.this, "");
                        }
                        dismissLoading();
                    }
                } else {
                    ToastUtils.showToast(CarInfoActivity.this, "");
                    dismissLoading();
                }
            }

            @Override
            public void onFailure(Throwable throwable, int code) {
                // Failure code 2 gets its own toast, and every other code shares one. Both paths
                // dismiss the loading indicator.
                switch (code) {
                    case 2:
                        ToastUtils.showToast(CarInfoActivity.this, "");
                        break;
                    default:
                        ToastUtils.showToast(CarInfoActivity.this, "");
                        break;
                }
                dismissLoading();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the camera request (code 1) with a non-empty result is handled. A grant opens the
        // scanner exactly as a direct tap would.
        if (requestCode == 1 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, CaptureActivity.class);
                startActivityForResult(intent, 105);
            } else {
                // On denial, a dialog that cannot be cancelled offers the app settings screen.
                // Declining shows a long toast instead.
                DialogInterface.OnClickListener mListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = ToastUtils.getAppSettingsIntent(CarInfoActivity.this);
                        // The settings screen is opened for request code 3, whose result
                        // onActivityResult handles in its default branch.
                        startActivityForResult(intent, 3);
                    }
                };
                DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        Toast.makeText(CarInfoActivity.this,
                                "\u62cd\u7167\u6743\u9650\u88ab\u62d2\u7edd,\u7a0b\u5e8f\u53ef\u80fd\u65e0\u6cd5\u6b63\u5e38\u8fd0\u884c",
                                Toast.LENGTH_LONG).show();
                    }
                };
                // setCancelable(false) together with setCanceledOnTouchOutside(false) leaves the
                // two buttons as the only way out, so the cancel listener is not reached by back
                // or outside taps.
                AlertDialog dialog = new AlertDialog.Builder(CarInfoActivity.this)
                        .setTitle("")
                        .setMessage("\u9700\u8981\u5f00\u542f\u6743\u9650\u540e\u624d\u80fd\u6b63\u5e38\u4f7f\u7528,\u8bf7\u9009\u62e9\u53bb\u8bbe\u7f6e,\u627e\u5230\u6388\u6743\u7ba1\u7406\u5e76\u5141\u8bb8\u62cd\u7167")
                        .setOnCancelListener(mCancelListener)
                        .setPositiveButton("\u53bb\u8bbe\u7f6e", mListener)
                        .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Toast.makeText(CarInfoActivity.this,
                                        "\u62cd\u7167\u6743\u9650\u88ab\u62d2\u7edd,\u7a0b\u5e8f\u53ef\u80fd\u65e0\u6cd5\u6b63\u5e38\u8fd0\u884c",
                                        Toast.LENGTH_LONG).show();
                            }
                        })
                        .setCancelable(false)
                        .create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
        // The base class is still called after the camera code runs, so it receives every
        // permission result, including codes other than 1.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Only calls the base implementation and releases nothing of its own.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
