/*
 * Registers a vehicle for the user whose id comes in the launching Intent. It collects typed
 * fields, a type and a service package picked from dictionaries cached in shared preferences, and
 * up to four photos taken one at a time through a picture selector. Submitting first posts the
 * photos as one multipart upload, then maps the comma-separated URLs in the reply back to their
 * photo slots and sends the registration request. On success it opens CarOwnerTotalInfoActivity.
 * The submit button's clickable flag is switched off while requests run and switched back on along
 * the upload failure paths and after the registration reply.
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
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.activities.BaseActivity;
import net.quavimex.electricvehicleusual.bean.BaseEntity;
import net.quavimex.electricvehicleusual.bean.BaseRequest;
import net.quavimex.electricvehicleusual.bean.EbikeRegInfoEntity;
import net.quavimex.electricvehicleusual.bean.ImgUploadEntity;
import net.quavimex.electricvehicleusual.bean.RegRequest;
import net.quavimex.electricvehicleusual.bean.ServicePackageEntity;
import net.quavimex.electricvehicleusual.http.ApiRequest;
import net.quavimex.electricvehicleusual.util.ApiUrls;
import net.quavimex.electricvehicleusual.util.Logger;
import net.quavimex.electricvehicleusual.util.SpUtils;
import net.quavimex.electricvehicleusual.util.ToastUtils;
import net.quavimex.electricvehicleusual.view.WheelPickerDialog;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * <p>注册车辆</p>
 *
 */

public class CarAddActivity extends BaseActivity implements View.OnClickListener {

    public LinearLayout backLayout;
    private TextView titleView;
    private Button submitButton;
    private ApiRequest requestHelper = new ApiRequest(this);
    private String userId;
    /**
     * Set only by the service package picker; stays null and is sent as null if the user never
     * picks a package.
     */
    private String servicePackageOrgId;
    private ImageView frontPhotoView;
    private ImageView backPhotoView;
    private ImageView photoView3;
    private ImageView photoView4;
    private EditText locatorNoInput;
    private EditText ebikeNoInput;
    private EditText frameNoInput;
    private EditText engineNoInput;
    private EditText ebikeColorInput;
    private EditText priceInput;
    private EditText buyTimeInput;
    private EditText remarkInput;
    private TextView ebikeTypeView;
    private TextView servicePackageView;

    private int mediaType = PictureMimeType.ofImage();
    // 用于存储最新一次的图片数据
    private List<LocalMedia> frontMedia = new ArrayList<>();
    /**
     * Each slot list holds at most one item, because the selector runs in single mode and
     * onActivityResult clears a list before filling it; an empty list means that slot was never
     * filled.
     */
    private List<LocalMedia> backMedia = new ArrayList<>();
    private List<LocalMedia> thirdMedia = new ArrayList<>();
    private List<LocalMedia> fourthMedia = new ArrayList<>();
    /**
     * Stays -1 until a photo view is tapped; values 0 to 3 name the slot that the next selector
     * result fills, and a result arriving while it is -1 matches no branch and is dropped.
     */
    private int selectedPhotoIndex = -1;

