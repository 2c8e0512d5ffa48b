/*
 * Lets an officer look up an electric bike by plate number and show it on a Baidu map, either as
 * its last reported position or, in time-range mode, as a trajectory that a marker can replay. The
 * search button, the keyboard search action, the locate and track buttons and the two time pickers
 * each reset the track state and then, if the input passes its checks, call queryTrack. A
 * successful trajectory response flows through pointList, setTrackPoints, showTrack and
 * drawTrackLine. Playback runs on a worker thread that walks trackPoints in small steps and posts
 * marker moves to the main-thread handler, coordinating with the click handlers through the shared
 * isPlaying, isPaused, stepIndex, cachedLat, cachedLng and volatile playbackThread fields.
 */
package net.quavimex.electricvehicleusual.activities.police;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.activities.BaseActivity;
import net.quavimex.electricvehicleusual.bean.AlarmInfoListEntity;
import net.quavimex.electricvehicleusual.bean.BaseEntity;
import net.quavimex.electricvehicleusual.bean.LocationInfo;
import net.quavimex.electricvehicleusual.bean.VehicleFindRequest;
import net.quavimex.electricvehicleusual.bean.VehicleTrackEntity;
import net.quavimex.electricvehicleusual.bean.VehicleTrackRequest;
import net.quavimex.electricvehicleusual.http.ApiRequest;
import net.quavimex.electricvehicleusual.util.ApiUrls;
import net.quavimex.electricvehicleusual.util.DateUtils;
import net.quavimex.electricvehicleusual.util.Logger;
import net.quavimex.electricvehicleusual.util.ToastUtils;
import net.quavimex.electricvehicleusual.view.FindVehicleDialog;

import org.xutils.http.RequestParams;

/**
 * Registers itself as the click listener for every button in initViews, so all button behaviour is
 * dispatched by view id in onClick.
 */
public class VehicleSearchActivity extends BaseActivity implements View.OnClickListener {

    public LinearLayout backButton;
    private TextView titleText;
    public LinearLayout trackOptionLayout;
    public EditText searchEdit;
    private TextView searchButton;
    public ImageView clearButton;
    private TextView rightFuncText;
    public ImageView searchInfoButton;
    public RelativeLayout timeChoiceLayout;
    private TextView startTimeText;
    private TextView endTimeText;
    public ImageView startPauseButton;
    public ImageView replayButton;
    public ImageView speedButton;
    public ImageView locateButton;
    public ImageView trackButton;
    private MapView mapView;
    private BaiduMap baiduMap;
    private BitmapDescriptor startMarkerIcon;
    private BitmapDescriptor endMarkerIcon;

    /**
     * Kept in step with the search box by the TextWatcher; isValidTimeRange reads this field
     * rather than any argument to decide whether a plate was entered.
     */
    private String plateNo;
    /**
     * Comes from the launching intent or from a query response whose bike is in the alarm state;
     * sent as an empty string by submitFoundReport when unset.
     */
    private String alarmId;
    /**
     * The polyline drawn by drawTrackLine; getSegmentBearing reads its point list, so it must be
     * assigned before any bearing is requested.
     */
    private Polyline trackLine;
    /**
     * The arrow marker moved during playback; it is created by drawTrackLine and only exists once
     * a track with two or more points has been drawn.
     */
    private Marker carMarker;
    private View dialogView;
    private AlertDialog vehicleDialog;
    /**
     * Held so the found-report success callback can dismiss it and onActivityResult can push a new
     * location into it.
     */
    FindVehicleDialog remarkDialog;
    private TimePickerView startTimePicker;
    private TimePickerView endTimePicker;
    /**
     * Set to the last 24 hours in initData and replaced only by a picker choice that passes
     * isValidTimeRange.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Sends both the track query and the found report; results come back through
     * ApiRequest.ResultCallback, whose methods update views directly.
     */
    private ApiRequest httpPresenter = new ApiRequest<>(this);
    /**
     * True in track mode (range pickers visible), false in locate mode; it decides whether
     * queryTrack sends begin and end times and whether the response is drawn as a track or a
     * position.
     */
    private boolean isTimeRange;
    /**
     * Set only by showTrack when the track has at least two points; the start/pause and replay
     * buttons refuse to act while it is false.
     */
    private boolean hasTrack;
    /**
     * Main-thread handler the playback thread uses to post marker updates; created in initData,
     * before any playback can start.
     */
    private Handler handler;
    /**
     * Array copy of pointList read by drawTrackLine and the playback thread; resetTrackState
     * replaces it with an empty array.
     */
    private LatLng[] trackPoints;

    /**
     * Bearing of segment index to index+1 of the drawn polyline, so valid indexes run from 0 to
     * point count minus 2; anything higher throws.
     */
    private double getSegmentBearing(int index) {
        // 检查索引是否超出范围
        if (index + 1 >= trackLine.getPoints().size()) {
            throw new RuntimeException("index out of bonds");
        }
        // 获取当前点和下一个点
        LatLng start = trackLine.getPoints().get(index);
        LatLng end = trackLine.getPoints().get(index + 1);
        // 计算方向角
        return getBearing(start, end);
    }

    /**
     * Gives the marker rotation in degrees for travel from start to end, treating longitude
     * as x and latitude as y. For example, start (0,0) to lat 1, lng 1 has slope 1, atan 45°, and
     * returns -45. To lat 1, lng -1 it has slope -1, the flip applies, and it returns 180 - 45 -
     * 90 = 45.
     */
    private double getBearing(LatLng start, LatLng end) {

        // Two identical points give the MAX_VALUE slope and a latitude that is not greater, so
        // they fall into the vertical branch and return 180.
        double slope = getSlope(start, end);
        // 计算方向角 垂直返回 0或者180

        if (slope == Double.MAX_VALUE) {
            if (end.latitude > start.latitude) {
                return 0;
            } else {
                return 180;
            }
        }
        // 检查方向
        if (end.longitude < start.longitude) {
            return 180 + Math.atan(slope) / Math.PI * 180.0 - 90;
        } else {
            return Math.atan(slope) / Math.PI * 180.0 - 90;

        }
    }

