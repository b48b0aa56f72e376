/*
 * Wraps image capture, video and audio recording, gallery selection, cropping and compression for
 * a host Activity, and reports every outcome through the callback as a result map. The constructor
 * turns the loose params map into a Config. Each launch method starts an activity with its own
 * request code; image capture, crop and video also store the output Uri in resultUri. The host
 * must forward its results to onActivityResult, which dispatches on the request code, may chain
 * capture into crop and crop into compression by rewriting config.sourcePath and savePath, and
 * ends in succ, cancle or fail. Because config and resultUri are shared fields, starting a second
 * flow before the first returns overwrites them.
 */
package com.quaviro.camera;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.quaviro.camera.ICameraResult.Code;
import com.quaviro.camera.ICameraResult.Msg;
import com.quaviro.camera.imgselector.ImageLoad.PhotoSelectActivity;
import com.quaviro.nativeplugin.channel.ICallbackContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraControl {
    private final static String TAG = "CameraControl";
    public Map<String, Object> params;
    private Activity activity;
    /**
     * Receives every outcome, including cancel and failure; when null, results are dropped
     * silently.
     */
    public ICallbackContext callback;

    /**
     * Parsed once in the constructor; the chained flows later overwrite its sourcePath and
     * savePath.
     */
    public Config config;

    public CameraControl(Activity activity, Map<String, Object> params, ICallbackContext callback) {
        // A null map is replaced by an empty one, so Config finds every key missing and takes its
        // defaults.
        if(params == null){
            params = new HashMap<>();
        }
        for (Object str:
                params.keySet()) {
            Log.e(TAG,"key="+str);
            Log.e(TAG,"value="+params.get(str));
        }
        this.activity = activity;
        this.params = params;
        this.callback = callback;

        config = new Config(params);
    }


    public void captureImage() {
        // The output goes to savePath when given, created empty if missing, or else to a
        // timestamped jpg in the cache directory. onActivityResult reads the picture back from
        // resultUri rather than from the returned Intent.
        resultUri = getUri(config.savePath != null? getFile(config.savePath) : getCacheFile(System.currentTimeMillis() + ".jpg"));
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, resultUri);
        // These grants let the camera app write into the content Uri that getUri hands out on API
        // 24 and later.
        capture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Only the exact string "front" adds the facing extra; a missing key leaves
        // cameraDirection null, so nothing is added.
        if(config.cameraDirection != null && config.cameraDirection.equals("front")){
            capture.putExtra("android.intent.extras.CAMERA_FACING", 1);
        }
        activity.startActivityForResult(capture, request_take_img);
    }

    public void cropImage() {
        // An empty or missing sourcePath fails with PARAMS_ERROR before any activity is launched.
        if(config.sourcePath == null || config.sourcePath.equals("")){
            fail(Code.PARAMS_ERROR, Msg.PARAMS_ERROR);
            return;
        }
        // Without a savePath the crop writes to a fresh cache jpg; with one, it writes to that
        // path, which may be the source itself.
        if(config.savePath == null){
            File cacheFile = getCacheFile(System.currentTimeMillis() + ".jpg");
            if(cacheFile != null){
                config.savePath = cacheFile.getAbsolutePath();
            }
        }
        Uri src = getUri(getFile(config.sourcePath));
        if (src == null) {
            fail(Code.PARAMS_ERROR, Msg.PARAMS_ERROR);
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // The aspect extras are sent only when both sizes are nonzero; for example, 16 and 9 lock
        // a 16:9 frame, while a zero leaves the crop free.
        if(config.cropWidth != 0 && config.cropHeight != 0){
            intent.putExtra("aspectX",  config.cropWidth);
            intent.putExtra("aspectY", config.cropHeight);
        }
        // With return-data false, the cropped image goes to the EXTRA_OUTPUT Uri, and the
        // request_crop_img branch reads it from resultUri.
        intent.putExtra("return-data", false);
        intent.putExtra("crop", "true");
        resultUri = getUri(getFile(config.savePath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, resultUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("noFaceDetection", true);
        activity.startActivityForResult(intent, request_crop_img);
    }

    public void selectImage() {
        Intent intent = new Intent(activity, PhotoSelectActivity.class);
        // The picker gets maxSelect (default 1) as MaxNum and must return the chosen Uri strings
        // as the "data" string list.
        intent.putExtra("MaxNum", config.maxSelect);
        this.activity.startActivityForResult(intent, request_select_img);
    }

    public void captureVideo() {
        Intent captureVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Video always goes to a new cache mp4; savePath is not consulted here.
        resultUri = getUri(getCacheFile(System.currentTimeMillis() + ".mp4"));
        captureVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, resultUri);
        captureVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        this.activity.startActivityForResult(captureVideoIntent, request_take_video);
    }

    /**
     * Written by captureImage, cropImage, captureVideo and the audio result, then read by
     * onActivityResult and succ(Uri).
     */
    private Uri resultUri;

    public void captureAudio() {
        // No output Uri is supplied; the recorder's returned data Uri becomes the result.
        Intent captureAudioIntent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        this.activity.startActivityForResult(captureAudioIntent, request_take_audio);
    }


    public void compressImage() {
        if(config.sourcePath == null || config.sourcePath.equals("")){
            fail(Code.PARAMS_ERROR, Msg.PARAMS_ERROR);
            return;
        }

        // Returns null when neither target size is set, in which case the full bitmap is decoded
        // only if a quality is given. Callers reach this method only when isComprass() is true.
        Bitmap bitmap = ImageFactory.ratioCompressed(config.sourcePath, config.targetWidth, config.targetHeight);

        if(config.quality != null){
            if(bitmap==null){
                bitmap = ImageFactory.getBitmap(config.sourcePath);
            }
            bitmap = ImageFactory.qualityCompressed(bitmap,config.quality);
        }
        try {
            // The output is always a new cache file whenever one can be made, which replaces any
            // savePath set by the caller or by the preceding step.
            File cacheFile = getCacheFile(System.currentTimeMillis() + ".jpg");
            if(cacheFile != null){
                config.savePath = cacheFile.getAbsolutePath();
            }
            ImageFactory.storeImage(bitmap,config.savePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Only FileNotFoundException maps to ERROR_SAVE; success reports savePath as a
            // one-element list.
            fail(Code.ERROR_SAVE,Msg.ERROR_SAVE);
            return;
        }
        succ(config.savePath);
    }

    /**
     * Each path is processed like the single-image version, and the outputs are reported in input
     * order.
     */
    public void compressImage(List<String> list) {
        List<String> results = new ArrayList<>();
        for (String strf:
                list) {
            Bitmap bitmap = ImageFactory.ratioCompressed(strf, config.targetWidth, config.targetHeight);
            if(config.quality != null){
                if(bitmap==null){
                    bitmap = ImageFactory.getBitmap(strf);
                }
                bitmap = ImageFactory.qualityCompressed(bitmap,config.quality);
            }
            try {
                // The index suffix keeps names distinct when two files share a millisecond, for
                // example T_0.jpg and T_1.jpg.
                String out = getCacheFile(System.currentTimeMillis() + "_" + results.size() + ".jpg").getAbsolutePath();
                ImageFactory.storeImage(bitmap,out);
                results.add(out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // The first save failure stops the loop and reports fail, so outputs already
                // written are not reported.
                fail(Code.ERROR_SAVE,Msg.ERROR_SAVE);
                return;
            }
        }
        succ(results);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancel is handled before the request code is checked. Result codes other than OK and
        // CANCELED, and unknown request codes, produce no callback at all.
        if (resultCode == Activity.RESULT_CANCELED) {
            cancle();
        } else if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case request_take_img:
                    try {
                        Bitmap bitmap = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(resultUri));
                        if (bitmap != null) bitmap.getByteCount();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Source and destination both point at the captured file, so a following crop
                    // overwrites the capture in place. isCrop takes precedence, and compression
                    // then runs after the crop through request_crop_img.
                    config.sourcePath = getAbsolutePath(activity, resultUri);
                    config.savePath = getAbsolutePath(activity, resultUri);
                    if(config.isCrop){
                        cropImage();
                    }else if(config.isComprass()){
                        compressImage();
                    }else {
                        succ(resultUri);
                    }
                    break;
                case request_take_audio:
                    if (data == null) {
                        fail(Code.ERROR_UNKNOWN, Msg.ERROR_UNKNOWN);
                        return;
                    }
                    resultUri = data.getData();
                    succ(resultUri);
                    break;
                case request_select_img:
                    if (data == null) {
                        fail(Code.ERROR_UNKNOWN, Msg.ERROR_UNKNOWN);
                        return;
                    }
                    ArrayList<String> uriArrays = data.getStringArrayListExtra("data");
                    ArrayList<String> paths = new ArrayList<>();
                    if (uriArrays != null) {
                        for (String uriStr : uriArrays) {
                            Log.e(TAG,"uri="+getAbsolutePath(activity, Uri.parse(uriStr)));
                            paths.add(getAbsolutePath(activity, Uri.parse(uriStr)));
                        }
                        // Cropping runs only when exactly one image is picked. savePath is cleared
                        // so the crop writes to a new cache file instead of the picked original.
                        // With several picks, isCrop is ignored.
                        if(paths.size() == 1 && config.isCrop){
                            config.sourcePath = paths.get(0);
                            config.savePath = null;
                            cropImage();
                        }else if(config.isComprass()){
                            compressImage(paths);
                        }else{
                            succ(paths);
                        }
                    } else {
                        fail(Code.ERROR_UNKNOWN, Msg.ERROR_UNKNOWN);
                    }
                    break;
                case request_take_video:
                    succ(resultUri);
                    break;
                case request_crop_img:
                    // The crop output at resultUri becomes the source for compression, which then
                    // writes to its own new cache file.
                    config.sourcePath = getAbsolutePath(activity, resultUri);
                    config.savePath = getAbsolutePath(activity, resultUri);
                    if(config.isComprass()){
                        compressImage();
                    }else{
                        succ(resultUri);
                    }
                    break;
            }
        }
    }

    /**
     * These must be distinct so the switch can tell the flows apart, and they must not collide
     * with other request codes the host Activity forwards here.
     */
    private static final int request_take_img = 126;
    private static final int request_select_img = 729;
    private static final int request_take_video = 46;
    private static final int request_take_audio = 163;
    private static final int request_crop_img = 409;

    public void succ(Uri uri) {
        // A null Uri or an unmapped scheme yields a null entry inside the one-element list.
        succ(getAbsolutePath(activity, uri));
    }

    public void succ(String path){
        List<String> list = new ArrayList<>();
        list.add(path);
        succ(list);
    }

    public void succ(List<String> list) {
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put(ICameraResult.STATUS, ICameraResult.Status.SUCCESS);
        resultMap.put(ICameraResult.CODE,  Code.SUCCESS);
        resultMap.put(ICameraResult.MSG, Msg.SUCCESS);
        resultMap.put(ICameraResult.RESULT, list);
        if(callback != null){
            callback.success(resultMap );
        }
    }

    /**
     * Cancel is delivered through callback.success with CANCEL status and an empty list, so
     * receivers tell outcomes apart by STATUS.
     */
    public void cancle() {
        ArrayList<String> list = new ArrayList<>();
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put(ICameraResult.STATUS, ICameraResult.Status.CANCEL);
        resultMap.put(ICameraResult.CODE,  Code.CANCEL);
        resultMap.put(ICameraResult.MSG, Msg.CANCEL);
        resultMap.put(ICameraResult.RESULT, list);
        if(callback != null){
            callback.success(resultMap);
        }
    }

    /**
     * Failures also go through callback.success, carrying FAIL status, the given code and message,
     * and an empty list.
     */
    public void fail(int code, String errorMsg) {
        ArrayList<String> list = new ArrayList<>();
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put(ICameraResult.STATUS, ICameraResult.Status.FAIL);
        resultMap.put(ICameraResult.CODE,  code);
        resultMap.put(ICameraResult.MSG, errorMsg);
        resultMap.put(ICameraResult.RESULT, list);
        if(callback != null){
            callback.success(resultMap );
        }
    }

    private File getFile(String path) {
        // Creates an empty file when missing so the destination exists before a Uri is made for
        // it; a creation failure is only logged, and the File is still returned.
        if (path == null) return null;
        File file = new File(path);
        if (!file.exists()) {
            try {
                boolean success = file.createNewFile();
                Log.e(TAG,"create file "+path+" is success->"+success);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.e(TAG,"this file path is "+file.getAbsolutePath());
        return file;
    }

    private File getCacheFile(String name){
        String cache_path = null;
        // With external storage mounted, the cache lives under <external>/<package>/temp;
        // otherwise it falls back to the app's internal files directory.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cache_path = activity.getFilesDir().getPath();
        } else {
            cache_path =  Environment.getExternalStorageDirectory().getPath() + "/" + activity.getPackageName() + "/temp";
        }
        if (cache_path == null) return null;
        File cacheDirFile = new File(cache_path);
        if (!cacheDirFile.exists()) {
            cacheDirFile.mkdirs();
        }
        File file = new File(cache_path, name);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    private Uri getUri(File file) {
        if (file == null) return null;
        Uri takeImgUri;
        // From API 24 a content Uri is issued under the authority <package>.fileProvider, which
        // needs a matching FileProvider declared by the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 从文件中创建uri
            takeImgUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
        } else {
            takeImgUri = Uri.fromFile(file);
        }
        return takeImgUri;
    }


    private static String getAbsolutePath(Context context, Uri uri) {
        String filePath = null;
        if (uri == null) return filePath;
        String scheme = uri.getScheme();
        if (scheme == null)
            filePath = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            filePath = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String path = uri.toString().split("camera_photos")[1];
            filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + path;
        }
        return filePath;
    }

    /**
     * Each value is read with a type check, and a missing or wrong-typed entry falls back to a
     * default. Numbers must be Integer, so a Long or Double quality or size is treated as unset.
     */
    public static class Config{

        public Config(Map<String ,Object> map){
            cameraDirection = map.get("cameraDirection") instanceof String ? (String) map.get("cameraDirection") : null;
            isCrop = map.get("isCrop") instanceof Boolean ? (boolean) map.get("isCrop") : false;
            quality = map.get("quality") instanceof Integer ? (Integer) map.get("quality") : null;
            targetWidth = map.get("targetWidth") instanceof Integer ? (int) map.get("targetWidth") : -1;
            targetHeight = map.get("targetHeight") instanceof Integer ? (int) map.get("targetHeight") : -1;
            sourcePath = map.get("sourcePath") instanceof String ? (String) map.get("sourcePath") : null;
            savePath = map.get("savePath") instanceof String ? (String) map.get("savePath") : null;
            maxSelect = map.get("maxSelect") instanceof Integer ? (int) map.get("maxSelect") : 1;
            cropWidth = map.get("cropWidth") instanceof Integer ? (int) map.get("cropWidth") : 0;
            cropHeight = map.get("cropHeight") instanceof Integer ? (int) map.get("cropHeight") : 0;
        }

        /**
         * The constructor replaces these initializers, so a missing cameraDirection ends up null,
         * not "front".
         */
        String cameraDirection = "front";
        Integer quality = null;
        boolean isCrop = false;
        /**
         * -1 marks an unset target size, the same sentinel ratioCompressed checks.
         */
        int targetWidth = -1;
        int targetHeight = -1;
        String sourcePath;
        String savePath;
        boolean saveToPhotoAlbum = false;
        int cropWidth = 0;
        int cropHeight = 0;
        int maxSelect = 1;
        float Cutting;
        String sourceType;

        boolean isComprass(){
            // True when any of the three is set; for example, targetWidth 800 alone triggers a
            // one-side scale.
            return quality != null || targetHeight != -1 || targetWidth != -1;
        }
    }
}
