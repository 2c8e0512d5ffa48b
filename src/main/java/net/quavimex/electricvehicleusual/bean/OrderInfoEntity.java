/*
 * Wraps a response whose data holds a single order-info string. The code and message come from
 * BaseEntity, and data stays null when the JSON has none.
 */
package net.quavimex.electricvehicleusual.bean;

/**
 * 支付宝下单响应实体。
 */
public class OrderInfoEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String orderInfo;  //支付宝下单信息

        public String getOrderInfo() {
            return orderInfo;
        }

        public void setOrderInfo(String orderInfo) {
            this.orderInfo = orderInfo;
        }
    }
}
