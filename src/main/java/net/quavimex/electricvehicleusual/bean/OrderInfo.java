/*
 * Carries an order's trade number and a type string that selects the payment channel, as plain
 * get/set fields with no validation.
 */
package net.quavimex.electricvehicleusual.bean;

/**
 * 网页传来的订单信息。
 */
public class OrderInfo {
    private String type;  //"0" 支付宝, "1" 微信
    private String tradeNo;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }
}
