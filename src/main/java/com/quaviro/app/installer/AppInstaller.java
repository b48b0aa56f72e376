/*
 * Routes app installs, availability checks and uninstalls to an installer picked by the app
 * model's type: cordova260, cordova and weex go to AppZipInstaller, apk goes to AppApkInstaller,
 * and any other type gets none. Callers share one lazily created instance. That instance also
 * resolves the root install directory once, from the application's external "apps" files folder,
 * and caches it. Uninstall deletes the model's record through AppDataHandler only after the
 * installer reports success.
 */
package com.quaviro.app.installer;

import android.content.Context;
import android.text.TextUtils;

import com.quaviro.AppContainer;
import com.quaviro.app.AppDataHandler;
import com.quaviro.app.IAppModel;
import com.quaviro.install.IInstaller;
import com.quaviro.install.InstallProgress;
import com.quaviro.utils.exception.PromptException;

import io.reactivex.Observable;

import java.io.File;

public class AppInstaller {

    private static AppInstaller instance;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static AppInstaller getInstance() {
        if (instance == null) {
            instance = new AppInstaller();
        }

        return instance;
    }

    private String rootAppInstallPath;

    /**
     * 获取应用安装根路径
     * @return 安装根路径
     */
    public String getRootAppInstallPath(){
        // A null or empty path, including one passed to setRootAppInstallPath, makes the getter
        // resolve the default directory again.
        if(TextUtils.isEmpty(rootAppInstallPath)){
            File dir = AppContainer.application.getExternalFilesDir("apps");
            // getExternalFilesDir returns null when shared storage is unavailable, so the user is
            // asked to check local storage.
            if(dir == null) {
                throw new PromptException("请检查本地存储是否正常");
            }
            rootAppInstallPath = dir.getAbsolutePath();
        }
        return rootAppInstallPath;
    }

    public void setRootAppInstallPath(String rootAppInstallPath) {
        this.rootAppInstallPath = rootAppInstallPath;
    }

    /**
     * 获取真正的安装器实现，未知类型返回null
     */
    protected IInstaller getAppInstallerImpl(IAppModel appModel) {
        // A null result stands for an unsupported type; callers turn it into false or an error.
        IInstaller installer = null;
        int type = appModel.getType();
        if (type == IAppModel.AppType.cordova260.value || type == IAppModel.AppType.cordova.value || type == IAppModel.AppType.weex.value) {
            installer = new AppZipInstaller(appModel);
        } else if (type == IAppModel.AppType.apk.value) {
            installer = new AppApkInstaller(appModel);
        }

        return installer;
    }

    /**
     * 是否已安装应用
     */
    public boolean isInstalled(Context activity, String code, String entryPoint){
        // An unknown code counts as not installed instead of raising an error.
        IAppModel appModel = AppDataHandler.getAppDataHandlerImpl().getByCode(code);
        if (appModel == null) {
            return false;
        } else {
            return isInstalled(activity, appModel, entryPoint);
        }
    }

    /**
     * 是否已安装应用
     */
    public boolean isInstalled(Context activity, IAppModel appModel, String entryPoint) {
        IInstaller installer = getAppInstallerImpl(appModel);
        return installer != null && installer.isAvailable(activity, entryPoint);
    }

    /**
     * 安装应用
     */
    public Observable<InstallProgress> install(Context activity,final IAppModel appModel){
        IInstaller installer = getAppInstallerImpl(appModel);
        if (installer == null) {
            // An unsupported type reaches the subscriber as an Observable error, not as a thrown
            // exception.
            return Observable.error(new PromptException("不支持的应用类型"));
        }
        return installer.install(activity);
    }

    public boolean uninstall(Context activity, IAppModel appModel){
        IInstaller installer = getAppInstallerImpl(appModel);
        // Short-circuiting means a null installer gives false without calling uninstall, so no
        // record is deleted.
        boolean succ = installer != null && installer.uninstall(activity);
        if(succ){
            //如果当前的包本地删除成功，则从数据库删除记录
            AppDataHandler.getAppDataHandlerImpl().delete(appModel);
        }
        return succ;
    }
}
