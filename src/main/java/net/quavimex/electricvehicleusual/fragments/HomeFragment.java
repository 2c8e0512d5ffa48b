/*
 * Drives the civilian home screen: three tappable rows pick a bike, open the one-key alarm and
 * open the vehicle track, while a Baidu location client runs in the background. After the view is
 * built, onUserLoaded receives the user data, keeps its bike list and clamps the bike index saved
 * under "selectCarIndex". The picker writes a new index to the same key, and the name label shows
 * the bike at that index. The location listener writes the latest latitude and longitude as
 * strings into SpUtils, and onDestroy stops the client.
 */
package net.quavimex.electricvehicleusual.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.activities.usual.AKeyAlarmActivity;
import net.quavimex.electricvehicleusual.activities.usual.VehicleTrackActivity;
import net.quavimex.electricvehicleusual.bean.UserDetailEntity;
import net.quavimex.electricvehicleusual.util.SpUtils;
import net.quavimex.electricvehicleusual.util.ToastUtils;
import net.quavimex.electricvehicleusual.view.WheelPickerDialog;


/**
 * 民用首页: loads the user and bikes into SpUtils, chooses the bike ("selectCarIndex") that the
 * one-key alarm and the vehicle track use, and stores the current location.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private TextView carNameView;

    /**
     * Starts empty, not null, so a tap on the bike row before onUserLoaded shows the no-vehicle
     * toast instead of failing.
     */
    private List<UserDetailEntity.DataBean.EbikeListBean> ebikeList = new ArrayList<>();
    /**
     * Index into ebikeList of the bike shown and saved under "selectCarIndex"; onUserLoaded keeps
     * it below ebikeList.size() for a non-empty list.
     */
    private int selectedCarIndex = 0;

    /**
     * Created in startLocation and stopped in onDestroy; it stays null until the view is first
     * created.
     */
    private LocationClient locationClient;//百度定位客户端

    /**
     * All three rows share this fragment as their click listener, and onClick tells them apart by
     * view id.
     */
    private void initViews(View view) {
        initStateBar(getActivity(), view);
        carNameView = view.findViewById(R.id.tv_car_name);
        RelativeLayout rl_select_car = view.findViewById(R.id.rl_select_car);
        RelativeLayout rl_a_key_alarm = view.findViewById(R.id.rl_a_key_alarm);
        RelativeLayout rl_vehicle_track = view.findViewById(R.id.rl_vehicle_track);

        rl_select_car.setOnClickListener(this);
        rl_a_key_alarm.setOnClickListener(this);//一键报警
        rl_vehicle_track.setOnClickListener(this);//车辆轨迹
    }

    /**
     * 用户及车辆信息已取得
     */
    @Override
    protected void onUserLoaded(UserDetailEntity.DataBean data) {
        // A null bike list from the server becomes an empty list, so showSelectedCar and onClick
        // can call isEmpty and get without null checks.
        ebikeList = data.getEbike_list() == null
                ? new ArrayList<UserDetailEntity.DataBean.EbikeListBean>() : data.getEbike_list();
        // The other screens use the saved index as it is, so it must fit the new list.
        selectedCarIndex = SpUtils.getInt(getActivity(), "selectCarIndex");
        // Example: index 2 is saved while the account now has 2 bikes, so 2 >= 2 and the index is
        // reset to 0 and written back. With no bikes, 0 >= 0 also resets and saves 0.
        if (selectedCarIndex >= ebikeList.size()) {
            selectedCarIndex = 0;
            SpUtils.putInt(getActivity(), "selectCarIndex", selectedCarIndex);
        }
        showSelectedCar();
    }

    private void showSelectedCar() {
        // With no bikes the label is blanked rather than indexing into an empty list.
        if (ebikeList.isEmpty()) {
            carNameView.setText("");
        } else {
            String carNo = ebikeList.get(selectedCarIndex).getEbikeNo();
            // A null or empty bike number both give an empty label.
            carNameView.setText(TextUtils.isEmpty(carNo) ? "" : carNo);
        }
    }

    private void showCarPicker() {
        // Labels are built in list order, so label i names ebikeList.get(i) and the picked
        // itemIndex can index ebikeList directly.
        final List<String> labels = new ArrayList<>();
        for (int i = 0; i < ebikeList.size(); i++) {
            labels.add(ebikeList.get(i).getEbikeNo());
        }
        WheelPickerDialog picker = new WheelPickerDialog<>(getActivity(), ebikeList, labels, selectedCarIndex);
        picker.setOnWheelPickedListener(new WheelPickerDialog.OnWheelPickedListener() {
            @Override
            public void onPicked(int itemIndex, String label) {
                // The pick is saved at once, so screens opened next read the new index from
                // SpUtils.
                selectedCarIndex = itemIndex;
                SpUtils.putInt(getActivity(), "selectCarIndex", selectedCarIndex);
                showSelectedCar();
            }
        });
        picker.show();
    }

    /**
     * 定位: TourWebView reads the stored "MyLatitude"/"MyLongitude".
     */
    private void startLocation() {
        // The client is given the application context, not the activity.
        locationClient = new LocationClient(getActivity().getApplicationContext());
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // The SDK can call back after the fragment is detached; getActivity() is then null
                // and the reading is dropped rather than written.
                if (location != null && getActivity() != null) {
                    SpUtils.putString(getActivity(), "MyLatitude", String.valueOf(location.getLatitude()));
                    SpUtils.putString(getActivity(), "MyLongitude", String.valueOf(location.getLongitude()));
                }
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // "bd09ll" asks for latitude and longitude in Baidu's BD-09 coordinate system, so the
        // stored strings are in that system.
        option.setCoorType("bd09ll");
        locationClient.setLocOption(option);
        // Updates then arrive asynchronously through the listener registered above.
        locationClient.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // initViews runs first so carNameView is already set before onUserLoaded can write to it.
        initViews(view);
        loadUserInfo();
        startLocation();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null if the fragment is destroyed without its view ever having been created.
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_select_car) {//选择车辆
            // An empty list would give the picker nothing to show, so a toast saying no vehicle
            // information was found is shown instead.
            if (ebikeList.isEmpty()) {
                ToastUtils.showToast(getActivity(), "未查询到相关车辆信息");
            } else {
                showCarPicker();
            }
        } else if (id == R.id.rl_a_key_alarm) {//一键报警
            openScreen(new Intent(getActivity(), AKeyAlarmActivity.class));
        } else if (id == R.id.rl_vehicle_track) {//车辆轨迹
            openScreen(new Intent(getActivity(), VehicleTrackActivity.class));
        }
    }

    private void openScreen(Intent intent) {
        startActivity(intent);
        // Slides the new screen in from the right; it has to follow startActivity to apply to that
        // transition.
        getActivity().overridePendingTransition(
                R.anim.slide_in_enter_from_right, R.anim.slide_in_exit_from_left);
    }
}