    /**
     * Intercept b of lat = slope·lng + b through point, used to turn a stepped latitude back
     * into longitude. Slope 2 through lat 3, lng 1 gives b = 1. For the MAX_VALUE sentinel the
     * value has no meaning, and the vertical branch of the loop does not use it.
     */
    private double getIntercept(double slope, LatLng point) {
        return point.latitude - slope * point.longitude;
    }

    /**
     * Latitude change per animation step, so that each step covers 0.002 degrees along the
     * segment, which is 0.002·|sin θ|. Slope 1 gives about 0.001414. Slope 0 gives 0, which is why
     * horizontal segments move along longitude through stepDValueX. Vertical segments step the full
     * 0.002.
     */
    private double getStepOffset(double slope) {
        return slope != Double.MAX_VALUE ? Math.abs(0.002 * slope / Math.sqrt(1 + slope * slope)) : 0.002;
    }

    // 斜率
    private double getSlope(LatLng start, LatLng end) {
        // Returns Double.MAX_VALUE as a vertical-segment sentinel whenever the longitudes match,
        // which the callers compare against before using the slope. From lat 3, lng 1 to lat 7,
        // lng 3 the slope is 4 / 2 = 2.
        return end.longitude == start.longitude ? Double.MAX_VALUE : (end.latitude - start.latitude) / (end.longitude - start.longitude);
    }

    /**
     * Binds views, sets up the map and the location client, wires listeners and builds the two
     * time pickers; it must run after setContentView and before initData, which uses the views,
     * the map and the pickers' text fields.
     */
    private void initViews(Bundle savedInstanceState) {
        titleText = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.ll_back);
        trackOptionLayout = findViewById(R.id.ll_vehicle_track_option);
        rightFuncText = findViewById(R.id.tv_right_func);
        searchEdit = findViewById(R.id.et_search);
        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        clearButton = findViewById(R.id.iv_clear);
        searchInfoButton = findViewById(R.id.iv_search_info);
        timeChoiceLayout = findViewById(R.id.rl_choice_time);
        startTimeText = findViewById(R.id.tv_start_time);
        endTimeText = findViewById(R.id.tv_end_time);
        startPauseButton = findViewById(R.id.iv_start_pause);
        replayButton = findViewById(R.id.iv_replay);
        speedButton = findViewById(R.id.iv_speed_control);
        locateButton = findViewById(R.id.iv_vehicle_locate);
        trackButton = findViewById(R.id.iv_vehicle_track);
        mapView = findViewById(R.id.bmapView);

        // The MapView is given the lifecycle call first, and the BaiduMap is taken from it
        // afterwards; every later map call goes through baiduMap.
        mapView.onCreate(this, savedInstanceState);
        baiduMap = mapView.getMap();

