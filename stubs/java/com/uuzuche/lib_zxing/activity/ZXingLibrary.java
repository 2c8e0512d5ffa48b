package com.uuzuche.lib_zxing.activity;

import android.content.Context;

/**
 * Stand-in for lib_zxing's ZXingLibrary: initDisplayOpinion sizes the camera scan view in the
 * real library; the stand-in CaptureActivity has no camera view, so there is nothing to size.
 */
public class ZXingLibrary {
    public static void initDisplayOpinion(Context context) {
    }
}
