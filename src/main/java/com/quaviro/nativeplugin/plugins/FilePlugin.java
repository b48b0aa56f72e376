package com.quaviro.nativeplugin.plugins;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.activity.result.IActivityResultIntercept;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.utils.FileUtil;
import com.quaviro.utils.InputStreamUtil;
import com.quaviro.utils.UriUtil;
import com.quaviro.utils.UtilsSdk;
import com.quaviro.utils.exception.PromptException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@NativePluginHandlerRegister(pluginName = FilePlugin.PLUGIN_CODE)
public class FilePlugin extends PluginHandlerAbstract {

    public static final String PLUGIN_CODE = "file";

    @NativeMethod(uiThread = true)
    public void selectFile(final Map<String, Object> params, final ICallbackContext callbackContext) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            // The intercept is added before startActivityForResult so it is in place when the
            // chooser returns. Any result other than RESULT_OK, including the user backing out, is
            // reported as "cancel.", and a picked content Uri is turned into a filesystem path by
            // UriUtil.
            nativePluginChannel.addActivityResultIntercept(new IActivityResultIntercept() {
                @Override
                public void onActivityResult(final int requestCode, final int resultCode, final Intent resultIntent) {
                    if (resultCode == Activity.RESULT_OK) {
                        // Get the Uri of the selected file
                        Uri uri = resultIntent.getData();
                        String path = UriUtil.getRealFilePath(getContext(), uri);
                        callbackContext.success(path);
                    } else {
                        callbackContext.error("cancel.");
                    }
                }
            });
            getActivity().startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException ex) {
            // Thrown by startActivityForResult when no installed app can handle the GET_CONTENT
            // intent.
            callbackContext.error("No file selector app installed.");
        }
    }

    @NativeMethod(uiThread = true)
    public void openFile(Map<String, Object> params, final ICallbackContext callbackContext) {
        final String path = (String) params.get("path");
        FileUtil.openLocalFile(getActivity(), path, params);
    }

    @NativeMethod()
    public void getAppDirectroy(Map<String, Object> params, final ICallbackContext callbackContext) {
        // Returns the absolute path of the app-specific directory on external storage, as given by
        // getExternalFilesDir(null).
        callbackContext.success(getContext().getExternalFilesDir(null).getAbsolutePath());
    }

    @NativeMethod()
    public void exist(Map<String, Object> params, final ICallbackContext callbackContext) {
        final String strUrl = (String) params.get("path");
        File fp1 = new File(strUrl);
        boolean exist = fp1.exists();
        callbackContext.success(exist);
    }

    @NativeMethod
    public void readBytes(Map<String, Object> params, final ICallbackContext callbackContext) throws IOException {
        // Works for both asset and filesystem paths through openFileFromParams, and
        // InputStreamUtil collects the whole stream into one byte array for the caller.
        InputStream in = openFileFromParams(params);
        byte[] data = InputStreamUtil.toBytes(in);
        callbackContext.success(data);
    }

    @NativeMethod
    public void readTextFromFile(Map params, ICallbackContext callbackContext) throws Exception {
        // A null or empty charset falls back to the platform default through new String(bytes);
        // otherwise the named charset is used, for example "GBK".
        String charset = (String) params.get("charset");
        InputStream in = openFileFromParams(params);
        byte[] bytes = new byte[in.available()]; // 读取文本文件,（读数据字节）
        in.read(bytes);// read(byte[] b);该方法将字节加载到bytes数组中
        in.close();// 关闭资源
        String content = TextUtils.isEmpty(charset) ? new String(bytes) : new String(bytes, charset);
        callbackContext.success(content);
    }

    @NativeMethod
    public void delete(Map<String, Object> params, ICallbackContext callbackContext) throws Throwable {
        File file = fileFromParams(params);
        // Canonical paths resolve ".." and symlinks before the comparison, so cacheDir +
        // "/../files/x" resolves outside the cache and is refused with a PromptException.
        if (!file.getCanonicalPath().contains(getContext().getCacheDir().getCanonicalPath())) {
            throw new PromptException("不允许删除缓存目录以外的文件");
        } else {
            file.delete();
            callbackContext.success();
        }
    }

    @NativeMethod
    public void getSize(Map<String, Object> params, ICallbackContext callbackContext) throws Throwable {
        File file = fileFromParams(params);
        // File.length() is in bytes; fileFromParams has already rejected a missing path.
        callbackContext.success(file.length());
    }

    protected File fileFromParams(Map<String, Object> params) {
        final String strUrl = (String) params.get("path");
        final String filePath = strUrl.startsWith("file://") ? strUrl.substring("file://".length()) : strUrl;

        File file = new File(filePath);
        if (!file.exists()) {
            throw new PromptException("文件不存在");
        }
        return file;
    }

    protected InputStream openFileFromParams(Map<String, Object> params) throws IOException {
        final String strUrl = (String) params.get("path");
        InputStream in = null;
        if (strUrl.startsWith("file:///android_asset/")) {
            in = UtilsSdk.application.getResources().getAssets().open(strUrl.substring("file:///android_asset/".length()));
        } else {
            final String filePath = strUrl.startsWith("file://") ? strUrl.substring("file://".length()) : strUrl;
            File file = new File(filePath);
            if (!file.exists()) {
                throw new PromptException("文件不存在");
            }
            in = new FileInputStream(file);
        }
        return in;
    }

    @NativeMethod
    public void saveToGallery(Map<String, Object> params, final ICallbackContext callbackContext) throws Throwable {
        String strUrl = (String) params.get("source");
        strUrl = tryReceiveBase64Data(strUrl);
        final Uri uri = Uri.parse(strUrl);
        String source = uri.getPath();
        if (!new File(source).exists()) {
            throw new PromptException("source文件不存在");
        }

        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!sdCardExist) {
            throw new PromptException("请检查SD卡环境");
        }

        // The target is <external storage>/DCIM/Camera/<currentTimeMillis>, with the extension
        // appended only when FileUtil finds one; for example, a.jpg at millis 12345 becomes
        // .../DCIM/Camera/12345.jpg.
        File file = Environment.getExternalStorageDirectory();
        String storePath = file.getAbsolutePath() + "/DCIM/Camera";
        String path = storePath + "/" + System.currentTimeMillis();
        String extentions = FileUtil.getFileExtentions(source);
        if (!TextUtils.isEmpty(extentions)) {
            path = path + "." + extentions;
        }
        FileUtil.copyFile(source, path);

        // The gallery is told about the copied file before its new path is returned to the caller
        // under "path".
        FileUtil.updateGallery(UtilsSdk.application, path);
        HashMap<String, Object> result = new HashMap<>();
        result.put("path", path);
        callbackContext.success(result);
    }

    /**
     * Strings that do not start with "data:" pass through unchanged. For
     * "data:image/png;base64,AAAA" the lazy group captures "png", the text after the first comma
     * is Base64-decoded, and the bytes are written to <cacheDir>/<millis>.png, whose path is
     * returned. Data URIs not of the image/...;base64 form throw.
     */
    protected String tryReceiveBase64Data(String source) throws Exception {
        if (!source.startsWith("data:")) {
            return source;
        }

        Pattern pattern = Pattern.compile("data:image/(.*?);base64");
        Matcher matcher = pattern.matcher(source);
        if (!matcher.find()) {
            throw new Exception("UnSupport data:" + source);
        }
        final String group = matcher.group(1);

        // Base64 text contains no commas, so the segment after the first comma is the whole
        // payload.
        final String base64Data = source.split(",")[1];
        String tempFilePath = getContext().getCacheDir().getPath() + "/" + System.currentTimeMillis() + "." + group;
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        FileOutputStream fileOutputStream = new FileOutputStream(tempFilePath);
        fileOutputStream.write(bytes);
        fileOutputStream.close();
        return tempFilePath;
    }

}
