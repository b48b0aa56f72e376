/*
 * Registered under the plugin name "device", this handler answers script-side queries about the
 * device and the app: screen and status-bar size, app directories, installed packages, SIM, MAC
 * and Android ID values, HarmonyOS, tablet and dark-mode checks, and the SDK level. Each
 * @NativeMethod takes an argument map and a callback context, and most of them reply through the
 * callback before returning. getAndroidId replies only after a permission request settles, and
 * setOnOrientationChangedListener keeps calling a wrapped listener on later configuration changes.
 * install and runApp hand their work to other activities through intents. The static helpers
 * getPackageInfo and isPad need only a Context, not a plugin instance.
 */
package com.quaviro.nativeplugin.plugins;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.host.IHostView;
import com.quaviro.nativeplugin.methodobj.IMethodObj;
import com.quaviro.util.CTelephoneInfo;
import com.quaviro.utils.DeviceUniqueIdFactory;
import com.quaviro.utils.LogPrint;
import com.quaviro.utils.PackageUtil;
import com.quaviro.utils.UriUtil;
import com.quaviro.utils.UtilsSdk;
import com.quaviro.utils.permissions.PermissionDetector;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备信息插件
 *
 */
@NativePluginHandlerRegister(pluginName = DevicePlugin.PLUGIN_CODE)
public class DevicePlugin extends PluginHandlerAbstract {



    private static final String TAG = "DevicePlugin";

    public static final String PLUGIN_CODE = "device";

