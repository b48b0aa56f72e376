/*
 * Checks whether location is enabled and reports the result through optional callbacks that can be
 * chained. On failure it also shows a non-cancelable dialog that can send the user to the system
 * location settings. Callers configure the callbacks with the setters and then call requestGps,
 * which checks the state at that moment only.
 */
package com.quaviro.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.afollestad.materialdialogs.MaterialDialog;

public class GpsSettingDetector {
    protected Context context;
    protected Method.Action successCallback;
    protected Method.Action failCallback;

    public GpsSettingDetector(Context ctx) {
        context = ctx;
    }

    /**
     * Counts location as available when either the GPS provider or the network provider is
     * enabled, so network-only location passes.
     */
    protected boolean isOpen() {
        //获取位置管理服务
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //获取GPS信息
        boolean isGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        //获取网络定位信息
        boolean isNET = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (isGPS || isNET) {
            return true;
        }

        return false;
    }

    /**
     * 已经打开GPS则回调这个action
     * */
    public GpsSettingDetector setSuccessCallback(Method.Action action) {
        successCallback = action;
        return this;
    }

    /**
     * 没有打开GPS则回调这个函数
     * */
    public GpsSettingDetector setFailCallback(Method.Action action) {
        failCallback = action;
        return this;
    }

    /**
     * Starts the system location settings screen with the stored context. The current state is not
     * checked again afterward, so requestGps must be called again to learn whether the user turned
     * location on.
     */
    public void openGpsSetting() {
        //跳转到系统的位置设置界面
        Intent settingsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(settingsIntent);
    }

    //上一次出现的对话框
    private static MaterialDialog lastDialog;

    /**
     * 如果有GPS则调onSuccess，否则调onFail并提示用户去设置打开GPS
     * */
    public void requestGps() {
        if (isOpen()) {
            //如果本来就打开了GPS，则调用已经打开GPS的接口
            onSuccess();
        } else {
            // The fail callback runs before the dialog is built, and because onFail catches every
            // Throwable, an error in the callback does not stop the prompt.
            onFail();
            //如果本来就没有打开GPS，则提示用户去设置打开GPS
            if (lastDialog == null || !lastDialog.isShowing()) {
                MaterialDialog dialog = new MaterialDialog.Builder(context)
                        .cancelable(false)
                        .content("需要在设置打开GPS功能")
                        .positiveText("确定")
                        .onPositive(((dialog1, which) -> {
                            openGpsSetting();
                        }))
                        .negativeText("取消")
                        .onNegative(((dialog1, which) -> {

                        }))
                        .build();
                dialog.show();

                lastDialog = dialog;
            }
        }
    }

    /**
     * Any Throwable from a user callback is printed and swallowed, so requestGps always finishes
     * normally past this point.
     */
    protected void onSuccess() {
        try {
            if (successCallback != null) {
                successCallback.invoke();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected void onFail() {
        try {
            if (failCallback != null) {
                failCallback.invoke();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
