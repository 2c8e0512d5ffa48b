/*
 * Shows the details of one of the user's electric vehicles, using the user-info JSON kept by
 * SpUtils. onCreate binds the views and then calls loadCarInfo, which parses the stored JSON. If
 * it holds at least one vehicle, it builds the selection popup and fills the text fields and the
 * banner for the stored selected index; otherwise it shows a placeholder banner. The activity, the
 * popup listener and onClick share selectedIndex, so picking a vehicle runs showCarDetail again on
 * the same list. Banner slides come from the vehicle's two picture URLs through the inner
 * Glide-based loader.
 */
package net.quavimex.electricvehicleusual.activities.usual;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.GlideApp;
import net.quavimex.electricvehicleusual.activities.BaseActivity;
import net.quavimex.electricvehicleusual.bean.UserDetailEntity;
import net.quavimex.electricvehicleusual.http.ApiRequest;
import net.quavimex.electricvehicleusual.util.SpUtils;
import net.quavimex.electricvehicleusual.util.ToastUtils;
import net.quavimex.electricvehicleusual.view.BikeListPopupWindow;

/***
 * 车辆信息页面
 */
public class VehiclesInfoActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout titleBar;
    private ImageView listSelectImage;
    private TextView carNameText;
    private TextView locatorNoText;
    private TextView frameNoText;
    private TextView branchTypeText;
    private TextView carTypeText;
    private TextView engineNoText;
    private TextView colorText;
    private TextView priceText;
    private TextView buyTimeText;
    private TextView insuranceAmountText;
    private TextView policyServiceText;
    private TextView policyCycleText;
    private ImageView carPic1Image;
    private ImageView carPic2Image;

    public LinearLayout backLayout;//返回键
    public Banner banner;
    private BikeListPopupWindow carSelectPopup;
    private ApiRequest presenter = new ApiRequest<>(this);

    /**
     * Set from the stored "selectCarIndex" value and replaced when the popup reports a selection;
     * showCarDetail passes it to ebikeList.get, so it must lie within the list's bounds.
     */
    public int selectedIndex = 0;//当前选择的爱车界面
    /**
     * Starts empty and is replaced by the parsed list only when that list is non-empty.
     */
    private List<UserDetailEntity.DataBean.EbikeListBean> ebikeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicles_info);
        adjustStatusBar(this);
        // bindViews must run before loadCarInfo, because loadCarInfo writes to the text views and
        // the banner through these fields, which would still be null otherwise.
        bindViews();
        loadCarInfo();
    }

    /**
     * When isNopic is true, the images argument is ignored and a single drawable resource id is
     * shown instead; GlideImageLoader accepts both kinds because it hands the Object path straight
     * to Glide. Slides auto-play every 3000 ms.
     */
    private void initBanner(ArrayList<String> images, boolean isNopic) {
        banner.setBannerStyle(1);
        banner.setImageLoader(new GlideImageLoader());
        if (isNopic) {
            ArrayList<Integer> nopic = new ArrayList<>();
            nopic.add(R.mipmap.pic_nopic);
            banner.setImages(nopic);
        } else {
            banner.setImages(images);
        }
        banner.setBannerAnimation(Transformer.DepthPage);
        banner.isAutoPlay(true);
        banner.setDelayTime(3000);
        banner.setIndicatorGravity(6);
        banner.start();
    }

    /**
     * The listener captures this list argument, so a later selection always shows a vehicle from
     * the list the popup was built with.
     */
    private void initCarSelector(final List<UserDetailEntity.DataBean.EbikeListBean> ebikeList, int selectedIndex) {
        carSelectPopup = new BikeListPopupWindow(this, ebikeList, selectedIndex);
        carSelectPopup.setOnBikeSelectListener(new BikeListPopupWindow.OnBikeSelectListener() {
            @Override
            public void onBikeSelected(int selectedIndex) {
                // Qualified with the activity because the callback parameter of the same name
                // shadows the field.
                VehiclesInfoActivity.this.selectedIndex = selectedIndex;
                //刷新车辆信息
                showCarDetail(ebikeList, VehiclesInfoActivity.this.selectedIndex);
            }
        });
    }

    /**
     * Fills every detail field from one list element, turning missing strings into empty text,
     * then loads up to two pictures and rebuilds the banner from them.
     */
    private void showCarDetail(List<UserDetailEntity.DataBean.EbikeListBean> ebikeList, int selectedIndex) {
        // get throws when the index is out of range. A null element goes to the no-car branch,
        // which leaves the text fields with their previous values.
        UserDetailEntity.DataBean.EbikeListBean ebikeListBean = ebikeList.get(selectedIndex);
        if (ebikeListBean != null) {
            String carName = "";
            if (!TextUtils.isEmpty(ebikeListBean.getEbikeNo())) {
                carName = ebikeListBean.getEbikeNo();
            }
            carNameText.setText(carName);//车牌号
            locatorNoText.setText(TextUtils.isEmpty(ebikeListBean.getLocatorNo()) ? "" : ebikeListBean.getLocatorNo());//定位器编号
            frameNoText.setText(TextUtils.isEmpty(ebikeListBean.getFrameNo()) ? "" : ebikeListBean.getFrameNo());//车架号
            branchTypeText.setText(TextUtils.isEmpty(ebikeListBean.getEbikeType()) ? "" : ebikeListBean.getEbikeType());//品牌型号
            engineNoText.setText(TextUtils.isEmpty(ebikeListBean.getEngineNo()) ? "" : ebikeListBean.getEngineNo());//发动机编号
            colorText.setText(TextUtils.isEmpty(ebikeListBean.getEbikeColor()) ? "" : ebikeListBean.getEbikeColor());//车身颜色
            carTypeText.setText(TextUtils.isEmpty(ebikeListBean.getTypeName()) ? "" : ebikeListBean.getTypeName());//车辆类型
            // The price is read in hundredths and the cast to long drops any fraction: 259950
            // becomes 2599.5 and displays as "2599".
            double value = ebikeListBean.getPrice() / 100.0;
            priceText.setText(String.valueOf((long)value));//价格
            String buyTimeStr = ebikeListBean.getBuyTime();
            // Keeps only the first ten characters of the purchase time; a value shorter than ten
            // characters, or an empty one, displays as empty.
            if (!TextUtils.isEmpty(buyTimeStr) && buyTimeStr.length() >= 10) {
                buyTimeStr = buyTimeStr.substring(0, 10);
            } else {
                buyTimeStr = "";
            }
            buyTimeText.setText(buyTimeStr);//购买时间
            String insuranceAmountStr = null;
            // Coverage is also in hundredths, and a trailing ".0" is cut off: 50000 gives "500.0"
            // and then "500", while 12345 stays "123.45".
            String insuranceCoverage = String.valueOf(ebikeListBean.getInsuranceCoverage() / 100.0);
            if (!TextUtils.isEmpty(insuranceCoverage)) {
                if (insuranceCoverage.endsWith(".0")) {
                    insuranceCoverage = insuranceCoverage.substring(0, insuranceCoverage.lastIndexOf(".0"));
                }
            }
            // Zero coverage shows a message based on the insurance state instead: "compensate"
            // means the vehicle was lost and paid out, "not_work" means the service is not yet in
            // effect, "working" gives empty text, and any other state, including null, means the
            // service was not bought.
            if (!TextUtils.isEmpty(insuranceCoverage) && ebikeListBean.getInsuranceCoverage() != 0) {
                insuranceAmountStr = "" + insuranceCoverage + "";
            } else {
                if ("compensate".equals(ebikeListBean.getInsuranceState())) {
                    insuranceAmountStr = "车辆丢失,已赔付";
                } else if ("not_work".equals(ebikeListBean.getInsuranceState())) {
                    insuranceAmountStr = "服务暂未生效，请耐心等待";
                } else if ("working".equals(ebikeListBean.getInsuranceState())) {
                    insuranceAmountStr = "";
                } else {
                    insuranceAmountStr = "还没购买该服务";
                }
            }
            insuranceAmountText.setText(TextUtils.isEmpty(insuranceAmountStr) ? "" : insuranceAmountStr);//保险金额

            // The product name and term range are joined by a space; with no product name the
            // whole text is empty.
            String insuranceProductName = TextUtils.isEmpty(ebikeListBean.getInsuranceProductName()) ? "" : ebikeListBean.getInsuranceProductName() + " " + ebikeListBean.getTermRange() + "";
            policyServiceText.setText(TextUtils.isEmpty(insuranceProductName) ? "" : insuranceProductName);//保单服务
            //保单周期
            String policyCycleStr = null;
            // Both the begin and end times must be present, and they are joined as is. Otherwise
            // the same state-based messages as the insurance amount are used.
            if (!TextUtils.isEmpty(ebikeListBean.getBeginTimeInsurance()) && !TextUtils.isEmpty(ebikeListBean.getEndTimeInsurance())) {
                policyCycleStr = ebikeListBean.getBeginTimeInsurance() + "" + ebikeListBean.getEndTimeInsurance();
            } else {
                if ("compensate".equals(ebikeListBean.getInsuranceState())) {
                    policyCycleStr = "车辆丢失,已赔付";
                } else if ("not_work".equals(ebikeListBean.getInsuranceState())) {
                    policyCycleStr = "服务暂未生效，请耐心等待";
                } else if ("working".equals(ebikeListBean.getInsuranceState())) {
                    policyCycleStr = "";
                } else {
                    policyCycleStr = "还没购买该服务";
                }
            }
            policyCycleText.setText(TextUtils.isEmpty(policyCycleStr) ? "" : policyCycleStr);//保单周期

            // Collects only the non-empty picture URLs, first picture then second, so the banner
            // gets zero, one or two slides.
            ArrayList<String> images = new ArrayList<>();
            //获取车辆图片
            com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions().centerCrop().placeholder(R.mipmap.pic_nopic).diskCacheStrategy(DiskCacheStrategy.ALL);
            if (TextUtils.isEmpty(ebikeListBean.getEbikePic1())) {
                carPic1Image.setBackgroundResource(R.mipmap.pic_nopic);
            } else {
                Glide.with(this).load(ebikeListBean.getEbikePic1()).apply(requestOptions).into(carPic1Image);
                images.add(ebikeListBean.getEbikePic1());
            }
            if (TextUtils.isEmpty(ebikeListBean.getEbikePic2())) {
                carPic2Image.setBackgroundResource(R.mipmap.pic_nopic);
            } else {
                Glide.with(this).load(ebikeListBean.getEbikePic2()).apply(requestOptions).into(carPic2Image);
                images.add(ebikeListBean.getEbikePic2());
            }
            // With no picture URLs, initBanner shows the placeholder resource instead of an empty
            // slide list.
            if (images.isEmpty()) {
                initBanner(images, true);
            } else {
                initBanner(images, false);
            }
        } else {
            showNoCarBanner();
        }
    }

    //获取车辆信息
    private void loadCarInfo() {
        // An exception thrown while parsing the JSON is not caught in this method.
        String userInfoJson = SpUtils.getUserInfo(this);
        selectedIndex = SpUtils.getInt(this, "selectCarIndex");
        if (TextUtils.isEmpty(userInfoJson)) {
            showNoCarBanner();
            ToastUtils.showToast(this, "");
            return;
        } else {
            UserDetailEntity.DataBean dataBean = JSON.parseObject(userInfoJson, UserDetailEntity.DataBean.class);
            // Needs parsed data, a user object and a non-empty vehicle list; if any of these is
            // missing, the placeholder is shown and carSelectPopup stays null.
            if (dataBean != null && dataBean.getUser() != null && dataBean.getEbike_list() != null && !dataBean.getEbike_list().isEmpty()) {
                ebikeList = dataBean.getEbike_list();
                initCarSelector(ebikeList, selectedIndex);
                showCarDetail(ebikeList, selectedIndex);
                return;
            } else {
                showNoCarBanner();
                ToastUtils.showToast(this, "");
                return;
            }
        }
    }

    //显示没有车辆时的图片
    private void showNoCarBanner() {
        banner.setBannerStyle(0);
        banner.setImageLoader(new GlideImageLoader());
        ArrayList<Integer> images = new ArrayList<>();
        images.add(R.mipmap.pic_nopic);
        banner.setImages(images);
        banner.setBannerAnimation(Transformer.DepthPage);
        banner.isAutoPlay(false);
        banner.setDelayTime(3000);
        banner.setIndicatorGravity(6);
        banner.start();
        //显示图片
        carPic1Image.setBackgroundResource(R.mipmap.pic_nopic);
        carPic2Image.setBackgroundResource(R.mipmap.pic_nopic);
    }

    private void bindViews() {
        titleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        listSelectImage = (ImageView) findViewById(R.id.iv_list_select);
        carPic1Image = (ImageView) findViewById(R.id.iv_car_pic1);
        carPic2Image = (ImageView) findViewById(R.id.iv_car_pic2);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        carNameText = (TextView) findViewById(R.id.tv_car_name);
        banner = (Banner) findViewById(R.id.ebike_banner);
        locatorNoText = (TextView) findViewById(R.id.tv_lab_no);
        frameNoText = (TextView) findViewById(R.id.tv_frame_no);
        branchTypeText = (TextView) findViewById(R.id.tv_ebike_branch_type);
        carTypeText = (TextView) findViewById(R.id.tv_car_type);
        engineNoText = (TextView) findViewById(R.id.tv_engine_no);
        colorText = (TextView) findViewById(R.id.tv_ebike_color);
        priceText = (TextView) findViewById(R.id.tv_price);
        buyTimeText = (TextView) findViewById(R.id.tv_buy_time);
        insuranceAmountText = (TextView) findViewById(R.id.tv_insurance_amount);
        policyServiceText = (TextView) findViewById(R.id.tv_policy_service);
        policyCycleText = (TextView) findViewById(R.id.tv_policy_cycle);

        // These three views are the only click targets, and each is routed into onClick.
        carNameText.setOnClickListener(this);
        listSelectImage.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back://返回键
                finish();
                break;
            case R.id.tv_car_name:
            case R.id.iv_list_select:
                if (carSelectPopup != null) {
                    // Syncs the popup's highlighted entry with the vehicle shown now, which may
                    // have changed since the popup was built.
                    carSelectPopup.setSelectedIndex(selectedIndex);
                    int offsetX = ToastUtils.widthByScreenRatio(this, 0.57333);
                    // The popup drops below the title bar, shifted right by the offset that
                    // ToastUtils.widthByScreenRatio returns for a ratio of 0.57333.
                    carSelectPopup.showAsDropDown(titleBar, offsetX, 0);
                }
                break;
        }
    }

    //banner加载图片适配器
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            GlideApp.with(context).load(path).into(imageView);
        }

    }
}
