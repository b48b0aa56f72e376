/*
 * Boots the app process: on attach it installs multidex, initializes the utility SDK and the
 * start-loading hook, then finds IApplicationLifecyle implementations via ServiceLoader and
 * forwards attachBaseContext to each. On create, the start-loading hook may end startup early.
 * Otherwise crash reporting is set up, the main process gets full initialization while other
 * processes only get their own WebView data directory, and each found lifecycle receives onCreate.
 * Heavier setup runs off the main thread on the computation scheduler. The lifecycle list is
 * filled during attach and read in onCreate, so attach must come first.
 */
package com.quaviro.app;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import bingo.link.api.IApplicationLifecyle;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.base.BmfMapApplication;
import com.quaviro.android.dbflow.config.FlowManager;
import com.quaviro.app.startloading.StartLoading;
import com.quaviro.appcontainer.LinkAppContainerInit;
import com.quaviro.http.Cookies;
import com.quaviro.log.LogcatFileSaverImpl;
import com.quaviro.log.UncaughtExceptionHandlerInterceptor;
import com.quaviro.utils.UtilsSdk;
import com.quaviro.utils.logcat.LogcatProcessor;
import com.facebook.stetho.Stetho;
import com.idlefish.flutterboost.containers.ActivityAndFragmentPatch;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.bridge.WXBridgeManager;
import com.tencent.bugly.crashreport.CrashReport;

import io.flutter.app.FlutterApplication;
import io.flutter.embedding.android.RenderMode;
import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ServiceLoader;

public class LinkxApplication extends FlutterApplication {
    /**
     * Assigned in attachBaseContext before super is called, so it is set for any code that runs
     * during attach.
     */
    public static LinkxApplication instance;

    /**
     * Filled once by initAppLifecycles, in the order ServiceLoader yields the implementations.
     */
    protected List<IApplicationLifecyle> applicationLifecyles = new ArrayList<IApplicationLifecyle>();

    protected StartLoading startLoading;

    public String localeString;
    public Locale locale;

    protected void initAppLifecycles(){
        // Uses the interface's own class loader for lookup. A Throwable during lazy iteration
        // stops discovery but keeps the entries already added.
        ServiceLoader<IApplicationLifecyle> serviceLoader = ServiceLoader.load(IApplicationLifecyle.class,IApplicationLifecyle.class.getClassLoader());

        try{
            for(IApplicationLifecyle app :serviceLoader){
                applicationLifecyles.add(app);
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        instance = this;
        super.attachBaseContext(base);
        // Installed before the other SDKs are initialized so that they can load classes from
        // secondary dex files.
        MultiDex.install(this);

        UtilsSdk.init(this);
        startLoading = new StartLoading.LinkxStartLoading(this);
        startLoading.onAttachBaseContext();
        initAppLifecycles();

        // Each call is caught on its own, so one failing implementation does not stop the rest.
        for(IApplicationLifecyle app :applicationLifecyles){
            try{
                app.attachBaseContext(this,base);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // When the hook returns true, everything below is skipped, including lifecycle onCreate
        // callbacks and onCreateAfter.
        if (startLoading.onCreateBefore()) {
            return;
        }
        String appID = "YOUR_BUGLY_APP_ID";
        // Crash reporting is started only when the app ID is non-empty.
        if (!TextUtils.isEmpty(appID)) {
            CrashReport.initCrashReport(this, appID, false);
        }

        String currentProcessName = getCurrentProcessNameByActivityManager(this);
        // Only the default process has the package name as its process name. A null lookup result
        // also goes to the else branch, where the suffix is then skipped.
        if (getPackageName().equals(currentProcessName)) {
            mainProcessOnCreate();
        } else {
            // From API 28 Android requires WebView in each process to use a separate data
            // directory, so the process name is used as the suffix.
            if (Build.VERSION.SDK_INT >= 28 && currentProcessName != null) {
                WebView.setDataDirectorySuffix(currentProcessName);
            }
        }

        for(IApplicationLifecyle app :applicationLifecyles){
            try{
                app.onCreate(this);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // The Flutter Boost containers are set to texture rendering, with the enum constant looked
        // up by its name.
        ActivityAndFragmentPatch.setRenderMode(RenderMode.valueOf("texture"));
        startLoading.onCreateAfter();
    }

    protected void mainProcessOnCreate() {
        registerActivityLifecycleCallbacks(new LinkxActivityLifecycleCallbacks());
        initWeex();
        LinkAppContainerInit.init(this);
        initDelayPriority();
        initDelay();

        try {
            BmfMapApplication.mContext = this;
            SDKInitializer.setAgreePrivacy(this, false);
            SDKInitializer.initialize(this);
        } catch (Throwable throwable) {
        }
    }


    protected void initWeex() {
        WXBridgeManager.getInstance().setUseSingleProcess(true);
        WXEnvironment.addCustomOptions("LauncherHost", "Linkx");
    }

    protected void dbInit() {
        FlowManager.initContext(this);

        try {
            // The generated database holder is loaded by name through reflection. A missing class
            // becomes a RuntimeException, which initDelayPriority's catch prints.
            FlowManager.initModule((Class) Class.forName("com.quaviro.android.dbflow.config.LinkxGeneratedDatabaseHolder"));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    protected void initDelayPriority() {
        // Runs on a computation thread. Every step sits in one try block, so a failure skips the
        // remaining steps here, such as database init after a push failure.
        Observable.create(e -> {
            try {
                // Installs a process-wide handler for exceptions that are not caught on any
                // thread.
                Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandlerInterceptor(this));
                RxJavaPlugins.setErrorHandler(t -> {
                    t.printStackTrace();
                });
                PushSetting.init(this);
                dbInit();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        })
                .subscribeOn(Schedulers.computation())
                .subscribe(o -> {

                }, e -> {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                });
    }

    protected void initDelay() {
        // Starts logcat capture and file saving, Stetho and cookie setup in the background. A
        // failure in any step skips the steps after it.
        Observable.create(e -> {
            try {
                LogcatProcessor.getInstance().start();
                LogcatFileSaverImpl.getInstance(this).start();

                Stetho.initializeWithDefaults(this);

                //cookies
                Cookies.getInstance().init();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        })
                .subscribeOn(Schedulers.computation())
                .subscribe(o -> {

                }, e -> {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                });
    }

    /**
     * 获取当前进程名
     */
    public static String getCurrentProcessNameByActivityManager(Context context) {
        // Returns the name of the running process whose pid matches this one. Returns null if the
        // service or process list is unavailable or no entry matches.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = mActivityManager.getRunningAppProcesses();
            if (runningAppProcesses != null){
                for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                    if (appProcess.pid == pid) {
                        return appProcess.processName;
                    }
                }
            }
        }
        return null;
    }
}
