/*
 * Holds the phone to send a code to, a length and a resetPwd string, all stored unchanged.
 */
package net.quavimex.electricvehicleusual.bean;

public class SendCodeRequest extends BaseRequest {
    private String phone;
    /**
     * An int, so it reads 0 until setLength is called.
     */
    private int length;
    private String resetPwd;

    public int getLength() {
        return length;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    public String getResetPwd() {
        return resetPwd;
    }

    public void setLength(int length) {
        this.length = length;
    }

    @Override
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setResetPwd(String resetPwd) {
        this.resetPwd = resetPwd;
    }
}
