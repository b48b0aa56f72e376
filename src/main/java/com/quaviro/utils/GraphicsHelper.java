/*
 * Bitmap helpers: a power-of-two sample size for decoding, saving through BitmapUtil, and PNG byte
 * encoding of bitmaps and drawables.
 */
package com.quaviro.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class GraphicsHelper {

    /**
     * 由 inJustDecodeBounds 得到的原图大小，计算不小于目标宽高的最大 2 的幂缩放倍数
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Doubles while the next halving still meets both targets. For 4000x3000 toward 1000x750:
        // 2 gives 2000x1500 and 4 gives 1000x750, but 8 would give 500 wide, so 4 is returned.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static void saveBitmap(Bitmap bitmap, String filePath) throws IOException {
        BitmapUtil.save(bitmap, filePath);
    }

    /**
     * 无损的 PNG 字节
     */
    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static byte[] drawable2Bytes(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return bitmap2Bytes(((BitmapDrawable) drawable).getBitmap());
        }
        // Drawables with no intrinsic size report -1, and createBitmap rejects sizes below 1, so
        // each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable is stretched over the whole bitmap before it is drawn.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap2Bytes(bitmap);
    }
}
