/*
 * Drives the first step of vehicle registration: loading the reference dictionaries, picking
 * photos of both sides of an ID card, uploading them and requesting recognition of the card.
 * initViews clears two shared-preference keys and starts two independent dictionary requests; each
 * successful one stores its data under its key and sets its own loaded flag. Tapping a photo view
 * sets picIndex and opens the picture selector, and onActivityResult puts the chosen item into the
 * front or back list. The next button checks both flags and both lists, uploads the photos, maps
 * the returned URLs to sides and passes them to submitIdCard. A successful recognition opens the
 * owner info screen with request code 1; when it returns OK, the state is reset and initViews runs
 * again.
 */
package net.quavimex.electricvehicleusual.activities.police;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.GlideApp;
import net.quavimex.electricvehicleusual.activities.BaseActivity;
import net.quavimex.electricvehicleusual.bean.BaseRequest;
import net.quavimex.electricvehicleusual.bean.EbikeRegInfoEntity;
import net.quavimex.electricvehicleusual.bean.IdCardRequest;
import net.quavimex.electricvehicleusual.bean.ImgUploadEntity;
import net.quavimex.electricvehicleusual.bean.ServicePackageEntity;
import net.quavimex.electricvehicleusual.bean.UserDetailEntity;
import net.quavimex.electricvehicleusual.http.ApiRequest;
import net.quavimex.electricvehicleusual.util.ApiUrls;
import net.quavimex.electricvehicleusual.util.Logger;
import net.quavimex.electricvehicleusual.util.SpUtils;
import net.quavimex.electricvehicleusual.util.ToastUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 车辆登记
 */
public class CarRegActivity extends BaseActivity implements View.OnClickListener {

    private GoogleApiClient googleApiClient;

    /**
     * Replaced by the parsed response in loadUserDict, even when the response code is not "0", so
     * it can hold a failed response or null after a load.
     */
    public EbikeRegInfoEntity ebikeRegInfo = new EbikeRegInfoEntity();
    /**
     * Replaced by the parsed response in loadServiceDict in the same way as ebikeRegInfo,
     * including failed responses.
     */
    public ServicePackageEntity servicePackage = new ServicePackageEntity();

    /**
     * Shared by loadUserDict and submitIdCard; loadServiceDict builds its own ApiRequest instead.
     */
    private ApiRequest httpClient = new ApiRequest<>(this);
    private int mediaType = PictureMimeType.ofImage();

    /**
     * Front and back selections are replaced, not appended, in onActivityResult, so each holds at
     * most the one item the selector returns. checkInputs and uploadIdCardPics read them, and the
     * return from the owner info screen empties them.
     */
    private List<LocalMedia> frontMedia = new ArrayList<>();
    private List<LocalMedia> backMedia = new ArrayList<>();

