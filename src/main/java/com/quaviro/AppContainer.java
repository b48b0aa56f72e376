/*
 * Bootstraps the app container: the static init stores the Application, initializes the utility
 * SDK, then runs the singleton's instance init with a ConfigBuilder. Instance init runs plugin
 * setup, maps native view builder types to string keys, discovers engines through ServiceLoader
 * and stores them by engine type, installs the mount plugin interceptor, and starts database setup
 * and the remote app cache service on a computation thread. The ready flag is set by a task posted
 * to the main thread, and ensureReady polls it. ConfigBuilder setters pass their values straight
 * to static or singleton holders, so they act when called, not when init runs.
 */
package com.quaviro;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.quaviro.android.dbflow.DatabaseHelperListener;
import com.quaviro.android.dbflow.config.FlowManager;
import com.quaviro.android.dbflow.structure.database.DatabaseWrapper;
import com.quaviro.app.AppDataHandler;
import com.quaviro.app.AppDataServiceApi;
import com.quaviro.app.installer.AppInstaller;
import com.quaviro.app.remote.PullAppCacheService;
import com.quaviro.install.apk.ApkPackageUtil;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.IEngine;
import com.quaviro.nativeplugin.activity.StartMainEntryActivityMethod;
import com.quaviro.nativeplugin.mainentry.MainEntryActivity;
import com.quaviro.nativeplugin.plugins.NativePluginManager;
import com.quaviro.nativeplugin.plugins.mount.MountPluginInterceptor;
import com.quaviro.nativeplugin.view.AMapNativeView;
import com.quaviro.nativeplugin.view.NativeViewManager;
import com.quaviro.nativeplugin.views.AppNativeView;
import com.quaviro.nativeplugin.views.CameraNativeView;
import com.quaviro.nativeplugin.views.FragmentNativeView;
import com.quaviro.nativeplugin.views.ImageCoverSliderNativeView;
import com.quaviro.nativeplugin.views.MainEntryNativeView;
import com.quaviro.nativeplugin.views.RecordVideoNativeView;
import com.quaviro.nativeplugin.views.RtmpPushNativeview;
import com.quaviro.nativeplugin.views.VideoNativeView;
import com.quaviro.utils.MainThreadUtil;
import com.quaviro.utils.Method;
import com.quaviro.utils.UtilsSdk;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;

public class AppContainer {

    /**
     * Order matters: application must be assigned before the instance init, because initEngines
     * and initDb read this static field, and UtilsSdk is initialized before any engine or view
     * work starts.
     */
    public static void init(Application application,ConfigBuilder configBuilder)
    {
        AppContainer.application = application;

        UtilsSdk.init(application);

        AppContainer.getInstance().init(configBuilder);
    }


    private static AppContainer instance;

    /**
     * Double-checked lazy creation under the class lock, so repeated calls return the same
     * instance.
     */
    public static AppContainer getInstance(){
        if(instance==null){
            synchronized (AppContainer.class){
                if(instance==null) {
                    instance = new AppContainer();
                }
            }
        }

        return instance;
    }

    /**
     * Assigned only by the static init and read by engine initialization and database setup, so it
     * is null until init(Application, ConfigBuilder) has run.
     */
    public static Application application;


    private ConfigBuilder configBuilder;

    public ConfigBuilder getConfigBuilder() {
        return configBuilder;
    }

    /**
     * Filled by initEngines; if two loaded engines report the same type, the one loaded later
     * replaces the earlier entry.
     */
    private Map<EntryInfo.Engine,IEngine> engineMap = new HashMap<>();

    /**
     * Returns null when ServiceLoader found no engine of that type or when init has not run yet.
     */
    public IEngine getEngineImpl(EntryInfo.Engine engine) {
        return engineMap.get(engine);
    }

    private AppContainer(){

    }

    /**
     * set once initialization has finished
     */
    protected boolean isReady;

    /*
     *  为应用全局统一设置信息提供框架
     * */
    public static class ConfigBuilder{

        /**
         * The default creator builds an Intent for MainEntryActivity carrying the EntryInfo under
         * the entryInfo extra; it goes through the same setter, so a later setter call overrides
         * it.
         */
        public ConfigBuilder(){
            setStartMainEntryIntentCreatorMethod(
                    (Context context, EntryInfo info) -> {
                        Intent intent = new Intent(context,MainEntryActivity.class);
                        intent.putExtra("entryInfo",info);
                        return intent;
                    }
            );
        }

        /*
         *  启动App入口Activity 的 要使用的Intent生成器
         *
         * */
        public ConfigBuilder setStartMainEntryIntentCreatorMethod(Method.Func2<Context, EntryInfo, Intent> method){
            StartMainEntryActivityMethod.setStartMainEntryIntentCreatorMethod(method);
            return this;
        }

        /*
         *  下载安装好应用安装包之后，继续启动安装的界面生成器，所以要用户传进去
         *
         * */
        public ConfigBuilder setOnMakeApkIntentListener(ApkPackageUtil.OnMakeApkIntentListener onMakeApkIntentListener){
            ApkPackageUtil.setOnMakeApkIntentListener(onMakeApkIntentListener);
            return this;
        }

        public ConfigBuilder setRootAppInstallPath(String rootAppInstallPath) {
            AppInstaller.getInstance().setRootAppInstallPath(rootAppInstallPath);
            return this;
        }


    }

