/*
 * Holds two lookup values, ebkieNo and idNo, as Strings that stay null until their setters run;
 * nothing checks that either is present.
 */
package net.quavimex.electricvehicleusual.bean;

public class UserInfoRequest extends BaseRequest {
    private String ebkieNo;
    private String idNo;

    public String getEbkieNo() {
        return ebkieNo;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setEbkieNo(String ebkieNo) {
        this.ebkieNo = ebkieNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }
}
