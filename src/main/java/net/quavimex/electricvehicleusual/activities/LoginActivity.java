/*
 * Runs the login screen, which picks an organization, keeps the app version current and signs the
 * user in. Creation restores the saved organization's API and web URLs into the static ApiUrls
 * fields and prefills the saved credentials. It then fetches the version and organization list
 * from ApiUrls.apiCenterUrl, which can offer an APK download and install. Picking an organization
 * through OrgListSearchActivity also rewrites those static URLs. A successful login stores the
 * token, expiry, user id, credentials and selected organization in preferences, then opens
 * MainActivity. ApiUrls.envMode is process-wide state; the version label toggles it, and it
 * chooses the login URL, the update entry and the banner image.
 */
package net.quavimex.electricvehicleusual.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.List;

import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.bean.LoginRequest;
import net.quavimex.electricvehicleusual.bean.UserEntity;
import net.quavimex.electricvehicleusual.bean.VersionAndOrgListEntity;
import net.quavimex.electricvehicleusual.http.ApiRequest;
import net.quavimex.electricvehicleusual.util.ApiUrls;
import net.quavimex.electricvehicleusual.util.FileUtil;
import net.quavimex.electricvehicleusual.util.Logger;
import net.quavimex.electricvehicleusual.util.SpUtils;
import net.quavimex.electricvehicleusual.util.ToastUtils;
import net.quavimex.electricvehicleusual.view.EnsureHintDialog;
import net.quavimex.electricvehicleusual.wrapper.ResultEnvelope;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Also serves as the click listener for the organization row, login button, forget-password link
 * and version label, all dispatched in onClick.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private Button loginButton;
    private TextView forgetPasswordView;
    private String account;
    private String password;
    private EditText accountInput;
    private EditText passwordInput;
    /**
     * Set when the server returns exactly one organization or when the picker returns one; only a
     * non-null value is written to orgInfoJsonStr after a successful login.
     */
    private VersionAndOrgListEntity.DataBean.OrgListBean selectedOrg;
    private String tag = this.getClass().getSimpleName();
    /**
     * Used only by userLoginClick to send the login request.
     */
    private ApiRequest requestHelper = new ApiRequest<>(this);
    /**
     * Reset to false when a download starts or fails, and set to true when the APK file arrives.
     */
    private boolean apkDownloaded;
    /**
     * Handle of the running APK download, kept so onDestroy can cancel it.
     */
    private Callback.Cancelable downloadTask;
    private TextView orgNameView;
    private LinearLayout orgChoiceLayout;
    private RelativeLayout titleImageArea;
    private TextView versionView;
    /**
     * Progress dialog created in the update prompt's onEnsure just before downloadApk runs; the
     * download callbacks write progress into it, and it is dismissed on download error or when the
     * installer returns RESULT_CANCELED.
     */
    private EnsureHintDialog downloadDialog;
    private RelativeLayout orgChoiceArea;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        //初始化控件
        initViews();
        //如果SharedPreferences中保存以前选择过的组织，就拿出来使用
        String preOrgInfoJsonStr = SpUtils.getString(this, "orgInfoJsonStr");
        // Runs after initViews has already started the asynchronous organization fetch, so if the
        // server later returns a single organization, its URLs overwrite the ones restored here.
        if(!TextUtils.isEmpty(preOrgInfoJsonStr)) {
            // The restored organization is not assigned to selectedOrg, so a login that relies on
            // it alone leaves the stored orgInfoJsonStr unchanged.
            VersionAndOrgListEntity.DataBean.OrgListBean org = JSON.parseObject(preOrgInfoJsonStr, VersionAndOrgListEntity.DataBean.OrgListBean.class);
            String orgName = org.getOrgName();
            String apiUrl = org.getApi_url();
            String webBaseUrl = org.getAppweb_url();
            orgNameView.setText(TextUtils.isEmpty(orgName) ? "" : orgName);
            // Static assignment: every later request that reads ApiUrls.baseUrl or webBaseUrl sees
            // these values until another organization is chosen.
            ApiUrls.baseUrl = apiUrl;
            ApiUrls.webBaseUrl = webBaseUrl;
        }
    }

    /**
     * 初始化控件,给相关控件设置点击事件监听
     */
    private void initViews() {
        // Paired with unregister in onDestroy; EventBus rejects a second registration of the same
        // subscriber, so initViews must run once per instance, and registration succeeds because
        // JPushAliasResult is a @Subscribe method.
        EventBus.getDefault().register(this);
        orgChoiceLayout = (LinearLayout) findViewById(R.id.ll_choice_org);
        orgChoiceArea = (RelativeLayout) findViewById(R.id.rl_choice_org);
        titleImageArea = (RelativeLayout) findViewById(R.id.rl_title_img_area);
        orgNameView = (TextView) findViewById(R.id.tv_org_name);
        loginButton = (Button) findViewById(R.id.bt_login);
        forgetPasswordView = (TextView) findViewById(R.id.tv_forget_password);
        versionView = (TextView) findViewById(R.id.tv_version);
        accountInput = (EditText) findViewById(R.id.et_account);
        passwordInput = (EditText) findViewById(R.id.et_password);
        // Mode 0 gets the civilian version label and the pic_denglu banner; every other value gets
        // the operations label and the police banner, the same split that onClick toggles.
        if(ApiUrls.envMode == 0) {
            //当前为民用模式下
            versionView.setText("当前版本：1.0(民用)");
            titleImageArea.setBackgroundResource(R.mipmap.pic_denglu);
        } else {
            versionView.setText("当前版本：1.0(运维)");
            titleImageArea.setBackgroundResource(R.mipmap.pic_denglu_police);
        }
        // All four listeners point to this activity, so onClick must handle each of these view
        // ids.
        orgChoiceArea.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        versionView.setOnClickListener(this);

        //获取跳转携带的数据
        Intent intent = getIntent();
        // -1 is the value for a normal launch; any other value means the screen was opened by a
        // logout.
        int loginOutType = -1;
        if(intent != null) {
            //读取退出登录的类型
            loginOutType = intent.getIntExtra("loginOut", -1);
        }
        if(loginOutType != -1) {
            // 110 clears only the saved password and 111 clears both account and password. Any
            // other non -1 value clears neither but still removes the alias and skips the version
            // prompt. Example: loginOut=111 blanks both, so the prefill below leaves both inputs
            // empty.
            if(110 == loginOutType) {
                //清除保存的密码
                SpUtils.savePassword(LoginActivity.this, "");
            } else if(111 == loginOutType) {
                //清除保存的账号和密码
                SpUtils.saveAccount(LoginActivity.this, "");
                SpUtils.savePassword(LoginActivity.this, "");
            }
            //清除极光推送别名
            JPushInterface.deleteAlias(this, 0x6d);
            //不检测新版本，只获取组织列表
            requestUpdateCheck(false);
            
        } else {
            //自动检测新版本
            requestUpdateCheck(true);
        }
        // Read after the logout clearing above, so values cleared there are not prefilled.
        account = SpUtils.getAccount(this);
        password = SpUtils.getPassword(this);
        if(!TextUtils.isEmpty(account)) {
            accountInput.setText(account);
        }
        if(!TextUtils.isEmpty(password)) {
            // Prefill shows the stored password in the field; login reads the fields again, so
            // editing them replaces the stored values on the next successful login.
            passwordInput.setText(password);
        }
        //动态请求权限
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA}, 0x4);
    }

    /**
     * 检测新版本,获取组织列表
     */
    private void requestUpdateCheck(final boolean autoCheckApkVersion) {
        // Without a network only a toast is shown and no request is made, so any previously saved
        // organization list stays as it was.
        if(ToastUtils.isNetworkAvailable(this)) {
            //网络可用,异步获取数据
            checkVersion(autoCheckApkVersion);
        } else {
            ToastUtils.showToast(this, "");
        }
        
    }

    /**
     * 异步检测最新版本，获取组织列表
     */
    private void checkVersion(final boolean autoCheckApkVersion) {
        // A plain GET with no parameters; the response carries both update info and the
        // organization list.
        RequestParams params = new RequestParams(ApiUrls.apiCenterUrl);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Empty body, unparsable-to-null body and non-zero code each end in a toast, and
                // only the success branch touches the organization list.
                if (!TextUtils.isEmpty(result)) {
                    VersionAndOrgListEntity versionInfo = JSON.parseObject(result, VersionAndOrgListEntity.class);
                    // Success needs a parsed object, a non-null data block and code "0"; a parsed
                    // reply with another code shows the server's msg instead.
                    if (versionInfo != null && versionInfo.getData() != null && "0".equals(versionInfo.getCode())) {

                        if(autoCheckApkVersion) {
                            //自动检测新版本
                            final VersionAndOrgListEntity.DataBean.AppUpdateUsualBean usual = versionInfo.getData().getApp_update_usual();
                            final VersionAndOrgListEntity.DataBean.AppUpdatePoliceBean police = versionInfo.getData().getApp_update_police();
                            // 1 is used when the current mode has no app_android entry, and stays
                            // 1 for an envMode other than 0 or 1. Example: envMode 1 with
                            // app_update_police absent compares against 1.
                            int latestVersionCode = 1;
                            switch (ApiUrls.envMode) {
                                case 0:
                                    //当前为民用模式下
                                    if (usual == null || usual.getApp_android() == null) {
                                        latestVersionCode = 1;
                                    } else {
                                        latestVersionCode = usual.getApp_android().getVersionCode();
                                    }
                                    break;
                                case 1:
                                    if (police == null || police.getApp_android() == null) {
                                        latestVersionCode = 1;
                                    } else {
                                        latestVersionCode = police.getApp_android().getVersionCode();
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // The prompt is shown only when ToastUtils.isUpdateRequired accepts
                            // the latest version code for the current mode.
                            if (ToastUtils.isUpdateRequired(LoginActivity.this, latestVersionCode)) {
                                final EnsureHintDialog hintDialog = new EnsureHintDialog(LoginActivity.this, "检测到新版本,是否下载?");
                                hintDialog.setListener(new EnsureHintDialog.OnEnsureHintListener() {
                                    @Override
                                    public void onDismiss() {
                                        hintDialog.dismiss();
                                    }

                                    @Override
                                    public void onEnsure(String content) {
                                        hintDialog.dismiss();
                                        // Directory and URL are chosen from envMode at the moment
                                        // the user confirms, so toggling the mode while the prompt
                                        // is open changes which package is downloaded; mode 0 uses
                                        // the usual entry and any other value the police entry.
                                        String apkDownloadDir = "";
                                        String apkDownUrl = "";
                                        if (ApiUrls.envMode == 0) {
                                            apkDownloadDir = ApiUrls.usualUpdateDir;
                                            if (usual != null && usual.getApp_android() != null) {
                                                apkDownUrl = usual.getApp_android().getUrl();
                                            }
                                        } else {
                                            apkDownloadDir = ApiUrls.policeUpdateDir;
                                            if (police != null && police.getApp_android() != null) {
                                                apkDownUrl = police.getApp_android().getUrl();
                                            }
                                        }
                                        // The URL must be non-empty, begin with "http" and contain
                                        // ".apk"; a URL such as http host path ending in app.apk
                                        // passes, while a missing URL or a non-APK link only shows
                                        // a toast.
                                        if (!TextUtils.isEmpty(apkDownloadDir) && !TextUtils.isEmpty(apkDownUrl) && apkDownUrl.startsWith("http") && apkDownUrl.contains(".apk")) {
                                            // The dialog cannot be cancelled by the user, so it
                                            // stays until download error or installer cancellation
                                            // dismisses it.
                                            downloadDialog = new EnsureHintDialog(LoginActivity.this, "准备下载安装包", false);
                                            downloadDialog.setCancelable(false);
                                            downloadDialog.setTitle("");
                                            downloadDialog.show();
                                            downloadApk(apkDownloadDir, apkDownUrl);
                                        } else {
                                            LoginActivity.this.showToast("");
                                        }
                                    }

                                    @Override
                                    public void onCancel(String content) {
                                        hintDialog.dismiss();
                                    }
                                });
                                hintDialog.show();

                            }
                        }

                        // Processed whether or not the update prompt was shown, so the list is
                        // saved even while the prompt is on screen.
                        List<VersionAndOrgListEntity.DataBean.OrgListBean> orgList = versionInfo.getData().getOrg_list();
                        if (orgList != null && !orgList.isEmpty()) {
                            //服务器返回了组织列表
                            //转换为json字符串，并保存到SharedPreferences中
                            String listJsonStr = JSON.toJSONString(orgList);
                            // Stored as JSON under orgListJsonStr; onClick uses the presence of
                            // this key to choose between opening the picker and refetching.
                            SpUtils.putString(LoginActivity.this, "orgListJsonStr", listJsonStr);
                            // Exactly one organization is selected automatically; with two or
                            // more, selectedOrg and the URLs stay unchanged until the user picks.
                            // A null or empty list leaves the previously saved list untouched.
                            if (orgList.size() == 1) {
                                //只有一个组织时直接使用该组织
                                VersionAndOrgListEntity.DataBean.OrgListBean org = orgList.get(0);
                                selectedOrg = org;
                                String orgName = org.getOrgName();
                                String apiUrl = org.getApi_url();
                                String webBaseUrl = org.getAppweb_url();
                                orgNameView.setText(TextUtils.isEmpty(orgName) ? "" : orgName);
                                ApiUrls.baseUrl = apiUrl;
                                ApiUrls.webBaseUrl = webBaseUrl;
                            }
                        }
                    } else if (versionInfo != null) {
                        ToastUtils.showToast(LoginActivity.this, versionInfo.getMsg());
                    } else {
                        ToastUtils.showToast(LoginActivity.this, "");
                    }
                } else {
                    ToastUtils.showToast(LoginActivity.this, "");
                }

                // Logged after every successful HTTP callback, including an empty body, as the
                // request URL followed by the raw response.
                Logger.logErrorWithTag("Response result", ApiUrls.apiCenterUrl + "" + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Every request failure ends in the same toast; the saved organization list is
                // left as it was.
                ToastUtils.showToast(LoginActivity.this, "");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 跳转到首页
     */
    private void goToMain() {
        // finish removes the login screen, so Back from MainActivity does not return here.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * 跳转到组织列表界面
     */
    private void openOrgList() {
        Intent intent = new Intent(this, OrgListSearchActivity.class);
        // Request code 1 is also used by the forget-password screen; onActivityResult applies a
        // result only when it carries an OrgListBean under orgInfo.
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.slide_in_enter_from_right, R.anim.slide_in_exit_from_left);
    }

    /**
     * eventBus接收极光推送别名设置结果事件
     *
     * @param envelope 事件体
     */
    @Subscribe
    public void JPushAliasResult(ResultEnvelope envelope) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // The instanceof check also filters out results from the forget-password screen,
                // which shares request code 1, unless they carry an OrgListBean.
                if(RESULT_OK == resultCode && data != null && data.getSerializableExtra("orgInfo") != null 
                        && data.getSerializableExtra("orgInfo") instanceof VersionAndOrgListEntity.DataBean.OrgListBean) {
                    selectedOrg = (VersionAndOrgListEntity.DataBean.OrgListBean) data.getSerializableExtra("orgInfo");
                    //获取选中的组织名字
                    String orgName = selectedOrg.getOrgName();
                    //获取选中组织的接口
                    String apiUrl = selectedOrg.getApi_url();
                    //获取选中组织的web基本url
                    String webBaseUrl = selectedOrg.getAppweb_url();
                    //刷新组织名字
                    orgNameView.setText(TextUtils.isEmpty(orgName) ? "" : orgName);
                    //更新接口和web基本url
                    ApiUrls.baseUrl = apiUrl;
                    // The choice takes effect immediately for later requests but is persisted only
                    // after a successful login.
                    ApiUrls.webBaseUrl = webBaseUrl;
                }
                break;
            case 2:
                // Code 2 is the installer started in downloadApk; only RESULT_CANCELED dismisses
                // the progress dialog, any other result leaves it showing.
                if(resultCode==RESULT_CANCELED){
                    //安装界面取消安装
                    if(downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen through the base class helper instead of the default back
        // handling.
        finishWithoutAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_choice_org:
                // Presence of the saved list decides: empty refetches via
                // requestUpdateCheck(false), which neither opens the picker nor prompts for an
                // update, so the user taps again after the fetch.
                String orgListJsonStr = SpUtils.getString(LoginActivity.this, "orgListJsonStr");
                if (TextUtils.isEmpty(orgListJsonStr)) {
                    //如果保存的组织列表为空，就重新请求组织列表
                    requestUpdateCheck(false);
                } else {
                    //组织列表不为空，直接跳转到组织列表界面
                    openOrgList();
                }
                break;
            case R.id.bt_login:
                //用户登录
                userLoginClick(v);
                break;
            case R.id.tv_forget_password:
                //忘记密码
                String orgListJsonStr2 = SpUtils.getString(LoginActivity.this, "orgListJsonStr");
                // Same saved-list gate as the organization row, so forgot password is reachable
                // only once an organization list has been stored.
                if (TextUtils.isEmpty(orgListJsonStr2)) {
                    //如果保存的组织列表为空，就重新请求组织列表
                    requestUpdateCheck(false);
                } else {
                    //组织列表不为空，直接跳转到忘记密码界面
                    Intent intent = new Intent(this, ForgetPasswordActivity.class);
                    intent.putExtra("title", "");
                    // Shares request code 1 with the organization picker, so its result goes
                    // through the same case in onActivityResult.
                    startActivityForResult(intent, 1);
                    overridePendingTransition(R.anim.slide_in_enter_from_right, R.anim.slide_in_exit_from_left);
                }
                break;
            case R.id.tv_version:
                // Flips between 0 and 1; any other value becomes 0. The static change affects the
                // next login URL and the package chosen in onEnsure, but the version check is not
                // rerun.
                if(ApiUrls.envMode == 0) {
                    //当前为民用模式下
                    ApiUrls.envMode = 1;
                    titleImageArea.setBackgroundResource(R.mipmap.pic_denglu_police);
                    versionView.setText("当前版本：1.0(运维)");
                } else {
                    ApiUrls.envMode = 0;
                    titleImageArea.setBackgroundResource(R.mipmap.pic_denglu);
                    versionView.setText("当前版本：1.0(民用)");
                }
                break;
            default:
                break;
        }

    }

    /**
     * 用户登录
     *
     * @param view 控件引用
     */
    public void userLoginClick(View view) {
        // Checks run in order: empty account, empty password, then password shorter than 6
        // characters. No trimming is done, so "12345" is rejected and "123456" or six spaces pass.
        account = accountInput.getText().toString();
        password = passwordInput.getText().toString();
        //判断登录名是否为空
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToast(getApplicationContext(), "");
            return;
        }
        //判断密码是否为空
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(getApplicationContext(), "");
            return;
        }
        if(password.length() < 6) {
            ToastUtils.showToast(getApplicationContext(), "");
            return;
        }
        // Disabled with a loading view to block repeat submits; onResult, onNetworkUnavailable and
        // onFailure each restore the button and dismiss the loading view.
        loginButton.setClickable(false);
        showLoading("");
        RequestParams params = null;
        // Mode 0 posts to the usual login URL, every other mode to the police one.
        if (ApiUrls.envMode == 0) {
            //民用模式下
            params = new RequestParams(ApiUrls.getUsualLoginUrl());
        } else {
            params = new RequestParams(ApiUrls.getPoliceLoginUrl());
        }
        // Account text is sent as the phone field and the password text as pwd.
        LoginRequest requestBean = new LoginRequest();
        requestBean.setPhone(account);
        requestBean.setPwd(password);
        requestHelper.request(this, requestBean, params, false, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(String json) {
                if (!TextUtils.isEmpty(json)) {
                    UserEntity loginInfo = JSON.parseObject(json, UserEntity.class);
                    if (loginInfo != null && "0".equals(loginInfo.getCode())) {
                        //判断accessToken和userId是否为空
                        if (loginInfo.getData() != null && !TextUtils.isEmpty(loginInfo.getData().getAccessToken()) && !TextUtils.isEmpty(loginInfo.getData().getUserId())) {
                            //登录成功
                            //保存当前用户的token
                            SpUtils.putString(LoginActivity.this, "accessToken", loginInfo.getData().getAccessToken());
                            //token创建时间
                            long tokenCreateTime = System.currentTimeMillis();
                            //token过期时间
                            long expiresIn = loginInfo.getData().getExpiresIn() * 1000 + tokenCreateTime;
                            SpUtils.put(LoginActivity.this, "tokenCreateTime", tokenCreateTime);
                            SpUtils.put(LoginActivity.this, "expiresIn", expiresIn);
                            //保存当前用户id
                            SpUtils.saveUserId(LoginActivity.this, loginInfo.getData().getUserId());
                            // Account and password are saved only here, after a successful login,
                            // so the next launch prefills them unless a logout code clears them.
                            SpUtils.saveAccount(LoginActivity.this, account);
                            SpUtils.savePassword(LoginActivity.this, password);
                            // The whole raw response is kept under loginResultJsonStr alongside
                            // the individual fields.
                            SpUtils.putString(LoginActivity.this, "loginResultJsonStr", json);
                            // Only an organization chosen during this screen's lifetime is saved;
                            // if none was chosen, the earlier orgInfoJsonStr remains.
                            if(selectedOrg != null) {
                                //保存当前账号所属的组织信息
                                String orgInfoJsonStr = JSON.toJSONString(selectedOrg);
                                SpUtils.putString(LoginActivity.this, "orgInfoJsonStr", orgInfoJsonStr);
                            }
                            // Called before the button is restored below; those two calls then run
                            // on an activity that is already finishing.
                            goToMain();
                        } else {
                            ToastUtils.showToast(getApplicationContext(), "");
                        }
                    } else if (loginInfo != null) {
                        ToastUtils.showToast(getApplicationContext(), loginInfo.getMsg());
                    } else {
                        ToastUtils.showToast(getApplicationContext(), "");
                    }
                } else {
                    ToastUtils.showToast(getApplicationContext(), "");
                }
                loginButton.setClickable(true);
                dismissLoading();
            }

            @Override
            public void onNetworkUnavailable() {
                loginButton.setClickable(true);
                dismissLoading();
            }

            @Override
            public void onFailure(Throwable cause, int failCode) {
                // failCode 2 gets its own toast; every other code falls to the default toast, and
                // both paths restore the button and loading state.
                switch (failCode) {
                    case 2:
                        ToastUtils.showToast(getApplicationContext(), "");
                        break;
                    default:
                        ToastUtils.showToast(getApplicationContext(), "");
                        break;
                }
                loginButton.setClickable(true);
                dismissLoading();
            }
        });
    }

    /**
     * 异步下载apk安装文件
     *
     * @param savePath 下载后,保存到本地的目录
     * @param fileUrl  apk下载的url
     */
    private void downloadApk(String savePath, String fileUrl) {
        // Runs only after onEnsure validated the URL, so fileUrl starts with "http" and contains
        // ".apk".
        apkDownloaded = false;
        //获取apk文件的名字
        final String apkName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1, fileUrl.length());
        //准备apk保存目录
        FileUtil.prepareDownloadDir(savePath, apkName);
        //apk文件的保存路径
        final String filePath = savePath + apkName;
        RequestParams params = new RequestParams(fileUrl);
        //设置断点续传
        params.setAutoResume(true);
        params.setSaveFilePath(filePath);
        Logger.logErrorWithTag(tag, "" + apkName + "文件保存位置------>" + filePath);
        //获取xutils的请求类
        x.http();
        //下载文件,并实时监听文件下载
        downloadTask = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                //apk正在下载，显示下载的进度值
                if (isDownloading && total > 0) {
                    //获取下载的百分比
                    String percent = (current * 100 / total) + "%";
                    Logger.logErrorWithTag(tag, (current * 100 / total) + "%");
                    downloadDialog.setContent("开始下载安装包,已完成" + percent);
                }
            }

            @Override
            public void onSuccess(File result) {
                //apk下载成功
                Logger.logErrorWithTag(tag, "" + result.getAbsolutePath());
                apkDownloaded = true;
                downloadDialog.setContent("下载成功,正在安装...");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.N){
                    //判断版本是否在7.0以上
                    Uri apkUri = FileProvider.getUriForFile(LoginActivity.this, "net.quavimex.electricvehicleusual.provider", result);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } else{
                    intent.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");

                }
                //启动安装程序
                startActivityForResult(intent, 0x2);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //apk下载失败
                showToast("下载意外中断,请稍后重试!");
                // The dialog is dismissed, and a later retry reuses the same path, so auto-resume
                // continues the partial file.
                apkDownloaded = false;
                Logger.logErrorWithTag(tag, "" + ex.getMessage());
                if (downloadDialog != null) {
                    downloadDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                Logger.logErrorWithTag(tag, "");
            }

            @Override
            public void onWaiting() {
                Logger.logErrorWithTag(tag, "");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(downloadTask != null) {
            // Stops an in-flight download so its callbacks do not update the dialog of a destroyed
            // activity.
            downloadTask.cancel();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request can deliver an empty array, which is skipped entirely before any
        // index is read.
        if (grantResults.length > 0) {
            // Codes 0x1 to 0x3 each look only at grantResults[0]: 0x1 storage, 0x2 location, 0x3
            // camera. A denial shows a dialog that cannot be dismissed by touching outside,
            // offering app settings or cancel.
            if (requestCode == 0x1) {
                // 判断是否拒绝授权
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    //用户拒绝了权限,弹出对话框,让用户可以在设置界面打开相应的权限
                    final AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setTitle("")
                            .setMessage("需要开启权限后才能正常使用,请选择去设置,找到授权管理并允许文件读写功能")
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                    Toast.makeText(LoginActivity.this, "文件读写权限被拒绝,程序可能无法正常运行", Toast.LENGTH_LONG).show();
                                }
                            })
                            .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = ToastUtils.getAppSettingsIntent(LoginActivity.this);
                                    // Settings is opened with request code 0x3, which
                                    // onActivityResult has no case for, so returning from it does
                                    // nothing here.
                                    startActivityForResult(intent, 0x3);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Toast.makeText(LoginActivity.this, "文件读写权限被拒绝,程序可能无法正常运行", Toast.LENGTH_LONG).show();
                                }
                            }).setCancelable(false).create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }
            }

            if (requestCode == 0x2) {
                // 判断是否拒绝授权
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    //用户拒绝了权限,弹出对话框,让用户可以在设置界面打开相应的权限
                    final AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setTitle("")
                            .setMessage("需要开启权限后才能正常使用,请选择去设置,找到授权管理并允许定位")
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                    Toast.makeText(LoginActivity.this, "定位权限被拒绝,程序可能无法正常运行", Toast.LENGTH_LONG).show();
                                }
                            })
                            .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = ToastUtils.getAppSettingsIntent(LoginActivity.this);
                                    startActivityForResult(intent, 0x3);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Toast.makeText(LoginActivity.this, "定位权限被拒绝,程序可能无法正常运行", Toast.LENGTH_LONG).show();
                                }
                            }).setCancelable(false).create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }
            }

            if (requestCode == 0x3) {
                // 判断是否拒绝授权
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    //用户拒绝了权限,弹出对话框,让用户可以在设置界面打开相应的权限
                    final AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setTitle("")
                            .setMessage("需要开启权限后才能正常使用,请选择去设置,找到授权管理并允许拍照")
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                    Toast.makeText(LoginActivity.this, "拍照权限被拒绝,程序可能无法正常运行", Toast.LENGTH_LONG).show();
                                }
                            })
                            .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = ToastUtils.getAppSettingsIntent(LoginActivity.this);
                                    startActivityForResult(intent, 0x3);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Toast.makeText(LoginActivity.this, "拍照权限被拒绝,程序可能无法正常运行", Toast.LENGTH_LONG).show();
                                }
                            }).setCancelable(false).create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }
            }

            // Needs exactly three results, matching the array requested in initViews. Each denied
            // entry opens its own dialog, so denying all three shows three dialogs at once, with
            // camera on top.
            if (requestCode == 0x4 && grantResults.length == 3) {
                // 判断是否拒绝授权
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    //用户拒绝了权限,弹出对话框,让用户可以在设置界面打开相应的权限
                    final AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setTitle("")
                            .setMessage("需要开启权限后才能正常使用,请选择去设置,找到授权管理并允许文件读写功能")
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                    Toast.makeText(LoginActivity.this, "文件读写权限被拒绝,程序可能无法正常运行", Toast.LENGTH_LONG).show();
                                }
                            })
                            .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = ToastUtils.getAppSettingsIntent(LoginActivity.this);
                                    startActivityForResult(intent, 0x3);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Toast.makeText(LoginActivity.this, "文件读写权限被拒绝,程序可能无法正常运行", Toast.LENGTH_LONG).show();
                                }
                            }).setCancelable(false).create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }

                // 判断是否拒绝授权
                if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    //用户拒绝了权限,弹出对话框,让用户可以在设置界面打开相应的权限
                    final AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setTitle("")
                            .setMessage("需要开启权限后才能正常使用,请选择去设置,找到授权管理并允许定位")
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                    Toast.makeText(LoginActivity.this, "定位权限被拒绝,程序可能无法正常运行", Toast.LENGTH_LONG).show();
                                }
                            })
                            .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = ToastUtils.getAppSettingsIntent(LoginActivity.this);
                                    startActivityForResult(intent, 0x3);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Toast.makeText(LoginActivity.this, "定位权限被拒绝,程序可能无法正常运行", Toast.LENGTH_LONG).show();
                                }
                            }).setCancelable(false).create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }

                // 判断是否拒绝授权
                if (grantResults[2] != PackageManager.PERMISSION_GRANTED) {
                    //用户拒绝了权限,弹出对话框,让用户可以在设置界面打开相应的权限
                    final AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setTitle("")
                            .setMessage("需要开启权限后才能正常使用,请选择去设置,找到授权管理并允许拍照")
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                    Toast.makeText(LoginActivity.this, "拍照权限被拒绝,程序可能无法正常运行", Toast.LENGTH_LONG).show();
                                }
                            })
                            .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = ToastUtils.getAppSettingsIntent(LoginActivity.this);
                                    startActivityForResult(intent, 0x3);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Toast.makeText(LoginActivity.this, "拍照权限被拒绝,程序可能无法正常运行", Toast.LENGTH_LONG).show();
                                }
                            }).setCancelable(false).create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }
            }
        }
        // The base class is called after every branch, whether or not a dialog was shown.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