        //绘制轨迹线时起点或者终点用的小图标
        startMarkerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.pic_start);
        endMarkerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.pic_end);
        baiduMap.setMyLocationEnabled(true);
        // 设置是否显示建筑物
        baiduMap.setBuildingsEnabled(false);
        // 是否允许旋转地图
        UiSettings mUiSettings = baiduMap.getUiSettings();
        mUiSettings.setRotateGesturesEnabled(false);

        //设置地图显示区域填充边距
        mapView.setPadding(0, 0, 50, ToastUtils.dp2px(this, 30));
        //百度地图定位
        locationClient = new LocationClient(this);
        //通过LocationClientOption设置LocationClient相关参数
        locationClient.registerLocationListener(locationListener);
        // The listener is registered before the options are applied and the client started, so no
        // fix delivered after start is missed.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        // The bd09ll coordinate type puts fixes in the map's own latitude and longitude, so the
        // device position can be used on the map without conversion.
        option.setCoorType("bd09ll");//设置坐标类型
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置高精度定位模式
        option.setIsNeedAddress(true);

        //设置locationClientOption
        locationClient.setLocOption(option);
        //开启定位
        locationClient.start();

        backButton.setOnClickListener(this);
        titleText.setText("车辆查找");
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        // The tag mirrors isPlaying for the button; it starts false because nothing plays until a
        // track is loaded.
        startPauseButton.setTag(false);
        startPauseButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);
        speedButton.setOnClickListener(this);
        rightFuncText.setText("已找回");
        // Hidden until a query returns a bike in the alarm state with an alarm id; queryTrack
        // shows it and resetTrackState hides it again.
        rightFuncText.setVisibility(View.GONE);
        rightFuncText.setOnClickListener(this);

        searchInfoButton.setOnClickListener(this);
        locateButton.setOnClickListener(this);
        trackButton.setOnClickListener(this);

        //选择时间布局隐藏
        timeChoiceLayout.setVisibility(View.GONE);
        // Both track-mode layouts start hidden, matching isTimeRange starting false, so the screen
        // opens in locate mode.
        trackOptionLayout.setVisibility(View.GONE);

        clearButton.setOnClickListener(this);
        // Only afterTextChanged does work: it copies the text into plateNo on every edit and shows
        // the clear button only while there is text.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                plateNo = editable.toString();
                if (TextUtils.isEmpty(plateNo)) {
                    // INVISIBLE rather than GONE keeps the button's space, so the search row does
                    // not shift as text appears and disappears.
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    if (clearButton.getVisibility() != View.VISIBLE) {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Handles only the keyboard search action; any other editor action falls through without a
        // query.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //处理键盘上的搜索按键事件
                    plateNo = textView.getText().toString();
                    //重置轨迹动画相关属性
                    resetTrackState();
                    if (TextUtils.isEmpty(plateNo)) {
                        ToastUtils.showToast(VehicleSearchActivity.this, "车牌号不能为空");
                    } else {
                        if (isTimeRange) {
                            if (isValidTimeRange(startDate, endDate)) {
                                queryTrack(plateNo);
                            }
                        } else {
                            queryTrack(plateNo);
                        }
                    }
                }
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // still runs after the query starts.
                return false;
            }
        });

        // Choosing a start time checks the new date against the current end date and, if accepted,
        // stores it, shows it and queries again with the new range.
        startTimePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The reset runs before validation, so the map is cleared and playback stopped
                // even when the chosen time is then rejected.
                resetTrackState();
                if (isValidTimeRange(date, endDate)) {
                    startDate = date;
                    startTimeText.setText(DateUtils.format(startDate));
                    plateNo = searchEdit.getText().toString();
                    queryTrack(plateNo);
                }
            }
        }).setType(new boolean[]{true, true, true, true, true, true}).setTitleText("开始时间")
                .setCancelColor(getResources().getColor(R.color.textColorUnCheck))
                .setSubmitColor(getResources().getColor(R.color.themeColorBlue))
                .setBgColor(getResources().getColor(R.color.white))
                .setDividerColor(getResources().getColor(R.color.textColorGrayList))
                .setTitleBgColor(getResources().getColor(R.color.listBackground))
                .build();

        // Mirror of the start picker: the new end date is checked against the current start date,
        // and its submit button is labelled as a search because accepting it starts a query.
        endTimePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                resetTrackState();
                if (isValidTimeRange(startDate, date)) {
                    endDate = date;
                    endTimeText.setText(DateUtils.format(endDate));
                    plateNo = searchEdit.getText().toString();
                    queryTrack(plateNo);
                }
            }
        }).setType(new boolean[]{true, true, true, true, true, true}).setTitleText("结束时间")
                .setSubmitText("搜索")
                .setCancelColor(getResources().getColor(R.color.textColorUnCheck))
                .setSubmitColor(getResources().getColor(R.color.themeColorBlue))
                .setBgColor(getResources().getColor(R.color.white))
                .setDividerColor(getResources().getColor(R.color.textColorGrayList))
                .setTitleBgColor(getResources().getColor(R.color.listBackground))
                .build();

    }

    /**
     * Copies into a fresh array sized to the list, so later appends to pointList do not change the
     * points being drawn or animated.
     */
    private void setTrackPoints(List<LatLng> points) {
        trackPoints = new LatLng[points.size()];
        for (int i = 0; i < points.size(); i++) {
            trackPoints[i] = points.get(i);
        }
    }


    /**
     * Reports the bike as found, sending the stored alarm id, the chosen address and the remark; a
     * success code of "0" closes the remark dialog, and any other response shows the server's
     * message or a generic failure toast.
     */
    private void submitFoundReport(LocationInfo locationInfo, String remark) {
        RequestParams requestParams = new RequestParams(ApiUrls.getAlarmFoundUrl());
        VehicleFindRequest findRequest = new VehicleFindRequest();
        // A missing alarm id is sent as an empty string rather than null.
        findRequest.setAlarmId(TextUtils.isEmpty(alarmId) ? "" : alarmId);
        findRequest.setFoundAddr(locationInfo.getAddress());
        findRequest.setFoundRemark(remark);
        httpPresenter.request(this, findRequest, requestParams, true, new ApiRequest.ResultCallback() {
            @Override
            public void onNetworkUnavailable() {

            }

            @Override
            public void onResult(String result) {
                if (!TextUtils.isEmpty(result)) {
                    BaseEntity resultEntity = JSON.parseObject(result, BaseEntity.class);
                    if (resultEntity != null && "0".equals(resultEntity.getCode())) {
                        ToastUtils.showToast(getApplicationContext(), "提交数据成功");
                        //隐藏备注dialog
                        if (remarkDialog != null) {
                            remarkDialog.dismiss();
                        }
                    } else {
                        if (resultEntity != null) {
                            ToastUtils.showToast(getApplicationContext(), resultEntity.getMsg());
                        } else {
                            ToastUtils.showToast(getApplicationContext(), "提交数据失败");
                        }
                    }
                } else {
                    ToastUtils.showToast(getApplicationContext(), "提交数据失败");
                }
            }

            @Override
            public void onFailure(Throwable ex, int errorId) {
                // Both branches show the same failure toast, whatever the error id.
                switch (errorId) {
                    case 2:
                        ToastUtils.showToast(getApplicationContext(), "提交数据失败");
                        break;
                    default:
                        ToastUtils.showToast(getApplicationContext(), "提交数据失败");
                        break;
                }
            }
        });
    }

    /**
     * Centres the map at zoom 18 on the bike's last latitude and longitude and drops a bike marker
     * there. A 0, 0 pair is taken to mean no position and only shows a toast.
     */
    private void showCarPosition(VehicleTrackEntity.DataBean.EbikeBean ebike) {
        //重新定位
        double latitude = ebike.getLastLat();
        double longitude = ebike.getLastLng();
        if (latitude == 0 && longitude == 0) {
            ToastUtils.showToast(this, "未查询到车辆位置信息");
        } else {
            MapStatus.Builder builder = new MapStatus.Builder();
            //设置缩放中心点；缩放比例；
            builder.target(new LatLng(latitude, longitude)).zoom(18.0f).overlook(0);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.cheweizhi);
            LatLng point = new LatLng(latitude, longitude);
            OverlayOptions options = new MarkerOptions()
                    .position(point)
                    .icon(descriptor);
            // The marker is added without clearing the map first; callers that reset the track
            // state beforehand have already cleared it.
            baiduMap.addOverlay(options);
        }
    }

    /**
     * Returns false when the plateNo field is empty or, in track mode only, when the end is before
     * the start or after the current time; otherwise it returns true. The date arguments are
     * ignored outside track mode. For example, a start of yesterday 10:00 and an end of today
     * 09:00 passes once the clock is past 09:00.
     */
    private boolean isValidTimeRange(Date startDate, Date endDate) {
        boolean isValid = false;
        if (TextUtils.isEmpty(plateNo)) {
            ToastUtils.showToast(VehicleSearchActivity.this, "车牌号不能为空");
        } else {
            if (isTimeRange) {
                if (endDate.before(startDate)) {
                    ToastUtils.showToast(VehicleSearchActivity.this, "结束时间不能大于开始时间");
                    return isValid;
                }
                if (endDate.after(Calendar.getInstance().getTime())) {
                    ToastUtils.showToast(VehicleSearchActivity.this, "结束时间不能大于当前时间");
                    return isValid;
                }
            }
            // During playback this only shows a toast, and the method still returns true, so the
            // query goes ahead.
            if (isPlaying) {
                ToastUtils.showToast(VehicleSearchActivity.this, "轨迹动画播放中,请稍后重试");
                isValid = true;
            } else {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Queries the bike by plate, adding the begin and end times in track mode. On success it
     * stores the bike, shows the found button for an alarmed bike, and then either draws the
     * returned trajectory or shows the last position.
     */
    private void queryTrack(String plateNo) {
        // Cleared first, so the info and found buttons report no vehicle until this response
        // arrives, and stay that way if it fails.
        ebike = null;
        RequestParams params = new RequestParams(ApiUrls.getPoliceLocationSearchUrl());
        VehicleTrackRequest vehicleTrackRequest = new VehicleTrackRequest();
        vehicleTrackRequest.setEbikeNo(plateNo);
        if (isTimeRange) {
            vehicleTrackRequest.setBeginTime(DateUtils.format(startDate));
            vehicleTrackRequest.setEndTime(DateUtils.format(endDate));
        }

        httpPresenter.request(this, vehicleTrackRequest, params, true, new ApiRequest.ResultCallback() {
            @Override
            public void onNetworkUnavailable() {

            }

            @Override
            public void onResult(String result) {
                if (!TextUtils.isEmpty(result)) {
                    VehicleTrackEntity vehicleTrackResult = JSON.parseObject(result, VehicleTrackEntity.class);
                    if (vehicleTrackResult != null && "0".equals(vehicleTrackResult.getCode())) {
                        if (vehicleTrackResult.getData() != null && vehicleTrackResult.getData().getEbike() != null) {
                            ebike = vehicleTrackResult.getData().getEbike();
                            // The found action is offered only when the state matches the alarm
                            // state literal and an alarm id is present; that id then replaces any
                            // id taken from the intent.
                            if ("alarm_confrim".equals(vehicleTrackResult.getData().getEbike().getState()) && !TextUtils.isEmpty(vehicleTrackResult.getData().getEbike().getAlarmId())) {
                                rightFuncText.setVisibility(View.VISIBLE);
                                alarmId = vehicleTrackResult.getData().getEbike().getAlarmId();
                            } else {
                                rightFuncText.setVisibility(View.GONE);
                            }
                            if (isTimeRange) {
                                // In track mode an empty or missing trajectory only shows a toast,
                                // leaving the map as the reset left it.
                                if (vehicleTrackResult.getData() == null || vehicleTrackResult.getData().getTrajectoryList() == null || vehicleTrackResult.getData().getTrajectoryList().isEmpty()) {
                                    ToastUtils.showToast(getApplicationContext(), "未查询到车辆轨迹信息");
                                } else {
                                    List<VehicleTrackEntity.DataBean.TrajectoryListBean> trajectoryList = vehicleTrackResult.getData().getTrajectoryList();
                                    for (int i = 0; i < trajectoryList.size(); i++) {
                                        double latitude = trajectoryList.get(i).getLat();
                                        double longitude = trajectoryList.get(i).getLng();
                                        // Points are appended, not replacing earlier ones, which
                                        // is why resetTrackState must clear pointList before each
                                        // new query.
                                        pointList.add(new LatLng(latitude, longitude));
                                    }
                                    setTrackPoints(pointList);
                                    showTrack();
                                }
                            } else {
                                // The bike is stored in both modes, but only locate mode moves the
                                // map to it; LocationReceiver also reads the stored bike.
                                showCarPosition(ebike);
                            }
                        } else {
                            ToastUtils.showToast(VehicleSearchActivity.this, "未查询到车辆信息");
                        }
                    } else {
                        if (vehicleTrackResult != null) {
                            ToastUtils.showToast(getApplicationContext(), vehicleTrackResult.getMsg());
                        } else {
                            ToastUtils.showToast(getApplicationContext(), "查询数据失败");
                        }
                    }
                } else {
                    ToastUtils.showToast(getApplicationContext(), "查询数据失败");
                }
            }

            @Override
            public void onFailure(Throwable ex, int errorId) {
                // Both branches show the same failure toast, whatever the error id.
                switch (errorId) {
                    case 2:
                        ToastUtils.showToast(getApplicationContext(), "查询数据失败");
                        break;
                    default:
                        ToastUtils.showToast(getApplicationContext(), "查询数据失败");
                        break;
                }
            }
        });
    }

    /**
     * Sets the default range to the 24 hours ending now, creates the playback handler and, if
     * launched with an alarm item, fills in its plate and alarm id and runs a query at once.
     */
    private void initData() {
        Calendar calendar = Calendar.getInstance();
        endDate = calendar.getTime();
        // Subtracts one calendar day from the end time, so an end of today 09:00 gives a start of
        // yesterday 09:00.
        calendar.add(Calendar.DATE, -1);
        startDate = calendar.getTime();
        // handler 在此初始化，供轨迹动画在主线程更新地图
        handler = new Handler(Looper.getMainLooper());
        startTimeText.setText(DateUtils.format(startDate));
        endTimeText.setText(DateUtils.format(endDate));
        // The alarm item arrives as a Serializable extra under the key "alarmInfo"; without it the
        // screen waits for the user to search.
        if (getIntent().getSerializableExtra("alarmInfo") != null) {
            AlarmInfoListEntity.DataBean.AlarmInfoListBean alarmInfoListBean = (AlarmInfoListEntity.DataBean.AlarmInfoListBean) getIntent().getSerializableExtra("alarmInfo");
            plateNo = alarmInfoListBean.getEbikeNo();
            searchEdit.setText(TextUtils.isEmpty(plateNo) ? "" : plateNo);
            alarmId = alarmInfoListBean.getAlarmId();
            if (TextUtils.isEmpty(plateNo)) {
                ToastUtils.showToast(this, "车牌号不能为空");
            } else {
                // isTimeRange is still false on a freshly created screen, so this path runs a
                // last-position query.
                if (isTimeRange) {
                    if (isValidTimeRange(startDate, endDate)) {
                        queryTrack(plateNo);
                    }
                } else {
                    queryTrack(plateNo);
                }
            }
        }
    }

    /**
     * Pre-fills the found dialog with the device's last fix when there is one; with no fix yet,
     * the info has no address, so submission is blocked until a location is supplied, for example
     * through onActivityResult.
     */
    private void showRemarkDialog() {
        LocationInfo locationInfo = new LocationInfo();
        if (location != null) {
            locationInfo.setAddress(location.getAddrStr());
            locationInfo.setLatitude(String.valueOf(location.getLatitude()));
            locationInfo.setLongitude(String.valueOf(location.getLongitude()));
        }
        remarkDialog = new FindVehicleDialog<>(this, ebike, locationInfo);
        // Checks run in order: a remark is required first, then an info object with a non-empty
        // address; only when both pass is the report sent.
        remarkDialog.setListener((info, message) -> {
            if (TextUtils.isEmpty(message)) {
                ToastUtils.showToast(VehicleSearchActivity.this, "备注信息不能为空");
            } else if (info == null || TextUtils.isEmpty(info.getAddress())) {
                ToastUtils.showToast(VehicleSearchActivity.this, "地址不能为空");
            } else {
                submitFoundReport(info, message);
            }
        });
        remarkDialog.show();
    }

    /**
     * Builds and shows a dialog with the stored bike's details and three photos; the caller checks
     * ebike for null first, since every field below reads from it.
     */
    private void showVehicleInfoDialog() {
        dialogView = getLayoutInflater().inflate(R.layout.dialog_vehicle_info, null);
        ImageView carPic1 = dialogView.findViewById(R.id.iv_car_pic1);
        ImageView carPic2 = dialogView.findViewById(R.id.iv_car_pic2);
        ImageView carPic3 = dialogView.findViewById(R.id.iv_car_pic3);
        TextView labNoText = dialogView.findViewById(R.id.tv_lab_no);
        TextView ownerText = dialogView.findViewById(R.id.tv_ebike_owner);
        TextView telText = dialogView.findViewById(R.id.tv_ebike_tel);
        TextView frameNoText = dialogView.findViewById(R.id.tv_frame_no);
        TextView branchTypeText = dialogView.findViewById(R.id.tv_ebike_branch_type);
        TextView engineNoText = dialogView.findViewById(R.id.tv_engine_no);
        TextView colorText = dialogView.findViewById(R.id.tv_ebike_color);
        TextView carTypeText = dialogView.findViewById(R.id.tv_car_type);

        // Each text field shows an empty string when the bike's value is empty.
        labNoText.setText(TextUtils.isEmpty(ebike.getLocatorNo()) ? "" : ebike.getLocatorNo());
        ownerText.setText(TextUtils.isEmpty(ebike.getUserName()) ? "" : ebike.getUserName());
        telText.setText(TextUtils.isEmpty(ebike.getPhone()) ? "" : ebike.getPhone());
        frameNoText.setText(TextUtils.isEmpty(ebike.getFrameNo()) ? "" : ebike.getFrameNo());
        branchTypeText.setText(TextUtils.isEmpty(ebike.getEbikeType()) ? "" : ebike.getEbikeType());
        engineNoText.setText(TextUtils.isEmpty(ebike.getEngineNo()) ? "" : ebike.getEngineNo());
        colorText.setText(TextUtils.isEmpty(ebike.getEbikeColor()) ? "" : ebike.getEbikeColor());
        carTypeText.setText(TextUtils.isEmpty(ebike.getTypeName()) ? "" : ebike.getTypeName());

        // Shared by all three photos: centre-cropped, with the no-picture placeholder while
        // loading, and cached on disk for both source and transformed images.
        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.mipmap.pic_nopic).diskCacheStrategy(DiskCacheStrategy.ALL);
        // A bike with no photo URL gets the no-picture image as the view's background, with no
        // Glide request.
        if (TextUtils.isEmpty(ebike.getEbikePic1())) {
            carPic1.setBackgroundResource(R.mipmap.pic_nopic);
        } else {
            Glide.with(this).load(ebike.getEbikePic1()).apply(options).into(carPic1);
        }

        if (TextUtils.isEmpty(ebike.getEbikePic2())) {
            carPic2.setBackgroundResource(R.mipmap.pic_nopic);
        } else {
            Glide.with(this).load(ebike.getEbikePic2()).apply(options).into(carPic2);
        }

        if (TextUtils.isEmpty(ebike.getLocatorPic())) {
            carPic3.setBackgroundResource(R.mipmap.pic_nopic);
        } else {
            Glide.with(this).load(ebike.getLocatorPic()).apply(options).into(carPic3);
        }
        vehicleDialog = new AlertDialog.Builder(this, R.style.custom_dialog).setView(dialogView).create();
        // Touching outside closes the dialog.
        vehicleDialog.setCanceledOnTouchOutside(true);
        vehicleDialog.show();
        Window window = vehicleDialog.getWindow();
        //注意要在Dialog show之后,设置宽度
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Full screen width minus 15 dp of padding on each side, at a fixed 288 dp height,
        // centred.
        p.height = ToastUtils.dp2px(this, 288);
        p.gravity = Gravity.CENTER;
        window.getDecorView().setPadding(ToastUtils.dp2px(this, 15f), 0, ToastUtils.dp2px(this, 15f), 0);
        window.setAttributes(p);
    }

    /**
     * Centres the map at zoom 15 on the first point of pointList, which must therefore be
     * non-empty. Two or more points become a drawn, playable track; a single point only gets a
     * start marker.
     */
    private void showTrack() {
        MapStatus.Builder builder = new MapStatus.Builder();
        LatLng firstPoint = pointList.get(0);
        double latitude = firstPoint.latitude;
        double longitude = firstPoint.longitude;
        builder.target(new LatLng(latitude, longitude));
        builder.zoom(15.0f);
        // setMapStatus jumps straight to the new view, unlike the animated move used for a bike's
        // position.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        // Only here does hasTrack become true, so a one-point result never enables playback.
        if (pointList.size() > 1) {
            hasTrack = true;
            drawTrackLine();
            mapView.showZoomControls(true);
        } else {
            //只有一个轨迹点的时候不绘制线条
            LatLng startPoint = new LatLng(latitude, longitude);
            OverlayOptions startOption = new MarkerOptions()
                    .position(startPoint)
                    .icon(startMarkerIcon);
            // Clears the map before the lone start marker so nothing from an earlier result stays
            // on it.
            baiduMap.clear();
            baiduMap.addOverlay(startOption);
        }
    }

    /*
    重置轨迹及轨迹动画相关属性
     */
    private void resetTrackState() {
        // Must run before each new query because queryTrack appends to pointList. Speed returns to
        // level 10, which is 800 ms per step. Clearing playbackThread ends a running animation
        // thread at its next step.
        hasTrack = false;
        rightFuncText.setVisibility(View.GONE);
        //清除之前的轨迹
        baiduMap.clear();
        isPlaying = false;
        /*
         * speedLevel 越大速度越慢,*/
        speedLevel = 10;
        /*
         * delayBase 越大速度越慢,*/
        delayBase = 80;
        isLooping = false;
        isPlaying = false;
        isPaused = false;
        // Ends a running playback thread at its next check of playbackThread, since no thread can
        // then match it.
        playbackThread = null;
        lastClickTime = 0;
        stepDelayMillis = delayBase * speedLevel;
        stepIndex = 0;
        // -1 means no resume position, so the next playback starts at the first point of its
        // segment.
        cachedLat = -1;
        cachedLng = -1;
        // An empty array rather than null, so any code still reading trackPoints.length gets 0
        // instead of an exception.
        trackPoints = new LatLng[]{};
        pointList.clear();
    }

    /**
     * Clears the map, marks the first and last track points, draws the blue polyline through every
     * point and places the arrow marker at the start, turned along the first segment.
     */
    private void drawTrackLine() {
        List<LatLng> points = new ArrayList<>();
        // Clearing first removes a previous track and the markers from any earlier query.
        baiduMap.clear();

        //收集轨迹点，并标记起点和终点
        for (int i = 0; i < trackPoints.length; i++) {
            points.add(trackPoints[i]);
            //设置起点
            if (i == 0) {
                OverlayOptions startMarkerOptions = new MarkerOptions()
                        .position(trackPoints[i])
                        .icon(startMarkerIcon);
                baiduMap.addOverlay(startMarkerOptions);
            }
            //设置终点
            if (i == (trackPoints.length - 1)) {
                OverlayOptions endMarkerOptions = new MarkerOptions()
                        .position(trackPoints[i])
                        .icon(endMarkerIcon);
                baiduMap.addOverlay(endMarkerOptions);
            }
        }

        //绘制轨迹 points to polylineOptions
        OverlayOptions polylineOptions = new PolylineOptions()
                .points(points)
                .width(5)
                .color(getResources().getColor(R.color.themeColorBlue));
        // trackLine is assigned here, before the arrow is built, because getSegmentBearing(0)
        // reads its points and needs at least two of them.
        trackLine = (Polyline) baiduMap.addOverlay(polylineOptions);

        //添加小车
        OverlayOptions carMarkerOptions = new MarkerOptions().flat(true).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.arrow))
                .position(points.get(0))
                .rotate((float) getSegmentBearing(0));
        carMarker = (Marker) baiduMap.addOverlay(carMarkerOptions);
    }

    /**
     * Starts a new playback thread and makes it current by storing it in playbackThread; any older
     * thread sees the mismatch at its next check and stops. The thread moves the arrow about 0.002
     * degrees per step, waiting stepDelayMillis between steps.
     */
    public void startTrackAnimation() {
        playbackThread = new Thread() {
            @Override
            public void run() {
                boolean trackEnd = false;
                // The do-while loop runs its body once more each time it finishes while isLooping
                // is true.
                do {
                    // isPlaying false means a fresh start from the first point; true means
                    // resuming after a pause from stepIndex and the cached position.
                    if (!isPlaying) {
                        stepIndex = 0;
                        cachedLat = -1;
                        cachedLng = -1;
                    }
                    isPlaying = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startPauseButton.setBackgroundResource(R.mipmap.icon_pause);
                        }
                    });
                    startPauseButton.setTag(isPlaying);//true 表示正在播放，设置按钮为暂停图标
                    trackEnd = false;
                    // Starts from stepIndex and stops early once this thread is no longer current;
                    // i + 1 stays within trackPoints, since the loop stops at the second-to-last
                    // point.
                    for (int i = stepIndex; playbackThread == this && i < trackPoints.length - 1; i++) {
                        stepIndex = i;
                        LatLng startPosition = trackPoints[i];
                        LatLng nextPoint = trackPoints[i + 1];
                        // Snaps the arrow to the segment's start, so each segment begins exactly
                        // on a track point even if the previous one stopped short of its end.
                        carMarker.setPosition(startPosition);
                        Log.e("line", "start position" + startPosition + "---" + "index stepPoint" + i);
                        // Rotation is posted to the main thread and skipped once onDestroy has
                        // nulled mapView.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                //地图未销毁时才更新小车方向
                                if (mapView != null) {
                                    carMarker.setRotate((float) getBearing(startPosition, nextPoint));
                                }
                            }
                        });
                        // isYMoveToLower is true when heading south. stepDValueY is then positive,
                        // because each step subtracts it from latitude.
                        double slope = getSlope(startPosition, nextPoint);
                        boolean isYMoveToLower = startPosition.latitude > nextPoint.latitude;
                        // The intercept lets a stepped latitude be turned back into a longitude on
                        // the segment's line; for the vertical sentinel it is unused.
                        double intercept = getIntercept(slope, startPosition);
                        double stepDValueY = isYMoveToLower ? getStepOffset(slope) : -1 * getStepOffset(slope);
                        // Stays 0 except on horizontal segments.
                        double stepDValueX = 0;
                        // On a horizontal segment stepDValueY is 0, so longitude advances ±0.002
                        // per step toward the end instead.
                        if ((slope == 0 && stepDValueY == 0)) {
                            // West-bound when the start is east of the end, so the step is
                            // negative.
                            stepDValueX = startPosition.longitude > nextPoint.longitude ? -0.002 : 0.002;
                        }
                        double stepYPosition = 0;


                        // A cached position left by a pause is used once and then cleared, so only
                        // the segment being resumed starts mid-way.
                        if (cachedLat == -1) {
                            stepYPosition = startPosition.latitude;
                            Log.e("stepYPosition init", "stepYPosition" + stepYPosition);
                        } else {
                            stepYPosition = cachedLat;
                            Log.e("stepYPosition init", "cache stepYPosition" + stepYPosition);
                            cachedLat = -1;
                        }
                        double stepXPosition = 0;
                        if (cachedLng == -1) {
                            stepXPosition = startPosition.longitude;
                            Log.e("stepXPosition init", "stepXPosition" + stepXPosition);
                        } else {
                            stepXPosition = cachedLng;
                            Log.e("stepXPosition init", "cache stepXPosition" + stepXPosition);
                            cachedLng = -1;
                        }
                        //沿当前线段逐步移动小车，直到越过线段终点或不再是当前的动画线程
                        while (playbackThread == this && !(isYMoveToLower ^ (stepYPosition > nextPoint.latitude))) {
                            // Each pass computes the next arrow position, posts it, decides
                            // whether another step fits inside the segment, and then sleeps.
                            final LatLng next;
                            Log.e("step", "j_position" + stepYPosition + "------");
                            // Vertical segments keep the start longitude; horizontal ones move
                            // longitude by stepDValueX first; sloped ones derive longitude as (lat
                            // - b) / slope. With slope 1 and b 0, a latitude of 0.001414 gives
                            // longitude 0.001414.
                            if (slope == Double.MAX_VALUE) {
                                next = new LatLng(stepYPosition, startPosition.longitude);
                            } else {
                                if (slope == 0) {
                                    stepXPosition = stepXPosition + stepDValueX;
                                    next = new LatLng(stepYPosition, stepXPosition);
                                } else {
                                    next = new LatLng(stepYPosition, (stepYPosition - intercept) / slope);
                                }
                            }

                            Log.e("step move", "next step position stepYPosition" + stepYPosition);

                            // Posted to the main thread and dropped once mapView is null after
                            // onDestroy.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mapView != null) {
                                        carMarker.setPosition(next);
                                        Log.e("step move", "next step position" + next);
                                    }
                                }
                            });

                            // Looks one step ahead: a step is allowed only if the next position
                            // would still lie on this side of the segment's end.
                            boolean hasNextStep;
                            if (slope == 0) {
                                // Horizontal segments test the next longitude. East-bound from lng
                                // 0 to 0.005: positions 0.002 and 0.004 pass, while 0.006 would
                                // overshoot, so the last step posted is 0.004.
                                hasNextStep = !((startPosition.longitude > nextPoint.longitude) ^ (stepXPosition + stepDValueX > nextPoint.longitude));
                            } else {
                                // Other segments test the next latitude. North from lat 0 to 0.005
                                // with a step of 0.002 posts 0, 0.002 and 0.004; the next value,
                                // 0.006, ends the segment. With slope 1 to 0.003 it posts 0,
                                // 0.001414 and 0.002828.
                                hasNextStep = !(isYMoveToLower ^ (stepYPosition - stepDValueY > nextPoint.latitude));
                            }
                            // trackEnd ends up true only when the last step examined finished its
                            // segment; the end-of-track check below needs that together with
                            // stepIndex.
                            trackEnd = !hasNextStep;
                            if (hasNextStep) {
                                // Remembers the position just posted, so a pause resumes from this
                                // step.
                                cachedLat = stepYPosition;
                                cachedLng = stepXPosition;
                            } else {
                                // The segment is done, so a pause or a later resume starts at the
                                // next segment with no cached position.
                                stepIndex = i + 1;
                                cachedLat = -1;
                                cachedLng = -1;
                                // A horizontal segment never changes latitude, so the while
                                // condition cannot end it; this break is what stops it.
                                if (slope == 0) {
                                    break;
                                }
                            }
                            // A pause leaves the loop only after the position and index are saved,
                            // so a resume continues from here.
                            if (isPaused) {
                                break;
                            }
                            try {
                                // stepDelayMillis is read again each step, so a speed change takes
                                // effect at the next step; an interruption only logs and playback
                                // goes on.
                                Thread.sleep(stepDelayMillis);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Subtracting stepDValueY moves south when it is positive and north
                            // when it is negative.
                            stepYPosition = stepYPosition - stepDValueY;
                        }
                        //暂停时停止遍历轨迹点
                        if (isPaused) {
                            break;
                        }
                    }
                } while (isLooping);
                if (playbackThread != this) {//已被新的动画线程替代或已停止
                    return;
                }

                // Reached when the loop ends by pausing, finishing, or (for a thread that is still
                // current) running out of segments.
                Logger.logErrorWithTag("Vehicle Track", "move over >>> pointCount:" +
                                               trackPoints.length + ">>>>stepPoint:" + stepIndex);

                // Only a run that finished the last segment pins the arrow to the final point and
                // clears isPlaying; a paused run leaves isPlaying true so the next start resumes.
                if (stepIndex == trackPoints.length - 1 && trackEnd) {
                    //保持播放完轨迹动画后定位点在 最后一个轨迹点
                    carMarker.setPosition(trackPoints[trackPoints.length - 1]);
                    isPlaying = false;
                    startPauseButton.setTag(isPlaying);//false 表示已停止播放，设置按钮为播放图标
                }
                // The button shows the play icon both after a pause and after a finished run.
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
     * A result with code 101 carrying a LocationInfo under "locationInfo" replaces the location in
     * the open remark dialog; other results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 101 && data != null) {
            LocationInfo locationInfo = (LocationInfo) data.getSerializableExtra("locationInfo");
            if (remarkDialog != null) {
                remarkDialog.setLocationInfo(locationInfo);
            }
        }
    }

    /**
     * Dispatches every click registered in initViews by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back://退出该Activity
                finish();
                break;
            case R.id.tv_right_func:
                // The found dialog needs the bike from the last successful query, since the dialog
                // is built from it.
                if (ebike != null) {
                    showRemarkDialog();
                } else {
                    ToastUtils.showToast(this, "未查询到车辆信息");
                }
                break;
            case R.id.tv_search:
                plateNo = searchEdit.getText().toString();
                resetTrackState();
                if (TextUtils.isEmpty(plateNo)) {
                    ToastUtils.showToast(this, "车牌号不能为空");
                } else {
                    if (isTimeRange) {
                        if (isValidTimeRange(startDate, endDate)) {
                            queryTrack(plateNo);
                        }
                    } else {
                        queryTrack(plateNo);
                    }
                }
                break;
            case R.id.iv_clear:
                // Clearing the text also fires the TextWatcher, which hides the clear button.
                plateNo = "";
                searchEdit.setText(plateNo);
                break;
            case R.id.iv_search_info:
                if (ebike != null) {
                    showVehicleInfoDialog();
                } else {
                    ToastUtils.showToast(this, "未查询到车辆信息");
                }
                break;
            case R.id.tv_start_time:
                hideKeyboard(this);
                if (startTimePicker != null) {
                    startTimePicker.show();
                }
                break;
            case R.id.tv_end_time:
                hideKeyboard(this);
                if (endTimePicker != null) {
                    endTimePicker.show();
                }
                break;
            case R.id.iv_start_pause:
                // Clicks less than 500 ms after the last accepted one only show a toast;
                // resetTrackState sets lastClickTime back to 0, so the first click after a new
                // query is never blocked.
                if (hasTrack) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastClickTime < 500) {
                        // 防抖处理，忽略短时间内的多次点击事件
                        ToastUtils.showToast(this, "操作过于频繁，请稍后重试");
                    } else {
                        lastClickTime = currentTime;
                        // Playing and not paused: set the pause flag for the thread to see.
                        // Paused: clear it and start a new thread, which resumes from stepIndex.
                        // Not playing: start from the beginning.
                        if (isPlaying) {
                            if (!isPaused) {
                                isPaused = true;
                            } else {
                                isPaused = false;
                                startTrackAnimation();
                            }
                        } else {
                            startTrackAnimation();
                        }
                    }
                } else {
                    ToastUtils.showToast(this, "没有车辆轨迹,暂无法操作");
                }
                break;
            case R.id.iv_replay:
                if (hasTrack) {
                    // While playing, the thread is first told to pause; a second later both flags
                    // are cleared and a new thread starts from the first point. Starting the new
                    // thread also replaces playbackThread, so the old one stops at its next check
                    // in any case.
                    if (isPlaying) {
                        isPaused = true;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isPaused = false;
                                isPlaying = false;
                                startTrackAnimation();
                            }
                        }, 1000);
                    } else {
                        startTrackAnimation();
                    }
                } else {
                    ToastUtils.showToast(this, "没有车辆轨迹,暂无法操作");
                }
                break;
            case R.id.iv_speed_control:
                // Each press lowers the level by one and wraps from 1 back to 10.
                if (speedLevel > 1) {
                    speedLevel--;
                } else {
                    speedLevel = 10;
                }
                // The step delay is 80 ms times the level: 800 ms at level 10, 720 ms at level 9,
                // down to 80 ms at level 1.
                stepDelayMillis = delayBase * speedLevel;
                break;
            case R.id.iv_vehicle_locate:
                // Switches to locate mode: hides the range controls, turns off range mode and
                // queries for the last position.
                trackOptionLayout.setVisibility(View.GONE);
                if (timeChoiceLayout.getVisibility() == View.VISIBLE) {
                    timeChoiceLayout.setVisibility(View.GONE);
                    isTimeRange = false;
                }
                resetTrackState();
                // Outside range mode this check only needs a plate, so an empty search box shows a
                // toast instead of querying.
                if (isValidTimeRange(startDate, endDate)) {
                    queryTrack(plateNo);
                }
                break;
            case R.id.iv_vehicle_track:
                // Switches to track mode and queries at once with the current start and end dates.
                trackOptionLayout.setVisibility(View.VISIBLE);
                if (timeChoiceLayout.getVisibility() != View.VISIBLE) {
                    timeChoiceLayout.setVisibility(View.VISIBLE);
                    isTimeRange = true;
                }
                resetTrackState();
                if (isValidTimeRange(startDate, endDate)) {
                    queryTrack(plateNo);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives fixes from the LocationClient. Each fix is stored for the found report, and the map
     * follows the device only while no bike position is shown.
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Fixes that arrive after onDestroy, when mapView is null, are ignored.
            if (bdLocation != null && mapView != null) {
                LatLng point = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                location = bdLocation;
                // Recentres on the device only when there is no bike from the last query or the
                // bike's position is 0, 0, so the view is not pulled away from a located bike.
                if (ebike == null || (ebike != null && ebike.getLastLat() == 0 && ebike.getLastLng() == 0)) {
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(point).zoom(18.0f);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
            }
        }
    }

    /**
     * An instance initializer, so it is set when the activity is constructed, before onCreate, and
     * initViews can register it even though it is declared further down.
     */
    public LocationReceiver locationListener = new LocationReceiver();
    /**
     * Filled by queryTrack and read by showTrack; cleared only by resetTrackState.
     */
    private List<LatLng> pointList = new ArrayList<>();
    /**
     * The bike from the last successful query; null before any query and while one is running.
     */
    private VehicleTrackEntity.DataBean.EbikeBean ebike;
    /**
     * Last device fix; null until the first callback, in which case the found dialog starts
     * without an address.
     */
    private BDLocation location;
    /*
     * speedLevel 和 delayBase 越大速度越慢,
     */
    private int speedLevel = 10;
    private int delayBase = 80;
    /**
     * Tells the playback thread whether to run its segment loop again after a pass.
     */
    private boolean isLooping = false;
    /**
     * Set by the playback thread when it starts and cleared when a run finishes or the track is
     * reset; the click handlers read it to choose between resume and fresh start.
     */
    private boolean isPlaying = false;
    /**
     * Set by the pause and replay clicks and read by the playback thread after each step.
     */
    private boolean isPaused = false;
    private volatile Thread playbackThread;//当前的动画线程，其他动画线程在下一步退出
    /**
     * Time of the last accepted start/pause click, in milliseconds.
     */
    private long lastClickTime = 0;

    /*
     * 计算 小车标记显示在地图上 sleep时间,数字越大速度越慢
     */
    private int stepDelayMillis = delayBase * speedLevel;
    /**
     * Segment the playback thread is on, or will resume from after a pause.
     */
    private int stepIndex = 0;
    /**
     * Latitude of the last posted step, kept for resume; -1 means none.
     */
    private double cachedLat = -1;
    private double cachedLng = -1;
    /**
     * Created and started in initViews and stopped in onDestroy.
     */
    LocationClient locationClient;

    /**
     * Sets the layout, then views, then data; initData may start a query that updates these views,
     * so it must come last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_search);
        adjustStatusBar(this);
        initViews(savedInstanceState);
        initData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Stops location updates first so no new fix arrives while the map is being destroyed.
        locationClient.stop();
        //在activity执行onDestroy时必须调用mapView.onDestroy()
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        // Nulling the current thread makes any running playback stop at its next check.
        playbackThread = null;//动画线程在下一步退出
        // Nulling mapView makes marker updates already posted to the handler skip their work.
        mapView = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        //在activity执行onPause时必须调用mapView.onPause()
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        //在activity执行onResume时必须调用mapView.onResume()
        mapView.onResume();
        super.onResume();
    }
}
