/*
 * Holds the status part shared by response entities. Each subclass adds its own typed data field
 * beside code and msg.
 */
package net.quavimex.electricvehicleusual.bean;

/**
 * 响应基类: {"code":"0","msg":"...","data":{...}}。code "0" 为成功, "AT0001" 为 token 无效或过期。
 */
public class BaseEntity {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
