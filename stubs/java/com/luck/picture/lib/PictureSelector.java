// Stand-in for PictureSelector 2.x com.luck.picture.lib.PictureSelector: opens the system image picker or the camera
// (PictureSelectionModel.forResult), turns the result into LocalMedia whose paths are readable files in the app's
// cache dir (cropped and compressed copies as the pick asked), and previews a picked file inside the app.
package com.luck.picture.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.VideoView;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    private static final int MAX_SIDE = 1280; // 压缩后长边的上限

    private static Context appContext;
    // 最近一次 forResult 的选项，obtainMultipleResult 按它处理结果
    static PictureSelectionModel pending;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    // 只选图片
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, true);
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        PictureSelectionModel model = pending != null ? pending : new PictureSelectionModel(null, false);
        List<LocalMedia> result = new ArrayList<>();
        if (model.selectionMedia != null) {
            result.addAll(model.selectionMedia);
        }
        if (data == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        try {
            if (uris.isEmpty() && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                // 相机未指定输出文件时，照片在 "data" 里
                result.add(newMedia(saveBitmap((Bitmap) data.getExtras().get("data")), "image/jpeg", model));
            }
            for (Uri uri : uris) {
                if (result.size() >= model.maxSelectNum) {
                    break;
                }
                String type = appContext.getContentResolver().getType(uri);
                type = type != null ? type : "image/jpeg";
                result.add(newMedia(readablePath(uri, type), type, model));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static LocalMedia newMedia(String path, String type, PictureSelectionModel model) throws IOException {
        LocalMedia media = new LocalMedia(path, type);
        String source = path;
        // The crop is cut from the image's center with no crop screen, whereas the library lets
        // the user place the crop before saving it.
        if (model.enableCrop && model.aspectRatioX > 0 && model.aspectRatioY > 0) {
            Bitmap bitmap = decode(path);
            int width = Math.min(bitmap.getWidth(), bitmap.getHeight() * model.aspectRatioX / model.aspectRatioY);
            int height = width * model.aspectRatioY / model.aspectRatioX;
            source = saveBitmap(Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                    (bitmap.getHeight() - height) / 2, width, height));
            media.setCutPath(source);
        }
        if (model.compress) {
            // The library runs its own compression step. Here the image is only scaled down by
            // powers of two until its long side is at most MAX_SIDE, then saved as a JPEG at
            // quality 80, even when it was already small.
            media.setCompressPath(saveBitmap(decode(source)));
        }
        return media;
    }

    // file:// 直接用其路径；content:// 复制到缓存目录
    private static String readablePath(Uri uri, String type) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        File file = File.createTempFile("picture_", "." + (extension != null ? extension : "jpg"),
                appContext.getCacheDir());
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return file.getPath();
    }

    // 按 MAX_SIDE 缩小读入
    private static Bitmap decode(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("not an image: " + path);
        }
        return bitmap;
    }

    private static String saveBitmap(Bitmap bitmap) throws IOException {
        File file = File.createTempFile("picture_", ".jpg", appContext.getCacheDir());
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file.getPath();
    }

    /**
     * Only the file at position is shown, in a dialog. The library opens a preview screen over the
     * whole list that can be swiped from that position.
     */
    public void externalPicturePreview(int position, List<LocalMedia> medias) {
        ImageView imageView = new ImageView(activity);
        try {
            imageView.setImageBitmap(decode(medias.get(position).getPath()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        showFullScreen(imageView);
    }

    public void externalPictureVideo(String path) {
        play(path);
    }

    public void externalPictureAudio(String path) {
        play(path);
    }

    private void play(String path) {
        VideoView videoView = new VideoView(activity);
        videoView.setVideoPath(path);
        showFullScreen(videoView);
        videoView.start();
    }

    // 全屏显示，点一下关闭
    private void showFullScreen(View view) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
