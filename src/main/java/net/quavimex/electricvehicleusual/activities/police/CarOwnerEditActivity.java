/*
 * Lets a user edit an electric-bike owner's record. The form is prefilled from a user-detail
 * object passed in the launching intent. An id-type picker is fed by a dictionary cached in shared
 * preferences, and new id-card photos can be chosen for either side. On submit, the input is
 * checked, any newly chosen photos are uploaded as one multipart request, and an "editUser"
 * registration request is then posted with the image keys returned by the upload. State flows
 * through fields: frontMedia and backMedia hold new photo selections, picIndex routes a picker
 * result to one side, idType holds the chosen code, and userId names the record being edited.
 * onCreate must run initViews before initData, because initData writes into the views.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.activities.BaseActivity;
import net.quavimex.electricvehicleusual.bean.BaseEntity;
import net.quavimex.electricvehicleusual.bean.BaseRequest;
import net.quavimex.electricvehicleusual.bean.EbikeRegInfoEntity;
import net.quavimex.electricvehicleusual.bean.ImgUploadEntity;
import net.quavimex.electricvehicleusual.bean.RegRequest;
import net.quavimex.electricvehicleusual.bean.UserDetailEntity;
import net.quavimex.electricvehicleusual.http.ApiRequest;
import net.quavimex.electricvehicleusual.util.ApiUrls;
import net.quavimex.electricvehicleusual.util.Logger;
import net.quavimex.electricvehicleusual.util.SpUtils;
import net.quavimex.electricvehicleusual.util.ToastUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CarOwnerEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sends the final save request; the token request in the upload path builds its own ApiRequest
     * instead.
     */
    private ApiRequest presenter = new ApiRequest<>(this);
    private TextView titleView;
    public LinearLayout backLayout;
    private Button submitButton;
    private EditText nameEdit;
    private EditText addrEdit;
    private EditText phoneEdit;
    private TextView policeNameView;
    private TextView idTypeView;
    /**
     * Holds the id-type value code that is sent to the server, as opposed to the display name
     * shown in idTypeView. It is set only by the picker, so after prefilling it stays null and the
     * id type is left out of the request unless the user picks one.
     */
    private String idType;
    private ImageView frontPicView;
    private ImageView backPicView;
    /**
     * Identifies the record being edited; it stays null when the intent carries no "userInfo"
     * extra.
     */
    private String userId;

    private UserDetailEntity.DataBean.UserBean user;
    private UserDetailEntity.DataBean dataBean;

    /**
     * Dictionary parsed from the "userDateDic" preference; when it is null or has no id types,
     * tapping the id-type view does nothing.
     */
    private EbikeRegInfoEntity.DataBean ebikeRegInfo;

    private int mimeType = PictureMimeType.ofImage();
    /**
     * Each list holds at most the latest selection for its side. An empty list means that side was
     * not changed, so it is neither uploaded nor sent as a key.
     */
    private List<LocalMedia> frontMedia = new ArrayList<>();
    private List<LocalMedia> backMedia = new ArrayList<>();

    // 0 = front picture, 1 = back picture
    private int picIndex = -1;

    /**
     * Rebuilt on each opening of the picker; the dialog's button listeners read the field when
     * clicked, so they dismiss the dialog shown most recently.
     */
    View dialogView;
    AlertDialog dialog;

    // Bottom wheel dialog for choosing the owner's id type
    private void showIdTypePicker(List<EbikeRegInfoEntity.DataBean.UserIdTypeBean> list) {
        // One-element array so the anonymous listener can write to it. Java zero-fills the array,
        // so confirming without scrolling the wheel selects the first entry.
        final int[] lastSelect = new int[1];
        dialogView = getLayoutInflater().inflate(R.layout.dialog_wheel_picker_layout, null);
        WheelView wheelView = (WheelView) dialogView.findViewById(R.id.wheelView);
        TextView ensureButton = (TextView) dialogView.findViewById(R.id.dialog_ensure);
        TextView cancelButton = (TextView) dialogView.findViewById(R.id.dialog_cancel);
        wheelView.setCyclic(false);
        // Parallel lists share indexes: wheel row 2 shows nameList.get(2), and confirming it
        // stores valueList.get(2) as idType.
        final java.util.List<String> nameList = new java.util.ArrayList<>();
        final java.util.List<String> valueList = new java.util.ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            nameList.add(list.get(i).getName());
            valueList.add(list.get(i).getValue());
        }
        wheelView.setAdapter(new ArrayWheelAdapter(nameList));
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                lastSelect[0] = index;
            }
        });
        ensureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lastSelect[0] == -1) {
                    dialog.dismiss();
                } else {
                    // Stores the code for the request and shows the matching name to the user.
                    idType = valueList.get(lastSelect[0]);
                    idTypeView.setText(nameList.get(lastSelect[0]));
                    dialog.dismiss();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The listeners above only reference the dialog field, so creating the dialog after wiring
        // them is fine; it exists before any click can happen.
        dialog = new AlertDialog.Builder(CarOwnerEditActivity.this, R.style.custom_dialog2)
                .setView(dialogView)
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The window attributes are changed after show(), so the dialog spans the full width and
        // sits at the bottom. Zero decor padding removes the default side insets.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(params);
    }

    /**
     * Binds the form widgets. The back, submit, id-type and both picture views all route their
     * taps to this activity's onClick.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        backLayout.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.bt_submit);
        submitButton.setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.et_name);
        addrEdit = (EditText) findViewById(R.id.et_addr);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        policeNameView = (TextView) findViewById(R.id.tv_policeName);
        idTypeView = (TextView) findViewById(R.id.tv_idType);
        idTypeView.setOnClickListener(this);
        frontPicView = (ImageView) findViewById(R.id.iv_pic_front);
        frontPicView.setOnClickListener(this);
        backPicView = (ImageView) findViewById(R.id.iv_pic_back);
        backPicView.setOnClickListener(this);
    }

    /**
     * Fills the form from the cached dictionary and the intent extra; with no extra, the form
     * stays blank.
     */
    private void initData() {
        String regInfo = SpUtils.getString(this, "userDateDic");
        if (!TextUtils.isEmpty(regInfo)) {
            ebikeRegInfo = JSON.parseObject(regInfo, EbikeRegInfoEntity.DataBean.class);
        }
        Intent intent = getIntent();
        if (intent != null && intent.getSerializableExtra("userInfo") != null) {
            dataBean = (UserDetailEntity.DataBean) intent.getSerializableExtra("userInfo");
            if (dataBean != null && dataBean.getUser() != null) {
                user = dataBean.getUser();
                // Null or empty fields become "" so no view shows the text "null".
                nameEdit.setText(TextUtils.isEmpty(user.getName()) ? "" : user.getName());
                addrEdit.setText(TextUtils.isEmpty(user.getAddr()) ? "" : user.getAddr());
                phoneEdit.setText(TextUtils.isEmpty(user.getPhone()) ? "" : user.getPhone());
                policeNameView.setText(TextUtils.isEmpty(user.getPoliceName()) ? "" : user.getPoliceName());
                // Shows the stored id type text without setting idType, so checkInput passes on
                // this text alone.
                idTypeView.setText(TextUtils.isEmpty(user.getIdType()) ? "" : user.getIdType());
                userId = user.getUserId();
                // Shared by both loads. centerCrop fills the view, and the placeholder appears
                // while each remote picture loads.
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.mipmap.pic_nopic)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                // The application context keeps these loads from being tied to this activity's
                // lifecycle.
                Glide.with(getApplicationContext())
                        .load(user.getIdNoPic1())
                        .apply(options)
                        .into(frontPicView);
                Glide.with(getApplicationContext())
                        .load(user.getIdNoPic2())
                        .apply(options)
                        .into(backPicView);
            }
        }
    }

    /**
     * Checks the fields in a fixed order (name, phone presence, phone format, address, id type)
     * and stops at the first failure with a toast. Only the phone is checked for format.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(nameEdit.getText())) {
            ToastUtils.showToast(getApplicationContext(), "请输入车主姓名");
            return false;
        }
        if (TextUtils.isEmpty(phoneEdit.getText())) {
            ToastUtils.showToast(getApplicationContext(), "请输入车主手机号");
            return false;
        }
        // Runs only after the emptiness check, so isPhoneNumber never receives an empty string.
        if (!ToastUtils.isPhoneNumber(phoneEdit.getText().toString())) {
            ToastUtils.showToast(getApplicationContext(), "请输入正确的车主手机号");
            return false;
        }
        if (TextUtils.isEmpty(addrEdit.getText())) {
            ToastUtils.showToast(getApplicationContext(), "请输入现居地址");
            return false;
        }
        if (TextUtils.isEmpty(idTypeView.getText())) {
            ToastUtils.showToast(getApplicationContext(), "请选择车主身份");
            return false;
        }
        return true;
    }

    /**
     * Opens a single-image gallery that allows the camera, cropping to the id-card aspect ratio
     * set in ApiUrls, and compression. The result comes back in onActivityResult under
     * CHOOSE_REQUEST, and the caller must set picIndex first to choose the side.
     */
    private void openPictureSelector() {
        mimeType = PictureMimeType.ofImage();
        PictureSelector
                .create(CarOwnerEditActivity.this)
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
                .glideOverride(160, 160)
                .withAspectRatio(ApiUrls.idCardPicAspectX, ApiUrls.idCardPicAspectY)
                .isGif(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    private void uploadImages() {
        // With no new photos there is nothing to upload, so the save goes straight out with null
        // keys and a null status.
        if (frontMedia.isEmpty() && backMedia.isEmpty()) {
            submitUserInfo(null, null, null, null);
        } else {
            List<LocalMedia> all = new ArrayList<>();
            // status[0] records whether a front photo is sent and status[1] a back photo; the
            // array is passed on to submitUserInfo after the upload.
            final boolean status[] = new boolean[2];
            if (frontMedia.isEmpty()) {
                status[0] = false;
            } else {
                // Front is added before back, so in the two-file case index 0 is always the front
                // and index 1 the back.
                all.addAll(frontMedia);
                status[0] = true;
            }
            if (backMedia.isEmpty()) {
                status[1] = false;
            } else {
                all.addAll(backMedia);
                status[1] = true;
            }
            if (all != null) {
                // envMode 0 selects the usual upload URL; any other value selects the police one.
                RequestParams params = new RequestParams(ApiUrls.envMode == 0 ? ApiUrls.getUsualImgUploadUrl() : ApiUrls.getPoliceImgUploadUrl());
                params.setMultipart(true);
                // Two files: index 0 goes out as pic1 and index 1 as pic2.
                if (all.size() == 2) {
                    for (int i = 0; i < all.size(); i++) {
                        LocalMedia localMedia = all.get(i);
                        String path;
                        // Uses the compressed copy when compression produced one, and the selected
                        // path otherwise.
                        if (localMedia.isCompressed()) {
                            path = localMedia.getCompressPath();
                        } else {
                            path = localMedia.getPath();
                        }
                        File file = new File(path);
                        // A missing file is logged and skipped, and the request is still sent
                        // without that part.
                        if (file.exists()) {
                            switch (i) {
                                case 0:
                                    //pic1
                                    params.addBodyParameter("pic1", file, "multipart/form-data", file.getName());
                                    break;
                                case 1:
                                    //pic2
                                    params.addBodyParameter("pic2", file, "multipart/form-data", file.getName());
                                    break;
                            }
                        } else {
                            Logger.logError("File is not exist>>>>>>>" + "index:" + i);
                        }
                    }
                } else if (all.size() == 1) {
                    if (!frontMedia.isEmpty()) {
                        for (int i = 0; i < all.size(); i++) {
                            LocalMedia localMedia = all.get(i);
                            String path;
                            if (localMedia.isCompressed()) {
                                path = localMedia.getCompressPath();
                            } else {
                                path = localMedia.getPath();
                            }
                            File file = new File(path);
                            if (file.exists()) {
                                switch (i) {
                                    case 0:
                                        //pic1
                                        params.addBodyParameter("pic1", file, "multipart/form-data", file.getName());
                                        break;
                                }
                            } else {
                                Logger.logError("File is not exist>>>>>>>" + "index:" + i);
                            }
                        }
                    } else if (!backMedia.isEmpty()) {
                        for (int i = 0; i < all.size(); i++) {
                            LocalMedia localMedia = all.get(i);
                            String path;
                            if (localMedia.isCompressed()) {
                                path = localMedia.getCompressPath();
                            } else {
                                path = localMedia.getPath();
                            }
                            File file = new File(path);
                            if (file.exists()) {
                                switch (i) {
                                    case 0:
                                        //pic2
                                        params.addBodyParameter("pic2", file, "multipart/form-data", file.getName());
                                        break;
                                }
                            } else {
                                Logger.logError("File is not exist>>>>>>>" + "index:" + i);
                            }
                        }
                    }
                }
                // Added to every upload, whichever pictures are included.
                params.addBodyParameter("imgType", "idNo");
                // Called after all body parameters are in place; the returned params replace the
                // local ones.
                params = ToastUtils.signParams(this, params, true);
                /**
                 * 上传图片
                 */
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String json) {
                        if (!TextUtils.isEmpty(json)) {
                            ImgUploadEntity imgUploadEntity = JSON.parseObject(json, ImgUploadEntity.class);
                            // On code "0" the loading indicator stays visible, because
                            // submitUserInfo's callbacks dismiss it after the save.
                            if (imgUploadEntity != null && "0".equals(imgUploadEntity.getCode())) {
                                Logger.logErrorWithTag("upload_pic", "图片上传成功");
                                // 提交车主信息
                                String imgUrl = imgUploadEntity.getData().getImgUrl();
                                String imgKey1 = imgUploadEntity.getData().getIdNoPic1();
                                String imgKey2 = imgUploadEntity.getData().getIdNoPic2();
                                submitUserInfo(imgUrl, imgKey1, imgKey2, status);
                            } else {
                                if (imgUploadEntity != null) {
                                    ToastUtils.showToast(CarOwnerEditActivity.this, imgUploadEntity.getMsg());
                                    // For code AT0001, the current time is stored under
                                    // "expiresIn" and a token request is started. Its callbacks
                                    // are empty, so the user has to press submit again.
                                    if ("AT0001".equals(imgUploadEntity.getCode())) {
                                        SpUtils.put(CarOwnerEditActivity.this, "expiresIn", System.currentTimeMillis());
                                        // 请求Token
                                        new ApiRequest<>().requestWithTokenCheck(CarOwnerEditActivity.this, new BaseRequest(), true, new ApiRequest.ResultCallback.TokenCallback() {
                                            @Override
                                            public void onFailure(Throwable ex, int code) {

                                            }

                                            @Override
                                            public void onResult(String json) {

                                            }

                                            @Override
                                            public void onNetworkUnavailable() {

                                            }

                                            @Override
                                            public void onTokenReady(String json) {

                                            }

                                            @Override
                                            public void onTokenFailure(Throwable ex, int code) {

                                            }
                                        });
                                    }
                                } else {
                                    ToastUtils.showToast(CarOwnerEditActivity.this, "图片上传失败，请重试");
                                }
                                // Every non-success response body ends here with loading hidden
                                // and no save attempted.
                                dismissLoading();
                            }
                        } else {
                            ToastUtils.showToast(CarOwnerEditActivity.this, "图片上传失败，请重试");
                            dismissLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ToastUtils.showToast(CarOwnerEditActivity.this, "图片上传失败，请重试");
                        dismissLoading();
                    }

                    // Cancellation does not hide the loading indicator; only the success and error
                    // paths do.
                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });

            }
        }
    }

    public void submitUserInfo(String imgUrl, String imgKey1, String imgKey2, boolean[] status) {
        // Builds an "editUser" request from the current form text and userId. It is reached either
        // directly, when there are no new photos, or from the upload success callback.
        RequestParams params = new RequestParams(ApiUrls.getEbikeRegUrl());
        RegRequest regRequest = new RegRequest();
        regRequest.setDataSource("editUser");
        regRequest.setUserId(userId);
        regRequest.setName(nameEdit.getText().toString());
        regRequest.setPhone(phoneEdit.getText().toString());
        regRequest.setAddr(addrEdit.getText().toString());
        // An id type is sent only when one was picked in this screen.
        if (!TextUtils.isEmpty(idType)) {
            regRequest.setIdType(idType);
        }
        // Keys are attached only for the sides the user replaced. For example, if only a back
        // photo was chosen, only idNoPic2 is set and idNoPic1 is left unset.
        if (!frontMedia.isEmpty() || !backMedia.isEmpty()) {
            if (!frontMedia.isEmpty() && !backMedia.isEmpty()) {
                regRequest.setIdNoPic1(imgKey1);
                regRequest.setIdNoPic2(imgKey2);
            } else if (!frontMedia.isEmpty() && backMedia.isEmpty()) {
                regRequest.setIdNoPic1(imgKey1);
            } else if (frontMedia.isEmpty() && !backMedia.isEmpty()) {
                regRequest.setIdNoPic2(imgKey2);
            }
        }
        // On code "0" the screen finishes with RESULT_OK for the activity that started it. Any
        // other body shows the server message when present, or a generic failure toast.
        presenter.request(CarOwnerEditActivity.this, regRequest, params, true, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(String json) {
                if (!TextUtils.isEmpty(json)) {
                    BaseEntity baseEntity = JSON.parseObject(json, BaseEntity.class);
                    if (baseEntity != null && "0".equals(baseEntity.getCode())) {
                        ToastUtils.showToast(getApplicationContext(), "保存成功");
                        dismissLoading();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        if (baseEntity != null && baseEntity.getMsg() != null) {
                            ToastUtils.showToast(getApplicationContext(), baseEntity.getMsg());
                        } else {
                            ToastUtils.showToast(getApplicationContext(), "保存失败");
                        }
                        dismissLoading();
                    }
                } else {
                    ToastUtils.showToast(getApplicationContext(), "保存失败");
                    dismissLoading();
                }
            }

            @Override
            public void onFailure(Throwable ex, int code) {
                // Every failure code ends with the same toast and the loading indicator hidden.
                switch (code) {
                    case 2:
                        ToastUtils.showToast(getApplicationContext(), "保存失败");
                        break;
                    default:
                        ToastUtils.showToast(getApplicationContext(), "保存失败");
                        break;
                }
                dismissLoading();
            }

            @Override
            public void onNetworkUnavailable() {
                // No network: the request is not sent, so loading is hidden here.
                dismissLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results are handled; other request codes fall through without effect.
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                if (resultCode == RESULT_OK) {
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Single-selection mode means the first item is the only one.
                    LocalMedia localMedia = selectList.get(0);
                    String path = "";
                    // The preview shows the cropped file when cropping was applied, and the
                    // original otherwise.
                    if (localMedia.isCut()) {
                        // 是否剪切
                        path = localMedia.getCutPath();
                    } else {
                        // 原图
                        path = localMedia.getPath();
                    }
                    RequestOptions options = new RequestOptions()
                            .centerCrop()
                            .placeholder(R.color.color_f6)
                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                    // picIndex decides which list and view receive the selection. Any other value,
                    // such as the initial -1, discards the result.
                    if (picIndex == 0) {
                        if (frontMedia != null) {
                            // Clearing first keeps at most one photo per side, so choosing a new
                            // photo replaces the earlier one.
                            frontMedia.clear();
                            frontMedia.addAll(selectList);
                        }
                        // 人像面正面
                        Glide.with(getApplicationContext())
                                .load(path)
                                .apply(options)
                                .into(frontPicView);
                    } else if (picIndex == 1) {
                        if (backMedia != null) {
                            backMedia.clear();
                            backMedia.addAll(selectList);
                        }
                        // 国徽面
                        Glide.with(getApplicationContext())
                                .load(path)
                                .apply(options)
                                .into(backPicView);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.bt_submit:
                // Loading is shown before the upload starts and is hidden by the upload or save
                // callbacks.
                if (checkInput()) {
                    showLoading();
                    uploadImages();
                }
                break;
            case R.id.iv_pic_front:
                // Set before opening the picker, because onActivityResult reads it to choose the
                // side.
                picIndex = 0;
                openPictureSelector();
                break;
            case R.id.iv_pic_back:
                picIndex = 1;
                openPictureSelector();
                break;
            case R.id.tv_idType:
                // 选择车主身份
                hideKeyboard(CarOwnerEditActivity.this);
                // Without a cached dictionary, a null list or an empty list, the tap does nothing
                // and gives no message.
                if (ebikeRegInfo == null) {
                    return;
                }
                if (ebikeRegInfo.getUserIdType() == null) {
                    return;
                }
                List<EbikeRegInfoEntity.DataBean.UserIdTypeBean> idList = ebikeRegInfo.getUserIdType();
                if (idList == null || idList.isEmpty()) {
                    return;
                } else {
                    showIdTypePicker(idList);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_car_owner_edit);
        adjustStatusBar(CarOwnerEditActivity.this);
        initViews();
        // Runs after initViews, because it writes into the views bound there.
        initData();
    }

    @Override
    protected void onDestroy() {
        // Adds nothing beyond the base class cleanup.
        super.onDestroy();
    }
}
