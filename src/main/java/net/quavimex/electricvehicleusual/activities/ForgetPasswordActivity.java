/*
 * Lets a user reset a password by phone: the screen collects the mobile number, an SMS code and
 * the new password twice, requests the code, then submits the reset. initView picks one of two
 * modes from the "isLogin" intent extra: when logged in, the organisation row is hidden and the
 * stored user's phone is prefilled; otherwise the stored organisation, or one picked in
 * OrgListSearchActivity, writes the static ApiUrls.baseUrl and webBaseUrl before any request is
 * built. Both requests pick their endpoint from ApiUrls.envMode and report every outcome by toast.
 * A successful code send disables its button and starts a 60-second countdown, which onDestroy
 * cancels.
 */
package net.quavimex.electricvehicleusual.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.bean.BaseEntity;
import net.quavimex.electricvehicleusual.bean.ResetPasswordRequest;
import net.quavimex.electricvehicleusual.bean.SendCodeRequest;
import net.quavimex.electricvehicleusual.bean.UserDetailEntity;
import net.quavimex.electricvehicleusual.bean.VersionAndOrgListEntity;
import net.quavimex.electricvehicleusual.http.ApiRequest;
import net.quavimex.electricvehicleusual.util.ApiUrls;
import net.quavimex.electricvehicleusual.util.SpUtils;
import net.quavimex.electricvehicleusual.util.ToastUtils;

import org.xutils.http.RequestParams;

