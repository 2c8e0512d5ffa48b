/*
 * Describes the login response, whose data carries the access token, the user id and the token
 * lifetime in seconds.
 */
package net.quavimex.electricvehicleusual.bean;

/**
 * 登录响应实体。
 */
public class UserEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * A missing token key leaves this null, so check it before storing or sending it in a
         * header.
         */
        private String accessToken;
        private String userId;
        /**
         * A primitive, so an absent expiresIn reads as 0. For an absolute expiry, add expiresIn *
         * 1000 to System.currentTimeMillis(); for example, 7200 gives two hours from now.
         */
        private long expiresIn;  //有效期, 秒

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public long getExpiresIn() {
            return expiresIn;
        }

        public void setExpiresIn(long expiresIn) {
            this.expiresIn = expiresIn;
        }
    }
}
