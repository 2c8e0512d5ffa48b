/*
 * Handles JPush broadcast intents by their action. Registration, custom message, rich-push
 * callback and connection-change intents are only logged. A received notification also posts an
 * UPDATE_MESSAGE_COUNT ResultEnvelope on EventBus, and an opened notification starts an alarm
 * message screen chosen by ApiUrls.envMode. Each intent is first logged with its extras through
 * extrasToString, and the whole body sits in one try block, so an exception is logged instead of
 * escaping onReceive.
 */
package net.quavimex.electricvehicleusual.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Iterator;

import net.quavimex.electricvehicleusual.activities.police.PoliceAlarmMessageSearchActivity;
import net.quavimex.electricvehicleusual.activities.usual.ExpAlarmMessageActivity;
import net.quavimex.electricvehicleusual.util.ApiUrls;
import net.quavimex.electricvehicleusual.util.Logger;
import net.quavimex.electricvehicleusual.wrapper.ResultEnvelope;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // If the intent has no extras, bundle is null and extrasToString throws; the catch
            // below then logs the failure and no action branch runs.
            Bundle bundle = intent.getExtras();
            Logger.logDebug("JIGUANG-Example", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + MyReceiver.extrasToString(bundle));
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.logDebug("JIGUANG-Example", "[MyReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                String messge = bundle.getString("cn.jpush.android.MESSAGE");
                Logger.logDebug("JIGUANG-Example", "[MyReceiver] 接收到推送下来的自定义消息: " + messge);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.logDebug("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.logDebug("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                // The payload is an empty string; only the key carries meaning for this event.
                ResultEnvelope envelope = new ResultEnvelope("UPDATE_MESSAGE_COUNT", "");
                EventBus.getDefault().post(envelope);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.logDebug("JIGUANG-Example", "[MyReceiver] 用户点击打开了通知");
                //打开自定义的Activity
                Intent i;
                // envMode 0 opens ExpAlarmMessageActivity. Every other value opens
                // PoliceAlarmMessageSearchActivity.
                if (ApiUrls.envMode == 0) {
                    i = new Intent(context, ExpAlarmMessageActivity.class);
                } else {
                    i = new Intent(context, PoliceAlarmMessageSearchActivity.class);
                }
                // The flag is added to the incoming extras, which are then copied onto the new
                // intent, so the opened screen receives every JPush extra plus
                // isFromNotification=true.
                bundle.putBoolean("isFromNotification", true);
                i.putExtras(bundle);
                // NEW_TASK is needed because a receiver's context is not an Activity. CLEAR_TOP
                // removes activities above an existing instance of the target instead of stacking
                // another copy.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.logDebug("JIGUANG-Example", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the extra is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.logWarn("JIGUANG-Example", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.logDebug("JIGUANG-Example", "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            // Catches every Exception, including one caused by a missing bundle, so a malformed
            // broadcast is logged rather than thrown out of onReceive.
            Logger.logErrorWithTag("JIGUANG-Example", "[MyReceiver] onReceive failed - " + e);
        }

    }

    // 打印所有的 intent extra 数据
    private static String extrasToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or missing EXTRA adds nothing to the output and only logs an info line.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.logInfo("JIGUANG-Example", "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger.logErrorWithTag("JIGUANG-Example", "Get message extra JSON error!");
                }

            } else {
                // Bundle.getString returns null for a key whose value is not a String, so such
                // values print as "null".
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

}
