/*
 * Shows the recorded route of a chosen electric vehicle over a chosen time window on a Baidu map,
 * and animates an arrow marker along it. onCreate builds the views and time pickers. initData then
 * sets a default window of the past day, reads the cached user's vehicle list and calls
 * requestTrack. The pickers and the vehicle popup call requestTrack again once checkTimeRange
 * accepts the new values. A successful response fills trackPoints and trackPointArray, and
 * showTrackOnMap draws the start and end markers, the polyline and the arrow. The play, replay and
 * speed buttons drive startPlayback, whose worker thread shares stepIndex, the cached step
 * coordinates, isPlaying, isPaused and delayMillis with the click handlers, and stops once
 * playbackThread no longer refers to it.
 */
package net.quavimex.electricvehicleusual.activities.usual;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.activities.BaseActivity;
import net.quavimex.electricvehicleusual.activities.TourWebView;
import net.quavimex.electricvehicleusual.bean.UserDetailEntity;
import net.quavimex.electricvehicleusual.bean.VehicleTrackEntity;
import net.quavimex.electricvehicleusual.bean.VehicleTrackRequest;
import net.quavimex.electricvehicleusual.http.ApiRequest;
import net.quavimex.electricvehicleusual.util.ApiUrls;
import net.quavimex.electricvehicleusual.util.DateUtils;
import net.quavimex.electricvehicleusual.util.Logger;
import net.quavimex.electricvehicleusual.util.SpUtils;
import net.quavimex.electricvehicleusual.util.ToastUtils;
import net.quavimex.electricvehicleusual.view.BikeUpdatePopupWindow;
import net.quavimex.electricvehicleusual.view.ChooseEnsureDialog;

import org.xutils.http.RequestParams;

/**
 * 车辆轨迹查询页面
 */
public class VehicleTrackActivity extends BaseActivity implements View.OnClickListener {
    private TextView carNameView;//车牌号码
    private TextView startTimeView;//开始时间
    private TextView endTimeView;//结束时间
    private ImageView startPauseButton;//开始/暂停动画按钮
    private ImageView replayButton;//重播按钮
    private ImageView speedButton;//速度切换按钮
    private MapView mapView;
    private BaiduMap baiduMap;//百度地图对象
    public LinearLayout backLayout;//返回按钮
    public RelativeLayout titleBar;//标题栏布局
    private RelativeLayout selectCarLayout;//选择车辆布局
    private TimePickerView startTimePicker;//时间选择器
    private TimePickerView endTimePicker;//时间选择器
    private BikeUpdatePopupWindow carSelectPopup;//车辆选择窗口
    /**
     * Sends the track query in requestTrack; it is constructed together with this activity.
     */
    private ApiRequest presenter = new ApiRequest<>(this);
    /**
     * Index into carList; initData reads it from preferences under "selectCarIndex", and the
     * vehicle popup replaces it with the user's selection.
     */
    public int selectedCarIndex = 0;//选车车辆的下标
    private BitmapDescriptor startIcon, endIcon;//起始、终点点位图标
    /**
     * initData replaces this with the cached user's vehicle list; requestTrack and the purchase
     * dialog read the entry at selectedCarIndex.
     */
    private List<UserDetailEntity.DataBean.EbikeListBean> carList = new ArrayList<>();
    private Date startDate, endDate;//开始时间，结束时间
    public LocationReceiver locationReceiver = new LocationReceiver();
    LocationClient locationClient;//百度地图定位客户端
    /**
     * Filled by the response handler and then copied into trackPointArray; resetTrack empties it
     * before each query, so showTrackOnMap only sees points of the latest response.
     */
    private List<LatLng> trackPoints = new ArrayList<>();//轨迹点位
    private Polyline trackLine;//轨迹线路
    private Marker carMarker;//以车形式显示的点位
    /**
     * Main-looper handler created in initData; the worker thread posts marker moves and rotations
     * through it, and the replay button uses it for a delayed restart.
     */
    private Handler handler;
    /**
     * Array copy of trackPoints that the animation worker walks segment by segment; resetTrack
     * sets it to an empty array.
     */
    private LatLng[] trackPointArray;//轨迹点集合
    /**
     * Multiplier from 1 to 10 on baseDelay; the speed button lowers it by one per click and wraps
     * from 1 back to 10.
     */
    private int speedLevel = 10;//动画播放速度控制
    private int baseDelay = 80;//基础延迟时间
    /**
     * Condition of the worker's do-while; it is only ever assigned false here, so each worker
     * makes a single pass over the track.
     */
    private boolean loopPlayback = false;//是否执行循环播放
    /**
     * True from the moment a worker starts until it reaches the last point, or until resetTrack or
     * replay clears it; a pause leaves it true, which is how the next worker knows to resume
     * instead of starting over.
     */
    private boolean isPlaying = false;//播放状态标记
    /**
     * Set by the play/pause and replay buttons; the worker checks it after each step and leaves
     * both of its loops when it is true.
     */
    private boolean isPaused = false;//暂停状态标记
    /**
     * Each worker compares this field with itself in its loop conditions; startPlayback replaces
     * it, and resetTrack and onDestroy set it to null, so a running worker stops at its next
     * check.
     */
    private volatile Thread playbackThread;//当前的动画线程，其他动画线程在下一步退出
    /**
     * Time of the last accepted play/pause click, used by the 500 ms guard in onClick; resetTrack
     * sets it to zero, so the first click after a query passes the guard.
     */
    private long lastClickTime = 0;
    /**
     * Set only when a response has more than one point; it gates the play and replay buttons and
     * stops the location listener from moving the camera.
     */
    private boolean hasTrack;//是否有轨迹
    ChooseEnsureDialog confirmDialog;//确认弹窗

