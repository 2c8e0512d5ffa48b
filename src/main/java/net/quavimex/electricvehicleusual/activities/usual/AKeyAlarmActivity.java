/*
 * Lets a user file a theft alarm for an electric bike. The form is filled either from the stored
 * user profile and a chosen bike or, when the screen is opened with an "alarmExpLog" extra, from
 * that exception log with bike choice locked. onCreate binds the views, then initData fills the
 * fields and wires the picture grid. The grid's add button opens PictureSelector, and its result
 * arrives in onActivityResult. Pressing the alarm button checks the address, shows loading and
 * uploads the pictures in one multipart post; only a successful upload calls submitAlarm with the
 * returned image URL.
 */
package net.quavimex.electricvehicleusual.activities.usual;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.adapter.PictureGridAdapter;
import net.quavimex.electricvehicleusual.activities.BaiduMapActivity;
import net.quavimex.electricvehicleusual.activities.BaseActivity;
import net.quavimex.electricvehicleusual.bean.AlarmInfoCreateRequest;
import net.quavimex.electricvehicleusual.bean.BaseEntity;
import net.quavimex.electricvehicleusual.bean.BaseRequest;
import net.quavimex.electricvehicleusual.bean.ImgUploadEntity;
import net.quavimex.electricvehicleusual.bean.LocationInfo;
import net.quavimex.electricvehicleusual.bean.MyExpAlarmMessageEntity;
import net.quavimex.electricvehicleusual.bean.UserDetailEntity;
import net.quavimex.electricvehicleusual.http.ApiRequest;
import net.quavimex.electricvehicleusual.util.ApiUrls;
import net.quavimex.electricvehicleusual.util.Logger;
import net.quavimex.electricvehicleusual.util.SpUtils;
import net.quavimex.electricvehicleusual.util.ToastUtils;
import net.quavimex.electricvehicleusual.view.FullyGridLayoutManager;
import net.quavimex.electricvehicleusual.view.WheelPickerDialog;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 一键报警
 */
public class AKeyAlarmActivity extends BaseActivity implements View.OnClickListener {
    public LinearLayout backButton;

    public RelativeLayout choiceCarLayout;

    private TextView titleView;
    private Button alarmButton;

    //选择车辆
    private ImageView selectIcon;
    //车牌
    private TextView carNoView;
    //联系人
    private TextView contactView;
    //电话
    private TextView telView;
    //遗失地址
    private EditText addressEdit;
    //定位
    private ImageView locationIcon;

    //备注
    private EditText infoEdit;

    //相关图片
    private RecyclerView imageRecycler;
    /**
     * Created in initData over the same selectedMedia list, so it must exist before
     * onActivityResult refreshes it.
     */
    private PictureGridAdapter imageAdapter;

    //网络请求
    private ApiRequest presenter = new ApiRequest<>(this);

    // 多选图片
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Caps both the picker selection and the grid slots, and matches the three upload fields pic1
     * to pic3 in uploadPictures; a value above 3 would let extra pictures be chosen that get no
     * upload field.
     */
    private int maxSelectNum = 3;
    /**
     * Number of columns in the picker's gallery view.
     */
    private int spanCount = 3;
    private List<String> pathList = new ArrayList<>();
    /**
     * Reset to the image type on every add click, so the gallery only offers images.
     */
    private int pictureType = PictureMimeType.ofImage();

    //异常日志实体bean
    private MyExpAlarmMessageEntity.DataBean.AlarmExceptionLogListBean alarmLog;

    //选择车辆index
    public int selectedCarIndex = 0;
    /**
     * Replaced by the stored profile's bike list in initData; it stays empty when the screen is
     * opened from an exception log.
     */
    private List<UserDetailEntity.DataBean.EbikeListBean> ebikeList = new ArrayList<>();

