/*
 * Relays JPush tag, alias and mobile-number operation results to two consumers: an optional
 * OperatorResultListener and EventBus subscribers. Subscribers get a ResultEnvelope whose first
 * argument is the name of the callback that fired, which lets them tell the four kinds of result
 * apart. The listener field is the only mutable state, and getMyJPushMessageReceiver returns the
 * receiver instance itself.
 */
package net.quavimex.electricvehicleusual.receiver;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import net.quavimex.electricvehicleusual.wrapper.ResultEnvelope;

import org.greenrobot.eventbus.EventBus;

/**
 * JPush callback receiver. Each of the four result callbacks runs the same steps in the same
 * order: the optional listener, then an envelope handed to EventBus.getDefault().post, then the superclass.
 */
public class MyJPushMessageReceiver extends JPushMessageReceiver {
    /**
     * Null until setOperatorResultListener is called; each callback checks it, so results that
     * arrive with no listener still reach EventBus.
     */
    private OperatorResultListener operatorResultListener;
    /**
     * Holds this same instance, so the getter below returns the receiver itself.
     */
    private MyJPushMessageReceiver myJPushMessageReceiver = this;
    public MyJPushMessageReceiver getMyJPushMessageReceiver(){
        return myJPushMessageReceiver;
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        if(operatorResultListener != null) {
            operatorResultListener.onAliasOperatorResult(context,jPushMessage);
        }
        // The first argument is the callback's own name, the only thing that distinguishes this
        // envelope from the other three result envelopes posted by this class.
        ResultEnvelope envelope = new ResultEnvelope("onAliasOperatorResult",jPushMessage);
        EventBus.getDefault().post(envelope);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        if(operatorResultListener !=null){
            operatorResultListener.onCheckTagOperatorResult(context, jPushMessage);
        }
        ResultEnvelope envelope = new ResultEnvelope("onCheckTagOperatorResult",jPushMessage);
        EventBus.getDefault().post(envelope);
        super.onCheckTagOperatorResult(context,jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        if(operatorResultListener !=null){
            operatorResultListener.onMobileNumberOperatorResult(context,jPushMessage);
        }
        ResultEnvelope envelope = new ResultEnvelope("onMobileNumberOperatorResult",jPushMessage);
        EventBus.getDefault().post(envelope);
        super.onMobileNumberOperatorResult(context,jPushMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        if(operatorResultListener !=null){
            operatorResultListener.onTagOperatorResult(context,jPushMessage);
        }
        ResultEnvelope envelope = new ResultEnvelope("onTagOperatorResult",jPushMessage);
        EventBus.getDefault().post(envelope);
        super.onTagOperatorResult(context,jPushMessage);
    }

    /**
     * Replaces any earlier listener; passing null turns off the listener step but keeps the
     * EventBus posts.
     */
    public void setOperatorResultListener(OperatorResultListener operatorResultListener) {
        this.operatorResultListener = operatorResultListener;
    }
}
