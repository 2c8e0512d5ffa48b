/*
 * Order request body that extends BaseRequest with two trade numbers, a payment channel and a
 * price.
 */
package net.quavimex.electricvehicleusual.bean;

/**
 * Function： 订单信息请求体
 */

public class OrderInfoRequest extends BaseRequest {
    private String outTradeNo;
    private String payChannel;
    /**
     * The price is a String, not a number, so it reaches the request exactly as the caller
     * formatted it, with no rounding or range check.
     */
    private String price;
    private String tradeNo;

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public String getPrice() {
        return price;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }
}
