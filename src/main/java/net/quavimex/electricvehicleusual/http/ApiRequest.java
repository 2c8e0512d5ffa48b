/*
 * Sends JSON POST requests through xUtils and reports the outcome to a ResultCallback. request
 * checks the network first, then either posts at once or, when withToken is set, asks
 * requestWithTokenCheck for a token and posts only from onTokenReady. requestWithTokenCheck reuses
 * the stored token or logs in again with the saved account, storing the new token, expiry and user
 * id in SpUtils for later calls to read. Every request, including the re-login, goes through post,
 * which serialises the body and maps errors and cancels to code 1.
 */
package net.quavimex.electricvehicleusual.http;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import net.quavimex.electricvehicleusual.bean.BaseRequest;
import net.quavimex.electricvehicleusual.bean.LoginRequest;
import net.quavimex.electricvehicleusual.bean.UserEntity;
import net.quavimex.electricvehicleusual.util.ApiUrls;
import net.quavimex.electricvehicleusual.util.Logger;
import net.quavimex.electricvehicleusual.util.SpUtils;
import net.quavimex.electricvehicleusual.util.ToastUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 接口请求: POST, 请求体为请求实体的 fastjson JSON (application/json)。
 * 带 token 时先校验 token, 再把 token 和登录用户 id 放进请求头 "accessToken" 和 "userId"。
 * 回调都在 UI 线程 (xUtils 在主线程回调)。
 * onFailure / onTokenFailure 的 code: 1 请求失败 (连接、超时、HTTP 错误), 2 取不到 token (重新登录被拒)。
 */
public class ApiRequest<T> {
    private static final int ERROR_REQUEST = 1;
    private static final int ERROR_TOKEN = 2;

    private T owner;

    public ApiRequest() {
    }

    public ApiRequest(T owner) {
        this.owner = owner;
    }

    public void request(final Context context, final BaseRequest body, final RequestParams params, boolean withToken,
                        final ResultCallback callback) {
        // The network check comes before any token work, so an offline call never reads or renews
        // the token.
        if (!ToastUtils.isNetworkAvailable(context)) {
            callback.onNetworkUnavailable();
            return;
        }
        // Without a token, post gets a null token and user id and sends no auth headers.
        if (!withToken) {
            post(body, params, null, null, callback);
            return;
        }
        // Token failures reach the caller's onFailure unchanged, so a failed login post and a
        // failed request both arrive as code 1. Code 2 arises only where the re-login reply is
        // rejected.
        requestWithTokenCheck(context, body, true, new ResultCallback.TokenCallback() {
            @Override
            public void onNetworkUnavailable() {
                callback.onNetworkUnavailable();
            }

            // Left empty: requestWithTokenCheck reports through onTokenReady, onTokenFailure and
            // onNetworkUnavailable and never calls onResult.
            @Override
            public void onResult(String json) {
            }

            @Override
            public void onFailure(Throwable cause, int code) {
                callback.onFailure(cause, code);
            }

            @Override
            public void onTokenReady(String token) {
                // The user id header is read here, after any re-login has saved a fresh one.
                post(body, params, token, SpUtils.getUserId(context), callback);
            }

            @Override
            public void onTokenFailure(Throwable cause, int code) {
                callback.onFailure(cause, code);
            }
        });
    }

