/*
 * Keeps an in-memory list of app models fetched from AppDataServiceApi for the apps AppDataHandler
 * lists, and refreshes it in the background when an activity resumes and the last successful pull
 * is more than ten minutes old. The single instance registers itself as an app lifecycle listener
 * when it is built, and reset() unregisters it before dropping it. pull() builds a new list and
 * then swaps the field, so a caller still iterating the previous list keeps a consistent snapshot.
 * getCacheApp() asks for built-in app info first and only then searches the cache.
 */
package com.quaviro.app.remote;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.quaviro.app.AppDataHandler;
import com.quaviro.app.AppDataServiceApi;
import com.quaviro.app.IAppModel;
import com.quaviro.app.builtin.BuiltinAppModel;
import com.quaviro.app.builtin.BuiltinAppServiceApi;
import com.quaviro.utils.ArrayUtil;
import com.quaviro.utils.StringUtil;
import com.quaviro.utils.activity.ActivityLifecycleMonitor;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @Description: App应用缓存的拉取服务
 */

public class PullAppCacheService extends ActivityLifecycleMonitor.IAppLifecycleListener {
    /**
     * 10 * 60 * 1000 = 600000 ms, compared against differences of SystemClock.elapsedRealtime().
     */
    private static final long INTERVAL_TIME = 10 * 60 * 1000;

    private static PullAppCacheService instance;

    private List<IAppModel> cacheApps = Collections.emptyList();
    private boolean isPulling = false;
    /**
     * Zero means never pulled, so the first resume pulls as soon as elapsedRealtime exceeds 600000
     * ms.
     */
    private long lastPullTime = 0;

    public static void createInstance() {
        getInstance();
    }

    public static PullAppCacheService getInstance() {
        if (instance == null) {
            instance = new PullAppCacheService();
        }
        return instance;
    }

    public static void reset() {
        if (instance != null) {
            instance.destroy();
        }

        instance = null;
    }

    private PullAppCacheService() {
        ActivityLifecycleMonitor.addAppLifecycleListener(this);
    }

    public List<IAppModel> pull(String extraAppId) throws Throwable {
        isPulling = true;
        try {
            List<String> appIds = new ArrayList<>();
            for (IAppModel app : AppDataHandler.getAppDataHandlerImpl().getList())
                appIds.add(app.getCode());

            // Skips a null or empty extra code and one already listed, so no code is requested
            // twice.
            if (!TextUtils.isEmpty(extraAppId) && !appIds.contains(extraAppId))
                appIds.add(extraAppId);

            // With no codes there is nothing to request and the cache stays as is, but
            // lastPullTime below still advances.
            if (!appIds.isEmpty()) {
                List<IAppModel> appModels = AppDataServiceApi.getInstance().getApps(appIds);
                List<IAppModel> newCacheApps = new ArrayList<>(this.cacheApps);
                for (IAppModel updateTarget : appModels) {
                    if (updateTarget == null)
                        continue;
                    // Drops the cached entry matching the fresh model's code before adding it, so
                    // a code is replaced rather than duplicated; cached apps missing from the
                    // response are kept.
                    ArrayUtil.removeIf(newCacheApps.iterator(), item -> StringUtil.isEqualsNoCaseEmptyOrNull(updateTarget.getCode(), item.getCode()));
                    newCacheApps.add(updateTarget);
                }
                this.cacheApps = newCacheApps;
            }
            // Reached only when nothing above threw, so a failed pull keeps the old timestamp and
            // the next resume retries.
            lastPullTime = SystemClock.elapsedRealtime();
        } finally {
            // Cleared in finally so an exception cannot leave the flag set and block every later
            // refresh.
            isPulling = false;
        }
        return cacheApps;
    }

    /**
     * 获取缓存的App的信息， 如果应用是内置应用， 配置可能会优先读取内置的应用配置
     */
    public IAppModel getCacheApp(String appId) {
        BuiltinAppModel builtinAppModel = null;
        try {
            builtinAppModel = BuiltinAppServiceApi.getInstance().getAppInfo(appId);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // The cache search uses appId.equals, so appId must be non-null here; null is returned
        // when neither source knows the code.
        if (builtinAppModel == null) {
            for (IAppModel cacheApp : cacheApps) {
                if (appId.equals(cacheApp.getCode())) {
                    return cacheApp;
                }
            }
        }
        return builtinAppModel;
    }

    private void destroy() {
        ActivityLifecycleMonitor.removeAppLifecycleListener(this);
    }


    @Override
    protected void onActivityResumed(Activity activity) {
        if (!isPulling && SystemClock.elapsedRealtime() - lastPullTime > INTERVAL_TIME) {
            intervalRunnable.run();
        }
    }


    protected Runnable intervalRunnable = () -> {
        // Runs pull on the io scheduler to keep the fetch off the main thread; the error consumer
        // absorbs failures that were already printed.
        Observable.create(emitter -> {
            try {
                PullAppCacheService.this.pull(null);
                emitter.onComplete();
            } catch (Throwable e) {
                e.printStackTrace();
                emitter.onError(e);
            }
        }).subscribeOn(Schedulers.io()).subscribe(item -> {}, error -> {});
    };
}
