package net.quavimex.electricvehicleusual.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.util.SpUtils;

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
}
