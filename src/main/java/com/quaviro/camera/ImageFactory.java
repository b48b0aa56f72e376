/*
 * Provides Bitmap helpers for decoding, resizing, rotating by EXIF orientation, re-encoding as
 * JPEG and writing files. CameraControl drives ratioCompressed, getBitmap, qualityCompressed and
 * storeImage. ratioCompressed decodes the full image, scales it to an exact size or by one side,
 * then rotates it by the source file's EXIF orientation. qualityCompressed round-trips through
 * JPEG without changing dimensions, and storeImage writes at quality 100. The ratio methods
 * instead choose an inSampleSize from the longer side for a smaller decode, while
 * compressAndGenImage lowers quality in steps of 10 until the output fits a size limit.
 */
package com.quaviro.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图像处理类
 */
public class ImageFactory {

	// ===================质量压缩(不改变宽高)===========================

    /**
     * 质量压缩去压缩, 精度0~100
     */
	public static Bitmap qualityCompressed(Bitmap bitmap,int quality) {
		// The bitmap is encoded to JPEG in memory at quality 0-100 and decoded back, so its
		// dimensions stay the same but it carries the compression artifacts; storeImage later
		// encodes it again at 100.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		byte[] bytes = baos.toByteArray();
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public static Bitmap ratioCompressed(String sourcePath, float targetWidth, float targetHeight){
        Log.e("ImageFactory","sourcePath="+sourcePath+" targetWidth="+targetWidth+" targetHeight="+targetHeight);
	    // Both sizes at -1 return null, which tells the caller to use the original image.
	    if((targetHeight == -1 && targetWidth == -1)){
	        return null;
        }
        Bitmap bitmap = getBitmap(sourcePath);
        if(bitmap == null){
            return null;
        }
        Log.e("ImageFactory","newOpts.outHeight="+bitmap.getHeight()+"newOpts.outWidth="+bitmap.getWidth());
        // With both sizes set, the image is stretched to exactly that size, ignoring aspect, so
        // 4000x3000 to 800x800 distorts it. With one size set, both axes use the same rate: a
        // width of 800 on 4000x3000 gives 0.2, so the result is 800x600. A rate above 1 enlarges.
        if(!(targetHeight == -1 || targetWidth == -1)){
            bitmap = Bitmap.createScaledBitmap(bitmap, (int)targetWidth, (int)targetHeight, true);
        }else if(targetHeight == -1){
            float rate = targetWidth / bitmap.getWidth();
            bitmap = martixCompression(bitmap, rate, rate);
        }else if(targetWidth == -1){
            float rate =  targetHeight / bitmap.getHeight();
            bitmap = martixCompression(bitmap, rate,rate);
        }
        // Rotation comes after scaling, so the targets apply to the stored pixel layout: a photo
        // tagged 90° and scaled to width 800 ends up 800 high.
        int rotate = getPicRotate(sourcePath);
        if (rotate != 0) {
            bitmap = rotateBitmapByDegree(bitmap, rotate);
        }
        Log.e("ImageFactory","2 newOpts.outHeight="+bitmap.getHeight()+"newOpts.outWidth="+bitmap.getWidth());
	    return bitmap;
    }

    // 根据文件路径计算旋转角度
    public static int getBitmapDegree(String path) {
        // Returns 0 when the EXIF data cannot be read, and for orientations other than the three
        // rotations.
        int degree = 0;
        try {
            // 从指定路径下读取图片，并获取其EXIF信息
            ExifInterface exifInterface = new ExifInterface(path);
            // 获取图片的旋转信息
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
               case ExifInterface.ORIENTATION_NORMAL:
               case ExifInterface.ORIENTATION_UNDEFINED:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 旋转图片
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        // On OutOfMemoryError the input is returned unrotated. When a new bitmap is made, the
        // input is recycled, so callers must not use bm afterwards.
        Bitmap returnBm = null;
        // 根据旋转角度，生成旋转矩阵
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
            // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
            returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } catch (OutOfMemoryError error) {
        }
        if (returnBm == null) {
            returnBm = bm;
        }
        if (bm != returnBm) {
            bm.recycle();
        }
        return returnBm;
    }

    /**
     * 通过矩阵缩放
     */
    public static Bitmap martixCompression(Bitmap bitmap, float scaleWidht, float scaleHeight){
        // The input bitmap is not recycled; both the original and the scaled copy stay in memory
        // until released.
        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidht, scaleHeight); // 长和宽放大缩小的比例;
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        return resizeBitmap;
    }

