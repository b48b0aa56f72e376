/*
 * Installs and uninstalls an Android package described by subclass hooks: package name, required
 * version code, display name, temp file and downloader. install downloads the APK into the temp
 * file and checks the parsed archive's package name and version against the hooks. It then opens
 * the system installer through an IActivityResultActionManager and blocks the subscribing thread
 * on a monitor until the result callback releases it. uninstall uses the same block-until-result
 * pattern when the Context offers that manager.
 */
package com.quaviro.install.apk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Log;

import com.quaviro.AppContainer;
import com.quaviro.install.DownloaderAbstract;
import com.quaviro.install.IInstaller;
import com.quaviro.install.InstallProgress;
import com.quaviro.utils.FileUtil;
import com.quaviro.utils.PackageUtil;
import com.quaviro.utils.UriUtil;
import com.quaviro.utils.activity.ActivityResultAction;
import com.quaviro.utils.activity.IActivityResultActionManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

import rx.extensions.RxHelper;

public abstract class ApkInstaller implements IInstaller {

    public abstract File getTmpInstallFile();

    public abstract DownloaderAbstract getDownloader();

    public abstract String getNativeCode();

    public abstract int getNativeVersionNum();

    public abstract String name();

    /**
     * Passes when the installed version code is not -1 and is at least the required one. Example:
     * with 5 required, an installed 7 gives true and an installed 4 gives false.
     */
    public boolean isAvailable(Context context,String lockedVersion) {
        int appVersionCode = PackageUtil.getAppVersionCode(context, getNativeCode());
        return appVersionCode != -1 && appVersionCode >= getNativeVersionNum();
    }