    /**
     * token 已设置且未到 "expiresIn" (绝对毫秒) 时, 当场回调 onTokenReady;
     * 否则用保存的账号密码重新登录, 像 LoginActivity 一样保存 token 和过期时间后回调。
     */
    public void requestWithTokenCheck(final Context context, BaseRequest body, boolean withToken,
                                      final ResultCallback.TokenCallback callback) {
        String token = SpUtils.getString(context, "accessToken");
        // SpUtils.getLong returns 0 when no expiry was saved, so a first call goes on to re-login;
        // otherwise a stored token is reused until the saved absolute time.
        if (!TextUtils.isEmpty(token) && System.currentTimeMillis() < SpUtils.getLong(context, "expiresIn")) {
            callback.onTokenReady(token);
            return;
        }
        // The network is checked only when a login is needed; a still-valid token is returned even
        // offline.
        if (!ToastUtils.isNetworkAvailable(context)) {
            callback.onNetworkUnavailable();
            return;
        }
        RequestParams params;
        // envMode 0 logs in on the civilian endpoint, and any other value uses the police one.
        if (ApiUrls.envMode == 0) {
            params = new RequestParams(ApiUrls.getUsualLoginUrl());
        } else {
            params = new RequestParams(ApiUrls.getPoliceLoginUrl());
        }
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setPhone(SpUtils.getAccount(context));
        loginRequest.setPwd(SpUtils.getPassword(context));
        // The login is posted without token headers, so this path does not lead into another token
        // check.
        post(loginRequest, params, null, null, new ResultCallback() {
            @Override
            public void onNetworkUnavailable() {
                callback.onNetworkUnavailable();
            }

            @Override
            public void onResult(String json) {
                UserEntity loginInfo = JSON.parseObject(json, UserEntity.class);
                // Code "0", data, a non-empty token and a non-empty user id are all required;
                // otherwise nothing is saved and onTokenFailure gets code 2 with the server's msg.
                if (loginInfo != null && "0".equals(loginInfo.getCode()) && loginInfo.getData() != null
                        && !TextUtils.isEmpty(loginInfo.getData().getAccessToken())
                        && !TextUtils.isEmpty(loginInfo.getData().getUserId())) {
                    String newToken = loginInfo.getData().getAccessToken();
                    SpUtils.putString(context, "accessToken", newToken);
                    long tokenCreateTime = System.currentTimeMillis();
                    // The reply's expiresIn is treated as seconds: 7200 gives now plus 7,200,000
                    // ms, the absolute time compared at the top of this method.
                    long expiresIn = loginInfo.getData().getExpiresIn() * 1000 + tokenCreateTime;
                    SpUtils.put(context, "tokenCreateTime", tokenCreateTime);
                    // Both are passed to SpUtils.put as boxed longs, so they are stored with
                    // putLong and getLong reads them back.
                    SpUtils.put(context, "expiresIn", expiresIn);
                    SpUtils.saveUserId(context, loginInfo.getData().getUserId());
                    // The caller gets the token only after the token, the expiry and the user id
                    // are saved.
                    callback.onTokenReady(newToken);
                } else {
                    callback.onTokenFailure(new IllegalStateException(loginInfo == null ? null : loginInfo.getMsg()),
                            ERROR_TOKEN);
                }
            }

            @Override
            public void onFailure(Throwable cause, int code) {
                callback.onTokenFailure(cause, code);
            }
        });
    }

    private void post(BaseRequest body, final RequestParams params, String token, String userId,
                      final ResultCallback callback) {
        // Body and content type are set on the caller's RequestParams, so posting the same params
        // object again overwrites its body.
        params.setAsJsonContent(true);
        params.setBodyContent(JSON.toJSONString(body));
        if (token != null) {
            // The userId header always goes along with a token, even if the stored id is empty.
            params.setHeader("accessToken", token);
            params.setHeader("userId", userId);
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onResult(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Logging of the URI and exception depends on Logger.debugMode.
                Logger.logErrorWithTag("ApiRequest", params.getUri() + " " + ex);
                callback.onFailure(ex, ERROR_REQUEST);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // A cancel reaches callers as an ordinary request failure with code 1.
                callback.onFailure(cex, ERROR_REQUEST);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public interface ResultCallback {
        void onNetworkUnavailable();

        void onResult(String json);

        void onFailure(Throwable cause, int code);

        /**
         * Adds the two token outcomes; requestWithTokenCheck reports only through these and
         * onNetworkUnavailable.
         */
        interface TokenCallback extends ResultCallback {
            void onTokenReady(String token);

            void onTokenFailure(Throwable cause, int code);
        }
    }
}
