/*
 * Describes the WeChat Pay order response. data carries appSign and timestamp next to
 * unifiedOrder, which holds appid, mch_id, prepay_id, nonce_str and sign. Together these match the
 * fields a WeChat Pay app-side pay request takes: app id, partner id, prepay id, nonce, timestamp
 * and signature.
 */
package net.quavimex.electricvehicleusual.bean;

/**
 * 微信支付下单响应实体。
 */
public class WeixinOrderEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The signature for the app-side pay call. It is a different value from unifiedOrder.sign,
         * which signs the unified-order response itself.
         */
        private String appSign;
        /**
         * A string because the WeChat Pay request takes the timestamp as text. Pass it on exactly
         * as received, because the app-side signature is computed over it.
         */
        private String timestamp;
        private UnifiedOrderBean unifiedOrder;

        public String getAppSign() {
            return appSign;
        }

        public void setAppSign(String appSign) {
            this.appSign = appSign;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public UnifiedOrderBean getUnifiedOrder() {
            return unifiedOrder;
        }

        public void setUnifiedOrder(UnifiedOrderBean unifiedOrder) {
            this.unifiedOrder = unifiedOrder;
        }

        /**
         * Snake_case field names with matching getters mirror the unified-order keys, so fastjson
         * binds them without annotations.
         */
        public static class UnifiedOrderBean {
            private String appid;
            private String mch_id;
            /**
             * Prepay id for the pay request. When it is null, no pay call can be built from this
             * response.
             */
            private String prepay_id;
            private String nonce_str;
            private String sign;

            public String getAppid() {
                return appid;
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }

            public String getMch_id() {
                return mch_id;
            }

            public void setMch_id(String mch_id) {
                this.mch_id = mch_id;
            }

            public String getPrepay_id() {
                return prepay_id;
            }

            public void setPrepay_id(String prepay_id) {
                this.prepay_id = prepay_id;
            }

            public String getNonce_str() {
                return nonce_str;
            }

            public void setNonce_str(String nonce_str) {
                this.nonce_str = nonce_str;
            }

            public String getSign() {
                return sign;
            }

            public void setSign(String sign) {
                this.sign = sign;
            }
        }
    }
}
