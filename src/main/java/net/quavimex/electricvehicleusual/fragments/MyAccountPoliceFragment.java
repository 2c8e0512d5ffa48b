/*
 * Shows an account screen with only avatar and name, read from the user info JSON stored through
 * SpUtils. Its rows open personal-info or password web pages in TourWebView, or log out to the
 * login screen. onCreateView inflates the layout, registers with EventBus, routes the four rows to
 * onClick and fills the header through refreshUserInfo; onDestroyView unregisters. An
 * UPDATE_USER_INFO event, delivered on the main thread, either swaps the avatar or rereads the
 * stored info.
 */
package net.quavimex.electricvehicleusual.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import net.quavimex.electricvehicleusual.GlideApp;
import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.activities.LoginActivity;
import net.quavimex.electricvehicleusual.activities.TourWebView;
import net.quavimex.electricvehicleusual.bean.UserDetailEntity;
import net.quavimex.electricvehicleusual.util.ApiUrls;
import net.quavimex.electricvehicleusual.util.Logger;
import net.quavimex.electricvehicleusual.util.SpUtils;
import net.quavimex.electricvehicleusual.wrapper.ResultEnvelope;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyAccountPoliceFragment extends BaseFragment implements View.OnClickListener {

    private TextView userNameView;
    private ImageView avatarView;
    private TextView stateBarView;

    /**
     * Finds the header views and points all four rows at onClick. It must run before
     * refreshUserInfo, which writes into userNameView and avatarView.
     */
    private void initViews(View view) {
        stateBarView = view.findViewById(R.id.tv_state_bar);
        initStateBar(getActivity(), view);
        userNameView = view.findViewById(R.id.tv_user_name);
        avatarView = view.findViewById(R.id.circleImageView);

        RelativeLayout rl_title_img_info = view.findViewById(R.id.rl_title_img_info);
        RelativeLayout rl_my_personal_data = view.findViewById(R.id.rl_my_personal_data);
        RelativeLayout rl_modify_password = view.findViewById(R.id.rl_modify_password);
        RelativeLayout rl_exit_login = view.findViewById(R.id.rl_exit_login);

        rl_title_img_info.setOnClickListener(this);
        rl_my_personal_data.setOnClickListener(this);
        rl_modify_password.setOnClickListener(this);
        rl_exit_login.setOnClickListener(this);
    }

    /**
     * Blanks the name first so no stale text stays when nothing is stored or no user parses.
     * Avatar and name are only set when both the bean and its user are present, and a null or
     * empty name becomes an empty string.
     */
    private void refreshUserInfo() {
        userNameView.setText("");
        String userInfoFromAccount = SpUtils.getUserInfo(getActivity());
        if (!TextUtils.isEmpty(userInfoFromAccount)) {
            UserDetailEntity.DataBean userDetailData = JSON.parseObject(userInfoFromAccount,
                    UserDetailEntity.DataBean.class);
            if (userDetailData != null && userDetailData.getUser() != null) {
                // pic_user shows while loading and again when the load fails.
                GlideApp.with(this).newRequest().load(userDetailData.getUser().getHeadimgurl())
                        .placeholder(R.mipmap.pic_user)
                        .applyDefaultOptions()
                        .error(R.mipmap.pic_user)
                        .into(avatarView);
                String name = TextUtils.isEmpty(userDetailData.getUser().getName())
                        ?
                        ""
                        :
                        userDetailData.getUser().getName();
                userNameView.setText(name);
            }
        }
    }

    private String tag = this.getClass().getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_account_police_fragment, container, false);
        // This registration pairs with the unregister in onDestroyView. EventBus rejects a second
        // registration of the same object, so the two must stay balanced.
        EventBus.getDefault().register(this);
        initViews(view);
        refreshUserInfo();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This row and rl_my_personal_data both open the same getPolicePersonalInfoUrl page in
            // TourWebView.
            case R.id.rl_title_img_info://个人信息
                Intent personalInfoIntent = new Intent(getActivity(), net.quavimex.electricvehicleusual.activities.TourWebView.class);
                personalInfoIntent.putExtra("title", "");
                personalInfoIntent.putExtra("url", ApiUrls.getPolicePersonalInfoUrl());
                startActivity(personalInfoIntent);
                getActivity().overridePendingTransition(
                        R.anim.slide_in_enter_from_right, R.anim.slide_in_exit_from_left);
                break;
            case R.id.rl_modify_password://修改密码
                Intent modifyPwdIntent = new Intent(getActivity(), TourWebView.class);
                modifyPwdIntent.putExtra("title", "");
                modifyPwdIntent.putExtra("url", ApiUrls.getPoliceChangePwdUrl());
                startActivity(modifyPwdIntent);
                getActivity().overridePendingTransition(
                        R.anim.slide_in_enter_from_right, R.anim.slide_in_exit_from_left);
                break;
            case R.id.rl_exit_login:
                // Login state is cleared before the login screen starts.
                clearLoginState();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                // CLEAR_TASK with NEW_TASK drops the whole current task, so Back from the login
                // screen cannot lead back here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("loginOut", 110);
                startActivity(intent);
                getActivity().overridePendingTransition(
                        R.anim.slide_in_enter_from_right, R.anim.slide_in_exit_from_left);
                break;
            case R.id.rl_my_personal_data:
                Intent personalDataIntent = new Intent(getActivity(), net.quavimex.electricvehicleusual.activities.TourWebView.class);
                personalDataIntent.putExtra("title", "");
                personalDataIntent.putExtra("url", ApiUrls.getPolicePersonalInfoUrl());
                startActivity(personalDataIntent);
                getActivity().overridePendingTransition(
                        R.anim.slide_in_enter_from_right, R.anim.slide_in_exit_from_left);
                break;
        }
    }


    /**
     * Only forwards to super; no request code is handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * MAIN thread mode delivers the event on the UI thread even when it is posted from a
     * background thread, so the view updates below happen there. Empty String data rereads the
     * stored info, and a non-empty String is loaded as the new avatar URL only. Other event names
     * and non-String data are logged and otherwise ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfo(ResultEnvelope resultEnvelope) {
        Logger.logErrorWithTag("updateUserInfoPolice", resultEnvelope.getName() + ">>>>>" + resultEnvelope.getData());
        if ("UPDATE_USER_INFO".equals(resultEnvelope.getName())) {
            if (resultEnvelope.getData() instanceof String) {
                String headImgUrl = (String) resultEnvelope.getData();
                if (TextUtils.isEmpty(headImgUrl)) {
                    refreshUserInfo();
                } else {
                    GlideApp.with(this).newRequest().load(headImgUrl)
                            .placeholder(R.mipmap.pic_user)
                            .applyDefaultOptions()
                            .error(R.mipmap.pic_user)
                            .into(avatarView);

                }

            }
        }
    }

}
