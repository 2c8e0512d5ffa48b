// Stand-in for PictureSelector 2.x com.luck.picture.lib.config.PictureMimeType: media kinds (1 image, 2 video,
// 3 audio).
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static int ofImage() {
        return 1;
    }

    // 由 LocalMedia 的 MIME 类型得出种类
    public static int pictureToVideo(String pictureType) {
        if (pictureType != null && pictureType.startsWith("video")) {
            return 2;
        }
        if (pictureType != null && pictureType.startsWith("audio")) {
            return 3;
        }
        return 1;
    }
}
