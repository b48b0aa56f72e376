/*
 * Turns files into Uris that other apps can open, and turns file or media content Uris back into
 * file paths. On Android 7.0 and later, fromFile goes through a FileProvider whose authority is
 * the package name plus ".fileProvider", and getUriForFile throws when that provider is not set up
 * for the file. getRealFilePath reads the MediaStore DATA column for content Uris.
 */
package com.quaviro.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

public class UriUtil {
    /**
     * 给其它应用使用的文件 Uri，7.0 以上经 FileProvider 转换（与 CameraControl 同一个 authority）
     */
    public static Uri fromFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * 由 file:// 或媒体库 content:// 的 Uri 得到文件路径，得不到时返回 null
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is treated as a plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // A provider with no DATA column or no rows leaves the path null.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // Only the first row is read.
                if (index > -1 && cursor.moveToFirst()) {
                    path = cursor.getString(index);
                }
                cursor.close();
            }
        }
        return path;
    }
}
