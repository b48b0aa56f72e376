/*
 * Bridges camera, gallery, crop, compression, video and audio requests to CameraControl, and
 * converts an image file to Base64. Each CameraControl action first waits for the storage and
 * camera permission grant. It then builds a fresh CameraControl from the call's args and callback
 * and starts the action. Except for compression, it also registers an activity-result handler that
 * forwards the result back to that same instance. imgToBase64 works directly on a file path and
 * asks for no permission.
 */
package com.quaviro.nativeplugin.plugins;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.quaviro.camera.CameraControl;
import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.utils.GraphicsHelper;
import com.quaviro.utils.Method;
import com.quaviro.utils.permissions.PermissionDetector;

import java.io.ByteArrayOutputStream;
import java.util.Map;

@NativePluginHandlerRegister(pluginName = com.quaviro.nativeplugin.plugins.CameraPlugin.PLUGIN_CODE)
public class CameraPlugin extends PluginHandlerAbstract {

    public static final String PLUGIN_CODE = "camera";

    /**
     * The action runs only as the detector's success callback, so it must be set before
     * requestEach starts the request; the permissions requested are external-storage write and
     * camera.
     */
    protected void ensureCameraPermission(Method.Action action) {
        PermissionDetector permissionDetector = new PermissionDetector(getContext());
        permissionDetector.setSuccessCallback(action);
        permissionDetector.requestEach(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    @NativeMethod
    public void captureImage(Map<String, Object> args, ICallbackContext callBack) {
        ensureCameraPermission(() -> {
            CameraControl cameraControl = new CameraControl(getActivity(), args, callBack);
            cameraControl.captureImage();
            // Forwarding to the same CameraControl lets it finish with the args and callback it
            // was built from.
            addActivityResultIntercept((requestCode, resultCode, intent) ->
                    cameraControl.onActivityResult(requestCode, resultCode, intent));
        });
    }

    @NativeMethod
    public void selectImage(Map<String, Object> args, ICallbackContext callBack) {
        ensureCameraPermission(() -> {
            CameraControl cameraControl = new CameraControl(getActivity(), args, callBack);
            cameraControl.selectImage();
            addActivityResultIntercept((requestCode, resultCode, intent) ->
                    cameraControl.onActivityResult(requestCode, resultCode, intent));
        });
    }

    @NativeMethod
    public void cropImage(Map<String, Object> args, ICallbackContext callBack) {
        ensureCameraPermission(() -> {
            CameraControl cameraControl = new CameraControl(getActivity(), args, callBack);
            cameraControl.cropImage();
            addActivityResultIntercept((requestCode, resultCode, intent) ->
                    cameraControl.onActivityResult(requestCode, resultCode, intent));
        });
    }

    @NativeMethod
    public void compressImage(Map<String, Object> args, ICallbackContext callBack) {
        ensureCameraPermission(() -> {
            CameraControl cameraControl = new CameraControl(getActivity(), args, callBack);
            // No result handler is added here, unlike the other CameraControl actions.
            cameraControl.compressImage();
        });
    }

    @NativeMethod
    public void captureVideo(Map<String, Object> args, ICallbackContext callBack) {
        ensureCameraPermission(() -> {
            CameraControl cameraControl = new CameraControl(getActivity(), args, callBack);
            cameraControl.captureVideo();
            addActivityResultIntercept((requestCode, resultCode, intent) ->
                    cameraControl.onActivityResult(requestCode, resultCode, intent));
        });
    }

    @NativeMethod
    public void captureAudio(Map<String, Object> args, ICallbackContext callBack) {
        ensureCameraPermission(() -> {
            CameraControl cameraControl = new CameraControl(getActivity(), args, callBack);
            cameraControl.captureAudio();
            addActivityResultIntercept((requestCode, resultCode, intent) ->
                    cameraControl.onActivityResult(requestCode, resultCode, intent));
        });
    }

    @NativeMethod
    public void imgToBase64(Map<String, Object> args, ICallbackContext callBack) {
        // imgPath is required: toString on a missing entry throws before any decoding starts.
        String imgPath = args.get("imgPath").toString();
        int quality = 50;
        if (args.get("quality") != null) {
            // quality, when given, must be an Integer; the cast fails on other number types.
            quality = (Integer) args.get("quality");
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);

        byte[] data;
        // Any quality other than 100 re-encodes as JPEG at that level: absent quality gives JPEG
        // at 50, and 80 gives JPEG at 80. Exactly 100 hands the bitmap to
        // GraphicsHelper.bitmap2Bytes instead.
        if (quality != 100) {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteStream);
            data = byteStream.toByteArray();
        } else {
            data = GraphicsHelper.bitmap2Bytes(bitmap);
        }

        // Base64.DEFAULT wraps the output with line breaks, so the caller receives multi-line text
        // for larger images.
        callBack.success(Base64.encodeToString(data, Base64.DEFAULT));
    }
}
