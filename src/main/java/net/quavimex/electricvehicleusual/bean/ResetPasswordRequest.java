/*
 * Holds the three values of a password reset, the phone, the new password and the SMS code, each
 * stored as given with no check.
 */
package net.quavimex.electricvehicleusual.bean;

public class ResetPasswordRequest extends BaseRequest {
    private String phone;
    private String newpwd;
    private String smsCode;

    public String getNewpwd() {
        return newpwd;
    }

    /**
     * Overrides BaseRequest, so the phone is kept in this class's field.
     */
    @Override
    public String getPhone() {
        return phone;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setNewpwd(String newpwd) {
        this.newpwd = newpwd;
    }

    @Override
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }
}
