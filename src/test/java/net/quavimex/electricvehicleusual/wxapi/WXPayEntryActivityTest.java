/*
 * Opens the service package page in TourWebView as a civil user and calls its JavaScript bridge to
 * pay two orders by WeChat. WeChat's answer is played back by building WXPayEntryActivity and
 * handing it a PayResp. A paid answer should mark order W1 paid and open the pay result page,
 * while a cancelled one leaves W2 unpaid and the page no longer waiting. PayResults keeps only the
 * latest WEIXIN_PAY_RESULT event.
 */
package net.quavimex.electricvehicleusual.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import net.quavimex.electricvehicleusual.BackendTestBase;
import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.activities.TourWebView;
import net.quavimex.electricvehicleusual.util.ApiUrls;
import net.quavimex.electricvehicleusual.wrapper.ResultEnvelope;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 20 (WeChat) and 21: a service package paid by WeChat; the pay result entry posts the result event. */
public class WXPayEntryActivityTest extends BackendTestBase {

    /** Keeps the last pay result posted. */
    public static class PayResults {
        ResultEnvelope last;

        @Subscribe
        public void on(ResultEnvelope envelope) {
            if ("WEIXIN_PAY_RESULT".equals(envelope.getName())) {
                // Events with other names are ignored, so last holds the latest pay result only.
                last = envelope;
            }
        }
    }

    /** WeChat opens the entry screen and hands it the pay result. */
    private static WXPayEntryActivity payResult(int errCode) {
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        PayResp resp = new PayResp();
        // Following WeChat's codes, 0 means paid and -2 means the user cancelled.
        resp.errCode = errCode;
        entry.onResp(resp);
        // The entry screen must finish right after handling the answer.
        assertTrue(entry.isFinishing());
        return entry;
    }

    @Test
    public void payByWeixin() {
        signIn(false);
        Intent intent = new Intent(context, TourWebView.class).putExtra("url", ApiUrls.getMyCertServiceUrl());
        TourWebView page = Robolectric.buildActivity(TourWebView.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.tour_webview);
        waitFor(() -> ApiUrls.getMyCertServiceUrl().equals(shadowOf(webView).getLastLoadedUrl()));
        // The object registered under the JavaScript interface name is the page itself, so the
        // bridge methods can be called directly.
        TourWebView js = (TourWebView) shadowOf(webView).getJavascriptInterface(ApiUrls.jsInterfaceName);
        PayResults results = new PayResults();
        EventBus.getDefault().register(results);
        try {
            // the order comes from the backend and goes to WeChat; WeChat answers paid
            js.insuranceToPayTrack("{\"type\":\"1\",\"tradeNo\":\"W1\"}");
            // The page registers on EventBus once the order has gone to WeChat, so registration
            // shows it is waiting for the result.
            waitFor(() -> EventBus.getDefault().isRegistered(page));
            assertEquals("weixin", server.findOrder("W1").getString("payChannel"));
            payResult(0);
            assertTrue(results.last.isSuccess());
            // The paid result makes the page start another TourWebView showing the pay result URL.
            Intent resultPage = waitForStarted(page);
            assertEquals(ApiUrls.getCertPayResultUrl(), resultPage.getStringExtra("url"));
            JSONObject order = server.findOrder("W1");
            assertTrue(order.getBooleanValue("paid"));
            assertEquals("weixin", order.getString("payChannel"));

            // cancelled in WeChat: nothing is reported
            js.insuranceToPay("{\"type\":\"1\",\"tradeNo\":\"W2\"}");
            waitFor(() -> EventBus.getDefault().isRegistered(page));
            payResult(-2);
            assertFalse(results.last.isSuccess());
            // After a cancel, the page stops listening and the backend order stays unpaid.
            assertFalse(EventBus.getDefault().isRegistered(page));
            assertFalse(server.findOrder("W2").getBooleanValue("paid"));
        } finally {
            // Unregistering in finally keeps the subscriber off the shared bus even when an
            // assertion fails.
            EventBus.getDefault().unregister(results);
        }
    }
}
