package net.quavimex.electricvehicleusual.bean;

/**
 * 请求体基类: ApiRequest 把请求实体用 fastjson 转成 JSON 作为请求体。
 * 未设置的字段为 null, 不写入 JSON。子类可覆盖 phone 和 userId 的读写方法。
 */
public class BaseRequest {
    private String phone;
    private String userId;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
