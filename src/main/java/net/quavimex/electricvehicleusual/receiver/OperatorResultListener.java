/*
 * Callback contract for the four JPush operation results that MyJPushMessageReceiver forwards,
 * each passed with the receiving Context and the JPushMessage as delivered.
 */
package net.quavimex.electricvehicleusual.receiver;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;

public interface OperatorResultListener {
    void onTagOperatorResult(Context context, JPushMessage jPushMessage);
    void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage);
    void onAliasOperatorResult(Context context, JPushMessage jPushMessage);
    void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage);
}
