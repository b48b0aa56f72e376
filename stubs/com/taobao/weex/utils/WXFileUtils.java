// Stand-in for the Weex SDK file utilities: reads an asset as text.
package com.taobao.weex.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads the whole asset as UTF-8 text; any exception is logged and yields null.
 */
public class WXFileUtils {
    public static String loadAsset(String path, Context context) {
        try (InputStream inputStream = context.getAssets().open(path)) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int count; (count = inputStream.read(buffer)) > 0; ) {
                outputStream.write(buffer, 0, count);
            }
            return outputStream.toString("UTF-8");
        } catch (Exception e) {
            WXLogUtils.e("WXFileUtils", e);
            return null;
        }
    }
}
