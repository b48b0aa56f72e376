/*
 * Most methods forward their argument map unchanged to the Flutter method of the same name through
 * FlutterChannelUtil.invokeFlutterMethod under the inherited PLUGIN_CODE, then hand the returned
 * object to the callback. They differ in how a null return is reported: some pass it to success,
 * some call error(null), and some call neither. chooseDiskFile reshapes the returned JSON before
 * replying. The remaining methods request call-log and contacts permissions, may open the
 * overlay-permission screen, and start or stop the shared PhoneCallListener singleton.
 */
package com.quaviro.nativeplugin.plugins;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quaviro.app.LinkxApplication;
import com.quaviro.app.phone_call.PhoneCallListener;
import com.quaviro.nativeplugin.FlutterChannelUtil;
import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.utils.Method;
import com.quaviro.utils.permissions.PermissionDetector;

import java.util.List;
import java.util.Map;

public class LinkPluginContact extends LinkPluginMessage {

    @NativeMethod
    public void getUserInfo(Map<String, Object> map, ICallbackContext callback) throws Throwable {
        // The Flutter return value goes to success as is, even when it is null.
        callback.success(FlutterChannelUtil.invokeFlutterMethod(PLUGIN_CODE, "getUserInfo", map));
    }

    @NativeMethod
    public void getUserInfoByCellphoneOrEmail(Map<String, Object> map, ICallbackContext callback) throws Throwable {
        callback.success(FlutterChannelUtil.invokeFlutterMethod(PLUGIN_CODE, "getUserInfoByCellphoneOrEmail", map));
    }

    @NativeMethod
    public void getUserIdWithLoginId(Map<String, Object> map, ICallbackContext callback) throws Throwable {
        callback.success(FlutterChannelUtil.invokeFlutterMethod(PLUGIN_CODE, "getUserIdWithLoginId", map));
    }

    @NativeMethod
    public void startContactSingleSelector(Map<String, Object> map, ICallbackContext callback) throws Throwable {
        Object result = FlutterChannelUtil.invokeFlutterMethod(PLUGIN_CODE, "startContactSingleSelector", map);
        // A null result is reported as error(null) rather than as a successful empty reply.
        if(result != null){
            callback.success(result);
        }else{
            callback.error(null);
        }
    }

    @NativeMethod
    public void startContactMulitSelector(Map<String, Object> map, ICallbackContext callback) throws Throwable {
        callback.success(FlutterChannelUtil.invokeFlutterMethod(PLUGIN_CODE, "startContactMulitSelector", map));
    }

    @NativeMethod
    public void startGroupUserSelector(Map<String, Object> map, ICallbackContext callback) throws Throwable {
        Object result = FlutterChannelUtil.invokeFlutterMethod(PLUGIN_CODE, "startGroupUserSelector", map);
        // Same null handling as startContactSingleSelector, with the branches written in reverse
        // order.
        if(result == null){
            callback.error(null);
        }else{
            callback.success(result);
        }
    }

    @NativeMethod
    public void startOrganUserSingleSelector(Map<String, Object> map, ICallbackContext callback) throws Throwable {
        Object result = FlutterChannelUtil.invokeFlutterMethod(PLUGIN_CODE, "startOrganUserSingleSelector", map);
        // Only a non-null result is reported; on null the callback is not invoked at all.
        if(result != null){
            callback.success(result);
        }
    }

    @NativeMethod
    public void startUserCard(Map<String, Object> map, ICallbackContext callback) throws Throwable {
        callback.success(FlutterChannelUtil.invokeFlutterMethod(PLUGIN_CODE, "startUserCard", map));
    }

    @NativeMethod
    public void startGroupCard(Map<String, Object> map, ICallbackContext callback) throws Throwable {
        callback.success(FlutterChannelUtil.invokeFlutterMethod(PLUGIN_CODE, "startGroupCard", map));
    }

    @NativeMethod
    public void getDeptInfoById(Map<String, Object> map, ICallbackContext callback) throws Throwable {
        callback.success(FlutterChannelUtil.invokeFlutterMethod(PLUGIN_CODE, "getDeptInfoById", map));
    }

