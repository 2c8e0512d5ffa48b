/*
 * Entity that extends BaseEntity with one ImgInfo value, which holds two ID picture fields and an
 * image URL.
 */
package net.quavimex.electricvehicleusual.bean;

/**
 * Function: 图片上传实体类
 */

public class ImgUploadEntity extends BaseEntity {

    /**
     * This is null until setData is called, so readers should check it before calling getImgUrl or
     * the picture getters.
     */
    private ImgInfo data;

    public ImgInfo getData() {
        return data;
    }

    public void setData(ImgInfo data) {
        this.data = data;
    }

    public static class ImgInfo{
        private String idNoPic1;
        private String idNoPic2;
        /**
         * There is a single URL here, whereas IdCardRequest carries two, imgUrl1 and imgUrl2.
         */
        private String imgUrl;

        public String getIdNoPic1() {
            return idNoPic1;
        }

        public String getIdNoPic2() {
            return idNoPic2;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setIdNoPic1(String idNoPic1) {
            this.idNoPic1 = idNoPic1;
        }

        public void setIdNoPic2(String idNoPic2) {
            this.idNoPic2 = idNoPic2;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }
}
