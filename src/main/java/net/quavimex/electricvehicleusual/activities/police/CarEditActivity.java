/*
 * Edits the details of one electric bike belonging to a user passed in through the launching
 * Intent, then saves the changes to the server. On creation the screen reads picker dictionaries
 * (bike types, colours, brand models and service packages) from SpUtils and fills the form from
 * the user's first bike. Tapping a row opens a wheel, option or date picker that writes into the
 * matching view, and some pickers also set shared fields: ebikeId, the type tag and
 * servicePackageOrgId. Tapping a picture slot records the slot in currentPicIndex, opens
 * PictureSelector, and onActivityResult stores the chosen image in that slot's list. Submitting
 * runs validateInput, then uploadPictures, which either calls submitEbike directly or uploads the
 * new images first and passes the returned URLs to submitEbike.
 */
package net.quavimex.electricvehicleusual.activities.police;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.activities.BaseActivity;
import net.quavimex.electricvehicleusual.bean.BaseEntity;
import net.quavimex.electricvehicleusual.bean.BaseRequest;
import net.quavimex.electricvehicleusual.bean.EbikeRegInfoEntity;
import net.quavimex.electricvehicleusual.bean.ImgUploadEntity;
import net.quavimex.electricvehicleusual.bean.RegRequest;
import net.quavimex.electricvehicleusual.bean.ServicePackageEntity;
import net.quavimex.electricvehicleusual.bean.UserDetailEntity;
import net.quavimex.electricvehicleusual.http.ApiRequest;
import net.quavimex.electricvehicleusual.util.ApiUrls;
import net.quavimex.electricvehicleusual.util.DateUtils;
import net.quavimex.electricvehicleusual.util.Logger;
import net.quavimex.electricvehicleusual.util.SpUtils;
import net.quavimex.electricvehicleusual.util.ToastUtils;
import net.quavimex.electricvehicleusual.view.WheelPickerDialog;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CarEditActivity extends BaseActivity implements View.OnClickListener {

    public LinearLayout backLayout;
    private TextView titleView;
    private Button submitButton;
    private ImageView selectImage;
    private ImageView frontPicView;
    private ImageView backPicView;
    private ImageView locatorPicView;
    private ImageView invoicePicView;
    private EditText locatorNoInput;
    private EditText frameNoInput;
    private EditText engineNoInput;
    private TextView ebikeBranchTypeView;
    private TextView ebikeColorView;
    private TextView ebikeTypeView;
    private TextView ebikeNoView;
    private RelativeLayout ebikeNoLayout;
    private EditText priceInput;
    private TextView buyTimeView;
    private TextView servicePackageText;
    private EditText remarkInput;
    private RelativeLayout servicePackageLayout;
    /**
     * Bound to this activity and used only by submitEbike to send the edit request.
     */
    private ApiRequest requestHelper = new ApiRequest<>(this);
    private TimePickerView timePicker;
    private int mediaType = PictureMimeType.ofImage();
    /**
     * Each of these four lists holds the newly picked image for one slot: front, back, locator,
     * invoice. onActivityResult replaces a list's content rather than appending, so a list holds
     * at most what one single-mode selection returned. An empty list means no new picture is
     * uploaded for that slot.
     */
    private List<LocalMedia> frontMediaList = new ArrayList<>();
    private List<LocalMedia> backMediaList = new ArrayList<>();
    private List<LocalMedia> locatorMediaList = new ArrayList<>();
    private List<LocalMedia> invoiceMediaList = new ArrayList<>();
    /**
     * Slot number 0 to 3 in the same order as the media lists. onClick sets it before opening the
     * selector, and onActivityResult reads it to decide where the result goes. While it is still
     * -1, a returned image is stored nowhere.
     */
    private int currentPicIndex = -1;
    /**
     * Dictionary parsed from the "userDateDic" preference. It stays null when nothing is stored,
     * and the colour and type pickers then do not open.
     */
    private EbikeRegInfoEntity.DataBean ebikeRegInfo;
    /**
     * Parallel lists for the two-level brand picker: ebikeTypeModels.get(i) holds the models of
     * brand ebikeTypeNames.get(i).
     */
    private List<String> ebikeTypeNames = new ArrayList<>();
    private List<List<String>> ebikeTypeModels = new ArrayList<>();
    private UserDetailEntity.DataBean userDetail;
    /**
     * Server id of the bike currently in the form. fillEbikeInfo sets it and submitEbike sends it,
     * so the edit targets the bike last chosen.
     */
    private String ebikeId;
    private List<UserDetailEntity.DataBean.EbikeListBean> ebikeList = new ArrayList<>();

    private ServicePackageEntity.DataBean servicePackageData;
    /**
     * Starting wheel position passed to the type dialog. fillEbikeInfo resets it to -1 because a
     * filled-in type comes from the bike, not from a position in the dictionary list.
     */
    private int selectedTypeIndex = -1;
    /**
     * Set only when the user confirms a package in this screen. Until then submitEbike leaves the
     * package id out of the request.
     */
    private String servicePackageOrgId;
    /**
     * Shared by both wheel dialogs. The confirm and cancel listeners dismiss whatever dialog this
     * field holds, which is the one most recently opened.
     */
    View wheelDialogView;
    AlertDialog dialog;

    /**
     * Bottom wheel that lists the bike numbers of ebikeList. Confirming shows the number and
     * refills the whole form from the chosen bike through fillEbikeInfo, which also switches
     * ebikeId to that bike.
     */
    private void showEbikeNoDialog(final List<UserDetailEntity.DataBean.EbikeListBean> ebikeList){
        // A one-element array lets the anonymous listeners change the selection. It starts at 0,
        // so confirming without scrolling picks the first bike. With an empty list it is -1, and
        // confirm only closes the dialog.
        final int [] selectIndex = {ebikeList.isEmpty() ? -1 : 0};// -1: 没有可选的车辆
        wheelDialogView = getLayoutInflater().inflate(R.layout.dialog_wheel_picker_layout, null);
        WheelView wheelView = (WheelView) wheelDialogView.findViewById(R.id.wheelView);
        TextView ensureView = (TextView) wheelDialogView.findViewById(R.id.dialog_ensure);
        TextView cancelView = wheelDialogView.findViewById(R.id.dialog_cancel);
        wheelView.setCyclic(false);
        final List<String> ebikeNoList = new ArrayList<>();
        for(int i = 0; i < ebikeList.size(); i++){
            ebikeNoList.add(ebikeList.get(i).getEbikeNo());
        }
        wheelView.setAdapter(new ArrayWheelAdapter<>(ebikeNoList));
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectIndex[0] = index;
            }
        });

        ensureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(selectIndex[0] == -1){
                    dialog.dismiss();
                }else{
                    // ebikeNoList was built in the same order as ebikeList, so one index addresses
                    // both.
                    ebikeNoView.setText(ebikeNoList.get(selectIndex[0]));
                    fillEbikeInfo(ebikeList.get(selectIndex[0]));
                    dialog.dismiss();
                }

            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The listeners above read the dialog field only when clicked, and the field is assigned
        // here before the dialog can be shown.
        dialog = new AlertDialog.Builder(this, R.style.custom_dialog2).setView(wheelDialogView).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // After show(), the window is stretched to full width and anchored at the bottom, and the
        // decor padding is cleared so the wheel reaches the screen edges.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Lists the type names from the dictionary. A pick shows the name, remembers the position in
     * selectedTypeIndex so the next opening starts there, and stores the type's value in the
     * view's tag.
     */
    private void showEbikeTypeDialog(List<EbikeRegInfoEntity.DataBean.TypeBean> typeList, int index){
        final List<String> dataList = new ArrayList<>();
        for(int i = 0; i < typeList.size(); i++){
            dataList.add(typeList.get(i).getName());
        }
        WheelPickerDialog<EbikeRegInfoEntity.DataBean.TypeBean> pickerDialog = new WheelPickerDialog(this, typeList, dataList, index);
        pickerDialog.setOnWheelPickedListener(new WheelPickerDialog.OnWheelPickedListener() {
            @Override
            public void onPicked(int position, String data) {
                String itemValue = dataList.get(position);
                ebikeTypeView.setText(itemValue);
                selectedTypeIndex = position;
                // The text holds the display name while the tag holds the value that submitEbike
                // sends as the type.
                ebikeTypeView.setTag(typeList.get(selectedTypeIndex).getValue());
            }
        });
        pickerDialog.show();
    }

    //上传电动车
    private void submitEbike(List<String> picPathList, final int[] picIndexs) {
        RequestParams params = new RequestParams(ApiUrls.getEbikeRegUrl());
        RegRequest reg = new RegRequest();
        reg.setDataSource("editEbike");
        reg.setEbikeNo(ebikeNoView.getText().toString());
        reg.setEbikeId(ebikeId);
        reg.setLocatorNo(locatorNoInput.getText().toString());
        reg.setFrameNo(frameNoInput.getText().toString());
        reg.setEbikeType(ebikeBranchTypeView.getText().toString());
        reg.setEngineNo(engineNoInput.getText().toString());
        reg.setEbikeColor(ebikeColorView.getText().toString());
        reg.setType((String) ebikeTypeView.getTag());
        // The price is typed as a decimal and sent as a rounded integer count of hundredths. For
        // example, "12.5" gives 1250.0, which Math.round turns into "1250". fillEbikeInfo reverses
        // this by dividing by 100.
        double price = Double.parseDouble(priceInput.getText().toString());
        reg.setPrice(String.valueOf(Math.round(100 * price)));
        if (picPathList != null) {
            for (int position = 0; position < picPathList.size(); position++) {
                int index = picIndexs[position];
                String path = picPathList.get(position);
                // Slot numbers follow currentPicIndex: 0 front, 1 back, 2 locator, 3 invoice.
                switch (index) {
                    case 0:
                        reg.setEbikePic1(path);
                        break;
                    case 1:
                        reg.setEbikePic2(path);
                        break;
                    case 2:
                        reg.setLocatorPic(path);
                        break;
                    case 3:
                        reg.setInvoicePic(path);
                        break;
                }
            }
        }
        reg.setBuyTime(buyTimeView.getText().toString());
        if(!TextUtils.isEmpty(servicePackageOrgId)){
            reg.setServicePackageOrgId(servicePackageOrgId);
        }
        reg.setRemark(remarkInput.getText().toString());
        // The loading indicator shown by onClick is dismissed in each of these callbacks.
        requestHelper.request(CarEditActivity.this, reg, params, true, new ApiRequest.ResultCallback() {
            @Override
            public void onNetworkUnavailable() {
                dismissLoading();
            }

            @Override
            public void onResult(String result) {
                if (!TextUtils.isEmpty(result)) {
                    BaseEntity entity = JSON.parseObject(result, BaseEntity.class);
                    // A code of "0" counts as success. The caller then receives RESULT_OK and this
                    // screen closes. Any other code shows the server message when there is one.
                    if (entity != null && "0".equals(entity.getCode())) {
                        ToastUtils.showToast(getApplicationContext(), "");
                        dismissLoading();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        if (entity.getMsg() != null) {
                            ToastUtils.showToast(getApplicationContext(), entity.getMsg());
                        } else {
                            ToastUtils.showToast(getApplicationContext(), "");
                        }
                        dismissLoading();
                    }
                } else {
                    ToastUtils.showToast(getApplicationContext(), "");
                    dismissLoading();
                }
            }

            @Override
            public void onFailure(Throwable throwable, int statusCode) {
                switch (statusCode) {
                    case 2:
                        ToastUtils.showToast(getApplicationContext(), "");
                        break;
                    default:
                        ToastUtils.showToast(getApplicationContext(), "");
                        break;
                }
                dismissLoading();
            }
        });
    }

    /**
     * Copies one bike into every form field and resets any pending picture picks. A null bike
     * leaves the form unchanged.
     */
    private void fillEbikeInfo(UserDetailEntity.DataBean.EbikeListBean ebike){
        if(ebike != null){
            ebikeId = ebike.getEbikeId();
            locatorNoInput.setText(TextUtils.isEmpty(ebike.getLocatorNo()) ? "" : ebike.getLocatorNo());
            frameNoInput.setText(TextUtils.isEmpty(ebike.getFrameNo()) ? "" : ebike.getFrameNo());
            engineNoInput.setText(TextUtils.isEmpty(ebike.getEngineNo()) ? "" : ebike.getEngineNo());
            ebikeColorView.setText(TextUtils.isEmpty(ebike.getEbikeColor()) ? "" : ebike.getEbikeColor());
            // The stored price is in hundredths. For example, 1250 becomes "12.5", and 1200
            // becomes "12.0", which the next line trims to "12".
            String price = String.valueOf((double) ebike.getPrice() / 100);
            priceInput.setText(price.endsWith(".0") ? price.substring(0, price.indexOf(".0")) : price);
            String buyTime = ebike.getBuyTime();
            String time = "";
            // Only the first ten characters are kept. A value shorter than ten characters is shown
            // as blank rather than cut.
            if(!TextUtils.isEmpty(buyTime) && buyTime.length() >= 10){
                time = buyTime.substring(0, 10);
            }
            buyTimeView.setText(time);
            ebikeNoView.setText(TextUtils.isEmpty(ebike.getEbikeNo()) ? "" : ebike.getEbikeNo());
            ebikeBranchTypeView.setText(TextUtils.isEmpty(ebike.getEbikeType()) ? "" : ebike.getEbikeType());
            ebikeTypeView.setText(TextUtils.isEmpty(ebike.getTypeName()) ? "" : ebike.getTypeName());
            // The tag is reset to the bike's own type code, so a submit without a new type pick
            // sends the existing type again.
            ebikeTypeView.setTag(String.valueOf(ebike.getType()));
            String insuranceProduct = ebike.getInsuranceProductName();
            String insurancePrice = "";
            String termRange = "";
            // If a getter throws, the price and term keep their empty defaults and the label below
            // is still built.
            try{
                insurancePrice = String.valueOf((double) ebike.getInsurancePrice() / 100);
                if(!TextUtils.isEmpty(insurancePrice) && insurancePrice.endsWith(".0")){
                    insurancePrice = insurancePrice.substring(0, insurancePrice.indexOf(".0"));
                }
                termRange = ebike.getTermRange();
            }catch (Exception e){
                e.printStackTrace();
            }
            // The label uses the same product, term and price layout as the entries in
            // showServicePackageDialog, so an existing package looks like a wheel entry.
            insurancePrice = insuranceProduct + " " + termRange + "" + insurancePrice + "";
            servicePackageText.setText(TextUtils.isEmpty(insurancePrice) ? "" : insurancePrice);
            remarkInput.setText(TextUtils.isEmpty(ebike.getRemark()) ? "" : ebike.getRemark());

            // The pending picks are cleared so that switching bikes cannot upload pictures picked
            // while another bike was shown. Only images chosen after this point are uploaded.
            selectedTypeIndex = -1;
            frontMediaList.clear();
            backMediaList.clear();
            locatorMediaList.clear();
            invoiceMediaList.clear();

            // One option set is shared by the four loads. The placeholder colour shows until each
            // server picture arrives, and DiskCacheStrategy.ALL caches both the source and the
            // cropped result.
            RequestOptions requestOptions = new RequestOptions().centerCrop().placeholder(R.color.color_f6)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
            Glide.with(getApplicationContext())
                    .load(ebike.getEbikePic1())
                    .apply(requestOptions)
                    .into(frontPicView);

            Glide.with(getApplicationContext())
                    .load(ebike.getEbikePic2())
                    .apply(requestOptions)
                    .into(backPicView);

            Glide.with(getApplicationContext())
                    .load(ebike.getLocatorPic())
                    .apply(requestOptions)
                    .into(locatorPicView);

            Glide.with(getApplicationContext())
                    .load(ebike.getInvoicePic())
                    .apply(requestOptions)
                    .into(invoicePicView);
        }

    }

    /**
     * Builds a label for each package plus a parallel list of organisation ids. Confirming stores
     * the chosen id in servicePackageOrgId and shows its label.
     */
    private void showServicePackageDialog(List<ServicePackageEntity.DataBean.ServicePackageListBean> servicePackageList){
        // A new int array starts at 0, so confirming without scrolling picks the first package.
        // onClick opens this dialog only when the list is non-empty.
        final int [] selectIndex = new int[1];
        wheelDialogView = getLayoutInflater().inflate(R.layout.dialog_wheel_picker_layout, null);
        WheelView wheelView = (WheelView) wheelDialogView.findViewById(R.id.wheelView);
        TextView ensureView = (TextView) wheelDialogView.findViewById(R.id.dialog_ensure);
        TextView cancelView = wheelDialogView.findViewById(R.id.dialog_cancel);
        wheelView.setCyclic(false);
        final List<String> packagetList = new ArrayList<>();
        final List<String> orgIdList = new ArrayList<>();
        for(int i = 0; i < servicePackageList.size(); i++){
            ServicePackageEntity.DataBean.ServicePackageListBean servicePackage = servicePackageList.get(i);
            String insuranceProduct = servicePackage.getInsuranceName();
            String insurancePrice = "";
            int termRange = 0;
            try{
                // Dividing by 100.0 turns hundredths into a decimal. For example, 3000 gives
                // "30.0", which is trimmed to "30".
                insurancePrice = String.valueOf(servicePackage.getInsurancePrice() / 100.0);
                if(!TextUtils.isEmpty(insurancePrice) && insurancePrice.endsWith(".0")){
                    insurancePrice = insurancePrice.substring(0, insurancePrice.indexOf(".0"));
                }
                termRange = servicePackage.getTermRange();
            }catch (Exception e){
                e.printStackTrace();
            }
            insurancePrice = insuranceProduct + " " + termRange + "" + insurancePrice + "";
            packagetList.add(insurancePrice);
            orgIdList.add(servicePackageList.get(i).getServicePackageOrgId());
        }
        wheelView.setAdapter(new ArrayWheelAdapter<>(packagetList));
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectIndex[0] = index;
            }
        });

        ensureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectIndex[0] == -1){
                    dialog.dismiss();
                }else{
                    // orgIdList and packagetList were filled in the same loop, so one index
                    // addresses both.
                    servicePackageOrgId = orgIdList.get(selectIndex[0]);
                    servicePackageText.setText(packagetList.get(selectIndex[0]));
                    dialog.dismiss();
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new AlertDialog.Builder(this, R.style.custom_dialog).setView(wheelDialogView).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setAttributes(lp);
    }

    /**
     * The same list serves as the items and as the labels. onClick always opens it at position 0,
     * and a pick only changes the colour text.
     */
    private void showColorDialog(final List<String> dataList, int index){
        WheelPickerDialog<String> pickerDialog = new WheelPickerDialog(this, dataList, dataList, index);
        pickerDialog.setOnWheelPickedListener(new WheelPickerDialog.OnWheelPickedListener() {
            @Override
            public void onPicked(int position, String data) {
                String itemValue = dataList.get(position);
                ebikeColorView.setText(itemValue);
            }
        });
        pickerDialog.show();
    }

    /**
     * Binds the form views and routes their clicks to onClick. The number, price and remark inputs
     * get no listener because they are typed directly.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        backLayout.setOnClickListener(this);

        titleView.setOnClickListener(this);

        submitButton=findViewById(R.id.bt_submit);
        submitButton.setOnClickListener(this);

        selectImage=findViewById(R.id.iv_select);
        frontPicView=findViewById(R.id.iv_pic_front);
        frontPicView.setOnClickListener(this);
        backPicView=findViewById(R.id.iv_pic_back);
        backPicView.setOnClickListener(this);
        locatorPicView=findViewById(R.id.iv_pic3);
        locatorPicView.setOnClickListener(this);
        invoicePicView=findViewById(R.id.iv_pic4);
        invoicePicView.setOnClickListener(this);

        locatorNoInput = (EditText)findViewById(R.id.et_locatorNo);
        frameNoInput = (EditText)findViewById(R.id.et_frameNo);
        engineNoInput = (EditText)findViewById(R.id.et_engineNo);

        ebikeBranchTypeView = findViewById(R.id.tv_ebike_branch_type);
        ebikeBranchTypeView.setOnClickListener(this);

        ebikeColorView = findViewById(R.id.tv_ebikeColor);
        ebikeColorView.setOnClickListener(this);

        ebikeTypeView = findViewById(R.id.tv_ebike_type);
        ebikeTypeView.setOnClickListener(this);

        ebikeNoView = (TextView) findViewById(R.id.tv_ebikeNo);
        ebikeNoLayout = (RelativeLayout)findViewById(R.id.rl_ebikeNo);
        ebikeNoLayout.setOnClickListener(this);

        priceInput = findViewById(R.id.et_price);

        buyTimeView = (TextView) findViewById(R.id.tv_buyTime);
        buyTimeView.setOnClickListener(this);

        servicePackageText = findViewById(R.id.tv_servicePackageOrgId);
        servicePackageLayout = (RelativeLayout)findViewById(R.id.rl_servicePackageOrgId);
        servicePackageLayout.setOnClickListener(this);

        remarkInput = findViewById(R.id.et_remark);
    }

    /**
     * Loads the picker dictionaries first, then fills the form from the Intent's user, then builds
     * the date picker. It must run after initViews because fillEbikeInfo and the selectImage
     * change use the bound views.
     */
    private void initData() {
        String ebikeRegInfoStr = SpUtils.getString(this, "userDateDic");
        if (!TextUtils.isEmpty(ebikeRegInfoStr)) {
            ebikeRegInfo = JSON.parseObject(ebikeRegInfoStr, EbikeRegInfoEntity.DataBean.class);
        }
        //获取电动车类型数据
        if (ebikeRegInfo != null) {
            // Splits each brand entry into its name and its model list, keeping the two lists
            // index-aligned for showBranchTypePicker.
            List<EbikeRegInfoEntity.DataBean.EbikeTypeListBean> typeList = ebikeRegInfo.getEbikeTypeList();
            for (int position = 0; position < typeList.size(); position++) {
                ebikeTypeNames.add(typeList.get(position).getName());
                ebikeTypeModels.add(typeList.get(position).getModel());
            }
        }

        String servicePackageDataStr = SpUtils.getString(this, "userServiceDic");
        if (!TextUtils.isEmpty(servicePackageDataStr)) {
            servicePackageData = JSON.parseObject(servicePackageDataStr, ServicePackageEntity.DataBean.class);
        }
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getSerializableExtra("userInfo") != null) {
                userDetail = (UserDetailEntity.DataBean) intent.getSerializableExtra("userInfo");
                if(userDetail != null){
                    if (userDetail.getEbike_list() != null) {
                        ebikeList = userDetail.getEbike_list();
                        // The first bike is shown by default. With exactly one bike the selection
                        // arrow is hidden, and onClick also ignores taps on the bike-number row.
                        if(ebikeList.size() > 0){
                            fillEbikeInfo(ebikeList.get(0));
                            if(ebikeList.size() == 1){
                                selectImage.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }

        //购买时间选择器
        timePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Dates after the current moment are rejected with a toast, so the purchase date
                // cannot lie in the future.
                if(date.after(Calendar.getInstance().getTime())){
                    ToastUtils.showToast(CarEditActivity.this, "");
                }else{
                    buyTimeView.setText(DateUtils.formatDate(date));
                }
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setCancelColor(getResources().getColor(R.color.textColorUnCheck))
                .setSubmitColor(getResources().getColor(R.color.themeColorBlue))
                .setBgColor(getResources().getColor(R.color.white))
                .setDividerColor(getResources().getColor(R.color.textColorGrayList))
                .setTitleBgColor(getResources().getColor(R.color.listBackground))
                .build();
    }

    /**
     * Checks the required fields in a fixed order: locator number, frame number, brand, colour,
     * type, price, service package, purchase date. Only the first failure shows a toast. It
     * returns true only when every check passes, and it does not check the engine number, the
     * remark or the pictures.
     */
    private boolean validateInput() {
        boolean canSubmit = false;
        if (TextUtils.isEmpty(locatorNoInput.getText())) {
            ToastUtils.showToast(this.getApplicationContext(), "");

        } else if (TextUtils.isEmpty(frameNoInput.getText())) {
            ToastUtils.showToast(this.getApplicationContext(), "");

        } else if (TextUtils.isEmpty(ebikeBranchTypeView.getText())) {
            ToastUtils.showToast(this.getApplicationContext(), "");
        } else if (TextUtils.isEmpty(ebikeColorView.getText())) {
            ToastUtils.showToast(this.getApplicationContext(), "");
        }else if (TextUtils.isEmpty(ebikeTypeView.getText())) {
            ToastUtils.showToast(this.getApplicationContext(), "");
        }else if (TextUtils.isEmpty(priceInput.getText()) || ".".equals(priceInput.getText().toString())) {
            ToastUtils.showToast(this.getApplicationContext(), "");
        }else if (TextUtils.isEmpty(servicePackageText.getText())) {
            ToastUtils.showToast(this.getApplicationContext(), "");
        }else if (TextUtils.isEmpty(buyTimeView.getText())) {
            ToastUtils.showToast(this.getApplicationContext(), "");

        } else {
            canSubmit = true;
        }
        return canSubmit;
    }

    /**
     * Opens the gallery for exactly one image, with camera, cropping to the configured aspect
     * ratio, and compression. The result arrives in onActivityResult under
     * PictureConfig.CHOOSE_REQUEST, so currentPicIndex must already name the target slot.
     */
    private void openPictureSelector() {
        mediaType = PictureMimeType.ofImage();
        //打开相册选择图片
        PictureSelector.create(CarEditActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_QQ_style)
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(3)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true) // 图片列表点击 缩放效果
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .glideOverride(160, 160)// glide 加载宽高
                .withAspectRatio(ApiUrls.vehiclePicAspectX, ApiUrls.vehiclePicAspectY)// 裁剪比例
                .isGif(false)// 是否显示gif图片
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * With no new pictures it submits at once. Otherwise it collects the picked media in slot
     * order, uploads them in one multipart request, and hands the returned URLs to submitEbike.
     */
    private void uploadPictures() {
        if (frontMediaList.isEmpty() && backMediaList.isEmpty() && locatorMediaList.isEmpty() && invoiceMediaList.isEmpty()) {
            submitEbike(null, null);
        } else {
            List<LocalMedia> needUploadMediaList = new ArrayList<>();
            int position = 0;
            // picIndex[k] records the slot of the k-th collected image. For example, if front and
            // invoice were picked, needUploadMediaList is [front, invoice] and picIndex starts as
            // [0, 3].
            final int [] picIndex = new int[4];
            for(int i = 0; i < 4; i ++){
                switch (i){
                    case 0:
                        if(!frontMediaList.isEmpty()){
                            needUploadMediaList.addAll(frontMediaList);
                            picIndex[position] = i;
                            position ++;
                        }
                        break;
                    case 1:
                        if(!backMediaList.isEmpty()){
                            needUploadMediaList.addAll(backMediaList);
                            picIndex[position] = i;
                            position ++;
                        }
                        break;
                    case 2:
                        if(!locatorMediaList.isEmpty()){
                            needUploadMediaList.addAll(locatorMediaList);
                            picIndex[position] = i;
                            position ++;
                        }
                        break;
                    case 3:
                        if(!invoiceMediaList.isEmpty()){
                            needUploadMediaList.addAll(invoiceMediaList);
                            picIndex[position] = i;
                            position ++;
                        }
                        break;
                    default:
                        break;
                }
            }

            if (needUploadMediaList != null) {
                // ApiUrls.envMode selects the endpoint: 0 uses the usual image upload URL, and any
                // other value uses the police one.
                RequestParams params = new RequestParams(ApiUrls.envMode == 0 ? ApiUrls.getUsualImgUploadUrl() : ApiUrls.getPoliceImgUploadUrl());
                params.setMultipart(true);
                int sent = 0;
                for (int index = 0; index < needUploadMediaList.size(); index++) {
                    LocalMedia media = needUploadMediaList.get(index);
                    // The compressed file is uploaded when one exists; otherwise the original path
                    // is used.
                    String picPath = media.isCompressed() ? media.getCompressPath() : media.getPath();
                    File newFile = new File(picPath);
                    if (newFile.exists()) {
                        // picIndex is compacted to the files actually attached, so the k-th URL
                        // returned pairs with picIndex[k]. For example, if the front file is
                        // missing, index 1 (invoice) is copied to picIndex[0], giving [3, 3] with
                        // sent equal to 1.
                        picIndex[sent++] = picIndex[index];// 返回的地址只对应实际上传的图片
                        // Part names follow position in the upload list, not the slot. With front
                        // and invoice picked, they go out as pic1 and pic2.
                        switch (index) {
                            case 0:
                                params.addBodyParameter("pic1", newFile, "multipart/form-data", newFile.getName());
                                break;
                            case 1:
                                params.addBodyParameter("pic2", newFile, "multipart/form-data", newFile.getName());
                                break;
                            case 2:
                                params.addBodyParameter("pic3", newFile, "multipart/form-data", newFile.getName());
                                break;
                            case 3:
                                params.addBodyParameter("pic4", newFile, "multipart/form-data", newFile.getName());
                                break;
                        }
                    } else {
                        Logger.logError("File is not exist>>>>>>>index:" + index);
                    }
                }
                params.addBodyParameter("imgType", "usual");
                // The finished parameters are passed through ToastUtils.signParams before posting.
                params = ToastUtils.signParams(CarEditActivity.this, params, true);
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            ImgUploadEntity imgUpload = JSON.parseObject(result, ImgUploadEntity.class);
                            if (imgUpload != null && "0".equals(imgUpload.getCode())) {
                                Logger.logErrorWithTag("upload_pic", "图片上传成功");
                                String url = imgUpload.getData().getImgUrl();
                                List<String> picPathList = new ArrayList<>();
                                if (!TextUtils.isEmpty(url)) {
                                    // The response holds one comma-separated string of URLs. An
                                    // empty string leaves the list empty, so submitEbike then sets
                                    // no picture fields.
                                    picPathList = Arrays.asList(url.split(","));
                                }
                                submitEbike(picPathList, picIndex);
                            } else {
                                if (imgUpload != null) {
                                    ToastUtils.showToast(CarEditActivity.this, imgUpload.getMsg());
                                    // For this code the stored expiresIn is overwritten with the
                                    // current time and requestWithTokenCheck is called. The upload
                                    // is not repeated, and loading is dismissed below.
                                    if ("AT0001".equals(imgUpload.getCode())) {
                                        //修改token时间
                                        SpUtils.put(CarEditActivity.this, "expiresIn", System.currentTimeMillis());
                                        new ApiRequest<>().requestWithTokenCheck(CarEditActivity.this, new BaseRequest(),true,new ApiRequest.ResultCallback.TokenCallback(){

                                            @Override
                                            public void onTokenReady(String newToken) {

                                            }

                                            @Override
                                            public void onNetworkUnavailable() {

                                            }

                                            @Override
                                            public void onTokenFailure(Throwable throwable, int statusCode) {

                                            }

                                            @Override
                                            public void onResult(String result) {

                                            }

                                            @Override
                                            public void onFailure(Throwable throwable, int statusCode) {

                                            }
                                        });
                                    }
                                } else {
                                    ToastUtils.showToast(CarEditActivity.this, "");
                                }
                                dismissLoading();
                            }
                        } else {
                            ToastUtils.showToast(CarEditActivity.this, "");
                            dismissLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                        ToastUtils.showToast(CarEditActivity.this, "");
                        dismissLoading();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cause) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        }
    }

    /**
     * Two-level picker: the first column is the brand and the second column lists that brand's
     * models. The chosen pair is written as "brand model" joined by a space.
     */
    private void showBranchTypePicker(){
        OptionsPickerView pvOptions =
                new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        String branchName = ebikeTypeNames.get(options1)
                                + " " + ebikeTypeModels.get(options1).get(options2);
                        ebikeBranchTypeView.setText(branchName);
                    }
                })
                .build();
        try{
            pvOptions.setPicker(ebikeTypeNames, ebikeTypeModels);
        }catch (Exception e){
        }
        pvOptions.show();
    }

    /**
     * Only the picture selector result is handled. Single-selection mode means only the first item
     * is read.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 图片选择结果回调
            case PictureConfig.CHOOSE_REQUEST:
                if (resultCode == RESULT_OK) {
                    List<LocalMedia> selectedMediaList = PictureSelector.obtainMultipleResult(data);
                    LocalMedia media = selectedMediaList.get(0);
                    String picture;
                    // The preview shows the cropped file when cropping happened. uploadPictures
                    // later picks the compressed or original path from the stored LocalMedia.
                    if (media.isCut()) {
                        picture = media.getCutPath();
                    } else {
                        picture = media.getPath();
                    }
                    RequestOptions requestOptions = new RequestOptions().centerCrop().placeholder(R.color.color_f6).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
                    // The slot list's content is replaced, not added to, so picking again for a
                    // slot overrides the earlier choice.
                    if (currentPicIndex == 0) {
                        if (frontMediaList != null) {
                            frontMediaList.clear();
                            frontMediaList.addAll(selectedMediaList);
                        }
                        Glide.with(getApplicationContext())
                                .load(picture)
                                .apply(requestOptions)
                                .into(frontPicView);
                    } else if(currentPicIndex == 1){
                        if (backMediaList != null) {
                            backMediaList.clear();
                            backMediaList.addAll(selectedMediaList);
                        }
                        Glide.with(getApplicationContext())
                                .load(picture)
                                .apply(requestOptions)
                                .into(backPicView);
                    }else if(currentPicIndex == 2){
                        if (locatorMediaList != null) {
                            locatorMediaList.clear();
                            locatorMediaList.addAll(selectedMediaList);
                        }
                        Glide.with(getApplicationContext())
                                .load(picture)
                                .apply(requestOptions)
                                .into(locatorPicView);
                    }else if(currentPicIndex == 3){
                        if (invoiceMediaList != null) {
                            invoiceMediaList.clear();
                            invoiceMediaList.addAll(selectedMediaList);
                        }
                        Glide.with(getApplicationContext())
                                .load(picture)
                                .apply(requestOptions)
                                .into(invoicePicView);
                    }
                }
                break;
        }
    }

    /**
     * Dispatches every registered click. Picker rows hide the keyboard first so it does not cover
     * the dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.bt_submit:
                // The loading indicator appears only after validation passes. The network
                // callbacks in uploadPictures and submitEbike close it.
                if (validateInput()) {
                    showLoading();
                    uploadPictures();
                }
                break;
            case R.id.tv_ebikeColor:
                hideKeyboard(this);
                //选择车辆颜色
                if (ebikeRegInfo != null && ebikeRegInfo.getEbikeColor() != null && !ebikeRegInfo.getEbikeColor().isEmpty()) {
                    showColorDialog(ebikeRegInfo.getEbikeColor(), 0);
                }
                break;
            case R.id.tv_buyTime:
                //选择购买日期
                hideKeyboard(this);
                if (timePicker != null) {
                    timePicker.show();
                }
                break;
            case R.id.iv_pic_front:
                currentPicIndex = 0;
                openPictureSelector();
                break;
            case R.id.iv_pic_back:
                currentPicIndex = 1;
                openPictureSelector();
                break;
            case R.id.iv_pic3:
                currentPicIndex = 2;
                openPictureSelector();
                break;
            case R.id.iv_pic4:
                currentPicIndex = 3;
                openPictureSelector();
                break;
            case R.id.rl_ebikeNo:
                //选择车牌号
                if(ebikeList.size() != 1){
                    hideKeyboard(this);
                    showEbikeNoDialog(ebikeList);
                }
                break;
            case R.id.tv_ebike_branch_type:
                hideKeyboard(this);
                showBranchTypePicker();
                break;
            case R.id.tv_ebike_type:
                hideKeyboard(this);
                // The last picked position is passed so the wheel reopens where the user left it.
                if (ebikeRegInfo != null && ebikeRegInfo.getType() != null && !ebikeRegInfo.getType().isEmpty()) {
                    showEbikeTypeDialog(ebikeRegInfo.getType(), selectedTypeIndex);
                }
                break;
            case R.id.rl_servicePackageOrgId:
                //选择服务套餐
                hideKeyboard(this);
                // The package dialog opens only for a non-empty list, which lets it assume index 0
                // exists.
                if (servicePackageData != null && servicePackageData.getServicePackageList() != null) {
                    List<ServicePackageEntity.DataBean.ServicePackageListBean> servicePackageList = servicePackageData.getServicePackageList();
                    if(servicePackageList.size() > 0){
                        showServicePackageDialog(servicePackageList);
                    }
                }
                break;
        }
    }

    /**
     * initViews must run before initData, because initData writes into the views it binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_edit);
        adjustStatusBar(this);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