    @NativeMethod
    public void getChildListByOrgId(Map<String, Object> map, ICallbackContext callback) throws Throwable {
        callback.success(FlutterChannelUtil.invokeFlutterMethod(PLUGIN_CODE, "getChildListByOrgId", map));
    }

    @NativeMethod(uiThread = false)
    public void chooseDiskFile(Map<String, Object> map, ICallbackContext callback) throws Throwable {
        Object data = FlutterChannelUtil.invokeFlutterMethod(PLUGIN_CODE, "chooseDiskFile", map);
        if(data != null){
            // The Flutter result is turned into a string and parsed as a JSON object, so its
            // toString must yield JSON object text.
            JSONObject linkJsonObject = JSON.parseObject(data.toString());
            String fileId = linkJsonObject.getString("id");
            String fileName = linkJsonObject.getString("name");
            // The size is unboxed into a primitive double, so the result is expected to carry a
            // numeric size.
            double fileSize = linkJsonObject.getDouble("size");

            // Only id, name and size are copied into a fresh object, so any other keys are
            // dropped; for example {"id":"a","name":"b.pdf","size":12,"x":1} is returned as
            // {"id":"a","name":"b.pdf","size":12.0}.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", fileId);
            jsonObject.put("name", fileName);
            jsonObject.put("size", fileSize);
            callback.success(jsonObject);
        }else{
            callback.error(null);
        }
    }

    @NativeMethod(uiThread = false)
    public void createDiskFileShare(Map<String, Object> map, ICallbackContext callback) throws Throwable {
        // Only a non-null result is reported; on null the callback is not invoked.
        Object data = FlutterChannelUtil.invokeFlutterMethod(PLUGIN_CODE, "createDiskFileShare", map);
        if(data != null){
            callback.success(data);
        }
    }

    @NativeMethod(uiThread = false)
    public void checkPhoneCallPermission(Map<String, Object> map, ICallbackContext callback) throws Throwable {
        // The detector is configured with its callbacks first and then given the permissions
        // through requestEach. The callback object is not referenced inside any of these lambdas,
        // so the reply does not depend on which one runs.
        new PermissionDetector(getContext()).setSuccessCallback(() -> {
                        // Settings.canDrawOverlays only exists from API level 23, so the overlay
                        // check is skipped on older devices.
                        if(android.os.Build.VERSION.SDK_INT >= 23){
                            // 如果在 Android 6.0 以上,且没有悬浮窗权限
                            if(!Settings.canDrawOverlays(LinkxApplication.instance)){
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                // The intent is started from the application context rather than
                                // an Activity, which Android only allows with
                                // FLAG_ACTIVITY_NEW_TASK.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The package: URI points the settings screen at this app's own
                                // entry.
                                intent.setData(Uri.parse("package:" +LinkxApplication.instance.getPackageName()));
                                LinkxApplication.instance.startActivity(intent);
                            }
                        }
                    }
                ).setFailCallback(() -> {
                }
                ).setNotGrantedPermissionsCallback(new Method.Func1<List<String>, Boolean>() {
                    @Override
                    public Boolean invoke(List<String> permissions) throws Throwable {
                        // Returns true only when the single denied permission is READ_CONTACTS.
                        // Any other set of denials, including one that contains READ_CALL_LOG,
                        // returns false.
                        if(permissions.size()==1 && "android.permission.READ_CONTACTS".equals(permissions.get(0))){
                            // 通话记录不需要联系人权限
                            return true;
                        }else{
                            return false;
                        }
                    }
                }).requestEach(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        // Success is reported with no payload.
        callback.success();
    }


    @NativeMethod(uiThread = false)
    public void startPhoneCallListen(Map<String, Object> map, ICallbackContext callback) throws Throwable {
        // Start and stop both act on the same singleton instance, so a stop call ends listening
        // begun by any earlier start call.
        PhoneCallListener.getInstance().startListen();
        callback.success();
    }

    @NativeMethod(uiThread = false)
    public void stopPhoneCallListen(Map<String, Object> map, ICallbackContext callback) throws Throwable {
        PhoneCallListener.getInstance().stopListen();
        callback.success();
    }

}