    /**
     * Maps only EXIF rotations of 90, 180 and 270; flips, other values and unreadable files give
     * 0.
     */
    public static int getPicRotate(String path) {
        int digree = 0;
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
            exifInterface = null;
        }
        if (exifInterface == null) {
        } else {
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    digree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    digree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    digree = 270;
                    break;
            }
        }
        return digree;
    }

    /**
     * 采样压缩（过滤掉文件大小）
     * @param sourcePath 源文件路径
     * @param simpleSize 压缩率,如果为2,则宽高为原宽高的无符号右移1位(1/2)
     */
    public static Bitmap SamplingCompression(String sourcePath, int simpleSize) {
        // The decoder divides both sides by the sample size, so 2 turns 4000x3000 into 2000x1500.
        // The decode returns null when the file cannot be read.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = simpleSize;
        return BitmapFactory.decodeFile(sourcePath, options);
    }

    /**
     * 获取不压缩的图片Bitmap
     * @param sourcePath
     */
    public static Bitmap getBitmap(String sourcePath) {
        // Decodes at full size as RGB_565, which uses 2 bytes per pixel and drops alpha; returns
        // null when the file cannot be decoded.
        Bitmap bitmap  = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false; // 为true的时候不会真正加载图片，而是得到图片的宽高信息。
        // 默认值是颜色为8888
        options.inPurgeable = true;
        options.inInputShareable = true;
        // 缩放为二的次幂进行编码，例如如果设置值是3，则实际缩放2^1倍
        options.inSampleSize = 1; // 默认是1，表示不缩放
        options.inPreferredConfig = Bitmap.Config.RGB_565; // 对于透明度不太敏感的话可以这样设置
        bitmap= BitmapFactory.decodeFile(sourcePath, options);
        return bitmap;
    }
    /**
     * 储存图片
     * @param bitmap
     * @param targetPath 目标文件路径
     * @throws FileNotFoundException
     */
    public static void storeImage(Bitmap bitmap, String targetPath) throws FileNotFoundException {
        // Throws FileNotFoundException when the target cannot be opened, which CameraControl turns
        // into ERROR_SAVE.
        FileOutputStream out = new FileOutputStream(targetPath);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
    }
    /**
     * 根据宽高压缩（生成压缩图片）
     * @param sourcePath 源文件地址
     * @return 压缩后的图片
     */
    public static Bitmap ratio(String sourcePath, float pixelW, float pixelH) {
        // The first decode reads only the dimensions. The sample factor then comes from the longer
        // side: 4000x3000 with pixelW 1000 gives 4. A square image matches neither branch and
        // keeps factor 1, and a factor below 1 is raised to 1.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, newOpts);
        newOpts.inJustDecodeBounds = false;

        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = pixelH;
        float ww = pixelW;
        //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;
        // 如果宽度大的话根据宽度固定大小缩放
        if (w > h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            // 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        //设置缩放比例，这个数字越大，图片大小越小.
        newOpts.inSampleSize = be;

        bitmap = BitmapFactory.decodeFile(sourcePath, newOpts);
        return bitmap;
    }


    /**
     * 根据宽高压缩（生成压缩图片）
     * @return 压缩后的图片
     */
    public static Bitmap ratio(Bitmap bitmap, float pixelW, float pixelH) {
        // The bitmap is first turned back into JPEG bytes so the bounds pass and the sampled
        // decode can both read from memory. A fresh stream is built for the second decode because
        // the first one was consumed.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        if (os.toByteArray().length / 1024 > 1024) {// 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
            os.reset();// 重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);// 这里压缩50%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeStream(is, null, newOpts);
        newOpts.inJustDecodeBounds = false;

        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = pixelH;
        float ww = pixelW;
        //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;
        // 如果宽度大的话根据宽度固定大小缩放
        if (w > h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            // 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        //设置缩放比例，这个数字越大，图片大小越小.
        newOpts.inSampleSize = be;

        is = new ByteArrayInputStream(os.toByteArray());
        bitmap = BitmapFactory.decodeStream(is, null, newOpts);
        return bitmap;
    }

    /**
     * 根据大小指定质量压缩（生成压缩图片）
     * @param bmp
     *  bitmap
     * @param file 目标文件路径
     * @param maxkb 最大大小(KB)
     * @throws IOException
     */
    public void compressAndGenImage(Bitmap bmp, String file, int maxkb) throws IOException {
        // Quality starts at 100 and drops by 10 while the output exceeds maxkb, stopping at 0 even
        // if still too large. For example, 350 KB at 100 and 180 KB at 90 with maxkb 200 writes
        // the 90 version.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        while (baos.toByteArray().length / 1024 > maxkb && options > 0) {
            baos.reset();// 重置baos即清空baos
            options -= 10;// 每次都减少10
            bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
        }
        FileOutputStream fos = new FileOutputStream(file);
        // 把压缩后的数据写入文件
        fos.write(baos.toByteArray());
        fos.flush();
        fos.close();
    }
    /**
     * 根据大小指定质量压缩（生成压缩图片）
     * @param sourcePath 源文件路径
     * @param file 目标文件路径
     * @throws IOException
     */
    public void compressAndGenImage(String sourcePath, String file, int maxkb, boolean delsrc) throws IOException {
        // The source is decoded at full size before compressing. With delsrc it is deleted only
        // after the output has been written.
        Bitmap bmp = getBitmap(sourcePath);
        compressAndGenImage(bmp, file, maxkb);
        //删除原图
        if(delsrc){
            File f = new File(sourcePath);
            if(f.exists()) f.delete();
        }
    }
    /**
     * 根据宽高压缩（生成压缩图片）
     */
    public void ratioAndGenThumb(Bitmap bitmap, String file, float w, float h) throws FileNotFoundException {
        // The bitmap is reduced by sample factor through ratio, then saved at quality 100.
        bitmap = ratio(bitmap, w, h);
        storeImage(bitmap, file);
    }
    /**
     * 根据宽高压缩（生成压缩图片）
     * @param sourcePath 源文件路径
     * @param file 目标文件路径
     * @throws FileNotFoundException 
     */
    public void ratioAndGenThumb(String sourcePath, String file, float w, float h, boolean delsrc) throws FileNotFoundException {
        // The source is deleted only after storeImage returns, so a failed write leaves the
        // original in place.
        Bitmap bmp = ratio(sourcePath, w, h);
        storeImage(bmp, file);
        //删除原图
        if(delsrc){
            File f = new File(sourcePath);
            if(f.exists()) f.delete();
        }
    }

}
