/*
 * Maps a payment result whose top-level key is alipay_trade_app_pay_response, which holds the
 * trade number and the out trade number.
 */
package net.quavimex.electricvehicleusual.bean;

/**
 * 支付宝支付结果。
 */
public class PayResultInfo {
    /**
     * The field and its accessors keep the snake_case key name, so a mapper that matches by
     * property name binds the JSON key without renaming annotations.
     */
    private AlipayTradeAppPayResponseBean alipay_trade_app_pay_response;

    public AlipayTradeAppPayResponseBean getAlipay_trade_app_pay_response() {
        return alipay_trade_app_pay_response;
    }

    public void setAlipay_trade_app_pay_response(AlipayTradeAppPayResponseBean alipay_trade_app_pay_response) {
        this.alipay_trade_app_pay_response = alipay_trade_app_pay_response;
    }

    /**
     * Only two keys of the response are mapped. fastjson ignores any other keys in the JSON when
     * it parses.
     */
    public static class AlipayTradeAppPayResponseBean {
        private String trade_no;
        private String out_trade_no;

        public String getTrade_no() {
            return trade_no;
        }

        public void setTrade_no(String trade_no) {
            this.trade_no = trade_no;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public void setOut_trade_no(String out_trade_no) {
            this.out_trade_no = out_trade_no;
        }
    }
}