    //添加图片
    private PictureGridAdapter.OnAddPictureListener pictureCallback = new PictureGridAdapter.OnAddPictureListener() {
        @Override
        public void onAddPictureClick() {
            //选择图片
            pictureType = PictureMimeType.ofImage();
            // Preselects selectedMedia, so the user edits the current choice rather than adding to
            // it; with compress(true) each result carries a compressed path, and the result comes
            // back to onActivityResult under PictureConfig.CHOOSE_REQUEST.
            PictureSelector.create(AKeyAlarmActivity.this)
                    .openGallery(pictureType)
                    .theme(R.style.picture_QQ_style)
                    .maxSelectNum(maxSelectNum)
                    .minSelectNum(1)
                    .imageSpanCount(spanCount)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .enablePreviewAudio(false) // 是否可播放音频
                    .isCamera(true)
                    .isZoomAnim(true) // 图片列表点击 缩放效果
                    .enableCrop(false)
                    .compress(true) // 是否压缩
                    .glideOverride(160, 160)
                    .isGif(false)// 是否显示gif图片
                    .selectionMedia(selectedMedia) // 是否传入已选图片
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }
    };

    /**
     * 上传图片
     */
    private void uploadPictures(final View view) {
        // Sends every selected picture in one multipart request to the usual or police upload URL,
        // chosen by ApiUrls.envMode, then chains into submitAlarm with the URL the server returns;
        // view is only passed along. The post is made even when no picture is selected.
        if (selectedMedia != null) {
            RequestParams params = new RequestParams(ApiUrls.envMode == 0 ?
                    ApiUrls.getUsualImgUploadUrl() : ApiUrls.getPoliceImgUploadUrl());
            params.setMultipart(true);
            for (int i = 0; i < selectedMedia.size(); i++) {
                LocalMedia localMedia = selectedMedia.get(i);
                String path;
                // The compressed copy is preferred whenever the picker made one, which keeps the
                // upload small.
                if (localMedia.isCompressed()) {
                    path = localMedia.getCompressPath();
                } else { //原图
                    path = localMedia.getPath();
                }
                File file = new File(path);
                if (file.exists()) {
                    // The picture's position picks the field name: index 0 goes to pic1, 1 to pic2
                    // and 2 to pic3, and a later index gets no field. Example: with two pictures
                    // where the second file is gone, only pic1 is sent and index 1 is logged.
                    switch (i) {
                        case 0:
                            params.addBodyParameter("pic1", file, "multipart/form-data", file.getName());
                            break;
                        case 1:
                            params.addBodyParameter("pic2", file, "multipart/form-data", file.getName());
                            break;
                        case 2:
                            params.addBodyParameter("pic3", file, "multipart/form-data", file.getName());
                            break;
                    }
                } else {
                    Logger.logError("File is not exist>>>>>>>index:" + i);
                }
            }
            params.addBodyParameter("imgType", "usual");
            params = ToastUtils.signParams(this, params, true);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // Only a non-empty body with code "0" counts as success; anything else lands
                    // in the failure branches below.
                    if (!TextUtils.isEmpty(result)) {
                        ImgUploadEntity imgUploadEntity = JSON.parseObject(result, ImgUploadEntity.class);
                        if (imgUploadEntity != null && "0".equals(imgUploadEntity.getCode())) {
                            Logger.logErrorWithTag("upload_pic", "图片上传成功");
                            String relevantPic = imgUploadEntity.getData().getImgUrl();
                            // Loading stays visible here because submitAlarm's callbacks are the
                            // ones that dismiss it.
                            submitAlarm(view, relevantPic);
                        } else {
                            if (imgUploadEntity != null) {
                                ToastUtils.showToast(AKeyAlarmActivity.this, imgUploadEntity.getMsg());
                                //处理token失效
                                String code = imgUploadEntity.getCode();
                                // On this code the current time is stored under "expiresIn" and a
                                // token check is started with empty callbacks, so no callback
                                // resubmits the alarm and the user has to press the button again.
                                if ("AT0001".equals(code)) {
                                    //Token失效
                                    SpUtils.put(AKeyAlarmActivity.this, "expiresIn", System.currentTimeMillis());
                                    new ApiRequest<>().requestWithTokenCheck(AKeyAlarmActivity.this, new BaseRequest(), true, new ApiRequest.ResultCallback.TokenCallback() {
                                        @Override
                                        public void onTokenReady(String result) {

                                        }

                                        @Override
                                        public void onResult(String result) {

                                        }

                                        @Override
                                        public void onNetworkUnavailable() {

                                        }

                                        @Override
                                        public void onFailure(Throwable ex, int type) {

                                        }

                                        @Override
                                        public void onTokenFailure(Throwable ex, int type) {

                                        }
                                    });
                                }
                            } else {
                                ToastUtils.showToast(AKeyAlarmActivity.this, "图片上传失败，请重试");
                            }
                            // Each failure branch dismisses loading itself, since only the success
                            // path hands off to submitAlarm.
                            dismissLoading();
                        }
                    } else {
                        ToastUtils.showToast(AKeyAlarmActivity.this, "图片上传失败，请重试");
                        dismissLoading();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ToastUtils.showToast(AKeyAlarmActivity.this, "图片上传失败，请重试");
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
     * Labels are built in the same order as the bike list, so the index the wheel returns can be
     * used directly as selectedCarIndex.
     */
    private void showCarPicker(final List<UserDetailEntity.DataBean.EbikeListBean> ebikes, int selectedIndex) {
        final List<String> labels = new ArrayList<>();
        for (int i = 0; i < ebikes.size(); i++) {
            labels.add(ebikes.get(i).getEbikeNo());
        }
        WheelPickerDialog picker = new WheelPickerDialog<>(this, ebikes,
                labels, selectedIndex);
        picker.setOnWheelPickedListener(new WheelPickerDialog.OnWheelPickedListener() {
            @Override
            public void onPicked(int itemIndex, String label) {
                selectedCarIndex = itemIndex;
                showSelectedCar(ebikeList, itemIndex);
            }
        });
        picker.show();

    }

    //显示选中车辆
    private void showSelectedCar(List<UserDetailEntity.DataBean.EbikeListBean> ebikeList, int index) {
        // Returns early on an empty list; a non-empty list still needs index to be in range,
        // because get is called.
        if (ebikeList.isEmpty() || ebikeList.get(index) == null) {
            return;
        }
        UserDetailEntity.DataBean.EbikeListBean ebikeListBean = ebikeList.get(index);
        String carNo = ebikeListBean.getEbikeNo();
        carNoView.setText(TextUtils.isEmpty(carNo) ? "" : carNo);
    }

    private void initData() {
        String userInfo;
        // Normal mode is used when there is no intent or no "alarmExpLog" extra; otherwise the
        // screen only shows the logged exception.
        if (getIntent() == null || (getIntent() != null && (getIntent().getSerializableExtra("alarmExpLog") == null))) {
            userInfo = SpUtils.getUserInfo(this);
            // The saved "selectCarIndex" is used at once to index the stored bike list, so it must
            // be a valid position in that list.
            selectedCarIndex = SpUtils.getInt(this, "selectCarIndex");
            if (TextUtils.isEmpty(userInfo)) {
                ToastUtils.showToast(AKeyAlarmActivity.this, "获取用户车辆信息失败");
            } else {
                UserDetailEntity.DataBean userResultBean = JSON.parseObject(userInfo, UserDetailEntity.DataBean.class);
                // Needs a user and a non-empty bike list; if either is missing, a toast is shown,
                // the fields stay blank and ebikeList stays empty.
                if (userResultBean != null && userResultBean.getUser() != null
                        && userResultBean.getEbike_list() != null && !userResultBean.getEbike_list().isEmpty()) {
                    ebikeList = userResultBean.getEbike_list();
                    String carNo = userResultBean.getEbike_list().get(selectedCarIndex).getEbikeNo();
                    carNoView.setText(TextUtils.isEmpty(carNo) ? "" : carNo);
                    String contact = userResultBean.getUser().getName();
                    String tel = userResultBean.getUser().getPhone();
                    contactView.setText(TextUtils.isEmpty(contact) ? "" : contact);
                    telView.setText(TextUtils.isEmpty(tel) ? "" : tel);
                } else {
                    ToastUtils.showToast(AKeyAlarmActivity.this, "获取用户车辆信息失败");
                }
            }
        } else { //点击报警按钮跳转过来做展示
            // Exception-log mode fills car, contact, phone and address from the log and hides the
            // select icon; ebikeList stays empty, so submitAlarm takes the bike id from the log.
            alarmLog = (MyExpAlarmMessageEntity.DataBean.AlarmExceptionLogListBean) getIntent().getSerializableExtra("alarmExpLog");
            if (alarmLog != null) {
                String carNo = alarmLog.getEbikeNo();
                carNoView.setText(TextUtils.isEmpty(carNo) ? "" : carNo);
                String contact = alarmLog.getName();
                String tel = alarmLog.getPhone();
                contactView.setText(TextUtils.isEmpty(contact) ? "" : contact);
                telView.setText(TextUtils.isEmpty(tel) ? "" : tel);
                selectIcon.setVisibility(View.GONE);
                String address = alarmLog.getAddr();
                addressEdit.setText(TextUtils.isEmpty(address) ? "" : address);
            }
        }
        //初始化图片选择控件
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, maxSelectNum, GridLayoutManager.VERTICAL, false);
        imageRecycler.setLayoutManager(manager);
        imageAdapter = new PictureGridAdapter(this, pictureCallback);
        // The adapter holds the same selectedMedia list that onActivityResult refills and
        // uploadPictures reads.
        imageAdapter.setData(selectedMedia);
        // Uses maxSelectNum, so the grid offers as many slots as the picker allows.
        imageAdapter.setMaxCount(maxSelectNum);
        imageRecycler.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(new PictureGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The position indexes selectedMedia, and the media type picks the image preview,
                // the video player or the audio player.
                LocalMedia media = selectedMedia.get(position);
                int pictureType = PictureMimeType.pictureToVideo(media.getPictureType());
                switch (pictureType) {
                    case 1:
                        // 预览图片
                        PictureSelector.create(AKeyAlarmActivity.this).externalPicturePreview(position, selectedMedia);
                        break;
                    case 2:
                        // 预览视频
                        PictureSelector.create(AKeyAlarmActivity.this).externalPictureVideo(media.getPath());
                        break;
                    case 3:
                        // 预览音频
                        PictureSelector.create(AKeyAlarmActivity.this).externalPictureAudio(media.getPath());
                        break;
                }
            }
        });
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (LinearLayout) findViewById(R.id.ll_back);
        choiceCarLayout = (RelativeLayout) findViewById(R.id.rl_choice_car);
        selectIcon = (ImageView) findViewById(R.id.iv_select);
        carNoView = (TextView) findViewById(R.id.tv_car_no);
        contactView = (TextView) findViewById(R.id.tv_contact);
        telView = (TextView) findViewById(R.id.tv_tel);
        addressEdit = (EditText) findViewById(R.id.et_lost_address);
        locationIcon = (ImageView) findViewById(R.id.iv_location);
        infoEdit = (EditText) findViewById(R.id.et_info);

        alarmButton = (Button) findViewById(R.id.bt_alarm);

        imageRecycler = (RecyclerView) findViewById(R.id.img_select_recycler);


        titleView.setText("一键报警");

        // The back button, the car row, the location icon and the alarm button all share onClick.
        backButton.setOnClickListener(this);
        choiceCarLayout.setOnClickListener(this);
        locationIcon.setOnClickListener(this);

        alarmButton.setOnClickListener(this);
    }

