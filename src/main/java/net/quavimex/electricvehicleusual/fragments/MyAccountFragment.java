/*
 * Shows the account screen: avatar, name and mobile come from user info JSON stored through
 * SpUtils, and each row opens another screen, a web page, a phone call or the login screen.
 * onCreateView inflates the layout, registers with EventBus, routes every row's click to onClick
 * and fills the header through refreshUserInfo. The customer-service call goes through a runtime
 * CALL_PHONE request, and pendingPhone carries the number from onClick to
 * onRequestPermissionsResult. An UPDATE_USER_INFO event either swaps the avatar or rereads the
 * stored info. EventBus registration lasts from onCreateView to onDestroyView.
 */
package net.quavimex.electricvehicleusual.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import net.quavimex.electricvehicleusual.GlideApp;
import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.activities.LoginActivity;
import net.quavimex.electricvehicleusual.activities.TourWebView;
import net.quavimex.electricvehicleusual.activities.usual.VehiclesInfoActivity;
import net.quavimex.electricvehicleusual.bean.UserDetailEntity;
import net.quavimex.electricvehicleusual.util.ApiUrls;
import net.quavimex.electricvehicleusual.util.Logger;
import net.quavimex.electricvehicleusual.util.SpUtils;
import net.quavimex.electricvehicleusual.util.ToastUtils;
import net.quavimex.electricvehicleusual.wrapper.ResultEnvelope;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyAccountFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Header views filled by refreshUserInfo; avatarView is also reloaded directly by
     * updateUserInfo.
     */
    private TextView userNameView;
    private TextView userMobileView;
    private ImageView avatarView;

    /**
     * The current text of telView is the number dialed by the customer-service row.
     */
    private TextView stateBarView, telView;

    /**
     * Looks up the header views and makes this fragment the click listener of all eight rows, so
     * onClick dispatches every tap by view id. It must run before refreshUserInfo, which writes
     * into the fields set here.
     */
    private void initViews(View view) {
        stateBarView = view.findViewById(R.id.tv_state_bar);
        initStateBar(getActivity(), view);
        userNameView = view.findViewById(R.id.tv_user_name);
        userMobileView = view.findViewById(R.id.tv_user_mobile);
        telView = view.findViewById(R.id.tv_tel);
        avatarView = view.findViewById(R.id.circleImageView);
        RelativeLayout rl_title_img_info = view.findViewById(R.id.rl_title_img_info);
        RelativeLayout rl_car_info = view.findViewById(R.id.rl_car_info);
        RelativeLayout rl_my_policy = view.findViewById(R.id.rl_my_policy);
        RelativeLayout rl_my_value_added_services = view.findViewById(R.id.rl_my_value_added_services);//我的增值服务
        RelativeLayout rl_my_message = view.findViewById(R.id.rl_my_message);
        RelativeLayout rl_modify_password = view.findViewById(R.id.rl_modify_password);
        RelativeLayout rl_customer_service = view.findViewById(R.id.rl_customer_service);
        RelativeLayout rl_exit_login = view.findViewById(R.id.rl_exit_login);

        rl_title_img_info.setOnClickListener(this);
        rl_car_info.setOnClickListener(this);
        rl_my_policy.setOnClickListener(this);//我的保单
        rl_my_value_added_services.setOnClickListener(this);//我的增值服务
        rl_my_message.setOnClickListener(this);//我的消息
        rl_modify_password.setOnClickListener(this);
        rl_customer_service.setOnClickListener(this);
        rl_exit_login.setOnClickListener(this);
    }

    /**
     * Rebuilds the header from the stored user info string. Name and mobile are blanked first, so
     * old text does not stay on screen when nothing is stored or the JSON yields no user. The
     * avatar is only reloaded when a user is found.
     */
    private void refreshUserInfo() {
        userNameView.setText("");
        userMobileView.setText("");
        String userInfoFromAccount = SpUtils.getUserInfo(getActivity());
        if (!TextUtils.isEmpty(userInfoFromAccount)) {
            // fastjson maps the stored JSON onto DataBean, and both the bean and its user are
            // checked before use.
            UserDetailEntity.DataBean userDetailData = JSON.parseObject(userInfoFromAccount,
                    UserDetailEntity.DataBean.class);
            if (userDetailData != null && userDetailData.getUser() != null) {
                // The pic_user image stands in while loading and again if the load fails.
                GlideApp.with(this).newRequest().load(userDetailData.getUser().getHeadimgurl())
                        .placeholder(R.mipmap.pic_user)
                        .applyDefaultOptions()
                        .error(R.mipmap.pic_user)
                        .into(avatarView);
                // TextUtils.isEmpty is true for both null and empty, so a null name reaches
                // setText as an empty string.
                String name = TextUtils.isEmpty(userDetailData.getUser().getName())
                        ?
                        ""
                        :
                        userDetailData.getUser().getName();
                userNameView.setText(name);
                String mobile = TextUtils.isEmpty(userDetailData.getUser().getPhone())
                        ?
                        ""
                        :
                        userDetailData.getUser().getPhone();
                userMobileView.setText(mobile);
            }
        }
    }

    private String tag = this.getClass().getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering with EventBus pairs with the unregister in onDestroyView. EventBus throws if
        // the same subscriber is registered twice, so moving either call to another lifecycle step
        // must keep them balanced.
        View view = inflater.inflate(R.layout.my_account_fragment, container, false);
        EventBus.getDefault().register(this);
        initViews(view);
        refreshUserInfo();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering when the view goes stops events from updating views that are no longer
        // shown.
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

    /**
     * Holds the number while the CALL_PHONE prompt is open, because the permission callback
     * receives no number of its own. Each customer-service tap with a non-empty number overwrites
     * it.
     */
    private String pendingPhone;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_customer_service://客服
                // The number is whatever telView shows at tap time. An empty label only shows a
                // toast and dials nothing.
                String tel = telView.getText().toString();
                if (!TextUtils.isEmpty(tel)) {
                    pendingPhone = tel;
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // Request code 1 is the one onRequestPermissionsResult checks. Returning
                        // here leaves the dial to that callback once the user answers.
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                        return;
                    }
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("" + tel));//设置该Uri封装了电话号码
                    startActivity(intent);
                    // This is called right after startActivity so the slide animations apply to
                    // the screen just launched. Every navigation case below repeats the same pair.
                    getActivity().overridePendingTransition(
                            R.anim.slide_in_enter_from_right, R.anim.slide_in_exit_from_left);
                } else {
                    Toast.makeText(getActivity(), "",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_title_img_info://个人信息
                Intent personalInfoIntent = new Intent(getActivity(), net.quavimex.electricvehicleusual.activities.TourWebView.class);
                personalInfoIntent.putExtra("title", "");
                personalInfoIntent.putExtra("url", ApiUrls.getUsualPersonalInfoUrl());
                startActivity(personalInfoIntent);
                getActivity().overridePendingTransition(
                        R.anim.slide_in_enter_from_right, R.anim.slide_in_exit_from_left);
                break;
            case R.id.rl_car_info://车辆信息
                Intent carsInfoIntent = new Intent(getActivity(), VehiclesInfoActivity.class);
                startActivity(carsInfoIntent);
                getActivity().overridePendingTransition(
                        R.anim.slide_in_enter_from_right, R.anim.slide_in_exit_from_left);
                break;
            case R.id.rl_my_policy://我的保单
                // Stores the current time in milliseconds under expiresIn before the web view
                // starts. Each tap replaces any earlier value.
                SpUtils.put(getActivity(), "expiresIn", System.currentTimeMillis());

                Intent myPolicyIntent = new Intent(getActivity(), TourWebView.class);
                myPolicyIntent.putExtra("title", "");
                myPolicyIntent.putExtra("url", ApiUrls.getMyPolicyUrl());
                startActivity(myPolicyIntent);
                getActivity().overridePendingTransition(
                        R.anim.slide_in_enter_from_right, R.anim.slide_in_exit_from_left);
                break;
            case R.id.rl_my_value_added_services:
                // Same timestamp write as the policy row, made before this web view starts.
                SpUtils.put(getActivity(), "expiresIn", System.currentTimeMillis());

                Intent valueAddedIntent = new Intent(getActivity(), TourWebView.class);
                valueAddedIntent.putExtra("title", "我的增值服务");
                valueAddedIntent.putExtra("url", ApiUrls.getMyCertServiceUrl());
                startActivity(valueAddedIntent);
                getActivity().overridePendingTransition(
                        R.anim.slide_in_enter_from_right, R.anim.slide_in_exit_from_left);
                break;
            case R.id.rl_my_message://我的通知
                Intent messageIntent = new Intent(getActivity(), net.quavimex.electricvehicleusual.activities.usual.ExpAlarmMessageActivity.class);
                startActivity(messageIntent);
                getActivity().overridePendingTransition(
                        R.anim.slide_in_enter_from_right, R.anim.slide_in_exit_from_left);
                break;
            case R.id.rl_modify_password://修改密码
                Intent modifyPwdIntent = new Intent(getActivity(), TourWebView.class);
                modifyPwdIntent.putExtra("title", "");
                modifyPwdIntent.putExtra("url", ApiUrls.getUsualChangePwdUrl());
                startActivity(modifyPwdIntent);
                getActivity().overridePendingTransition(
                        R.anim.slide_in_enter_from_right, R.anim.slide_in_exit_from_left);
                break;
            case R.id.rl_exit_login:
                // Login state is cleared before the login screen starts.
                clearLoginState();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the current task,
                // this one included, so Back from the login screen cannot return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("loginOut", 110);
                startActivity(intent);
                getActivity().overridePendingTransition(
                        R.anim.slide_in_enter_from_right, R.anim.slide_in_exit_from_left);
                break;
        }
    }


    /**
     * Only forwards to super. The result of the settings screen opened with request code 3 is not
     * handled, so after granting the permission there the user must tap the customer-service row
     * again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only request code 1 with at least one result is handled. Android delivers empty result
        // arrays when the request is interrupted, and those results, like any other request code,
        // go to super.
        if (requestCode == 1 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("" + pendingPhone));//设置该Uri封装了电话号码
                // The permission is checked again right before dialing, so startActivity only runs
                // while CALL_PHONE is actually held.
                if (ActivityCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {//已经获取到了通话权限
                    startActivity(intent);//执行拨打电话操作
                }
            } else {
                // On denial this shows a dialog that Back and outside touches cannot dismiss. The
                // positive button opens this app's settings page, and the negative button closes
                // the dialog and shows a toast.
                AlertDialog mDialog = new AlertDialog.Builder(getActivity())
                        .setTitle("")
                        .setMessage("需要开启权限后才能正常使用,请选择去设置,找到授权管理并允通话功能")
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                                Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent settingsIntent = ToastUtils.getAppSettingsIntent(getActivity());
                                startActivityForResult(settingsIntent, 3);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .setCancelable(false)
                        .create();
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();

            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Uses the default thread mode, so this runs on whatever thread posted the event. Only
     * UPDATE_USER_INFO events with String data act on the screen. An empty string rereads
     * everything from the stored info. A non-empty string is taken as the new avatar URL, and only
     * the avatar is reloaded while name and mobile stay as they are.
     */
    @Subscribe
    public void updateUserInfo(ResultEnvelope resultEnvelope) {
        // Every event received is logged, before the name check.
        Logger.logErrorWithTag("updateUserInfo", resultEnvelope.getName() + ">>>>>" + resultEnvelope.getData());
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
