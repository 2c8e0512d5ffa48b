/*
 * Request body for uploading images. It extends BaseRequest with an image type string and six File
 * slots, pic1 to pic6, each set on its own.
 */
package net.quavimex.electricvehicleusual.bean;

import java.io.File;

/**
 * Function:图片上传请求实体类
 */

public class ImgUploadRequest extends BaseRequest{
    /**
     * The type is a free-form string; the class does not check it against any set of values.
     */
    private String imgType;
    /**
     * Each slot is null until set, so a caller using fewer than six pictures leaves the other
     * slots null; nothing requires them to be filled in order.
     */
    private File pic1;
    private File pic2;
    private File pic3;
    private File pic4;
    private File pic5;
    private File pic6;

    public String getImgType() {
        return imgType;
    }

    public File getPic1() {
        return pic1;
    }

    public File getPic2() {
        return pic2;
    }

    public File getPic3() {
        return pic3;
    }

    public File getPic4() {
        return pic4;
    }

    public File getPic5() {
        return pic5;
    }

    public File getPic6() {
        return pic6;
    }

    public void setImgType(String imgType) {
        this.imgType = imgType;
    }

    public void setPic1(File pic1) {
        this.pic1 = pic1;
    }

    public void setPic2(File pic2) {
        this.pic2 = pic2;
    }

    public void setPic3(File pic3) {
        this.pic3 = pic3;
    }

    public void setPic4(File pic4) {
        this.pic4 = pic4;
    }

    public void setPic5(File pic5) {
        this.pic5 = pic5;
    }

    public void setPic6(File pic6) {
        this.pic6 = pic6;
    }
}
