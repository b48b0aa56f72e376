/*
 * Opens the ZXing-based capture screen for a barcode scan and returns the decoded text to the
 * caller through the callback. scan registers an activity-result handler on the plugin channel,
 * then launches the scanner with request code 0; the handler turns the result into success or
 * error, and a launch failure is reported as an error carrying the exception message.
 */
package com.quaviro.nativeplugin.plugins;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.zxing.CaptureActivity;

import java.util.Map;

/**
 * 二维码扫描插件
 *
 */
@NativePluginHandlerRegister(pluginName = BarcodeScannerPlugin.PLUGIN_CODE)
public class BarcodeScannerPlugin extends PluginHandlerAbstract {

    public static final String PLUGIN_CODE = "barcodeScanner";

    @NativeMethod
    public void scan(Map<String, Object> args, ICallbackContext callBack) {
        try {
            Intent intent = new Intent(getActivity(), CaptureActivity.class);
            intent.setAction("com.quaviro.zxing.client.android.SCAN");

            // Registered before startActivityForResult so a handler is already waiting when the
            // result arrives; it branches only on resultCode, and any non-OK result is reported as
            // "cancel".
            nativePluginChannel.addActivityResultIntercept((requestCode, resultCode, data) -> {
                if (Activity.RESULT_OK == resultCode) {
                    String barcodeData = data.getStringExtra("result");//result就是扫码获取到的数据
                    if(TextUtils.isEmpty(barcodeData)){
                        callBack.error("抱歉,什么都没扫描到");
                    }else{
                        callBack.success(barcodeData);
                    }
                } else {
                    callBack.error("cancel");
                }
            });
            this.getActivity().startActivityForResult(intent, 0);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.error(e.getMessage());
        }
    }
}
