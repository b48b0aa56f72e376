/*
 * Supplies the cordova engine to the native plugin host. It reports its engine type and builds the
 * fragment and host view that show an entry, but offers no engine service. Both builders attach
 * the given EntryInfo to the object they return, and the fragment can come from a replaceable
 * static factory.
 */
package com.quaviro.cordova.nativeplugin;

import android.app.Application;
import android.content.Context;

import com.quaviro.cordova.nativeplugin.host.CordovaHostView;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.IEngine;
import com.quaviro.nativeplugin.activity.IHostFragment;
import com.quaviro.nativeplugin.host.IHostView;
import com.quaviro.nativeplugin.service.IService;
import com.quaviro.utils.Method;
import com.quaviro.utils.ServiceLoaderHelper;
import com.quaviro.utils.activity.IActivityResultActionManager;

public class CordovaEngine implements IEngine {
    /**
     * Optional factory shared by every engine instance; when it is null, createEngineFragment
     * builds a plain CordovaFragment.
     */
    public static Method.Func<CordovaFragment> cordovaFragmentBuilder;

    public static void setCordovaFragmentBuilder(Method.Func<CordovaFragment> cordovaFragmentBuilder) {
        CordovaEngine.cordovaFragmentBuilder = cordovaFragmentBuilder;
    }

    @Override
    public EntryInfo.Engine getEngineType() {
        return EntryInfo.Engine.cordova;
    }

    @Override
    public IHostFragment createEngineFragment(EntryInfo entryInfo) {
        CordovaFragment fragment;
        if(cordovaFragmentBuilder == null){
            fragment = new CordovaFragment();
        }else{
            try {
                // Any failure inside the factory is rethrown unchecked, so a broken factory stops
                // fragment creation instead of falling back to the default.
                fragment = cordovaFragmentBuilder.invoke();
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        }
        fragment.setEntryInfo(entryInfo);
        return fragment;
    }

    @Override
    public IHostView createHostView(EntryInfo entryInfo) {
        // A host view declared through the service loader takes priority; the null default signals
        // that none is declared.
        CordovaHostView hostView = ServiceLoaderHelper.loadOrDefault(CordovaHostView.class,null);
        if(hostView == null){
            hostView = new CordovaHostView();
        }
        hostView.setEntryInfo(entryInfo);
        return hostView;
    }

    @Override
    public IService createEngineService() {
        return null;
    }

    @Override
    public void initialize(Application application) {

    }

    @Override
    public void openDebugMode(Context context, IActivityResultActionManager manager) {

    }
}
