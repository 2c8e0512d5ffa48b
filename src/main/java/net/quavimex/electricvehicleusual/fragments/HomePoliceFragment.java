/*
 * Drives the operations home screen: four rows open vehicle registration, alarm search, vehicle
 * search and manual point entry, and a RecyclerView lists collector points fetched from the
 * collector list endpoint with a token. Adding or editing a point opens AddOrEditPointActivity for
 * a result with request code 1. When that screen returns RESULT_OK, onActivityResult calls
 * loadPoints again. loadPoints refills pointList in place and notifies the adapter, and each edit
 * click reads the point at the clicked position from that same list.
 */
package net.quavimex.electricvehicleusual.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.activities.police.AddOrEditPointActivity;
import net.quavimex.electricvehicleusual.activities.police.CarRegActivity;
import net.quavimex.electricvehicleusual.activities.police.PoliceAlarmMessageSearchActivity;
import net.quavimex.electricvehicleusual.activities.police.VehicleSearchActivity;
import net.quavimex.electricvehicleusual.adapter.PointListAdapter;
import net.quavimex.electricvehicleusual.bean.BaseRequest;
import net.quavimex.electricvehicleusual.bean.PositionListEntity;
import net.quavimex.electricvehicleusual.http.ApiRequest;
import net.quavimex.electricvehicleusual.util.ApiUrls;
import net.quavimex.electricvehicleusual.util.SpUtils;
import net.quavimex.electricvehicleusual.util.ToastUtils;

import org.xutils.http.RequestParams;

/**
 * 运维首页: loads the police user into SpUtils, opens registration, alarm search, vehicle search
 * and manual point collection, and lists the collector points with edit.
 */
public class HomePoliceFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created in initViews, which onCreateView runs before loadPoints, so it exists when the first
     * reply calls notifyDataSetChanged.
     */
    private PointListAdapter adapter;
    /**
     * One list instance for the fragment's life: it is handed to the adapter and refilled in
     * place, never reassigned.
     */
    private List<PositionListEntity.DataBean.AtCollectorListBean> pointList = new ArrayList<>();

    private void initViews(View view) {
        initStateBar(getActivity(), view);
        RelativeLayout rl_car_reg = view.findViewById(R.id.rl_car_reg);
        RelativeLayout rl_alarm_search = view.findViewById(R.id.rl_alarm_search);
        RelativeLayout rl_vehicle_search = view.findViewById(R.id.rl_vehicle_search);
        RelativeLayout rl_add_point = view.findViewById(R.id.rl_add_point);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        rl_car_reg.setOnClickListener(this);//车辆登记
        rl_alarm_search.setOnClickListener(this);//警情查询
        rl_vehicle_search.setOnClickListener(this);//车辆查询
        rl_add_point.setOnClickListener(this);//手动采点

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PointListAdapter(getActivity(), pointList, 2);
        // position is used as an index into pointList, so it matches only while the adapter shows
        // this same list.
        adapter.setEditListener(new PointListAdapter.OnEditClickListener() {
            @Override
            public void onEditClick(int position) {
                Intent intent = new Intent(getActivity(), AddOrEditPointActivity.class);
                // The edit path sends a title and the "pointInfo" extra; the add path sends only a
                // title.
                intent.putExtra("title", "修改数据");
                intent.putExtra("pointInfo", pointList.get(position));
                // Opened for a result so a saved edit also reloads the list.
                openScreen(intent, true);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * 获取采集点列表
     */
    private void loadPoints() {
        RequestParams params = new RequestParams(ApiUrls.getCollectorListUrl());
        // An empty BaseRequest is posted as the JSON body and withToken is true, so ApiRequest
        // checks or renews the token first.
        new ApiRequest<>().request(getActivity(), new BaseRequest(), params, true, new ApiRequest.ResultCallback() {
            // Offline, no message is shown and the list keeps what it last displayed.
            @Override
            public void onNetworkUnavailable() {
            }

            @Override
            public void onResult(String result) {
                // The reply can arrive after the fragment is detached; nothing is touched then.
                if (getActivity() == null) {
                    return;
                }
                // An empty reply is treated as no entity and falls through to the generic failure
                // toast.
                PositionListEntity entity = TextUtils.isEmpty(result) ? null : JSON.parseObject(result, PositionListEntity.class);
                // Code "0" with data replaces the list: a reply with code "0" and no
                // atCollectorList empties it. Any other code shows the server's msg.
                if (entity != null && "0".equals(entity.getCode()) && entity.getData() != null) {
                    pointList.clear();
                    if (entity.getData().getAtCollectorList() != null) {
                        pointList.addAll(entity.getData().getAtCollectorList());
                    }
                    adapter.notifyDataSetChanged();
                } else if (entity != null) {
                    ToastUtils.showToast(getActivity(), entity.getMsg());
                } else {
                    ToastUtils.showToast(getActivity(), "数据请求失败，请重试");
                }
            }

            @Override
            public void onFailure(Throwable cause, int code) {
                // This also reports a failed token renewal, which ApiRequest passes on through
                // onFailure with code 1 or 2.
                if (getActivity() != null) {
                    ToastUtils.showToast(getActivity(), "数据请求失败，请重试");
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_police, container, false);
        initViews(view);
        loadUserInfo();
        // Runs once per created view; later reloads come only from onActivityResult.
        loadPoints();
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Registration and both search screens are started normally; only the add-point screen
        // expects a result.
        if (id == R.id.rl_car_reg) {//车辆登记
            openScreen(new Intent(getActivity(), CarRegActivity.class), false);
        } else if (id == R.id.rl_alarm_search) {//警情查询
            openScreen(new Intent(getActivity(), PoliceAlarmMessageSearchActivity.class), false);
        } else if (id == R.id.rl_vehicle_search) {//车辆查询
            openScreen(new Intent(getActivity(), VehicleSearchActivity.class), false);
        } else if (id == R.id.rl_add_point) {//手动采点
            Intent addPointIntent = new Intent(getActivity(), AddOrEditPointActivity.class);
            // No "pointInfo" extra is sent, unlike the edit path in initViews.
            addPointIntent.putExtra("title", "手动采点");
            openScreen(addPointIntent, true);
        }
    }

    /**
     * With forResult, request 1: a saved point reloads the list in onActivityResult.
     */
    private void openScreen(Intent intent, boolean forResult) {
        if (forResult) {
            startActivityForResult(intent, 1);
        } else {
            startActivity(intent);
        }
        // The slide animation applies to both branches.
        getActivity().overridePendingTransition(
                R.anim.slide_in_enter_from_right, R.anim.slide_in_exit_from_left);
    }

    /**
     * A point saved in AddOrEditPointActivity reloads the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Add and edit both use request code 1, so a save from either triggers the same reload; a
        // cancel leaves the list as it is.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            loadPoints();
        }
    }
}