    /**
     * 校验丢失地点
     */
    private boolean checkAddress() {
        // The text is trimmed first, so an address made only of spaces also fails.
        boolean pass = true;
        if (TextUtils.isEmpty(addressEdit.getText().toString().trim())) {
            ToastUtils.showToast(this, "丢失地点不能为空");
            pass = false;
        }
        return pass;
    }

    /**
     * 提交异常报警
     *
     * @param relevantPic
     */
    public void submitAlarm(final View view, String relevantPic) {

        RequestParams params = new RequestParams(ApiUrls.getAlarmCreateUrl());
        AlarmInfoCreateRequest alarmInfoCreateRequest = new AlarmInfoCreateRequest();
        //车辆id
        if (alarmLog != null) {
            // When opened from a log, the log's bike id is used.
            alarmInfoCreateRequest.setEbikeId(alarmLog.getEbikeId());
        } else {
            // Otherwise the stored profile is parsed again as a guard and the bike at
            // selectedCarIndex in ebikeList is used; if either list is empty, no bike id is set
            // and the request is sent without one.
            if (ebikeList != null) {
                UserDetailEntity.DataBean userResultBean =
                        JSON.parseObject(SpUtils.getUserInfo(this), UserDetailEntity.DataBean.class);
                if (userResultBean != null && userResultBean.getEbike_list() != null && !userResultBean.getEbike_list().isEmpty()) {
                    if (!ebikeList.isEmpty() && ebikeList.get(selectedCarIndex) != null) {
                        alarmInfoCreateRequest.setEbikeId(ebikeList.get(selectedCarIndex).getEbikeId());
                    }
                }
            }
        }
        //丢失地址
        alarmInfoCreateRequest.setStolenAddr(addressEdit.getText().toString());
        //备注
        alarmInfoCreateRequest.setRemark(infoEdit.getText().toString());
        //相关图片
        alarmInfoCreateRequest.setRelevantPic(relevantPic);


        // Every callback path dismisses loading. Code "0" shows a success toast and closes the
        // screen; otherwise the server's msg is shown, or a generic retry message when nothing
        // could be parsed.
        presenter.request(this, alarmInfoCreateRequest, params, true, new ApiRequest.ResultCallback() {
            @Override
            public void onNetworkUnavailable() {
                dismissLoading();
            }

            @Override
            public void onResult(String result) {
                if (!TextUtils.isEmpty(result)) {
                    BaseEntity baseEntity =
                            JSON.parseObject(result, BaseEntity.class);
                    if (baseEntity != null && "0".equals(baseEntity.getCode())) {
                        ToastUtils.showToast(AKeyAlarmActivity.this, "操作成功");
                        finish();
                    } else {
                        if (baseEntity != null) {
                            ToastUtils.showToast(AKeyAlarmActivity.this, baseEntity.getMsg());
                        } else {
                            ToastUtils.showToast(AKeyAlarmActivity.this, "操作失败，请重试");
                        }
                    }
                } else {
                    ToastUtils.showToast(AKeyAlarmActivity.this, "操作失败，请重试");
                }
                dismissLoading();
            }

            @Override
            public void onFailure(Throwable ex, int errorCode) {
                switch (errorCode) {
                    case 2:
                        ToastUtils.showToast(AKeyAlarmActivity.this, "操作失败，请重试");
                        break;
                    default:
                        ToastUtils.showToast(AKeyAlarmActivity.this, "操作失败，请重试");
                        break;
                }
                dismissLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The location result is recognised by result code 101 and not by request code, so it is
        // checked first; any other result falls through to the request-code switch.
        super.onActivityResult(requestCode, resultCode, data);
        // 选择地址
        if (resultCode == 101) {
            if (data != null) {
                LocationInfo locationInfo = (LocationInfo) data.getSerializableExtra("locationInfo");
                if (locationInfo != null && !TextUtils.isEmpty(locationInfo.getAddress())) {
                    addressEdit.setText(locationInfo.getAddress());
                } else {
                    ToastUtils.showToast(this, "获取位置信息失败，请重试");
                }
            }
        } else {
            switch (requestCode) {
                // Only RESULT_OK replaces the pictures, so cancelling the picker keeps the
                // previous selection.
                case PictureConfig.CHOOSE_REQUEST:
                    if (resultCode == RESULT_OK) {
                        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                        Toast.makeText(this, "选择了" + selectList.size() + "张图片", Toast.LENGTH_SHORT).show();
                        if (selectedMedia != null) {
                            // The list is cleared and refilled in place, so the adapter's
                            // reference to it stays valid.
                            selectedMedia.clear();
                            selectedMedia.addAll(selectList);
                        }
                        imageAdapter.setData(selectedMedia);
                        imageAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_choice_car:
                // The car picker only opens in normal mode; in exception-log mode the click does
                // nothing.
                if (alarmLog == null) { //非异常日志进入时才允许选择车辆
                    if (ebikeList != null && !ebikeList.isEmpty()) {
                        showCarPicker(ebikeList, selectedCarIndex);
                    } else {
                        ToastUtils.showToast(AKeyAlarmActivity.this, "未查询到相关车辆信息");
                    }
                }
                break;
            case R.id.iv_location:
                /**我的位置*/
                Intent intent = new Intent(this, BaiduMapActivity.class);
                intent.putExtra("title", "选择位置");
                intent.putExtra("pageJsonStr", "");
                Logger.logErrorWithTag("nextPageJsonStr", "");

                intent.putExtra("callBackName", "phoneToHMapInfo");

                startActivityForResult(intent, 1);
                //进入出场动画
                overridePendingTransition(R.anim.slide_in_enter_from_right, R.anim.slide_in_exit_from_left);
                break;
            case R.id.bt_alarm:
                // Upload runs only after the address passes, and loading is shown before it starts
                // because the upload and submit callbacks are what dismiss it.
                if (checkAddress()) {
                    showLoading();
                    uploadPictures(v);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before initData, because initData writes into the bound views.
        setContentView(R.layout.activity_a_key_alarm);
        adjustStatusBar(this);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
