/*
 * Receives the WeChat SDK's callback for a payment and turns it into an app-wide event. onCreate
 * and onNewIntent each pass the launching intent to the IWXAPI, which calls back onReq or onResp
 * on this activity. onResp turns a pay response into a ResultEnvelope, posts it on the default
 * EventBus and closes the activity. wxApi is created in onCreate, so it must exist before
 * onNewIntent uses it.
 */
package net.quavimex.electricvehicleusual.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.util.Logger;
import net.quavimex.electricvehicleusual.wrapper.ResultEnvelope;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set once in onCreate and reused by onNewIntent for later intents.
     */
    private IWXAPI wxApi;

    @Override
    public void onReq(com.tencent.mm.opensdk.modelbase.BaseReq req) {
        // Requests are only logged; none are acted on.
        Logger.logErrorWithTag("WXPayEntryActivity","onPayBaseReq, type = "+ req.getType());

    }

    @Override
    public void onResp(com.tencent.mm.opensdk.modelbase.BaseResp resp) {
        Logger.logErrorWithTag("WXPayEntryActivity","onPayFinish, errCode = "
                + resp.errCode);
        // response type 5: payment result
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String openId = resp.openId;
            int errorCode = resp.errCode;
            String transaction = resp.transaction;

            String errStr = resp.errStr;
            Logger.logErrorWithTag("weixinPay",errStr+" errorCode:"+ errorCode+" transaction:"+ transaction+" openId:"+ openId);
            ResultEnvelope resultEnvelope = null;
            // Only ERR_OK counts as success; any other code, such as a user cancel, becomes
            // PAY_FAILED with an empty message.
            if(errorCode==BaseResp.ErrCode.ERR_OK) {
                //支付成功
                resultEnvelope = new ResultEnvelope("WEIXIN_PAY_RESULT", "PAY_SUCCESS", true, "");
            }else {
                resultEnvelope = new ResultEnvelope("WEIXIN_PAY_RESULT", "PAY_FAILED", false, "");
            }
            // Subscribers receive the outcome through the event; the activity finishes only for
            // pay responses, so other response types leave it open.
            EventBus.getDefault().post(resultEnvelope);
            finish();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        wxApi = WXAPIFactory.createWXAPI(this, "");
        wxApi.handleIntent(getIntent(), this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() returning the newest intent when the existing activity instance is
        // reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }
}
