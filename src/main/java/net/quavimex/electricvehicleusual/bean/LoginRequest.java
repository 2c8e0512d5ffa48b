package net.quavimex.electricvehicleusual.bean;

/**
 * 登录请求体: 账号用 BaseRequest 的 phone, 密码为 pwd。
 */
public class LoginRequest extends BaseRequest {
    private String pwd;  //密码

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
