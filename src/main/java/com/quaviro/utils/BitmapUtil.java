/*
 * Writes bitmaps to files in a format chosen by extension, and reads the rotation stored in an
 * image's EXIF data.
 */
package com.quaviro.utils;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtil {

    /**
     * 按文件后缀保存：.png 为 PNG，.webp 为 WEBP，其它为 JPEG
     */
    public static void save(Bitmap bitmap, String filePath) throws IOException {
        File file = new File(filePath);
        // A bare file name has no parent, so no directory is created.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // Lowercased so that .PNG or .Png also selects PNG.
        String name = file.getName().toLowerCase();
        Bitmap.CompressFormat format = name.endsWith(".png") ? Bitmap.CompressFormat.PNG
                : name.endsWith(".webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 matters for JPEG and WEBP; PNG is lossless and ignores it.
            bitmap.compress(format, 100, out);
        }
    }

    /**
     * @return 图片 EXIF 记录的旋转角度（0/90/180/270）
     */
    public static int getRotation(String imagePath) throws IOException {
        int orientation = new ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                // Normal, missing and mirrored orientations all count as 0.
                return 0;
        }
    }
}
