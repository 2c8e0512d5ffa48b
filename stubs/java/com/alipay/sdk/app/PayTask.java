package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask: no payment can be made here, so payV2 answers unpaid
 * (resultStatus "6001", not the paid "9000"). Only a test's own call of answerNextPaid makes the
 * next payV2 answer paid.
 */
public class PayTask {
    private static String nextPaidResult;

    public PayTask(Activity activity) {
    }

    /** Test hook: the next payV2 answers paid ("9000") with this result text. */
    public static synchronized void answerNextPaid(String result) {
        nextPaidResult = result;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String paidResult;
        synchronized (PayTask.class) {
            paidResult = nextPaidResult;
            nextPaidResult = null;
        }
        Map<String, String> answer = new HashMap<>();
        if (paidResult != null) {
            answer.put("resultStatus", "9000");
            answer.put("result", paidResult);
        } else {
            answer.put("resultStatus", "6001");
            answer.put("result", "");
        }
        answer.put("memo", "");
        return answer;
    }
}
