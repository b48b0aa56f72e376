/*
 * Chooses and caches the storage backend for app models, and builds launch descriptors from them.
 * The first call to getAppDataHandlerImpl looks up an IAppDataHandler through ServiceLoader and
 * falls back to DefaultAppDataHandlerImpl; the choice stays in a static field until reset clears
 * it. toEntryInfo turns a model into an AppEntryInfo with an engine, an entry point, a bundle path
 * in the install directory and merged startup arguments.
 */
package com.quaviro.app;

import android.text.TextUtils;

import com.quaviro.app.installer.AppZipInstaller;
import com.quaviro.db.DefaultAppDataHandlerImpl;
import com.quaviro.nativeplugin.EntryInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

public class AppDataHandler {

    /**
     * Shared cache for the chosen handler; null means the next lookup searches again.
     */
    static IAppDataHandler appDataHandler;

    public interface IAppDataHandler {
        List<IAppModel> getList();

        IAppModel getByCode(String code);

        void save(IAppModel appModel);

        void delete(IAppModel appModel);
    }

    public static IAppDataHandler getAppDataHandlerImpl() {
        if (appDataHandler == null) {
            // Loads with the interface's own class loader, and only the first provider found is
            // used.
            ServiceLoader<IAppDataHandler> serviceLoader = ServiceLoader.load(IAppDataHandler.class, IAppDataHandler.class.getClassLoader());
            Iterator<IAppDataHandler> iterator = serviceLoader.iterator();
            if (iterator.hasNext()) {
                appDataHandler = iterator.next();
            } else {
                appDataHandler = new DefaultAppDataHandlerImpl();
            }
        }
        return appDataHandler;
    }

    /**
     * After this, the next getAppDataHandlerImpl call repeats the ServiceLoader lookup and creates
     * a new instance.
     */
    public static void reset() {
        appDataHandler = null;
    }

    public static EntryInfo toEntryInfo(IAppModel appModel, String entryPoint, Map<String, Object> args) {
        // A null or empty entry point falls back to the model's own.
        if (TextUtils.isEmpty(entryPoint)) {
            entryPoint = appModel.getEntryPoint();
        }
        if (args == null) {
            args = new HashMap<>();
        }
        AppEntryInfo entryInfo = new AppEntryInfo();
        switch (IAppModel.AppType.fromType(appModel.getType())){
            case weex:
                entryInfo.setEngine(EntryInfo.Engine.weex);
                break;
            case cordova:
                entryInfo.setEngine(EntryInfo.Engine.cordova);
                break;
            case cordova260:
                entryInfo.setEngine(EntryInfo.Engine.cordova260);
                break;
            // Types with no matching case leave the engine at whatever AppEntryInfo starts with.
            default:
                break;
        }
        entryInfo.setAppModel(appModel);
        entryInfo.setEntryPoint(entryPoint);
        entryInfo.setBundlePath("file://" + new AppZipInstaller(appModel).getInstallDir().getAbsolutePath());
        // Model startup params are combined before the caller's args; which one wins on a shared
        // key is decided by combineArguments.
        entryInfo.combineArguments(appModel.getStartupParamsMap());
        entryInfo.combineArguments(args);
        return entryInfo;
    }
}
