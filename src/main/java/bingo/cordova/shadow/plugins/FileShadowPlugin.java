package bingo.cordova.shadow.plugins;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.WindowManager;

import bingo.cordova.shadow.AbstractCordovaPluginShadow;

import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.channel.INativePluginChannel;
import com.quaviro.utils.GraphicsHelper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileShadowPlugin extends AbstractCordovaPluginShadow {

    public FileShadowPlugin(INativePluginChannel nativePluginChannel) {
        super(nativePluginChannel);
        setNativePluginName("file");
    }

    /**
     * Returns true for every action, including those handed to super.execute. The script name
     * "removeFile" is routed to deleteFile.
     */
    public boolean execute(String action, JSONArray args, ICallbackContext callbackContext) throws JSONException {
        if (action.equals("readAsString")) {
            this.readAsString(args, callbackContext);
        } else if (action.equals("writeAsString")) {
            this.writeAsString(args, callbackContext);
        } else if (action.equals("removeFile")) {
            this.deleteFile(args, callbackContext);
        } else if (action.equals("imageCompress")) {
            this.imageCompress(args, callbackContext);
        } else if (action.equals("getImageInfo")) {
            this.getImageInfo(args, callbackContext);
        } else if ("getFileUrl".equals(action)) {
            this.getFileUrl(args, callbackContext);
        } else {
            super.execute(action, args, callbackContext);
        }
        return true;
    }

    private void readAsString(JSONArray args, ICallbackContext callbackContext) {
        try {
            //读取文件
            String fileUri = args.getString(0);
            String filePath = fileUri;
            if (fileUri.startsWith("file://")) {
                filePath = filePath.substring(7);
            }
            File file = new File(filePath);
            // A directory and a missing path both fail here, before any stream is opened.
            if (!file.exists() || !file.isFile()) {
                callbackContext.error("Can not find the file.");
                return;
            }
            // Bytes are decoded as GBK, the same charset writeAsString encodes with, so text
            // round-trips between the two actions.
            InputStreamReader read = new InputStreamReader(
                    new FileInputStream(file), "GBK");
            BufferedReader bufferedReader = new BufferedReader(read);
            char[] buffer = new char[4096];
            int count;
            String result = "";
            // Reads 4096-char chunks and appends each one to result until read returns -1 at end
            // of file; an empty file yields "" as the success value.
            while ((count = bufferedReader.read(buffer)) != -1) {
                result += new String(buffer, 0, count);
            }
            callbackContext.success(result);
            read.close();
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error(e.getMessage());
        }
    }

    private void writeAsString(JSONArray args, ICallbackContext callbackContext) {
        try {
            //存储写下文件
            String fileUri = args.getString(0);
            String str = args.getString(1);
            String filePath = fileUri;
            if (fileUri.startsWith("file://")) {
                filePath = filePath.substring(7);
            }
            File file = new File(filePath);
            // If the parent directory does not exist, createNewFile throws IOException, which the
            // catch reports as an error. An existing file skips this step and is truncated by the
            // FileOutputStream below, so its content is fully replaced.
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream outputStream = new FileOutputStream(file);
            // Encodes with GBK to match what readAsString decodes.
            outputStream.write(str.getBytes("GBK"));
            callbackContext.success("ok");
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error(e.getMessage());
        }

    }

    private void deleteFile(JSONArray args, ICallbackContext callbackContext) throws JSONException {
        delete(args, callbackContext);
    }

    private void delete(JSONArray args, ICallbackContext callbackContext) throws JSONException {
        String fileUri = args.getString(0);
        Map paramMap = new HashMap();
        paramMap.put("path", fileUri);
        this.executeChannel("file", "delete", paramMap, callbackContext);
    }

    private void getImageInfo(JSONArray args, ICallbackContext callbackContext) {
        try {
            String fileUri = args.getString(0);
            if (fileUri == "")
            {
                callbackContext.error("Can not find the image.");
                return;
            }
            String filePath = fileUri;
            if (fileUri.startsWith("file://")) {
                filePath = filePath.substring(8);
            }
            File file = new File(filePath);
            if (!file.exists()) {
                callbackContext.error("Can not find the image.");
                return;
            }
            // decodeFile returns null for content it cannot decode, such as a non-image file, and
            // this is reported apart from a missing file.
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            if (bitmap == null) {
                callbackContext.error("Can not decode the image.");
                return;
            }
            JSONObject jsonObject = new JSONObject();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // size is the byte count of the decoded bitmap in memory, not the file length. For
            // example, a 100x100 image at 4 bytes per pixel gives 40000.
            int size = bitmap.getByteCount();
            jsonObject.put("width", width);
            jsonObject.put("height", height);
            jsonObject.put("size", size);
            callbackContext.success(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error(e.getMessage());
        }
    }


    private void imageCompress(JSONArray args, ICallbackContext callbackContext) {
        try {
            JSONObject jsonObject = args.getJSONObject(0);
            String source = jsonObject.getString("source");
            // Only source is required, and every other option has a default. With the default
            // returnType "uri", the reply is the save path.
            String savePath = jsonObject.optString("savePath", "");
            String width = jsonObject.optString("width", "");
            String height = jsonObject.optString("height", "");
            boolean isSaved = jsonObject.optBoolean("isSaved", true);
            String returnType = jsonObject.optString("returnType", "uri");
            String filePath = source;
            if (source.startsWith("file://")) {
                filePath = filePath.substring(8);
            }
            String savePathReal = savePath;
            if (savePath.startsWith("file://")) {
                savePathReal = savePathReal.substring(8);
            }
            File file = new File(filePath);
            if (!file.exists()) {
                callbackContext.error("Can not find the image.");
                return;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass decodes only the bounds. It fills options.outWidth and
            // options.outHeight without allocating pixels, so the sample size can be chosen from
            // the real dimensions.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            // If either target dimension is missing, the default display's width and height are
            // used as the target.
            if (width.equals("") || height.equals("")) {
                WindowManager windowManager = (WindowManager) nativePluginChannel.getActivity().getSystemService(Context.WINDOW_SERVICE);
                options.inSampleSize = GraphicsHelper.calculateInSampleSize(options, windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight());
            } else {
                // A non-numeric width or height throws NumberFormatException here, and the last
                // catch turns it into an error callback.
                options.inSampleSize = GraphicsHelper.calculateInSampleSize(options, Integer.parseInt(width),
                        Integer.parseInt(height));
            }
            // The second pass decodes the pixels at the chosen sample size.
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            // Saving needs both isSaved and a non-empty save path; otherwise the bitmap is used
            // only for the reply.
            if (isSaved && !savePathReal.equals("")) {
                GraphicsHelper.saveBitmap(bitmap, savePathReal);
            }
            // For "base64" the reply is the compressed JPEG text. For "uri" it is the save path
            // after any prefix is removed, which is "" when no savePath was given.
            if (returnType.equals("base64")) {
                callbackContext.success(bitmapToBase64(bitmap));
            } else if (returnType.equals("uri")) {
                callbackContext.success(savePathReal);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error(e.getMessage());
        }  catch (IOException e) {
            e.printStackTrace();
            callbackContext.error(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error(e.getMessage());
        }
    }

    /**
     * Encodes a bitmap as JPEG at quality 50 and returns its Base64 text, which Base64.DEFAULT
     * splits into lines. It returns null for a null bitmap or after an IOException.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        // 要返回的字符串
        String reslut = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                /**
                 *  第一个参数 ：图片压缩格式
                 *  第二个参数： 从0-100 的压缩质量，0:最小体积，100:最清晰
                 *  第三个参数：接收容器，例如上面准备的baos
                 */
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                baos.flush();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray below still
                // returns the written bytes.
                baos.close();

                // 转换为字节数组
                byte[] byteArray = baos.toByteArray();
                // 转换为字符串
                reslut = Base64.encodeToString(byteArray,
                        Base64.DEFAULT);
            }
            return reslut;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * base64 转为 bitmap
     *
     * @param base64Data
     */
    public static Bitmap base64ToBitmap(String base64Data) {

        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null when the bytes are not a decodable image.
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);

        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

    }

    private void getFileUrl(JSONArray args, ICallbackContext callbackContext) {
        try {
            JSONObject jsonObject = args.getJSONObject(0);
            String mediaUrl = jsonObject.getString("mediaUrl");
            Uri uri = Uri.parse(mediaUrl);
            String[] proj = {MediaStore.Images.Media.DATA};
            // Queries the content provider for the DATA column, which holds the file path behind a
            // media URI. A null cursor or an empty result makes the calls below throw inside the
            // try, and the error is reported through the callback.
            Cursor actualimagecursor = this.nativePluginChannel.getActivity().managedQuery(uri, proj, null, null, null);
            int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            actualimagecursor.moveToFirst();
            String fileUrl = actualimagecursor.getString(actual_image_column_index);
            Uri fileUri = Uri.fromFile(new File(fileUrl));
            String fileUrlReal = fileUri.toString();
            String fileName = null;
            if (!TextUtils.isEmpty(fileUrlReal) && fileUrlReal.contains(".")) {
                // Takes the last path segment together with its leading slash, so the example
                // gives "/a.jpg". fileName stays null when that segment has no dot, even if an
                // earlier directory name has one.
                String temp = fileUrlReal.substring(fileUrlReal.lastIndexOf("/"));
                if (!TextUtils.isEmpty(temp) && temp.contains(".")) {
                    fileName = temp;
                }
            }
            JSONObject tmpjsonObject = new JSONObject();
            tmpjsonObject.put("fileUri", fileUrlReal);
            // When fileName is null, the put leaves the key out, because JSONObject.put with a
            // null value removes the entry.
            tmpjsonObject.put("fileName", fileName);
            callbackContext.success(tmpjsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error(e.getMessage());
        }
    }

    private void getSize(JSONArray args, ICallbackContext callbackContext) throws JSONException {
        String fileUrl = args.getString(0);
        Map paramMap = new HashMap();
        paramMap.put("path", fileUrl);
        this.executeChannel("file", "getSize", paramMap, callbackContext);
    }
}