    public Observable<InstallProgress> install(Context context) {
        return Observable.create(new ObservableOnSubscribe<InstallProgress>() {
            @Override
            public void subscribe(ObservableEmitter<InstallProgress> emitter) throws Exception {
                try {
                    if (context instanceof IActivityResultActionManager) {
                        // The downloader writes straight to getTmpInstallFile, the same file that
                        // is parsed and handed to the installer below.
                        Observable<InstallProgress> downloadObser = getDownloader().download(getTmpInstallFile());
                        // Runs the download on this thread before anything else, relaying each of
                        // its progress items to this emitter.
                        RxHelper.runSync(downloadObser, installProgress -> emitter.onNext(installProgress));
                        // A fixed 100 percent item marks the start of the install phase.
                        emitter.onNext((new InstallProgress()).setMessage(String.format("\u6b63\u5728\u5b89\u88c5%s...", name())).setPercent(100));
                        // Parsing is tried up to three times, with a one-second pause before each
                        // retry, before the install gives up with an error.
                        PackageInfo pkgInfo = PackageUtil.getPackageInfoFromPath(AppContainer.application, getTmpInstallFile().getAbsolutePath());
                        if(pkgInfo==null){
                            Thread.sleep(1000);
                            Log.e("appTest", "subscribe: pkgInfo = null sleep 1 time");
                            pkgInfo = PackageUtil.getPackageInfoFromPath(AppContainer.application, getTmpInstallFile().getAbsolutePath());
                        }
                        if(pkgInfo==null){
                            Thread.sleep(1000);
                            Log.e("appTest", "subscribe: pkgInfo = null sleep 2 time");
                            pkgInfo = PackageUtil.getPackageInfoFromPath(AppContainer.application, getTmpInstallFile().getAbsolutePath());
                        }
                        if (pkgInfo == null) {
                            boolean exists = new File(getTmpInstallFile().getAbsolutePath()).exists();
                            Log.e("appTest", "subscribe: getTmpInstallFile().getAbsolutePath() exists= "+exists);
                            emitter.onError(new Exception("apk\u89e3\u6790\u5931\u8d25"));
                            return;
                        }
                        // Kept final so the result callback can compare it with the version that
                        // is installed afterwards.
                        final int versionFuture = pkgInfo.versionCode;
                        // The archive must match getNativeCode and equal getNativeVersionNum
                        // exactly, which is stricter than the at-least test in isAvailable.
                        if (!getNativeCode().equals(pkgInfo.packageName)) {
                            emitter.onError(new Exception(String.format("\u68c0\u6d4b\u5230apk\u7684\u5305\u540d\u4e0e%s\u4fe1\u606f\u7684\u5305\u540d\u4e0d\u4e00\u81f4\uff0c\u8bf7\u786e\u8ba4\u5305\u540d\u662f\u5426\u4e00\u81f4", name())));
                            return;
                        } else if (versionFuture != getNativeVersionNum()) {
                            emitter.onError(new Exception(String.format("\u68c0\u6d4b\u5230apk\u7684\u7248\u672c\u53f7\u4e0e%s\u4fe1\u606f\u7684\u7248\u672c\u53f7\u4e0d\u4e00\u81f4\uff0c\u8bf7\u786e\u8ba4\u7248\u672c\u53f7\u662f\u5426\u4e00\u81f4", name())));
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(UriUtil.fromFile(context, getTmpInstallFile()), "application/vnd.android.package-archive");
                        // The installer reads the APK through the URI from UriUtil, so read
                        // permission is granted on the intent.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // Monitor shared with the callback: this thread waits on it, and the
                        // callback's finally notifies it.
                        final Object lockObj = new Object();
                        IActivityResultActionManager activityResultActionManager = (IActivityResultActionManager) context;
                        activityResultActionManager.startActivityForResult(intent, new ActivityResultAction(activityResultActionManager) {
                            @Override
                            public void run(Integer resultCode, Integer requestCode, Intent data) {
                                try {
                                    // Any nonzero result code is treated as a finished install,
                                    // but success is confirmed only if the installed version now
                                    // equals the archive's; a result of 0 counts as cancellation.
                                    if (resultCode != 0) {
                                        int i = PackageUtil.getAppVersionCode(AppContainer.application, getNativeCode());
                                        if (versionFuture != i) {
                                            emitter.onError(new Exception(String.format("\u5b89\u88c5%s\u5931\u8d25", name())));
                                            return;
                                        }
                                        // The temp APK is deleted only after a confirmed install,
                                        // so a failed or cancelled attempt leaves it in place.
                                        FileUtil.deleteFile(getTmpInstallFile());
                                        emitter.onComplete();
                                    } else {
                                        emitter.onError(new Exception(String.format("\u53d6\u6d88\u4e86%s\u7684\u5b89\u88c5", name())));
                                    }
                                } finally {
                                    synchronized (lockObj) {
                                        lockObj.notifyAll();
                                    }
                                }
                            }
                        });
                        // Blocks until the callback runs, so the Observable must be subscribed on
                        // a thread other than the one that delivers activity results.
                        synchronized (lockObj) {
                            lockObj.wait();
                        }
                    } else {
                        throw new Exception("context must be IActivityResultActionManager!");
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    emitter.onError(throwable);
                }
            }
        });
    }

    /**
     * Returns true when the package no longer meets isAvailable after the prompt closes. Without a
     * manager, it only launches the prompt and returns true. Any exception gives false.
     */
    public boolean uninstall(Context context) {
        try {
            // The package: URI names the app to remove, and ACTION_DELETE asks the system to show
            // its uninstall prompt.
            Uri packageURI = Uri.parse("package:" + getNativeCode());
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
            uninstallIntent.setData(packageURI);
            if (context instanceof IActivityResultActionManager) {
                final Object lockObj = new Object();
                final IActivityResultActionManager activityResultActionManager = (IActivityResultActionManager) context;
                activityResultActionManager.startActivityForResult(uninstallIntent, new ActivityResultAction((IActivityResultActionManager) context) {
                    @Override
                    public void run(Integer resultCode, Integer requestCode, Intent data) {
                        // The result code is ignored; the outcome is judged afterwards by querying
                        // the installed version.
                        synchronized (lockObj) {
                            lockObj.notifyAll();
                        }
                    }
                });
                synchronized (lockObj) {
                    lockObj.wait();
                }
                // Example: with 5 required, if version 7 is still installed because the user
                // declined, isAvailable is true and this returns false.
                return !isAvailable(context,null);
            } else {
                // Without a result channel the outcome cannot be observed, so true here only means
                // the prompt was started.
                context.startActivity(uninstallIntent);
                return true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }
}