    /**
     * Returns null when the package is not installed, because NameNotFoundException is swallowed;
     * the flag value 0 asks for no optional package details.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return packageInfo;
    }

    @NativeMethod
    public void getSize(Map<String, Object> args, ICallbackContext callBack) {
        //获取状态栏高度
        Rect frame = new Rect();
        // The top edge of the window's visible display frame is used as the status bar height.
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        //获取屏幕的分辨率
        DisplayMetrics dm = new DisplayMetrics();
        // Width and height come from the default display's metrics in pixels and are sent in the
        // same map as the status bar height.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int phoneHeight = dm.heightPixels;
        int phoneWidth = dm.widthPixels;

        Map<String, Object> size = new HashMap<>();
        size.put("width", phoneWidth);
        size.put("height", phoneHeight);
        size.put("statusBarHeight", statusBarHeight);
        callBack.success(size);
    }

    @NativeMethod
    public void getAppDirectoryEntry(Map<String, Object> args, ICallbackContext callBack) {
        // The application context is used so the paths do not depend on this activity;
        // getDatabasePath only builds the "defaultdb" path and does not check that the file
        // exists.
        Context context = getActivity().getApplication();
        Map<String, Object> result = new HashMap<>();
        result.put("cache", context.getCacheDir().getPath());
        result.put("defaultdb", context.getDatabasePath("defaultdb").getPath());
        result.put("files", context.getFilesDir().getPath());
        result.put("sdcard", Environment.getExternalStorageDirectory().getPath());
        callBack.success(result);
    }

    @NativeMethod
    public void install(Map<String, Object> args, ICallbackContext callBack) {
        // fileUrl is used as a plain file system path, not parsed as a URI.
        String fileUrl = (String) args.get("fileUrl");
        File file = new File(fileUrl);
        // Only the parse-failure branch answers through callBack; a missing file and a successful
        // launch both return without a callback.
        if (file.exists()) {
            // Parsing the archive first rejects files that the package manager cannot read as an
            // APK before any installer is started.
            PackageInfo info = PackageUtil.getPackageInfoFromPath(getContext(), file.getAbsolutePath());
            if (null == info) {
                callBack.error("apk解析失败");
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // UriUtil.fromFile builds the URI handed to the installer, and the read-permission
            // flag lets the receiving activity open that URI.
            intent.setDataAndType(UriUtil.fromFile(getContext(), file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getActivity().startActivity(intent);
        }
    }

    @NativeMethod
    public void isExistApp(Map<String, Object> args, ICallbackContext callBack) {
        String packageName = (String) args.get("packageName");
        // Uses the channel's context and reports true exactly when getPackageInfo finds the
        // package.
        callBack.success(getPackageInfo(nativePluginChannel.getContext(), packageName) != null);
    }


    @NativeMethod
    public void runApp(Map<String, Object> args, ICallbackContext callBack) {
        String packageName = (String) args.get("packageName");
        Map<String, Object> params = (Map<String, Object>) args.get("params");
        // A value starting with "http" in any letter case, for example "Https", is opened as a web
        // address with ACTION_VIEW instead of being treated as a package name.
        if (packageName.toLowerCase().startsWith("http")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            Uri content_url = Uri.parse(packageName);
            intent.setData(content_url);
            this.getActivity().startActivity(intent);
        } else {
            try {
                PackageManager pckMan = this.getActivity().getPackageManager();
                Intent intent = new Intent();
                intent.setPackage(packageName);
                intent.setAction("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");

                // Looks up the package's launcher activities and starts the first match; if the
                // package has none, nothing is started and no error is raised.
                List<ResolveInfo> info = pckMan.queryIntentActivities(intent, 0);
                if (info != null && info.size() > 0) {
                    ResolveInfo resolveInfo = info.get(0);
                    ComponentName componentName = new ComponentName(packageName, resolveInfo.activityInfo.name);
                    Intent runIntent = new Intent();
                    runIntent.setComponent(componentName);
                    // Each params entry is added as a string extra using the value's toString, so
                    // a null value throws a NullPointerException here.
                    if (params != null) for (Object key : params.keySet()) {
                        String keyString = key.toString();
                        runIntent.putExtra(keyString, params.get(keyString).toString());
                    }
                    this.getActivity().startActivity(runIntent);
                }
            } catch (ActivityNotFoundException e) {
                // Only ActivityNotFoundException is caught and logged; runApp sends no callback on
                // any path.
                e.printStackTrace();
                LogPrint.debug(TAG, "not exist:" + packageName);
            }
        }
    }

    @NativeMethod
    public void getDeviceUniqueId(Map<String, Object> args, ICallbackContext callBack) {
        // Delegates entirely to DeviceUniqueIdFactory for the identifier.
        callBack.success(DeviceUniqueIdFactory.getDeviceId(getContext()));
    }

    @NativeMethod
    public void getSimInfo(Map<String, Object> args, ICallbackContext callBack) {
        TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        CTelephoneInfo tm = new CTelephoneInfo();
        Object simInfo = null;
        // CTelephoneInfo decides whether the device has two SIMs and reads the matching info; the
        // result is sent as its toString text.
        boolean isDualSim = tm.isDualSim(telephonyManager);
        if (isDualSim) {
            simInfo = tm.getDualSimInfo(telephonyManager);
        } else {
            simInfo = tm.getSingleSimInfo(telephonyManager);
        }

        callBack.success(simInfo.toString());
    }

    @NativeMethod
    public void getMacAddress(Map<String, Object> args, ICallbackContext callBack) {
        WifiManager wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
        // A missing Wi-Fi service is reported through an error callback with no message.
        if (wifiManager == null) {
            callBack.error();
            return;
        }
        String macAddress = wifiManager.getConnectionInfo().getMacAddress();
        callBack.success(macAddress);
    }

    @NativeMethod
    public void getIMEI(Map<String, Object> args, ICallbackContext callBack) {
        // getIMEI answers with the Android ID, going through the same permission request as
        // getAndroidId.
        getAndroidId(args, callBack);
    }

    @NativeMethod
    public void getAndroidId(Map<String, Object> args, ICallbackContext callBack) {
        // Both callbacks are set before requestEach so the permission result can reach one of
        // them; on success the ID is read through the application's content resolver.
        PermissionDetector permissionDetector = new PermissionDetector();
        permissionDetector.setSuccessCallback(() -> {
            callBack.success(Settings.Secure.getString(UtilsSdk.application.getContentResolver(), Settings.Secure.ANDROID_ID));
        });
        permissionDetector.setFailCallback(errorMessage -> {
            callBack.error(errorMessage);
        });
        permissionDetector.requestEach(Manifest.permission.READ_PHONE_STATE);
    }

    @NativeMethod
    public void setOnOrientationChangedListener(Map<String, Object> args, ICallbackContext callBack) {
        Object listener = args.get("listener");
        // The listener is wrapped once here and captured by the host-view listener below, which
        // calls it on every configuration change.
        IMethodObj listenerMethodObj = this.nativePluginChannel.wrapperMethodObj(listener);
        // Each call hands a new listener object to addOnHostViewListener, while success is
        // reported right after registration.
        this.nativePluginChannel.getHostView().addOnHostViewListener(new IHostView.IOnHostViewListener() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                try {
                    // Any orientation other than landscape, including an undefined one, is
                    // reported as "portrait".
                    String orientation = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
                    Map<String, Object> params = new HashMap<>();
                    params.put("orientation", orientation);
                    listenerMethodObj.invokeMethod(params);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        });
        callBack.success();
    }

    @NativeMethod
    public void isHarmonyOs(Map<String, Object> args, ICallbackContext callBack) {
        try {
            // Reflection probes a vendor system class; if the class or method is missing, or any
            // step throws, the catch answers false.
            Class clz =  Class.forName("com.huawei.system.BuildEx");
            Object obj = clz.getMethod("getOsBrand").invoke(clz);
            //鸿蒙系统的 OsBrand 为 harmony
            callBack.success("harmony".equalsIgnoreCase(obj.toString()));
        }catch (Throwable ex){
            callBack.success(false);
        }
    }

    @NativeMethod
    public void isPad(Map<String, Object> args, ICallbackContext callBack) {
        boolean result = isPad((getContext().getApplicationContext()));
        callBack.success(result);
    }

    public static boolean isPad(Context context) {
        // Masking screenLayout to its size bits and comparing with LARGE counts both large and
        // xlarge screens as a pad, since the xlarge constant is higher.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /*
     * 获取安卓SDK版本
     */
    @NativeMethod
    public void getVersion(Map<String, Object> args, ICallbackContext callBack) {
        // The SDK level is wrapped in a map under "sdkInt" rather than sent as a bare number.
        Map<String, Object> result = new HashMap<>();
        result.put("sdkInt", Build.VERSION.SDK_INT);
        callBack.success(result);
    }

    @NativeMethod
    public void getPlatformBrightness(Map<String, Object> args, ICallbackContext callBack) {
        // uiMode is masked to its night bits; only NIGHT_YES yields "dark", so both "no" and
        // "undefined" report "light".
        int nightModeFlags =
                getContext().getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;
        String brightness = (nightModeFlags == Configuration.UI_MODE_NIGHT_YES)?"dark":"light";
        callBack.success(brightness);
    }
}
