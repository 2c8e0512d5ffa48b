/*
 * Holds a list of gallery entries, each of which wraps a single byte value.
 */
package net.quavimex.electricvehicleusual.bean;

import java.util.List;

/**
 * Function： 画廊列表信息
 */

public class GalleryListInfo {

    /**
     * This is null until setGalleryList is called; the getter returns the stored list itself, so
     * changes made to it show here.
     */
    private List<GalleryInfo> galleryList;

    public List<GalleryInfo> getGalleryList() {
        return galleryList;
    }

    public void setGalleryList(List<GalleryInfo> galleryList) {
        this.galleryList = galleryList;
    }

    /**
     * 画廊信息
     */
    public static class GalleryInfo {

        /**
         * Holds one byte per entry, 0 by default.
         */
        private byte galleryToBytes;

        public byte getGalleryToBytes() {
            return galleryToBytes;
        }

        public void setGalleryToBytes(byte galleryToBytes) {
            this.galleryToBytes = galleryToBytes;
        }
    }

}
