/*
 * Exposes package-related operations to the plugin channel: reporting the OS version, reading
 * package metadata from an installed package or an APK file, checking installation, uninstalling,
 * installing and launching apps. Each method reads its arguments from a parameter map and answers
 * through the callback context. Uninstall and install open a system screen, then park a thread on
 * a local lock object until the activity-result action calls notifyAll. Install does this wait on
 * an RxJava io thread, while uninstall waits on the calling thread. In both cases the outcome is
 * judged by querying the PackageManager again afterwards.
 */
package com.quaviro.nativeplugin.plugins;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.utils.GraphicsHelper;
import com.quaviro.utils.MapUtil;
import com.quaviro.utils.PackageUtil;
import com.quaviro.utils.UriUtil;
import com.quaviro.utils.activity.ActivityResultAction;
import com.quaviro.utils.activity.IActivityResultActionManager;
import com.quaviro.utils.exception.ExceptionUtil;
import com.quaviro.utils.exception.PromptException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NativePluginHandlerRegister(pluginName = "package")
public class PackagePlugin extends PluginHandlerAbstract {

    public static final String PLUGIN_CODE = "package";

    @NativeMethod
    public void getPlatformVersion(Object param, ICallbackContext callbackContext) {
        callbackContext.success("Android " + Build.VERSION.RELEASE);
    }

    @NativeMethod
    public void getPackageInfo(Map<String,Object> param, ICallbackContext callbackContext) throws Throwable {
        // Missing flags default to false; a present value must be a Boolean for the cast to
        // succeed.
        boolean isIncludeName = (boolean) MapUtil.getOrDefault(param,"isIncludeName",false);
        boolean isIncludeIcon = (boolean) MapUtil.getOrDefault(param,"isIncludeIcon",false);

        // Defaults to the host app's own package, so an empty map describes this app.
        String packageName = (String) MapUtil.getOrDefault(param,"packageName",getContext().getPackageName());
        String apkFilePath = (String) MapUtil.getOrDefault(param,"apkFilePath",null);
        PackageManager pm = getContext().getPackageManager();
        PackageInfo pInfo;
        // A non-empty APK path takes precedence over packageName, and the archive is parsed
        // instead of being looked up among installed packages.
        if(!TextUtils.isEmpty(apkFilePath)){
            pInfo = PackageUtil.getPackageInfoFromPath(getContext(),apkFilePath);
        }else{
            // An unknown installed package throws NameNotFoundException out through the throws
            // clause; the null check below only catches a failed APK parse.
            pInfo = pm.getPackageInfo(packageName, 0);
        }
        if(pInfo==null)throw new PromptException("PackageInfo Not Found");
        Map<String,Object> data = new HashMap<>();
        data.put("packageName",pInfo.packageName);
        data.put("versionCode",pInfo.versionCode);
        data.put("versionName",pInfo.versionName);

        if(isIncludeName)data.put("appName",pInfo.applicationInfo.loadLabel(pm).toString());
        if(isIncludeIcon){
            // The icon Drawable is sent as bytes, together with the resource entry name of the
            // icon id inside the app's own resources.
            data.put("appIcon", GraphicsHelper.drawable2Bytes(pInfo.applicationInfo.loadIcon(pm)));
            data.put("appIconName",pm.getResourcesForApplication(pInfo.applicationInfo).getResourceEntryName(pInfo.applicationInfo.icon));
        }
        callbackContext.success(data);
    }

    @NativeMethod
    public void isInstalled(Map<String,Object> param, ICallbackContext callbackContext)throws Throwable{
        String packageName = (String)param.get("packageName");
        callbackContext.success(PackageUtil.isInstalled(getContext(),packageName));
    }

    @NativeMethod
    public void uninstall(Map<String,Object> param, ICallbackContext callbackContext)throws Throwable{
        String packageName = (String)param.get("packageName");

        Uri packageUri = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setData(packageUri);
        // Only a context that can deliver activity results lets the method wait for the outcome;
        // otherwise it answers true as soon as the uninstall screen opens, whatever the user
        // chooses.
        if(getContext() instanceof IActivityResultActionManager){
            IActivityResultActionManager activityResultActionManager = (IActivityResultActionManager)getContext();
            final Object lock_obj = new Object();
            activityResultActionManager.startActivityForResult(intent, new ActivityResultAction(activityResultActionManager) {
                @Override
                public void run(Integer result, Integer requestCode, Intent data) {
                    synchronized (lock_obj){
                        lock_obj.notifyAll();
                    }
                }
            });
            // Blocks the calling thread until the result action wakes it; the result code itself
            // is not used.
            synchronized (lock_obj){
                lock_obj.wait();
            }
            // Success means the package is gone, so a user who cancels the dialog yields false.
            callbackContext.success(!PackageUtil.isInstalled(getContext(), packageName));
        }else{
            getContext().startActivity(intent);
            callbackContext.success(true);
        }
    }

