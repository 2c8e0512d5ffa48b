package net.quavimex.electricvehicleusual.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;

import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.bean.BaseRequest;
import net.quavimex.electricvehicleusual.bean.UserDetailEntity;
import net.quavimex.electricvehicleusual.http.ApiRequest;
import net.quavimex.electricvehicleusual.util.ApiUrls;
import net.quavimex.electricvehicleusual.util.SpUtils;
import net.quavimex.electricvehicleusual.util.ToastUtils;
import net.quavimex.electricvehicleusual.wrapper.ResultEnvelope;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.RequestParams;

/**
 * Base of the tab fragments of MainActivity, whose status bar is translucent.
 */
public class BaseFragment extends Fragment {

    /**
     * Sizes the view's tv_state_bar to the status bar height, so the content starts below it.
     */
    public void initStateBar(Activity activity, View view) {
        View stateBarView = view.findViewById(R.id.tv_state_bar);
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (stateBarView != null && resourceId > 0) {
            ViewGroup.LayoutParams params = stateBarView.getLayoutParams();
            params.height = activity.getResources().getDimensionPixelSize(resourceId);
            stateBarView.setLayoutParams(params);
        }
    }

    /**
     * 清除登录状态: the token, its expiry, the login result and the stored user detail.
     */
    public void clearLoginState() {
        SpUtils.putString(getActivity(), "accessToken", "");
        SpUtils.put(getActivity(), "expiresIn", 0L);
        SpUtils.putString(getActivity(), "loginResultJsonStr", "");
        SpUtils.putString(getActivity(), "userInfo", "");
    }

    /**
     * 获取登录用户信息: stores it (and its orgId) where the other screens read it, hands it to onUserLoaded and
     * tells the account tab.
     */
    protected void loadUserInfo() {
        RequestParams params = new RequestParams(ApiUrls.getUserDetailUrl());
        new ApiRequest<>().request(getActivity(), new BaseRequest(), params, true, new ApiRequest.ResultCallback() {
            @Override
            public void onNetworkUnavailable() {
            }

            @Override
            public void onResult(String result) {
                if (getActivity() == null) {
                    return;
                }
                UserDetailEntity entity = TextUtils.isEmpty(result) ? null : JSON.parseObject(result, UserDetailEntity.class);
                if (entity != null && "0".equals(entity.getCode()) && entity.getData() != null) {
                    SpUtils.putString(getActivity(), "userInfo", JSON.toJSONString(entity.getData()));
                    if (entity.getData().getUser() != null) {
                        SpUtils.putString(getActivity(), "orgId", entity.getData().getUser().getOrgId());
                    }
                    onUserLoaded(entity.getData());
                    // The account tab reloads the stored user on an empty UPDATE_USER_INFO.
                    EventBus.getDefault().post(new ResultEnvelope("UPDATE_USER_INFO", ""));
                } else if (entity != null) {
                    ToastUtils.showToast(getActivity(), entity.getMsg());
                } else {
                    ToastUtils.showToast(getActivity(), "数据请求失败，请重试");
                }
            }

            @Override
            public void onFailure(Throwable cause, int code) {
                if (getActivity() != null) {
                    ToastUtils.showToast(getActivity(), "数据请求失败，请重试");
                }
            }
        });
    }

    protected void onUserLoaded(UserDetailEntity.DataBean data) {
    }
}
