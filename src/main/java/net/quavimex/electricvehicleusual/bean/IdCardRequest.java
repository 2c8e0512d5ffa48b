/*
 * Request body for ID card pictures, extending BaseRequest with two picture fields and two image
 * URL fields, all plain strings set and read through accessors.
 */
package net.quavimex.electricvehicleusual.bean;

/**
 * Function: 身份证图片请求体
 */

public class IdCardRequest extends BaseRequest{
    /**
     * The numbered fields come in two sets, idNoPic and imgUrl; the class keeps no link between a
     * picture and the URL of the same number.
     */
    private String idNoPic1;
    private String idNoPic2;
    private String imgUrl1;
    private String imgUrl2;

    public String getIdNoPic1() {
        return idNoPic1;
    }

    public String getIdNoPic2() {
        return idNoPic2;
    }

    public String getImgUrl1() {
        return imgUrl1;
    }

    public String getImgUrl2() {
        return imgUrl2;
    }

    public void setIdNoPic1(String idNoPic1) {
        this.idNoPic1 = idNoPic1;
    }

    public void setIdNoPic2(String idNoPic2) {
        this.idNoPic2 = idNoPic2;
    }

    public void setImgUrl1(String imgUrl1) {
        this.imgUrl1 = imgUrl1;
    }

    public void setImgUrl2(String imgUrl2) {
        this.imgUrl2 = imgUrl2;
    }
}