    /**
     * 初始化控件相关
     *
     * @param savedInstanceState
     */
    private void initViews(Bundle savedInstanceState) {
        carNameView = findViewById(R.id.tv_car_name);
        startTimeView = findViewById(R.id.tv_start_time);
        endTimeView = findViewById(R.id.tv_end_time);
        backLayout = findViewById(R.id.ll_back);
        titleBar = findViewById(R.id.rl_title_bar);
        selectCarLayout = findViewById(R.id.rl_select_car);
        startPauseButton = findViewById(R.id.iv_start_pause);
        replayButton = findViewById(R.id.iv_replay);
        speedButton = findViewById(R.id.iv_speed_control);
        mapView = findViewById(R.id.bmapView);
        // The MapView must receive the activity's lifecycle calls; this onCreate is paired with
        // the onPause, onResume and onDestroy forwards below.
        mapView.onCreate(this, savedInstanceState);
        baiduMap = mapView.getMap();
        baiduMap.setBuildingsEnabled(false);//不显示3D建筑物
        baiduMap.getUiSettings().setRotateGesturesEnabled(false);//不显示旋转图标
        mapView.setPadding(0, 0, 50, ToastUtils.dp2px(this, 30f));
        // The location client reports the device position to locationReceiver, which centres the
        // map there only while no track is shown; bd09ll requests coordinates in Baidu's
        // latitude/longitude system.
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationReceiver);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度定位
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.start();
        startIcon = BitmapDescriptorFactory.fromResource(R.mipmap.pic_start);
        endIcon = BitmapDescriptorFactory.fromResource(R.mipmap.pic_end);
        backLayout.setOnClickListener(this);
        selectCarLayout.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        // The tag mirrors isPlaying; it starts false and the worker updates it.
        startPauseButton.setTag(false);
        startPauseButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);
        speedButton.setOnClickListener(this);

        //筛选时间选择器
        startTimePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (checkTimeRange(date, endDate)) {
                    startDate = date;
                    startTimeView.setText(DateUtils.format(startDate));
                    requestTrack();
                }
            }
        }).setType(new boolean[]{true, true, true, true, true, true}).setTitleText("开始时间").
                setCancelColor(getResources().getColor(R.color.textColorUnCheck)).//取消按钮文字颜色
                        setSubmitColor(getResources().getColor(R.color.themeColorBlue)).//确定按钮文字颜色
                        setBgColor(getResources().getColor(R.color.white)).//滚轮背景颜色 Night mode
                        setDividerColor(getResources().getColor(R.color.textColorGrayList)).//滚轮分割线的颜色
                        setTitleBgColor(getResources().getColor(R.color.listBackground)).//标题背景颜色 Night mode
                        build();
        // Mirrors the start picker, but checks the chosen date as the end of the window against
        // the current startDate, and labels its submit button as a search.
        endTimePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (checkTimeRange(startDate, date)) {
                    endDate = date;
                    endTimeView.setText(DateUtils.format(endDate));
                    requestTrack();
                }
            }
        }).setType(new boolean[]{true, true, true, true, true, true}).setTitleText("结束时间").setSubmitText
                ("搜索").setCancelColor(getResources().getColor(R.color.textColorUnCheck)).//取消按钮文字颜色
                setSubmitColor(getResources().getColor(R.color.themeColorBlue)).//确定按钮文字颜色
                setBgColor(getResources().getColor(R.color.white)).//滚轮背景颜色 Night mode
                setDividerColor(getResources().getColor(R.color.textColorGrayList)).//滚轮分割线的颜色
                setTitleBgColor(getResources().getColor(R.color.listBackground)).//标题背景颜色 Night mode
                build();
    }

    /**
     * 存储车辆轨迹点
     *
     * @param points
     */
    private void storeTrackPoints(List<LatLng> points) {
        // Sizes the array to the list and copies each element in order; an empty list yields an
        // empty array, which the worker's loops skip.
        trackPointArray = new LatLng[points.size()];
        for (int i = 0; i < points.size(); i++) {
            trackPointArray[i] = points.get(i);
        }
    }

    /**
     * 车辆选择
     *
     * @param cars
     * @param currentSelectIndex
     */
    private void initCarSelector(final List<UserDetailEntity.DataBean.EbikeListBean> cars, int currentSelectIndex) {
        // The popup callback stores the new index and refreshes the plate and date labels; it
        // queries again only when the current window still passes checkTimeRange.
        carSelectPopup = new BikeUpdatePopupWindow(this, cars, currentSelectIndex);
        carSelectPopup.setOnBikeSelectListener(index -> {
            selectedCarIndex = index;
            showCarInfo(cars, selectedCarIndex);
            if (checkTimeRange(startDate, endDate)) {
                requestTrack();
            }
        });
    }

    /**
     * 校验时间合法性
     *
     * @param startDate
     * @param endDate
     * @return
     */
    private boolean checkTimeRange(Date startDate, Date endDate) {
        // Checks run in order, and the first failure shows its toast and returns false: empty
        // plate label, end before start, end later than now. Example: start 10:00 and end 09:00
        // fail the second check.
        if (TextUtils.isEmpty(carNameView.getText().toString())) {
            ToastUtils.showToast(this, "车牌号不能为空");
        } else if (endDate.before(startDate)) {
            ToastUtils.showToast(this, "结束时间不能大于开始时间");
        } else {
            Calendar calendar = Calendar.getInstance();
            // Compared with a fresh Calendar, so "now" is the moment of the check.
            if (endDate.after(calendar.getTime())) {
                ToastUtils.showToast(this, "结束时间不能大于当前时间");
            } else if (isPlaying) {
                ToastUtils.showToast(this, "轨迹动画播放中,请稍后重试");
                return true;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 显示当前查询的车辆
     *
     * @param cars
     * @param selectedIndex
     */
    private void showCarInfo(List<UserDetailEntity.DataBean.EbikeListBean> cars, int selectedIndex) {
        // Rewrites both date labels from the fields as well as the plate, so the labels always
        // match the stored window.
        startTimeView.setText(DateUtils.format(startDate));
        endTimeView.setText(DateUtils.format(endDate));
        // selectedIndex must be a valid index into cars; no range check is made here.
        UserDetailEntity.DataBean.EbikeListBean car = cars.get(selectedIndex);
        if (car != null) {
            // A null or empty vehicle number leaves the label empty, which makes checkTimeRange
            // reject every later query.
            carNameView.setText(TextUtils.isEmpty(car.getEbikeNo()) ? "" : car.getEbikeNo());
        }
    }

    /**
     * 初始化时间
     */
    private void initData() {
        Calendar calendar = Calendar.getInstance();
        // Default window: endDate is now and startDate is exactly one day earlier, e.g. 14:00
        // today back to 14:00 the previous day.
        endDate = calendar.getTime();
        calendar.add(Calendar.DAY_OF_MONTH, -1);//默认查询当前时间向前推进一天的数据
        startDate = calendar.getTime();
        // The handler must exist before any playback, because the worker posts every marker update
        // through it.
        handler = new Handler(Looper.getMainLooper());
        // Saved index of the previously chosen vehicle; it must be valid for the list read below.
        selectedCarIndex = SpUtils.getInt(this, "selectCarIndex");
        UserDetailEntity.DataBean user;
        String userJsonString = SpUtils.getUserInfo(this);
        if (TextUtils.isEmpty(userJsonString)) {
            ToastUtils.showToast(this, "获取用户车辆信息失败");
        } else {
            user = JSON.parseObject(userJsonString, UserDetailEntity.DataBean.class);
            // Only a user with a non-empty vehicle list gets the selector, the labels and the
            // first query; otherwise the page shows a failure toast and stays without a track.
            if (user != null && user.getUser() != null && user.getEbike_list() != null && !user.getEbike_list().isEmpty()) {
                carList = user.getEbike_list();
                initCarSelector(carList, selectedCarIndex);
                showCarInfo(carList, selectedCarIndex);
                requestTrack();
            } else {
                ToastUtils.showToast(this, "获取用户车辆信息失败");
            }
        }
    }

    /**
     * 请求汽车轨迹数据
     */
    private void requestTrack() {
        // Resetting first stops any running worker and removes the old overlays, so a slow or
        // failed query leaves an empty map rather than the previous track.
        resetTrack();
        final RequestParams params = new RequestParams(ApiUrls.getUsualLocationSearchUrlV2());
        VehicleTrackRequest body = new VehicleTrackRequest();
        // Without a vehicle list the body carries no vehicle number, but the request is still sent
        // with the time window.
        if (carList != null && !carList.isEmpty()) {
            if (carList.get(selectedCarIndex) != null) {
                body.setEbikeNo(carList.get(selectedCarIndex).getEbikeNo());
            }
        }
        // Both ends of the window are sent as text in DateUtils' format.
        body.setBeginTime(DateUtils.format(startDate));
        body.setEndTime(DateUtils.format(endDate));
        presenter.request(this, body, params, true, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(String result) {
                if (!TextUtils.isEmpty(result)) {
                    VehicleTrackEntity data = JSON.parseObject(result, VehicleTrackEntity.class);
                    // Code "0" means success; any other code is either the value-added-service
                    // case or is shown as the server's message.
                    if (data != null && "0".equals(data.getCode())) {//结果请求成功
                        if (data.getData() != null && data.getData().getTrajectoryList() != null && !data.getData().getTrajectoryList().isEmpty()) {
                            List<VehicleTrackEntity.DataBean.TrajectoryListBean> trajectoryList = data.getData().getTrajectoryList();
                            // Each entry becomes a LatLng; the list is appended to, relying on
                            // resetTrack having emptied it at the start of this query.
                            for (int i = 0; i < trajectoryList.size(); i++) {
                                double lat = trajectoryList.get(i).getLat();
                                double lng = trajectoryList.get(i).getLng();
                                trackPoints.add(new LatLng(lat, lng));
                            }
                            // The array copy must be made before showTrackOnMap, whose
                            // drawTrackLine reads trackPointArray.
                            storeTrackPoints(trackPoints);
                            showTrackOnMap();
                        } else {
                            ToastUtils.showToast(getApplicationContext(), "未查询到车辆轨迹信息");
                        }
                    } else if (data != null) {
                        // This code opens a dialog offering purchase of the service instead of
                        // showing a toast.
                        if ("VALUEADDEDSERVICE".equals(data.getCode())) {
                            // The vehicle id and org id are read now and captured by the dialog
                            // listener, so a later change of the selected vehicle does not change
                            // what is sent.
                            UserDetailEntity.DataBean.EbikeListBean selectedCar = carList.get(selectedCarIndex);
                            String ebikeId=selectedCar.getEbikeId();
                            String negate=selectedCar.getOrgId();
                            confirmDialog = new ChooseEnsureDialog(VehicleTrackActivity.this, "该功能为增值服务，您还未购买该服务哦!");
                            confirmDialog.setLeftButtonText("立即购买");
                            confirmDialog.setRightButtonText("关闭");
                            confirmDialog.setListener(new ChooseEnsureDialog.OnChooseEnsureListener() {
                                @Override
                                public void onDismiss() {

                                }

                                @Override
                                public void onLeftButtonClick(String s) {
                                    confirmDialog.dismiss();
                                    // Stores the current time in preferences under "expiresIn"
                                    // before opening the web page.
                                    SpUtils.put(VehicleTrackActivity.this, "expiresIn", System.currentTimeMillis());
                                    Intent intent = new Intent(VehicleTrackActivity.this, TourWebView.class);
                                    intent.putExtra("title", "增值服务");
                                    // A fresh bean carrying only the org id and the vehicle id is
                                    // serialised to JSON and passed as the page's pageJsonStr
                                    // extra.
                                    final UserDetailEntity.DataBean.EbikeListBean selectedCar=new UserDetailEntity.DataBean.EbikeListBean();
                                    selectedCar.setOrgId(negate);
                                    selectedCar.setEbikeId(ebikeId);
                                    intent.putExtra("pageJsonStr", JSON.toJSONString(selectedCar));
                                    intent.putExtra("url", ApiUrls.getCertServiceUrl());
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_in_enter_from_right, R.anim.slide_in_exit_from_left);
                                }

                                @Override
                                public void onRightButtonClick(String s) {
                                    confirmDialog.dismiss();
                                }
                            });
                            confirmDialog.show();
                        } else {
                            ToastUtils.showToast(getApplicationContext(), data.getMsg());
                        }
                    } else {
                        ToastUtils.showToast(getApplicationContext(), "查询数据失败");
                    }
                } else {
                    ToastUtils.showToast(getApplicationContext(), "查询数据失败");
                }
            }

            @Override
            public void onNetworkUnavailable() {

            }

            @Override
            public void onFailure(Throwable ex, int errorCode) {
                // Every error code, including 2, falls through to the same failure toast.
                switch (errorCode) {
                    case 2:
                    default:
                        ToastUtils.showToast(getApplicationContext(), "查询数据失败");
                        break;
                }
            }
        });
    }

    /**
     * 轨迹点位展示在百度地图上
     */
    private void showTrackOnMap() {
        //定位轨迹起点
        MapStatus.Builder builder = new MapStatus.Builder();
        // Centres on the first point at zoom 15 before drawing; trackPoints must not be empty, and
        // the response handler ensures this.
        double latitude = trackPoints.get(0).latitude;
        double longitude = trackPoints.get(0).longitude;
        builder.target(new LatLng(latitude, longitude));
        builder.zoom(15f);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        // A single point gets only a start marker and leaves hasTrack false, so the play and
        // replay buttons refuse to run and location fixes can still recentre the map.
        if (trackPoints.size() > 1) {
            hasTrack = true;
            //加载轨迹线路和动画车辆
            drawTrackLine();
            //放大缩放控件
            mapView.showZoomControls(true);
        } else {
            MarkerOptions start = new MarkerOptions().position(new LatLng(latitude, longitude)).
                    icon(startIcon);
            baiduMap.clear();
            baiduMap.addOverlay(start);
        }
    }

    /**
     * 重置轨迹及动画
     */
    private void resetTrack() {
        // Restores every playback field to its starting value; setting playbackThread to null is
        // what stops an existing worker, because its loops test playbackThread == this.
        hasTrack = false;//没有轨迹
        baiduMap.clear();//清除地图覆盖元素
        isPlaying = false;//播放完成
        speedLevel = 10;//动画播放速度控制恢复默认
        baseDelay = 80;//基础延迟时间恢复默认
        loopPlayback = false;
        isPlaying = false;
        isPaused = false;
        playbackThread = null;//停止正在播放的动画线程
        lastClickTime = 0;
        // Recomputed from the restored defaults: 80 * 10 = 800 ms per step.
        delayMillis = baseDelay * speedLevel;
        stepIndex = 0;//步进坐标恢复默认
        // -1 means no cached position, so the next worker starts each segment from its first
        // point.
        cachedStepY = -1;
        cachedStepX = -1;
        trackPointArray = new LatLng[]{};
        trackPoints.clear();
    }

    /**
     * 加载轨迹线路及车形点位
     */
    private void drawTrackLine() {//划线经过的点位
        List<LatLng> linePoints = new ArrayList<>();
        // Removes all overlays but keeps the camera that showTrackOnMap just set. resetTrack has
        // already cleared the previous track, so this only removes overlays drawn since then.
        baiduMap.clear();//清除图层上所有覆盖物元素(复位)
        // Visits each point once, adding it to the polyline list; index 0 also gets the start icon
        // and the last index gets the end icon.
        for (int i = 0; i < trackPointArray.length; i++) {
            linePoints.add(trackPointArray[i]);
            if (i == 0) {//起点
                MarkerOptions start = new MarkerOptions().position(trackPointArray[i]).
                        icon(startIcon);
                baiduMap.addOverlay(start);
            }
            if (i == (trackPointArray.length - 1)) {//终点
                MarkerOptions end = new MarkerOptions().position(trackPointArray[i]).
                        icon(endIcon);
                baiduMap.addOverlay(end);
            }
        }
        // Keeps the returned overlay, because getSegmentAngle reads the drawn points back from it.
        PolylineOptions polylineOptions = new PolylineOptions().points(linePoints).
                width(5).color(getResources().getColor(R.color.themeColorBlue));
        trackLine = (Polyline) baiduMap.addOverlay(polylineOptions);
        //添加车形点位
        MarkerOptions marker = new MarkerOptions().
                flat(true)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.arrow))
                .position(linePoints.get(0))
                .rotate((float) getSegmentAngle(0));
        // The arrow starts on the first point, rotated to the first segment's bearing; the worker
        // later moves and rotates this same marker.
        carMarker = (Marker) baiduMap.addOverlay(marker);
    }

    /**
     * Milliseconds the worker sleeps between steps; it starts at 800, and the speed button
     * recomputes it, e.g. level 9 gives 720 ms and level 1 gives 80 ms.
     */
    private int delayMillis = baseDelay * speedLevel;
    /**
     * Index of the segment the worker is on; it is kept across a pause, so the next worker resumes
     * there.
     */
    private int stepIndex = 0;
    /**
     * Latitude and longitude of the last step drawn before a pause, or -1 when there is none; the
     * next segment start uses them once and then resets them to -1.
     */
    private double cachedStepY = -1;
    private double cachedStepX = -1;

    /**
     * 开始演示动画
     */
    public void startPlayback() {
        // Each call starts a new worker and makes it the current one, so any older worker leaves
        // its loops at its next check.
        playbackThread = new Thread() {
            @Override
            public void run() {
                boolean trackEnd = false;
                //计算步长, 遍历所有需要行进的坐标点
                do {
                    // A paused playback keeps isPlaying true, so this reset happens only on a
                    // fresh start or after replay has cleared isPlaying.
                    if (!isPlaying) {//未在播放时从起点开始
                        stepIndex = 0;
                        cachedStepY = -1;
                        cachedStepX = -1;
                    }
                    isPlaying = true;//循环播放表示为播放中
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startPauseButton.setBackgroundResource(R.mipmap.icon_pause);
                        }
                    });
                    // The tag is written from the worker thread, while the background change is
                    // posted to the UI thread.
                    startPauseButton.setTag(isPlaying);
                    trackEnd = false;
                    //遍历线段  最后一个点与终点重合不计
                    for (int index = stepIndex; playbackThread == this && index < trackPointArray.length - 1; index++) {
                        stepIndex = index;
                        final LatLng startPosition = trackPointArray[index];
                        final LatLng nextPoint = trackPointArray[index + 1];
                        // Places the marker on the segment start directly from the worker thread;
                        // the rotation and the step moves that follow go through the handler.
                        carMarker.setPosition(startPosition);
                        Log.e("line", "start position" + startPosition + "---index stepPoint" + index);
                        //在Handler对象所在的线程上异步执行任务
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mapView != null) {
                                    //设置车形点位的角度
                                    carMarker.setRotate((float) getBearing(startPosition, nextPoint));
                                }
                            }
                        });
                        // Slope is the latitude change over the longitude change, or
                        // Double.MAX_VALUE when both points share a longitude.
                        double slope = getSlope(startPosition, nextPoint);
                        //是否向下移动
                        boolean isYMoveToLower = startPosition.latitude > nextPoint.latitude;//维度小就是下
                        // The segment lies on latitude = slope * longitude + intercept, which the
                        // step loop inverts to get the longitude for each stepped latitude.
                        double intercept = getIntercept(slope, startPosition);
                        // stepDValueY is positive when moving south, so "stepLatitude -=
                        // stepDValueY" always moves toward the segment's end latitude.
                        double stepDValueY = isYMoveToLower ? getStepOffset(slope) : (-1 * getStepOffset(slope));
                        // A longitude step is used only on horizontal segments; on all others the
                        // longitude follows from the line equation.
                        double stepDValueX = 0;
                        double stepYPosition;
                        double stepXPosition;
                        // For slope 0, getStepOffset returns 0, so the marker must instead advance
                        // 0.002 in longitude toward the end point.
                        if (slope == 0 && stepDValueY == 0) {
                            stepDValueX = startPosition.longitude > nextPoint.longitude ? -0.002 : 0.002;
                        }
                        //初始化纵坐标位移
                        if (cachedStepY == -1) {
                            stepYPosition = startPosition.latitude;
                            Log.e("stepYPosition init", "stepYPosition" + stepYPosition);
                        } else {
                            stepYPosition = cachedStepY;
                            Log.e("stepYPosition init", "cache stepYPosition" + cachedStepY);
                            cachedStepY = -1;
                        }
                        //初始化横坐标位移
                        if (cachedStepX == -1) {
                            stepXPosition = startPosition.longitude;
                            Log.e("stepXPosition init", "stepXPosition" + stepXPosition);
                        } else {
                            stepXPosition = cachedStepX;
                            Log.e("stepXPosition init", "cache stepXPosition" + cachedStepX);
                            cachedStepX = -1;
                        }
                        boolean outStep = false;
                        // Runs while this worker is the current one and stepLatitude is still on
                        // the start side of the end latitude. For a horizontal segment both sides
                        // compare equal, so the condition stays true and the slope == 0 break
                        // after outStep or a pause ends it.
                        for (double stepLatitude = stepYPosition; playbackThread == this && isYMoveToLower == (stepLatitude > nextPoint.latitude); stepLatitude -= stepDValueY) {
                            Log.e("step", "j_position" + stepLatitude + "------");
                            LatLng nextPosition;
                            // Vertical segment: the longitude stays fixed at the start point's
                            // value.
                            if (slope == Double.MAX_VALUE) {
                                nextPosition = new LatLng(stepLatitude, startPosition.longitude);
                            } else if (slope == 0) {
                                stepXPosition = stepXPosition + stepDValueX;
                                nextPosition = new LatLng(stepLatitude, stepXPosition);
                            } else {
                                // General case, with the longitude taken from the line equation;
                                // e.g. slope 2, intercept 10 and latitude 30 give (30 - 10) / 2 =
                                // 10.
                                nextPosition = new LatLng(stepLatitude, (stepLatitude - intercept) / slope);
                            }
                            Log.e("step move", "next step position" + "stepYPosition" + stepLatitude);
                            //在Handler对象所在的线程上异步执行任务
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mapView != null) {
                                        carMarker.setPosition(nextPosition);
                                        Log.e("step move", "next step position" + nextPosition);
                                    }
                                }
                            });
                            //纵坐标极值点判断
                            if (slope == 0) {//针对分子为0的情况特殊处理
                                // Tests whether the next step would pass the end longitude. Moving
                                // east from 0 to 0.005, the first step lands on 0.002 and checks
                                // 0.004 > 0.005, which is false, so the segment continues. The
                                // second step lands on 0.004 and checks 0.006 > 0.005; that
                                // differs from the direction flag, so the XOR ends the segment.
                                outStep = (startPosition.longitude > nextPoint.longitude) ^ ((stepXPosition + stepDValueX) > nextPoint.longitude);
                            } else {
                                // The same test on latitude: heading south, "next step still above
                                // the end" equals isYMoveToLower until the step would cross the
                                // end, and then the XOR turns true.
                                outStep = isYMoveToLower ^ ((stepLatitude - stepDValueY) > nextPoint.latitude);
                            }
                            trackEnd = outStep;//下一步越过线段终点则表示到达了终点
                            // A step that stays on the segment caches the current position, so a
                            // pause here resumes from this point.
                            if (!outStep) {
                                //运动停止前写入缓存
                                cachedStepY = stepLatitude;
                                cachedStepX = stepXPosition;
                            } else {
                                // A step that would overshoot completes the segment: stepIndex
                                // moves on and the cache is cleared. Non-horizontal segments still
                                // sleep once and then leave through the loop condition; horizontal
                                // ones break here.
                                stepIndex = index + 1;
                                cachedStepY = -1;
                                cachedStepX = -1;
                                if (slope == 0) {
                                    break;
                                }
                            }
                            // A pause leaves the loop before sleeping; the isPaused check after
                            // this loop then leaves the segment loop too.
                            if (isPaused) {
                                break;
                            }
                            try {
                                sleep(delayMillis);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // A pause must also end the segment loop; the do-while then ends because
                        // loopPlayback is false.
                        if (isPaused) {
                            break;
                        }
                    }
                } while (loopPlayback);
                // A replaced or cancelled worker returns here without touching the marker or the
                // button, leaving both to the current worker.
                if (playbackThread != this) {//已被新的动画线程替代或已停止
                    return;
                }
                // Playback counts as finished only when the last segment was left by overshooting
                // its end: the marker snaps to the final point and isPlaying turns false, so the
                // next play starts from the beginning. After a pause mid-track this test fails and
                // isPlaying stays true.
                if (stepIndex == trackPointArray.length - 1 && trackEnd) {
                    Logger.logErrorWithTag("Vehicle Track", "move over >>> pointCount:" + trackPointArray.length + ">>>>stepPoint:" + stepIndex);
                    carMarker.setPosition(trackPointArray[trackPointArray.length - 1]);
                    isPlaying = false;//播放完成
                    startPauseButton.setTag(isPlaying);
                }
                // The play icon is restored both when the track finishes and when playback is
                // paused.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startPauseButton.setBackgroundResource(R.mipmap.icon_play);
                    }
                });
            }
        };
        playbackThread.start();
    }

    /**
     * 计算线段角度
     *
     * @param startPosition
     * @param nextPoint
     * @return
     */
    private double getBearing(LatLng startPosition, LatLng nextPoint) {
        // Returns degrees: on a vertical segment, 0 when heading north and 180 when heading south;
        // otherwise atan(slope) in degrees, plus the west offset, minus 90. Examples: due east
        // gives 0 - 90 = -90, due west gives 0 + 180 - 90 = 90, and north-east at slope 1 gives 45
        // - 90 = -45.
        double slope = getSlope(startPosition, nextPoint);
        if (slope == Double.MAX_VALUE) {
            return nextPoint.latitude > startPosition.latitude ? 0 : 180;
        }
        float angleOffset = 0;
        // Adds 180 when the segment heads west (longitude falls), telling apart the two directions
        // along the same line.
        if (nextPoint.longitude < startPosition.longitude) {
            angleOffset = 180;
        }
        double radians = Math.atan(slope);
        double angle = 180 * (radians / Math.PI) + angleOffset - 90;
        return angle;
    }

    /**
     * 相邻两点角度计算
     *
     * @param index
     * @return
     */
    private double getSegmentAngle(int index) {
        // Reads the points back from the drawn polyline; an index with no following point throws,
        // so callers need at least index + 2 points. drawTrackLine meets this because it runs only
        // for tracks of two or more points.
        if ((index + 1) >= trackLine.getPoints().size()) {
            throw new RuntimeException("index out of bonds");
        }
        LatLng startPosition = trackLine.getPoints().get(index);
        LatLng nextPoint = trackLine.getPoints().get(index + 1);
        return getBearing(startPosition, nextPoint);
    }

    /**
     * 步进中的纵坐标偏移
     *
     * @param slope
     * @return
     */
    private double getStepOffset(double slope) {
        // Latitude part of a step of 0.002 taken along the segment: 0.002 * |slope| / sqrt(1 +
        // slope²). For slope 1 this is about 0.001414, and the matching longitude move is the
        // same, so each step covers 0.002 in coordinate units. Vertical segments (MAX_VALUE) step
        // the full 0.002, and slope 0 gives 0.
        if (slope != Double.MAX_VALUE) {
            return Math.abs(0.002 * slope / Math.sqrt(1 + slope * slope));
        }
        return 0.002;
    }

    /**
     * 计算截距
     *
     * @param slope         点的纵坐标对应的斜率
     * @param lastPosition  上一次坐标
     * @return              上一次坐标点纵坐标对应的截距
     */
    private double getIntercept(double slope, LatLng lastPosition) {
        // Solves latitude = slope * longitude + intercept for the intercept at the given point;
        // e.g. latitude 31, longitude 121 and slope 0.5 give 31 - 60.5 = -29.5.
        return lastPosition.latitude - lastPosition.longitude * slope;
    }

    /**
     * 获取线段斜率
     *
     * @param startPosition
     * @param nextPoint
     * @return
     */
    private double getSlope(LatLng startPosition, LatLng nextPoint) {
        // Equal longitudes would divide by zero, so Double.MAX_VALUE marks a vertical segment;
        // callers test for that exact value.
        return nextPoint.longitude == startPosition.longitude ?
                Double.MAX_VALUE :
                (nextPoint.latitude - startPosition.latitude) /
                        (nextPoint.longitude - startPosition.longitude);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_start_time:
                if (startTimePicker != null) {
                    startTimePicker.show();
                }
                break;
            case R.id.tv_end_time:
                if (endTimePicker != null) {
                    endTimePicker.show();
                }
                break;
            case R.id.iv_start_pause:
                // Works as a three-way toggle. When not playing, it starts a new worker from the
                // start. When playing and not paused, it requests a pause. When playing and
                // paused, it clears the pause and starts a worker that resumes from stepIndex and
                // the cached position.
                if (hasTrack) {//有轨迹时才可操作
                    long currentClickTime = System.currentTimeMillis();
                    // A click within 500 ms of the last accepted one is rejected and does not
                    // update lastClickTime.
                    if ((currentClickTime - lastClickTime) < 500) {//避免快速点击播放暂停
                        ToastUtils.showToast(this, "操作过于频繁，请稍后重试");
                        return;
                    }
                    lastClickTime = currentClickTime;
                    if (isPlaying) {
                        if (!isPaused) {
                            isPaused = true;
                        } else {
                            isPaused = false;
                            startPlayback();
                        }
                    } else {
                        startPlayback();
                    }
                } else {
                    ToastUtils.showToast(this, "没有车辆轨迹,暂无法操作");
                }
                break;
            case R.id.iv_replay:
                if (hasTrack) {
                    // Pausing first lets the running worker leave its loops; after 1000 ms both
                    // flags are cleared, so the new worker starts again from the first point.
                    if (isPlaying) {//正在播放时停止并回到起点
                        isPaused = true;//标记为暂停状态
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isPaused = false;
                                isPlaying = false;
                                startPlayback();
                            }
                        }, 1000);
                    } else {
                        startPlayback();
                    }
                } else {
                    ToastUtils.showToast(this, "没有车辆轨迹,暂无法操作");
                }
                break;
            case R.id.iv_speed_control:
                // Cycles the level through 10, 9, ..., 1 and back to 10; the new delay applies
                // from the worker's next sleep, e.g. level 5 gives 400 ms.
                if (speedLevel > 1) {
                    speedLevel--;
                } else {
                    speedLevel = 10;
                }
                delayMillis = baseDelay * speedLevel;
                break;
            case R.id.rl_select_car://选车
                if (carSelectPopup != null) {
                    carSelectPopup.setSelectedIndex(selectedCarIndex);
                    // Re-marks the current selection, then shows the popup below the title bar
                    // with a horizontal offset that ToastUtils computes from a screen-width ratio
                    // of 0.57333.
                    carSelectPopup.showAsDropDown(titleBar, ToastUtils.widthByScreenRatio(this, 0.57333), 0);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_track);
        adjustStatusBar(this);
        // Views must exist before initData, which fills the labels and may at once query and draw
        // on the map.
        initViews(savedInstanceState);
        initData();
    }

    @Override
    protected void onDestroy() {
        // Setting playbackThread to null makes a running worker stop at its next check; setting
        // mapView to null makes the worker's posted marker updates and the location listener do
        // nothing.
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        playbackThread = null;//动画线程在下一步退出
        mapView = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Forwards the activity's pause to the MapView, as its lifecycle requires.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    /**
     * Each location fix animates the camera to the device at zoom 18 while no multi-point track is
     * shown; once hasTrack is set, fixes are ignored, so the view stays on the track.
     */
    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null && mapView != null) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                if (!hasTrack) {
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(latLng).zoom(18.0f);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
            }
        }
    }
}