    /**
     * -1 means no side is waiting for a result. onClick sets 0 or 1 just before opening the
     * selector, so a result that arrives while this is -1 updates neither list nor view.
     */
    private int picIndex = -1;  // 0表示身份证正面，1表示反面
    /**
     * Set to true only by the success branch of its dictionary callback and reset to false on
     * return from the owner info screen. Both flags must be true before the next button or the
     * owner info link will proceed.
     */
    private boolean userDictLoaded = false;
    private boolean serviceDictLoaded = false;
    private TextView titleView;
    public LinearLayout backLayout;
    private Button nextButton;
    private TextView goInfoView;
    private ImageView frontPicView;
    private ImageView backPicView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_reg);
        adjustStatusBar(this);
        // Builds the views, then starts the loading indicator and both dictionary requests.
        initViews();

        googleApiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Also called again from onActivityResult after the owner info screen returns OK. It rebinds
     * the same listeners, resets both previews to their placeholders and fetches both dictionaries
     * again.
     */
    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        backLayout = findViewById(R.id.ll_back);
        backLayout.setOnClickListener(this);
        titleView.setText("车辆登记");
        titleView.setOnClickListener(this);
        nextButton = findViewById(R.id.bt_next);
        nextButton.setOnClickListener(this);
        goInfoView = findViewById(R.id.tv_go_info);
        goInfoView.setOnClickListener(this);
        frontPicView = findViewById(R.id.iv_pic_front);
        frontPicView.setOnClickListener(this);
        backPicView = findViewById(R.id.iv_pic_back);
        backPicView.setOnClickListener(this);

        // These placeholder loads also wipe any chosen photo previews when initViews runs again.
        GlideApp.with(this).load(R.mipmap.pic_front).placeholder(R.mipmap.pic_front).into(frontPicView);
        GlideApp.with(this).load(R.mipmap.pic_back).placeholder(R.mipmap.pic_back).into(backPicView);

        // Both dictionary callbacks hide this indicator in every outcome, including network
        // unavailability and failure.
        showLoading();

        // 重置SP中的用户字典和服务字典
        SpUtils.putString(this, "userDateDic", "");
        // Clearing both keys before reloading means a failed load leaves an empty string under its
        // key, not data from an earlier load.
        SpUtils.putString(this, "userServiceDic", "");

        // The two requests are independent and may finish in either order; neither waits for the
        // other.
        loadUserDict(this);
        loadServiceDict();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two request codes arrive here: the selector's CHOOSE_REQUEST and 1, the code
        // goToOwnerInfo uses for the owner info screen.
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                if (resultCode == RESULT_OK) {
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Only the first item is used; the selector is opened with maxSelectNum(1) and
                    // minSelectNum(1).
                    LocalMedia localMedia = selectList.get(0);
                    // The preview prefers the cropped file, while uploadIdCardPics later sends the
                    // compressed path, or the original path if none.
                    String picPath = localMedia.isCut() ? localMedia.getCutPath() : localMedia.getPath();
                    RequestOptions options = new RequestOptions().centerCrop().placeholder(R.color.color_f6).diskCacheStrategy(DiskCacheStrategy.ALL);
                    // picIndex decides which list and which preview the result goes to: 0 is the
                    // front, 1 is the back.
                    if (picIndex == 0) {
                        if (frontMedia != null) {
                            frontMedia.clear();
                            // Clearing before adding keeps one selection per side, so picking the
                            // front twice leaves only the second photo.
                            frontMedia.addAll(selectList);
                        }
                        Glide.with(getApplicationContext()).load(picPath).apply(options).into(frontPicView);
                    } else if (picIndex == 1) {
                        if (backMedia != null) {
                            backMedia.clear();
                            backMedia.addAll(selectList);
                        }
                        Glide.with(getApplicationContext()).load(picPath).apply(options).into(backPicView);
                    }
                }
                break;
            // Request code 1 is the one goToOwnerInfo passes to startActivityForResult.
            case 1:
                // 车主信息界面返回
                if (RESULT_OK == resultCode) {
                    // Returns the screen to its starting state. initViews then restores the
                    // placeholders, shows loading and refetches both dictionaries, which set the
                    // flags to true again if they succeed.
                    picIndex = -1;
                    userDictLoaded = false;
                    serviceDictLoaded = false;
                    frontMedia.clear();
                    backMedia.clear();
                    this.initViews();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_pic_front:
                // 身份证正面按钮
                picIndex = 0;
                openPictureSelector();
                break;
            case R.id.iv_pic_back:
                // 身份证反面按钮
                picIndex = 1;
                openPictureSelector();
                break;
            case R.id.bt_next:
                // 下一步
                if (checkInputs()) {
                    // After this point loading stays visible until an upload failure or one of
                    // submitIdCard's callbacks hides it.
                    showLoading();
                    uploadIdCardPics();
                }
                break;
            case R.id.tv_go_info:
                // 车主信息按钮
                if (userDictLoaded && serviceDictLoaded) {
                    // Opened with startActivity, not startActivityForResult, so coming back from
                    // this screen does not trigger the reset in onActivityResult.
                    startActivity(new Intent(this, CarOwnerTotalInfoActivity.class));
                } else {
                    ToastUtils.showToast(getApplicationContext(), "用户字典获取失败,请返回重试");
                }
                break;
        }
    }

    /**
     * 检测输入是否合法
     *
     * @return true表示合法
     */
    private boolean checkInputs() {
        // Shows at most one toast per call. The dictionary check comes first, so with missing
        // dictionaries the user is not asked for photos; after that the front photo is checked
        // before the back.
        boolean flag = false;
        if (userDictLoaded && serviceDictLoaded) {
            if (frontMedia.size() == 0)
                ToastUtils.showToast(getApplicationContext(), "请选择身份证正面照");
            else if (backMedia.size() == 0)
                ToastUtils.showToast(getApplicationContext(), "请选择身份证反面照");
            else
                flag = true;
        } else {
            ToastUtils.showToast(getApplicationContext(), "用户字典获取失败,请返回重试");
        }
        return flag;
    }

    /**
     * 图片选择器
     */
    private void openPictureSelector() {
        mediaType = PictureMimeType.ofImage();
        // The result comes back to onActivityResult with CHOOSE_REQUEST. The crop uses the ID card
        // aspect ratio from ApiUrls, and compression here is what lets uploadIdCardPics prefer the
        // compressed path.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_QQ_style)// 主题样式设置
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(3)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 单选
                .previewImage(true)// 是否可预览图片
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .glideOverride(160, 160)// glide加载宽高
                .withAspectRatio(ApiUrls.idCardPicAspectX, ApiUrls.idCardPicAspectY)// 裁剪比例
                .isGif(false)// 是否显示gif图片
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    /**
     * 上传身份证照片
     */
    private void uploadIdCardPics() {
        // The front items come first, then the back items. With one of each, index 0 is the front
        // and index 1 is the back, which is what the pic1/pic2 switch and picSlots rely on.
        List<LocalMedia> pics = new ArrayList<>();
        pics.addAll(frontMedia);
        pics.addAll(backMedia);
        if (pics != null) {
            String imgUpUrl;
            // envMode 0 uses the usual upload URL; any other value uses the police upload URL.
            if (ApiUrls.envMode == 0) {
                imgUpUrl = ApiUrls.getUsualImgUploadUrl();
            } else {
                imgUpUrl = ApiUrls.getPoliceImgUploadUrl();
            }
            RequestParams params = new RequestParams(imgUpUrl);
            params.setMultipart(true);  // 有上传文件时使用multipart表单, 否则上传原始文件流.
            // The side (0 front, 1 back) of each file sent, in the order of the URLs returned.
            final List<Integer> picSlots = new ArrayList<>();
            for (int i = 0; i < pics.size(); i++) {
                LocalMedia media = pics.get(i);
                String filePath;
                // Uses the compressor's output when the selector compressed the image, otherwise
                // the original file.
                if (media.isCompressed()) {
                    filePath = media.getCompressPath();
                } else {
                    filePath = media.getPath();
                }
                File upFile = new File(filePath);
                // A missing file is logged and skipped without adding its index to picSlots, so
                // the returned URLs go only to sides that were sent. For example, a missing front
                // gives picSlots [1], and the first returned URL becomes imgUrl2.
                if (upFile.exists()) {
                    picSlots.add(i);
                    // Index 0 is sent as pic1 and index 1 as pic2.
                    switch (i) {
                        case 0:
                            params.addBodyParameter("pic1", upFile, "multipart/form-data", upFile.getName());
                            break;
                        case 1:
                            params.addBodyParameter("pic2", upFile, "multipart/form-data", upFile.getName());
                            break;
                    }
                } else {
                    Logger.logError("File is not exist>>>>>>>index:" + i);
                }
            }

            params.addBodyParameter("imgType", "idNo");
            // Signing runs after every body parameter has been added, including imgType.
            params = ToastUtils.signParams(this, params, true);

            // The post is asynchronous; the rest of the flow continues in these callbacks.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onCancelled(Callback.CancelledException arg0) {
                }

                @Override
                public void onError(Throwable ex, boolean arg1) {
                    ToastUtils.showToast(CarRegActivity.this, "图片上传失败，请重试");
                    // Failure ends the flow here: the indicator is hidden and the selected photos
                    // stay in place for a retry.
                    dismissLoading();
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onSuccess(String result) {
                    // Success needs a non-empty body that parses to an entity with code "0"; every
                    // other path shows a toast and hides loading.
                    if (!TextUtils.isEmpty(result)) {
                        ImgUploadEntity entity = JSON.parseObject(result, ImgUploadEntity.class);
                        if (entity != null && "0".equals(entity.getCode())) {
                            // 上传成功
                            Logger.logErrorWithTag("upload_pic", "图片上传成功");
                            // 获取上传后的图片url地址
                            String imgUrlStr = entity.getData().getImgUrl();
                            // The two idNoPic values from the response are passed through
                            // unchanged to submitIdCard and then to the owner info screen.
                            String idNoPic1 = entity.getData().getIdNoPic1();
                            String idNoPic2 = entity.getData().getIdNoPic2();
                            String imgUrl1 = "";
                            String imgUrl2 = "";
                            if (imgUrlStr != null) {
                                // The server returns the URLs of the files sent in one
                                // comma-separated string, e.g. "u1,u2" gives imgUrl1 "u1" and
                                // imgUrl2 "u2". A side whose file was not sent, or a null imgUrl,
                                // leaves its URL an empty string.
                                String[] imgUrls = imgUrlStr.split(",");
                                // The loop stops at the shorter of the two lists. For example, a
                                // response of "u1" with picSlots [0, 1] sets imgUrl1 to "u1" and
                                // leaves imgUrl2 empty.
                                for (int k = 0; k < imgUrls.length && k < picSlots.size(); k++) {
                                    if (picSlots.get(k) == 0) {
                                        imgUrl1 = imgUrls[k];
                                    } else {
                                        imgUrl2 = imgUrls[k];
                                    }
                                }
                            }
                            // Loading is not hidden here; submitIdCard's callbacks do that once
                            // recognition finishes.
                            submitIdCard(idNoPic1, idNoPic2, imgUrl1, imgUrl2);
                        } else {
                            if (entity != null) {
                                ToastUtils.showToast(CarRegActivity.this, entity.getMsg());
                                // For this code the current time is stored under "expiresIn"
                                // before a token-checked request with an empty BaseRequest. Its
                                // callbacks do nothing and the upload is not retried here, so the
                                // user must tap next again.
                                if ("AT0001".equals(entity.getCode())) {
                                    // 需要重新获取token
                                    long currentTime = System.currentTimeMillis();
                                    SpUtils.put(CarRegActivity.this, "expiresIn", currentTime);
                                    ApiRequest client = new ApiRequest<>();
                                    client.requestWithTokenCheck(CarRegActivity.this, new BaseRequest(), true, new ApiRequest.ResultCallback.TokenCallback() {
                                        @Override
                                        public void onNetworkUnavailable() {
                                        }

                                        @Override
                                        public void onResult(String result) {
                                        }

                                        @Override
                                        public void onTokenReady(String result) {
                                        }

                                        @Override
                                        public void onFailure(Throwable ex, int errorCode) {
                                        }

                                        @Override
                                        public void onTokenFailure(Throwable ex, int errorCode) {
                                        }
                                    });
                                }
                            } else {
                                ToastUtils.showToast(CarRegActivity.this, "图片上传失败，请重试");
                            }
                            // Covers both the server-message and no-entity branches of a
                            // non-success response.
                            dismissLoading();
                        }
                    } else {
                        ToastUtils.showToast(CarRegActivity.this, "图片上传失败，请重试");
                        dismissLoading();
                    }
                }
            });
        }
    }

    // 获取身份证信息
    public void submitIdCard(final String idNoPic1, final String idNoPic2, final String url1, final String url2) {
        // Sends the upload results to the recognition endpoint. The two URLs may be empty strings
        // when a side was not sent or no URL string was returned.
        RequestParams params = new RequestParams(ApiUrls.getIdCardDistinguishUrl());
        IdCardRequest cardReq = new IdCardRequest();
        cardReq.setIdNoPic1(idNoPic1);
        cardReq.setIdNoPic2(idNoPic2);
        cardReq.setImgUrl1(url1);
        cardReq.setImgUrl2(url2);
        httpClient.request(this, cardReq, params, true, new ApiRequest.ResultCallback() {
            @Override
            public void onNetworkUnavailable() {
                dismissLoading();
            }

            @Override
            public void onResult(String result) {
                if (!TextUtils.isEmpty(result)) {
                    UserDetailEntity detailEntity = JSON.parseObject(result, UserDetailEntity.class);
                    // Only code "0" leads to the owner info screen; the indicator is hidden below
                    // in every onResult path, including after the screen is started.
                    if (detailEntity != null && "0".equals(detailEntity.getCode())) {
                        // 获取车主信息成功，跳转到车主信息页面
                        goToOwnerInfo(detailEntity, idNoPic1, idNoPic2);
                    } else {
                        if (detailEntity != null) {
                            ToastUtils.showToast(CarRegActivity.this, detailEntity.getMsg());
                        } else {
                            ToastUtils.showToast(CarRegActivity.this, "身份证识别失败");
                        }
                    }
                } else {
                    ToastUtils.showToast(getApplicationContext(), "身份证识别失败");
                }
                dismissLoading();
            }

            @Override
            public void onFailure(Throwable ex, int errorCode) {
                switch (errorCode) {
                    case 2:
                        // Every error code shows the same message, and the indicator is hidden
                        // afterwards.
                        ToastUtils.showToast(getApplicationContext(), "身份证识别失败");
                        break;
                    default:
                        ToastUtils.showToast(getApplicationContext(), "身份证识别失败");
                        break;
                }
                dismissLoading();
            }
        });
    }

    // 跳转到车主信息页面
    private void goToOwnerInfo(UserDetailEntity resultBean, String idNoPic1, String idNoPic2) {
        // 跳转到车主信息页面
        Intent intent = new Intent(this, CarOwnerInfoActivity.class);
        // User fields are added only when both data and user are present. Empty or null text
        // fields become empty strings, and sex is passed unchanged. The two idNoPic extras are
        // always added, even when they are null.
        if (resultBean.getData() != null && resultBean.getData().getUser() != null) {
            UserDetailEntity.DataBean.UserBean userBean = resultBean.getData().getUser();
            intent.putExtra("idNo", TextUtils.isEmpty(userBean.getIdNo()) ? "" : userBean.getIdNo()); // 身份证号
            intent.putExtra("name", TextUtils.isEmpty(userBean.getName()) ? "" : userBean.getName()); // 用户真实名称
            intent.putExtra("sex", userBean.getSex());  // 用户性别
            intent.putExtra("birthdate", TextUtils.isEmpty(userBean.getBirthdate()) ? "" : userBean.getBirthdate());  // 用户生日
            intent.putExtra("addr", TextUtils.isEmpty(userBean.getAddr()) ? "" : userBean.getAddr());  // 用户身份证上的地址
        }
        intent.putExtra("idNoPic1", idNoPic1);
        intent.putExtra("idNoPic2", idNoPic2);
        // Request code 1 is the code onActivityResult uses to reset this screen when the owner
        // info screen returns RESULT_OK.
        startActivityForResult(intent, 1);
    }

    /**
     * 加载用户字典数据
     */
    public void loadUserDict(Activity activity) {
        // Takes the activity to pass to the request. On success the data part alone, not the whole
        // response, is serialized to JSON and stored under "userDateDic".
        RequestParams params = new RequestParams(ApiUrls.getEbikeRegInfoUrl());
        BaseRequest request = new BaseRequest();
        httpClient.request(activity, request, params, true, new ApiRequest.ResultCallback() {
            @Override
            public void onNetworkUnavailable() {
                dismissLoading();
            }

            @Override
            public void onResult(String result) {
                if (!TextUtils.isEmpty(result)) {
                    ebikeRegInfo = JSON.parseObject(result, EbikeRegInfoEntity.class);
                    // The code must be "0" and data must be present; a "0" response without data
                    // counts as a failure and leaves userDictLoaded false.
                    if (ebikeRegInfo != null && "0".equals(ebikeRegInfo.getCode()) && ebikeRegInfo.getData() != null) {
                        String userDictJson = JSON.toJSONString(ebikeRegInfo.getData());
                        // 保存用户字典数据到SP
                        SpUtils.putString(CarRegActivity.this, "userDateDic", userDictJson);
                        userDictLoaded = true;
                    } else {
                        if (ebikeRegInfo != null) {
                            ToastUtils.showToast(CarRegActivity.this, ebikeRegInfo.getMsg());
                        } else {
                            ToastUtils.showToast(CarRegActivity.this, "用户字典获取失败");
                        }
                    }
                } else {
                    ToastUtils.showToast(getApplicationContext(), "用户字典获取失败");
                }
                // The indicator is hidden on every onResult path, whether or not the dictionary
                // loaded.
                dismissLoading();
            }

            @Override
            public void onFailure(Throwable ex, int errorCode) {
                switch (errorCode) {
                    case 2:
                        ToastUtils.showToast(getApplicationContext(), "用户字典获取失败");
                        break;
                    default:
                        ToastUtils.showToast(getApplicationContext(), "用户字典获取失败");
                        break;
                }
                dismissLoading();
            }
        });
    }

    /**
     * 加载服务字典数据
     */
    public void loadServiceDict() {
        RequestParams params = new RequestParams(ApiUrls.getServicePackageListUrl());
        BaseRequest base = new BaseRequest();
        // Uses a new ApiRequest built without the activity, unlike httpClient, and passes this
        // activity to request instead.
        new ApiRequest<>().request(this, base, params, true, new ApiRequest.ResultCallback() {
            @Override
            public void onNetworkUnavailable() {
                dismissLoading();
            }

            @Override
            public void onResult(String result) {
                if (!TextUtils.isEmpty(result)) {
                    servicePackage = JSON.parseObject(result, ServicePackageEntity.class);
                    // Same rule as the user dictionary: code "0" and non-null data, otherwise
                    // serviceDictLoaded stays false.
                    if (servicePackage != null && "0".equals(servicePackage.getCode()) && servicePackage.getData() != null) {
                        String servicePackageString = JSON.toJSONString(servicePackage.getData());
                        // Only the data part is stored, under "userServiceDic", which initViews
                        // cleared before this request began.
                        SpUtils.putString(CarRegActivity.this, "userServiceDic", servicePackageString);
                        serviceDictLoaded = true;
                    } else {
                        if (servicePackage != null) {
                            ToastUtils.showToast(CarRegActivity.this, servicePackage.getMsg());
                        } else {
                            ToastUtils.showToast(CarRegActivity.this, "用户字典获取失败");
                        }
                    }
                } else {
                    ToastUtils.showToast(getApplicationContext(), "用户字典获取失败");
                }
                dismissLoading();
            }

            @Override
            public void onFailure(Throwable ex, int errorCode) {
                switch (errorCode) {
                    case 2:
                        ToastUtils.showToast(getApplicationContext(), "用户字典获取失败");
                        break;
                    default:
                        ToastUtils.showToast(getApplicationContext(), "用户字典获取失败");
                        break;
                }
                // Every error code shows the same message before the indicator is hidden.
                dismissLoading();
            }
        });
    }
}