    /**
     * These steps run in order on the calling thread, but initDelay returns before its background
     * work ends and isReady is set later by a main-thread task, so callers that need everything in
     * place go through ensureReady.
     */
    public void init(ConfigBuilder configBuilder){
        this.configBuilder = configBuilder;

        initPlugins();

        initViews();

        initEngines();

        NativePluginManager.pluginInterceptor = new MountPluginInterceptor();

        initDelay();
        MainThreadUtil.runOnMainThread(()->isReady=true);


    }

    protected void initEngines() {
        // Loads IEngine implementations with IEngine's own class loader; each one is initialized
        // with the Application before it is stored under the type it reports.
        ServiceLoader<IEngine> engines = ServiceLoader.load(IEngine.class,IEngine.class.getClassLoader());
        Iterator<IEngine> it = engines.iterator();
        while (it.hasNext()){
            IEngine engine = it.next();

            engine.initialize(application);
            engineMap.put(engine.getEngineType(),engine);
        }
    }

    protected void initViews() {
        // Each string key is mapped in NativeViewManager to the native view class registered for
        // it.
        NativeViewManager.registNativeViewBuilderType("mainEntry",MainEntryNativeView.class);
        NativeViewManager.registNativeViewBuilderType("app",AppNativeView.class);
        NativeViewManager.registNativeViewBuilderType("fragment", FragmentNativeView.class);
        NativeViewManager.registNativeViewBuilderType("camera", CameraNativeView.class);
        NativeViewManager.registNativeViewBuilderType("video", VideoNativeView.class);
        NativeViewManager.registNativeViewBuilderType("recordVideo", RecordVideoNativeView.class);
        NativeViewManager.registNativeViewBuilderType("rtmpPush", RtmpPushNativeview.class);
        NativeViewManager.registNativeViewBuilderType("imageCoverSlider", ImageCoverSliderNativeView.class);
        NativeViewManager.registNativeViewBuilderType("amap", AMapNativeView.class);

    }


    /*
     *  初始化App依赖插件
     *
     * */
    protected void initPlugins() {

    }

    /**
     * Runs on a computation thread through initDelay. onUpgrade applies every step whose threshold
     * exceeds oldVersion, in order: upgrading from version 1 runs all four steps, while from
     * version 4 only the securityType step runs.
     */
    protected void initDb(){

        FlowManager.init(application);

        FlowManager.setDatabaseListener("plugins_db", new DatabaseHelperListener() {
            @Override
            public void onOpen(final DatabaseWrapper db) {

            }

            @Override
            public void onCreate(DatabaseWrapper db) {
            }

            @Override
            public void onUpgrade(DatabaseWrapper db, int oldVersion, int newVersion) {
                // Each step opens a full-table cursor only to inspect its column list and adds the
                // column just when it is missing, so rerunning a step on a table that already has
                // it changes nothing.
                if(oldVersion<2) {
                    Cursor cursor =  db.query("App",null,null,null,null,null,null);
                    if(cursor.getColumnIndex("startupParams")==-1){
                        db.execSQL("alter table App add column startupParams text");
                    }
                    cursor.close();
                }

                if(oldVersion<3){
                    Cursor cursor =  db.query("App",null,null,null,null,null,null);
                    String columnName = "entryPoint";
                    String canViewColumnName = "enterPoint";
                    // Copies the values of the older enterPoint column into a new entryPoint
                    // column, but only when entryPoint is absent and enterPoint exists; if neither
                    // column exists, nothing is added.
                    if(cursor.getColumnIndex(columnName)==-1&&cursor.getColumnIndex(canViewColumnName)!=-1){
                        db.execSQL("alter table App add column "+columnName+" text");
                        db.execSQL("update App set "+columnName+"="+canViewColumnName);
                    }
                    cursor.close();
                }

                if(oldVersion<4){

                    Cursor cursor =  db.query("Plugin",null,null,null,null,null,null);
                    String columnName = "isRunFirst";
                    if(cursor.getColumnIndex(columnName)==-1){
                        db.execSQL("alter table Plugin add column "+columnName+" bit");
                    }
                    cursor.close();
                }

                if(oldVersion<5){

                    Cursor cursor =  db.query("App",null,null,null,null,null,null);
                    String columnName = "securityType";
                    if(cursor.getColumnIndex(columnName)==-1){
                        db.execSQL("alter table App add column "+columnName+" int");
                    }
                    cursor.close();
                }



            }
        });

    }

    protected void initDelay() {
        // The emitter is never signalled, so this just runs the work once on a computation thread;
        // an exception from initDb or the cache service is printed and then rethrown from the
        // error callback.
        Observable.create(e ->{
            initDb();
            PullAppCacheService.createInstance();
        }).subscribeOn(Schedulers.computation()).subscribe(  o->{}, e-> {e.printStackTrace(); throw new RuntimeException(e);});
    }

    /**
     * Resets only the data service API, the data handler and the remote cache service; engines,
     * registered views and the ready flag are left as they are.
     */
    public void reset(){
        AppDataServiceApi.reset();
        AppDataHandler.reset();
        PullAppCacheService.reset();

    }

    /**
     * Returns at once when ready; otherwise polls every 10 ms for up to 10000 ms and throws if the
     * flag is still false. Interrupts are printed and polling goes on. Because isReady is set by a
     * main-thread task, the wait can only end early once the main thread gets to run that task.
     */
    public void ensureReady(){
        if(isReady){
            return;
        }else{
            long s = System.currentTimeMillis();
            while(!(isReady || (System.currentTimeMillis()-s>10000))){
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if(!isReady){
                throw new RuntimeException("Wait Prepared Timeout!");
            }

        }
    }

}