    @NativeMethod
    public void install(Map<String,Object> param, ICallbackContext callbackContext) throws Throwable {
        final String apkFilePath = (String)param.get("apkFilePath");
        // Parsing up front makes a bad path fail before any UI appears, and keeps packageName and
        // versionCode for the comparison made after installation.
        final PackageInfo apkPkgInfo = PackageUtil.getPackageInfoFromPath(getContext(),apkFilePath);
        if(apkPkgInfo==null)throw new PromptException("apk解析失败");

        // The blocking wait runs on an io thread, so install returns at once and the callback
        // answers later from the result action.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                File file = new File(apkFilePath);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // UriUtil.fromFile turns the file into a Uri for the installer, and the read grant
                // lets the installer open it.
                intent.setDataAndType(UriUtil.fromFile(getContext(), file), "application/vnd.android.package-archive");
                // 授予安装程序读取该文件Uri的权限
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                final Object lock_obj = new Object();
                IActivityResultActionManager activityManager = (IActivityResultActionManager)getContext();
                activityManager.startActivityForResult(intent,
                        new ActivityResultAction(activityManager) {
                    @Override
                    public void run(Integer result, Integer requestCode, Intent data) {
                        try {
                            // An explicit cancel is reported immediately; the finally block still
                            // wakes the waiting thread.
                            if (result == Activity.RESULT_CANCELED) {
                                callbackContext.error("取消安装");
                                return;
                            }
                            PackageInfo p = null;
                            try {
                                // A lookup failure is swallowed so that a missing package reaches
                                // the null check below.
                                p = PackagePlugin.this.getContext().getPackageManager().getPackageInfo(apkPkgInfo.packageName, 0);
                            } catch (PackageManager.NameNotFoundException e) {
                            }
                            if (p == null) throw new PromptException("取消安装.");
                            // The install counts only if the installed versionCode reached the
                            // APK's; for example, installed 3 against APK 5 is an error even when
                            // the result was not CANCELED.
                            if (p.versionCode < apkPkgInfo.versionCode) {
                                throw new PromptException("取消安装..");
                            }
                            callbackContext.success();
                        } catch (Throwable e) {
                            e.printStackTrace();
                            // ExceptionUtil supplies the message for PromptException, and other
                            // throwables fall back to their own message.
                            callbackContext.error(ExceptionUtil.getPromptExceptionMessage(e, e.getMessage()));
                        }finally {
                            // This runs on the cancel return, on success and on every error, so
                            // the io thread parked below is woken once a result arrives.
                            synchronized (lock_obj){
                                lock_obj.notifyAll();
                            }
                        }
                    }
                });
                synchronized (lock_obj){
                    // Keeps the io thread parked until the result action has answered the
                    // callback.
                    lock_obj.wait();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    @NativeMethod
    public void start(Map<String,Object> param, ICallbackContext callbackContext) throws Throwable {
        String packageName = (String)param.get("packageName");
        String entryPoint = (String)param.get("entryPoint");
        Map<String,Object> startParams = (Map<String,Object>)param.get("startParams");
        // Without an explicit activity class, the first activity in the package that resolves
        // ACTION_MAIN is used, in the order queryIntentActivities returns them.
        if(TextUtils.isEmpty(entryPoint)){
            PackageManager pm = getContext().getPackageManager();
            Intent intent = new Intent();
            intent.setPackage(packageName);
            intent.setAction(Intent.ACTION_MAIN);

            List<ResolveInfo> resolves = pm.queryIntentActivities(intent,0);
            if( resolves!=null && resolves.size()>0){
                entryPoint =resolves.get(0).activityInfo.name;
            }
        }
        // Reached when no entry point was given and none could be resolved.
        if(TextUtils.isEmpty(entryPoint)) throw new Exception("没有找到应用入口");
        ComponentName cn = new ComponentName(packageName, entryPoint);
        Intent intent = new Intent();
        // NEW_TASK allows starting from a non-activity context; together with CLEAR_TASK, any
        // existing task of that app is replaced by a fresh one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setComponent(cn);

        if(startParams!=null) {
            for (Map.Entry<String,Object> entry:startParams.entrySet()) {
                // Each value is cast to Serializable, so a non-serializable value throws
                // ClassCastException before launch.
                intent.putExtra(entry.getKey(), (Serializable) entry.getValue());
            }
        }
        // Success is reported before startActivity, so a launch failure shows up only as a thrown
        // exception.
        callbackContext.success();
        getContext().startActivity(intent);
    }

}
