/*
 * Keeps the list of running entry services in the ACache store and starts or stops them through
 * engine-specific IService objects. addService and removeService read the whole list, change it
 * and write it back, so the list outlives the process. NativePluginService reads it in onCreate to
 * restart services. Two entries count as the same service when both engine and entry point are
 * equal, and a repeat add is refused with a warning.
 */
package com.quaviro.nativeplugin.service;

import com.quaviro.AppContainer;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.utils.ACache;
import com.quaviro.utils.LogPrint;
import com.quaviro.utils.UtilsSdk;

import java.util.ArrayList;
import java.util.Iterator;

public class EntryServiceManager {

    protected static final String RUNNING_SERVICES_KEY = "NativePluginRunningServices";

    /**
     * NativePluginService builds its own instance with new instead of calling getInstance, so more
     * than one instance can exist; they share state only through the cache.
     */
    protected static EntryServiceManager _instance;

    public static EntryServiceManager getInstance(){
        if(_instance == null) {
            synchronized (EntryServiceManager.class) {
                if(_instance == null) {
                    _instance = new EntryServiceManager();
                }
            }
        }
        return _instance;
    }


    public ArrayList<EntryInfo> getRunningServices(){
        // The cache gives null when nothing has been stored yet; an empty list is returned
        // instead, so callers can iterate and add without a null check.
        ArrayList<EntryInfo> infos = (ArrayList<EntryInfo>)ACache.get(UtilsSdk.application).getAsObject(RUNNING_SERVICES_KEY);
        if(infos == null){
            infos = new ArrayList<>();
        }
        return infos;
    }

    protected void saveRunningServices(ArrayList<EntryInfo> services){
        ACache.get(UtilsSdk.application).put(RUNNING_SERVICES_KEY,services);
    }

    public void addService(EntryInfo entryInfo){
        ArrayList<EntryInfo> services = this.getRunningServices();
        for (EntryInfo item : services){
            if(isSameService(item,entryInfo)){
                LogPrint.warning(String.format("service is running! entryInfo:%s",entryInfo));
                return;
            }
        }
       // The service is started before the list is saved, so if startService throws, the entry is
       // never recorded as running.
       this.startService(entryInfo);
       services.add(entryInfo);
       this.saveRunningServices(services);
    }

    public void startService(EntryInfo entryInfo){
        // A new IService comes from the entry's engine on every call, so start and stop act on
        // different IService objects. Stopping therefore depends on init with an equal EntryInfo
        // being enough to reach what was started.
        IService engineService = AppContainer.getInstance().getEngineImpl(entryInfo.getEngine()).createEngineService();
        engineService.init(AppContainer.application,entryInfo);
        engineService.startService();
    }


    public void removeService(EntryInfo entryInfo){
        ArrayList<EntryInfo> services = this.getRunningServices();
        for (Iterator<EntryInfo> iterator =services.iterator(); iterator.hasNext(); ) {
            EntryInfo item = iterator.next();
            if(isSameService(item,entryInfo)){
                // Iterator.remove lets the item leave the list during the loop, and the list is
                // saved after each match, so the stored copy stays current.
                this.stopService(entryInfo);
                iterator.remove();
                this.saveRunningServices(services);
            }
        }
    }

    public void stopService(EntryInfo entryInfo){
        IService engineService = AppContainer.getInstance().getEngineImpl(entryInfo.getEngine()).createEngineService();
        engineService.init(AppContainer.application,entryInfo);
        engineService.stopService();
    }

    protected boolean isSameService(EntryInfo itemA, EntryInfo itemB) {
        // Only engine and entry point are compared; an entry differing in any other field is still
        // treated as the same service.
        return itemA.getEngine().equals(itemB.getEngine()) && itemA.getEntryPoint().equals(itemB.getEntryPoint());
    }
}
