package net.quavimex.electricvehicleusual.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.b.a.a.f.a;
import com.b.a.a.f.b;
import com.b.a.a.f.d;

import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.util.Logger;
import net.quavimex.electricvehicleusual.wrapper.ResultEnvelope;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements b {

    private a wxApi;

    @Override
    public void a(com.b.a.a.b.a paramBaseReq) {
        Logger.logErrorWithTag("WXPayEntryActivity","onPayBaseReq, type = "+ paramBaseReq.a());

    }

    @Override
    public void a(com.b.a.a.b.b paramBaseResp) {
        Logger.logErrorWithTag("WXPayEntryActivity","onPayFinish, errCode = "
                + paramBaseResp.a);
        // response type 5: payment result
        if (paramBaseResp.a() == 5) {
            String openId = paramBaseResp.d;
            int errorCode = paramBaseResp.a;
            String transaction = paramBaseResp.c;

            String title = paramBaseResp.b_3;
            Logger.logErrorWithTag("weixinPay",title+" errorCode:"+ errorCode+" transaction:"+ transaction+" openId:"+ openId);
            ResultEnvelope resultEnvelope = null;
            if(errorCode==0) {
                //支付成功
                resultEnvelope = new ResultEnvelope("WEIXIN_PAY_RESULT", "PAY_SUCCESS", true, "");
            }else {
                resultEnvelope = new ResultEnvelope("WEIXIN_PAY_RESULT", "PAY_FAILED", false, "");
            }
            EventBus.a().c(resultEnvelope);
            finish();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        wxApi = d.a(this, "");
        wxApi.a(getIntent(), this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.a(intent, this);
    }
}