    /**
     * Parallel with typeItems: entry i of typeItems holds the models of category i, and the
     * two-level type picker indexes both lists with the same first index.
     */
    private List<String> typeCategories = new ArrayList<>();
    private List<List<String>> typeItems = new ArrayList<>();
    /**
     * Null when no service dictionary is cached; onClick checks it before opening the package
     * picker.
     */
    private ServicePackageEntity.DataBean servicePackageInfo;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_add);
        adjustStatusBar(this);
        // Views are bound before the extras and dictionaries are read, so every listener is in
        // place before the user can tap anything.
        initViews();
        readIntentExtras();
        loadDictionaries();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        backLayout.setOnClickListener(this);
        titleView.setText("");
        titleView.setOnClickListener(this);

        submitButton = (Button) findViewById(R.id.bt_submit);
        submitButton.setOnClickListener(this);

        frontPhotoView = (ImageView) findViewById(R.id.iv_pic_front);
        frontPhotoView.setOnClickListener(this);

        backPhotoView = (ImageView) findViewById(R.id.iv_pic_back);
        backPhotoView.setOnClickListener(this);

        photoView3 = (ImageView) findViewById(R.id.iv_pic3);
        photoView3.setOnClickListener(this);

        photoView4 = (ImageView) findViewById(R.id.iv_pic4);
        photoView4.setOnClickListener(this);

        locatorNoInput = (EditText) findViewById(R.id.et_locatorNo);
        ebikeNoInput = (EditText) findViewById(R.id.et_ebikeNo);
        frameNoInput = (EditText) findViewById(R.id.et_frameNo);
        engineNoInput = (EditText) findViewById(R.id.et_engineNo);
        ebikeColorInput = (EditText) findViewById(R.id.et_ebikeColor);
        priceInput = (EditText) findViewById(R.id.et_price);
        buyTimeInput = (EditText) findViewById(R.id.et_buyTime);
        remarkInput = (EditText) findViewById(R.id.et_remark);

        ebikeTypeView = (TextView) findViewById(R.id.tv_ebikeType);
        ebikeTypeView.setOnClickListener(this);

        servicePackageView = (TextView) findViewById(R.id.tv_servicePackageOrgId);
        servicePackageView.setOnClickListener(this);
    }

    private void readIntentExtras() {
        // Null if the extra is absent; it is passed unchanged into the registration request.
        userId = getIntent().getStringExtra("userId");
    }

    /**
     * Reads two JSON strings cached under "userDateDic" and "userServiceDic"; a missing or empty
     * string leaves the type lists empty or servicePackageInfo null instead of failing.
     */
    private void loadDictionaries() {
        String infoDicStr = SpUtils.getString(this, "userDateDic");
        if (!TextUtils.isEmpty(infoDicStr)) {
            EbikeRegInfoEntity.DataBean ebikeRegInfo = JSON.parseObject(infoDicStr, EbikeRegInfoEntity.DataBean.class);
            // A null type list leaves both type lists empty, so the type picker opens with nothing
            // to choose.
            if (ebikeRegInfo.getEbikeTypeList() != null) {
                for (EbikeRegInfoEntity.DataBean.EbikeTypeListBean typeBean : ebikeRegInfo.getEbikeTypeList()) {
                    typeCategories.add(typeBean.getName());
                    typeItems.add(typeBean.getModel());
                }
            }
        }
        String servicePackageStr = SpUtils.getString(this, "userServiceDic");
        if (!TextUtils.isEmpty(servicePackageStr)) {
            servicePackageInfo = JSON.parseObject(servicePackageStr, ServicePackageEntity.DataBean.class);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.bt_submit:
                // Stays disabled through the upload and the registration; it is enabled again by
                // the upload failure branches or after the registration reply.
                submitButton.setClickable(false);// 上传图片时即禁止再次点击
                uploadImages();
                break;
            case R.id.tv_ebikeType:
                showEbikeTypePicker();
                break;
            case R.id.tv_servicePackageOrgId:
                // With no cached packages, the tap does nothing.
                if (servicePackageInfo != null && servicePackageInfo.getServicePackageList() != null
                        && !servicePackageInfo.getServicePackageList().isEmpty()) {
                    showServicePackagePicker(servicePackageInfo.getServicePackageList());
                }
                break;
            case R.id.iv_pic_front:
                // The slot index must be set before the selector opens, because onActivityResult
                // reads it to decide which list and view receive the picked image.
                selectedPhotoIndex = 0;
                openPictureSelector();
                break;
            case R.id.iv_pic_back:
                selectedPhotoIndex = 1;
                openPictureSelector();
                break;
            case R.id.iv_pic3:
                selectedPhotoIndex = 2;
                openPictureSelector();
                break;
            case R.id.iv_pic4:
                selectedPhotoIndex = 3;
                openPictureSelector();
                break;
        }
    }

    /**
     * Opens the gallery for exactly one image with the camera allowed and compression on; the pick
     * returns through onActivityResult with CHOOSE_REQUEST.
     */
    private void openPictureSelector() {
        mediaType = PictureMimeType.ofImage();
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_QQ_style)//主题样式设置 具体参考 values/styles
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(3)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .glideOverride(160, 160)// 显示大小
                .isGif(false)// 是否显示gif图片
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    private void uploadImages() {
        //用于拼接所有需要上传的图片文件
        List<LocalMedia> mediaList = new ArrayList<>();
        // Slots are concatenated in fixed order front, back, third, fourth, so the list holds 0 to
        // 4 items, and empty slots simply shrink it.
        mediaList.addAll(frontMedia);
        mediaList.addAll(backMedia);
        mediaList.addAll(thirdMedia);
        mediaList.addAll(fourthMedia);
        // 返回的地址按实际上传的图片依次排列, 记下每张上传图片的位置(0车正面 1车反面 2定位器 3发票)
        final List<Integer> picSlots = new ArrayList<>();

        if (mediaList != null) {
            // envMode 0 selects the usual upload URL; any other value selects the police upload
            // URL.
            String url = ApiUrls.envMode == 0 ? ApiUrls.getUsualImgUploadUrl() : ApiUrls.getPoliceImgUploadUrl();
            RequestParams params = new RequestParams(url);
            params.setMultipart(true);
            for (int i = 0; i < mediaList.size(); i++) {
                LocalMedia media = mediaList.get(i);
                //判断是否需要用到压缩图
                String path = media.isCompressed() ? media.getCompressPath() : media.getPath();
                File file = new File(path);
                // A missing file is logged and skipped and gets no slot entry; the part name still
                // comes from its position i in mediaList, so the pic1 to pic4 numbering can have a
                // gap.
                if (file.exists()) {
                    // Records which slot this file came from by checking which slot list holds it.
                    // Example: if only front and fourth are filled, mediaList is [front, fourth],
                    // they go up as pic1 and pic2, and picSlots becomes [0, 3].
                    picSlots.add(frontMedia.contains(media) ? 0 : backMedia.contains(media) ? 1 : thirdMedia.contains(media) ? 2 : 3);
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
                        case 3:
                            params.addBodyParameter("pic4", file, "multipart/form-data", file.getName());
                            break;
                    }
                } else {
                    Logger.logError("File is not exist>>>>>>>index:" + i);
                }
            }

            params.addBodyParameter("imgType", "usual");
            // imgType is added before signing, and the object returned by signParams replaces
            // params and is what gets posted.
            params = ToastUtils.signParams(CarAddActivity.this, params, true);
            // Runs even when no photo was chosen, in which case only imgType is sent.
            x.http().post(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        ImgUploadEntity entity = JSON.parseObject(result, ImgUploadEntity.class);
                        if (entity != null && "0".equals(entity.getCode())) {//根据相应编码确定
                            Logger.logErrorWithTag("upload_pic","图片上传成功");
                            String originImgUrl = entity.getData().getImgUrl();
                            // Index k of the returned URL list lines up with the k-th file
                            // actually uploaded, so picSlots moves each URL to its slot. Example:
                            // picSlots [0, 3] with imgUrl "a,b" gives [a, null, null, b]; slots
                            // without a URL stay null.
                            String[] requestImgs = new String[4];// 按图片位置存放
                            if (originImgUrl != null && !originImgUrl.isEmpty()) {
                                String[] imgUrls = originImgUrl.split(",");
                                // The loop stops at the shorter of the two lists, so a reply with
                                // more or fewer URLs than uploaded files cannot index past either.
                                for (int k = 0; k < imgUrls.length && k < picSlots.size(); k++) {
                                    requestImgs[picSlots.get(k)] = imgUrls[k];
                                }
                            }
                            // Arrays.asList of a length-4 array always has size 4, so every size
                            // check in submitRegistration passes and empty slots arrive as null.
                            submitRegistration(Arrays.asList(requestImgs));
                        }else if(entity!=null){
                            // Any reply code other than "0" re-enables the button and shows the
                            // server message.
                            submitButton.setClickable(true);
                            ToastUtils.showToast(CarAddActivity.this,entity.getMsg());
                            String authCode = entity.getCode();
                            // For code AT0001 the current time is stored under "expiresIn" and a
                            // token check runs with an empty BaseRequest; no upload retry follows,
                            // and the button is already clickable again, so the user can submit
                            // once more.
                            if("AT0001".equals(authCode)){
                                SpUtils.put(CarAddActivity.this, "expiresIn",System.currentTimeMillis());
                                new ApiRequest().requestWithTokenCheck(CarAddActivity.this, new BaseRequest(),
                                        true, new ApiRequest.ResultCallback.TokenCallback() {
                                            @Override
                                            public void onNetworkUnavailable() {

                                            }

                                            @Override
                                            public void onTokenReady(String accessToken) {

                                            }

                                            @Override
                                            public void onTokenFailure(Throwable ex, int reason) {

                                            }

                                            @Override
                                            public void onResult(String result) {

                                            }

                                            @Override
                                            public void onFailure(Throwable ex, int reason) {

                                            }
                                        });
                            }
                        }else {
                            // A reply that parses to null re-enables the button.
                            submitButton.setClickable(true);
                            ToastUtils.showToast(CarAddActivity.this,"");
                        }
                    }else{
                        // An empty reply body is handled like a failed parse.
                        submitButton.setClickable(true);
                        ToastUtils.showToast(CarAddActivity.this,"");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A network or server error re-enables the button so the user can retry.
                    submitButton.setClickable(true);
                    ToastUtils.showToast(CarAddActivity.this,"");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    private void submitRegistration(List<String> requestImgs) {
        // Disabled again here; the same method re-enables the button on every callback path below.
        submitButton.setClickable(false);// 禁止再次点击
        String url = ApiUrls.getEbikeRegUrl();
        RequestParams params = new RequestParams(url);
        RegRequest request = new RegRequest();
        // Field values are read when the upload succeeds, so edits made while the upload was
        // running are included.
        request.setDataSource("reg");
        request.setUserId(userId);
        request.setEbikeNo(ebikeNoInput.getText().toString());
        request.setServicePackageOrgId(servicePackageOrgId);
        request.setEbikeNo(ebikeNoInput.getText().toString());
        request.setLocatorNo(locatorNoInput.getText().toString());
        request.setFrameNo(frameNoInput.getText().toString());
        // Sends whatever text the view shows: the category and model joined by the type picker, or
        // the layout's initial text if nothing was picked.
        request.setEbikeType(ebikeTypeView.getText().toString());
        request.setEngineNo(engineNoInput.getText().toString());
        request.setEbikeColor(ebikeColorInput.getText().toString());
        request.setType("0");
        request.setPrice(priceInput.getText().toString());
        // Slots 0 and 1 are the two vehicle photos, slot 2 the locator photo and slot 3 the
        // invoice photo, matching the order in uploadImages.
        if(requestImgs.size()>0){
            request.setEbikePic1(requestImgs.get(0));
        }
        if(requestImgs.size()>1){
            request.setEbikePic2(requestImgs.get(1));
        }
        if(requestImgs.size()>2){
            request.setLocatorPic(requestImgs.get(2));
        }
        if(requestImgs.size()>3){
            request.setInvoicePic(requestImgs.get(3));
        }
        request.setBuyTime(buyTimeInput.getText().toString());
        request.setRemark(remarkInput.getText().toString());
        requestHelper.request(this, request, params, true, new ApiRequest.ResultCallback() {

            @Override
            public void onNetworkUnavailable() {
                // Without a network the request is not sent, and the button becomes usable again.
                submitButton.setClickable(true);
            }

            @Override
            public void onResult(String result) {
                if (!TextUtils.isEmpty(result)) {
                    BaseEntity entity = JSON.parseObject(result, BaseEntity.class);
                    // On code "0" the owner-info screen opens; this screen is not finished and
                    // stays on the back stack.
                    if (entity != null && "0".equals(entity.getCode())) {//根据相应编码确定
                        Intent intent = new Intent(CarAddActivity.this, CarOwnerTotalInfoActivity.class);
                        startActivity(intent);
                    } else {
                        ToastUtils.showToast(getApplicationContext(), entity.getMsg());
                    }
                } else {
                    ToastUtils.showToast(getApplicationContext(), "");
                }
                // Re-enabled after any reply, successful or not.
                submitButton.setClickable(true);
            }

            @Override
            public void onFailure(Throwable ex, int reason) {
                switch (reason) {
                    case 2:
                        ToastUtils.showToast(getApplicationContext(), "");
                        break;
                    default:
                        ToastUtils.showToast(getApplicationContext(), "");
                        break;
                }
                // Every failure reason re-enables the button.
                submitButton.setClickable(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a CHOOSE_REQUEST result with RESULT_OK is handled; a cancelled pick keeps the
        // slot's earlier image and media.
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                if (resultCode == RESULT_OK) {
                    // 图片、视频结果回调
                    List<LocalMedia> selectMedia = PictureSelector.obtainMultipleResult(data);
                    // 显示所选图片
                    String path = selectMedia.get(0).getPath();
                    // Center-cropped into the square slot view, with a plain color shown while
                    // loading and both source and resized images kept in the disk cache.
                    final RequestOptions options = new RequestOptions().centerCrop()
                            .placeholder(R.color.color_f6).diskCacheStrategy(DiskCacheStrategy.ALL);
                    if (selectedPhotoIndex == 0) {
                        if (frontMedia != null) {
                            // Clearing before adding keeps only the latest pick, so re-picking a
                            // slot replaces its photo instead of adding a second one.
                            frontMedia.clear();
                            frontMedia.addAll(selectMedia);
                        }
                        Glide.with(getApplicationContext()).load(path).apply(options).into(frontPhotoView);
                    } else if (selectedPhotoIndex == 1) {
                        if (backMedia != null) {
                            backMedia.clear();
                            backMedia.addAll(selectMedia);
                        }
                        Glide.with(getApplicationContext()).load(path).apply(options).into(backPhotoView);
                    } else if(selectedPhotoIndex==2){
                        if (thirdMedia != null) {
                            thirdMedia.clear();
                            thirdMedia.addAll(selectMedia);
                        }
                        Glide.with(getApplicationContext()).load(path).apply(options).into(photoView3);
                    }else if(selectedPhotoIndex==3){
                        if (fourthMedia != null) {
                            fourthMedia.clear();
                            fourthMedia.addAll(selectMedia);
                        }
                        Glide.with(getApplicationContext()).load(path).apply(options).into(photoView4);
                    }
                }
                break;
        }
    }

    /**
     * A two-level picker built from the cached type dictionary.
     */
    private void showEbikeTypePicker() {
        OptionsPickerView pickerView = new OptionsPickerBuilder(CarAddActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Category name and model are joined with no separator; for example category "A"
                // with model "X1" shows "AX1".
                String type = typeCategories.get(options1) + typeItems.get(options1).get(options2);
                ebikeTypeView.setText(type);
            }
        }).build();
        try {
            pickerView.setPicker(typeCategories, typeItems);
        } catch (Exception e) {
        }
        pickerView.show();
    }

    /**
     * Builds one label per package, in list order, so a picked wheel index maps straight back to
     * serviceList.
     */
    private void showServicePackagePicker(final List<ServicePackageEntity.DataBean.ServicePackageListBean> serviceList) {
        List<String> serviceNames = new ArrayList<>();
        for (ServicePackageEntity.DataBean.ServicePackageListBean packageItem : serviceList) {
            // The price is divided by 100 as a double, and a trailing ".0" is dropped. Example:
            // 1500 gives "15.0", which becomes "15"; 1550 gives "15.5" and is left as is.
            String packagePrice = String.valueOf(packageItem.getInsurancePrice() / 100d);
            if (packagePrice.endsWith(".0")) {
                packagePrice = packagePrice.substring(0, packagePrice.indexOf(".0"));
            }
            // Each label is the insurance name, a space, the term range and the formatted price.
            serviceNames.add(packageItem.getInsuranceName() + " " + packageItem.getTermRange() + "" + packagePrice + "");
        }
        WheelPickerDialog<ServicePackageEntity.DataBean.ServicePackageListBean> pickerDialog =
                new WheelPickerDialog<>(this, serviceList, serviceNames, -1);
        pickerDialog.setOnWheelPickedListener(new WheelPickerDialog.OnWheelPickedListener() {
            @Override
            public void onPicked(int selectedIndex, String item) {
                // The org id of the picked package is kept for submitRegistration, and the label
                // text is shown in the view.
                servicePackageOrgId = serviceList.get(selectedIndex).getServicePackageOrgId();
                servicePackageView.setText(item);
            }
        });
        pickerDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Only calls the superclass; the activity has no cleanup of its own.
        super.onDestroy();
    }
}