/**
 * 重置密码
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener{


    public LinearLayout backLayout;
    public RelativeLayout choiceOrgLayout;
    private TextView titleView;
    private Button ensureButton;
    private Button sendCodeButton;
    private ImageView clearButton;//清空输入数据
    private EditText newPasswordEdit, ensurePasswordEdit, verificationEdit, mobileEdit ;
    private TextView orgNameView;//机构名称

    private ApiRequest<ForgetPasswordActivity> presenter = new ApiRequest<>(this);

    /**
     * Set once in initView from the intent. It decides whether the organisation row is shown and
     * clickable, whether the code request carries resetPwd "1", and it is passed as the fourth
     * argument of the send-code request, where the reset request passes false.
     */
    private boolean isLogin;

    /**
     * Runs 60 s in 1 s steps. onTick shows whole seconds by integer division, e.g. 59999 ms gives
     * "59s". onFinish undoes what a successful send did: it re-enables the button and restores the
     * blue background and label.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setBackgroundResource(R.drawable.bg_style_blue_rectangle_small);
            sendCodeButton.setText("获取验证码");
        }
    };


    private void initData() {
    }


    private void initView() {
        backLayout      = (LinearLayout) findViewById(R.id.ll_back) ;
        choiceOrgLayout = (RelativeLayout) findViewById(R.id.rl_choice_org) ;

        titleView               = (TextView) findViewById(R.id.tv_title);
        orgNameView             = (TextView) findViewById(R.id.tv_org_name);
        mobileEdit              = (EditText) findViewById(R.id.et_mobile);
        verificationEdit        = (EditText) findViewById(R.id.et_verification);
        clearButton             = (ImageView) findViewById(R.id.iv_clear);
        newPasswordEdit         = (EditText) findViewById(R.id.et_new_password);
        ensurePasswordEdit      = (EditText) findViewById(R.id.et_ensure_password);
        sendCodeButton          = (Button) findViewById(R.id.bt_send_message);
        ensureButton            = (Button) findViewById(R.id.bt_ensure);


        //----------------------------自定义------------------------------------

        String titleStr = getIntent().getStringExtra("title");
        // An extra that is missing or empty falls back to the default title.
        if(TextUtils.isEmpty(titleStr)){
            titleView.setText("重置密码");
        }else {
            titleView.setText(titleStr);
        }

        Intent intent = getIntent();
        // A missing intent or a missing extra both count as the forgot-password mode.
        if(intent != null && intent.getBooleanExtra("isLogin", false)){
            isLogin = true;
            choiceOrgLayout.setVisibility(View.GONE);
            //读取原手机号
            String userInfoJsonStr = SpUtils.getUserInfo(this);
            if(!TextUtils.isEmpty(userInfoJsonStr)){
                // The prefill happens only when the stored JSON has a user with a non-empty phone;
                // otherwise the field stays empty for manual entry.
                UserDetailEntity.DataBean data = JSON.parseObject(userInfoJsonStr, UserDetailEntity.DataBean.class);
                if(data != null && data.getUser() != null && !TextUtils.isEmpty(data.getUser().getPhone())){
                    mobileEdit.setText(data.getUser().getPhone());
                }
            }
        }else {
            // The listener is attached only in this mode, so in logged-in mode the row is both
            // hidden and inert.
            choiceOrgLayout.setOnClickListener(this);
            //设置配置
            String orgInfoJsonStr = SpUtils.getString(this, "orgInfoJsonStr");
            // With no stored organisation, ApiUrls keeps whatever values it already held.
            if(!TextUtils.isEmpty(orgInfoJsonStr)){
                VersionAndOrgListEntity.DataBean.OrgListBean bean = JSON.parseObject(orgInfoJsonStr, VersionAndOrgListEntity.DataBean.OrgListBean.class);
                String org_name = bean.getOrgName();
                String api_url  = bean.getApi_url();
                String app_webUrl = bean.getAppweb_url();
                // An empty name shows a placeholder, but the URLs are still copied as they are,
                // even when empty.
                orgNameView.setText( TextUtils.isEmpty(org_name) ? "数据异常" : org_name);
                ApiUrls.baseUrl = api_url;
                ApiUrls.webBaseUrl = app_webUrl;
            }

        }

        backLayout.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        ensureButton.setOnClickListener(this);




        //=====================监听=======================

        //输入框输入时监听,第一次进入不出发监听
        mobileEdit.addTextChangedListener(new TextWatcher() {
            /**

             * 编辑框的内容发生改变之前的回调方法

             */

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            /**

             * 编辑框的内容正在发生改变时的回调方法 >>用户正在输入

             */

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            /**

             * 编辑框的内容改变以后,用户没有继续输入时 的回调方法

             */

            @Override
            public void afterTextChanged(Editable editable) {

                // The watcher is registered after the prefill above, so a prefilled number does
                // not change the icon's initial visibility. Typing shows the icon, and emptying
                // the field hides it with INVISIBLE, which keeps its layout space.
                if(TextUtils.isEmpty(editable.toString())){
                    clearButton.setVisibility(View.INVISIBLE);
                }else {
                    if(clearButton.getVisibility() != View.VISIBLE){
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }



    /**
     * 检测输入状态-
     */
    private boolean validateInput(){
        // The checks run in a fixed order and only the first failure is toasted. Every path except
        // the final else falls through to return false. For example, "abc12" passes the empty
        // check but has 5 characters, so "新密码长度至少六位" is shown and nothing else is checked.
        String mobile           = mobileEdit.getText().toString() ;
        String verificationCode = verificationEdit.getText().toString();
        String newPassword      = newPasswordEdit.getText().toString();
        String ensuePassword    = ensurePasswordEdit.getText().toString();

        if(TextUtils.isEmpty(mobile)){
            ToastUtils.showToast(ForgetPasswordActivity.this, "手机号不能为空");
        }else if(!ToastUtils.isPhoneNumber(mobile)){
            ToastUtils.showToast(ForgetPasswordActivity.this, getString(R.string.enter_right_phoneNum));
        }else if(TextUtils.isEmpty(verificationCode)){
            ToastUtils.showToast(ForgetPasswordActivity.this, "验证码不能为空");
        }else if(TextUtils.isEmpty(newPassword)){
            ToastUtils.showToast(ForgetPasswordActivity.this, "请输入新密码");
        }else if(newPassword.length() < 6){
            ToastUtils.showToast(ForgetPasswordActivity.this, "新密码长度至少六位");
        }else if(!ToastUtils.containsLetterAndDigit(newPassword)){
            ToastUtils.showToast(ForgetPasswordActivity.this, "密码必须包含字母和数字");
        }else if(TextUtils.isEmpty(ensuePassword)){
            ToastUtils.showToast(ForgetPasswordActivity.this, "请输入确认密码");
        }else if(ensuePassword.length() < 6){
            ToastUtils.showToast(ForgetPasswordActivity.this, "确认密码长度至少六位");
        }else if(!ToastUtils.containsLetterAndDigit(ensuePassword)){
            ToastUtils.showToast(ForgetPasswordActivity.this, "确认密码必须包含字母和数字");
        }else if(!newPassword.equals(ensuePassword)){
            ToastUtils.showToast(ForgetPasswordActivity.this, "两次输入的密码不一致");
        }else {
            return true;
        }

        return false;
    }




    /**
     * 重置密码请求
     */
    private void resetPassword(){

        // The fields are read again rather than taken from validateInput; onClick calls this only
        // after validation passes. The confirmation password is not sent.
        String mobile           = mobileEdit.getText().toString() ;
        String verificationCode = verificationEdit.getText().toString();
        String newPassword      = newPasswordEdit.getText().toString();

        RequestParams params;
        // An envMode of 0 selects the usual endpoint and any other value selects the police one.
        // sendVerificationCode and MainActivity use the same test.
        if (ApiUrls.envMode == 0) {
            params = new RequestParams(ApiUrls.getUsualResetPwdUrl());
        } else {
            params = new RequestParams(ApiUrls.getPoliceResetPwdUrl());
        }

        ResetPasswordRequest resetPasswordRequest = new ResetPasswordRequest();
        resetPasswordRequest.setPhone(mobile);
        resetPasswordRequest.setSmsCode(verificationCode);
        resetPasswordRequest.setNewpwd(newPassword);

        presenter.request(this, resetPasswordRequest, params,false, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(String result) {
                if(!TextUtils.isEmpty(result)){
                    BaseEntity baseEntity = JSON.parseObject(result, BaseEntity.class);
                    // Success means the code is exactly the string "0". The screen then closes.
                    // Any other code toasts the server's message, and a body that parses to null
                    // gets the generic failure text.
                    if (baseEntity != null && "0".equals(baseEntity.getCode())) {
                        ToastUtils.showToast(ForgetPasswordActivity.this, "重置密码成功");
                        ForgetPasswordActivity.this.finish();
                    }else {
                        if(baseEntity != null){
                            ToastUtils.showToast(ForgetPasswordActivity.this, baseEntity.getMsg());
                        }else {
                            ToastUtils.showToast(ForgetPasswordActivity.this, "重置密码失败");
                        }
                    }


                }else {
                    ToastUtils.showToast(ForgetPasswordActivity.this, "重置密码失败");
                }
            }
            @Override
            public void onNetworkUnavailable() {

            }
            @Override
            public void onFailure(Throwable throwable, int errorType) {
                // Every errorType, 2 included, reaches the same failure toast through default.
                switch (errorType){
                    case 2:
                    default:
                        ToastUtils.showToast(ForgetPasswordActivity.this, "重置密码失败");
                        break;
                }
            }

        });
    }




    /**
     * 发送验证码
     */
    private void sendVerificationCode(){

        // Only the phone is checked here, with the same two tests that open validateInput.
        String mobile = mobileEdit.getText().toString();
        if(TextUtils.isEmpty(mobile)){
            ToastUtils.showToast(ForgetPasswordActivity.this, "手机号不能为空");
            return;
        }else if(!ToastUtils.isPhoneNumber(mobile)){
            ToastUtils.showToast(ForgetPasswordActivity.this, getString(R.string.enter_right_phoneNum));
            return;
        }

        RequestParams params;
        if (ApiUrls.envMode == 0) {
            params = new RequestParams(ApiUrls.getUsualSendCodeUrl());
        } else {
            params = new RequestParams(ApiUrls.getPoliceSendCodeUrl());
        }

        SendCodeRequest sendCodeRequest = new SendCodeRequest();
        sendCodeRequest.setPhone(mobile);
        //验证码长度
        sendCodeRequest.setLength(4);

        if(!isLogin){
            //忘记密码为1 登录后更改密码为不传
            sendCodeRequest.setResetPwd("1");
        }

        // Unlike the reset request, this call passes isLogin as its fourth argument.
        presenter.request(this, sendCodeRequest, params, isLogin, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(String result) {
                if(!TextUtils.isEmpty(result)){
                    BaseEntity baseEntity = JSON.parseObject(result, BaseEntity.class);
                    // On success the button is disabled and greyed before the timer starts. It
                    // stays disabled until onFinish, which blocks another request for 60 s. These
                    // toasts use the application context.
                    if (baseEntity != null && "0".equals(baseEntity.getCode())) {
                        ToastUtils.showToast(ForgetPasswordActivity.this.getApplicationContext(), "验证码发送成功");
                        sendCodeButton.setEnabled(false);
                        sendCodeButton.setBackgroundResource(R.drawable.bg_style_gray_stoken);

                        countDownTimer.start();
                    }else {
                        if(baseEntity != null){
                            ToastUtils.showToast(ForgetPasswordActivity.this.getApplicationContext(), baseEntity.getMsg());
                        }else {
                            ToastUtils.showToast(ForgetPasswordActivity.this.getApplicationContext(), "验证码发送失败");
                        }
                    }
                }else {
                    ToastUtils.showToast(ForgetPasswordActivity.this.getApplicationContext(), "验证码发送失败");
                }
            }
            @Override
            public void onNetworkUnavailable() {

            }
            @Override
            public void onFailure(Throwable throwable, int errorType) {
                switch (errorType){
                    case 2:
                    default:
                        ToastUtils.showToast(ForgetPasswordActivity.this.getApplicationContext(), "验证码发送失败");
                        break;
                }
            }

        });
    }





    /**
     * 打开机构列表
     */
    private void openOrgList(){
        // The result comes back through onActivityResult, which matches on RESULT_OK and the
        // extra's type rather than on request code 1.
        Intent intent = new Intent(ForgetPasswordActivity.this, OrgListSearchActivity.class);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.slide_in_enter_from_right, R.anim.slide_in_exit_from_left);
    }




    /**
     * 选择机构回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is accepted only when it is RESULT_OK, carries data, and holds an OrgListBean
        // under "orgInfo". It then applies the same name and URL update as the stored-organisation
        // branch in initView.
        if(RESULT_OK == resultCode && data != null && data.getSerializableExtra("orgInfo")!= null && data.getSerializableExtra("orgInfo") instanceof VersionAndOrgListEntity.DataBean.OrgListBean){
            VersionAndOrgListEntity.DataBean.OrgListBean orgInfo = (VersionAndOrgListEntity.DataBean.OrgListBean) data.getSerializableExtra("orgInfo");
            String org_name = orgInfo.getOrgName();
            String api_url  = orgInfo.getApi_url();
            String app_webUrl = orgInfo.getAppweb_url();
            orgNameView.setText(TextUtils.isEmpty(org_name) ? "数据异常" : org_name);
            ApiUrls.baseUrl = api_url;
            ApiUrls.webBaseUrl = app_webUrl;
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                this.finish();
                break;
            //清空输入
            case R.id.iv_clear:
                mobileEdit.setText("");
                break;
            case R.id.rl_choice_org://选择组织
                // The list opens only when a non-empty organisation list JSON is stored; otherwise
                // a toast asks the user to exit and retry.
                String orgListStr = SpUtils.getString(this, "orgListJsonStr");
                if(!TextUtils.isEmpty(orgListStr)){
                    openOrgList();
                }else {
                    ToastUtils.showToast(this, "数据异常,请退出后重试");
                }
                break;
            case R.id.bt_send_message://发送验证码
                sendVerificationCode();
                break;
            // The reset request is sent only if every validateInput check passes.
            case R.id.bt_ensure:
                //校验输入
                if(validateInput()){
                    //重置密码请求
                    resetPassword();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        adjustStatusBar(this);

        // initView must run after setContentView, because every findViewById in it needs the
        // inflated layout.
        initView();
        initData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer from writing to the button of a destroyed activity.
        countDownTimer.cancel();
    }
}
