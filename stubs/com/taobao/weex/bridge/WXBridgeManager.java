// Stand-in for the Weex SDK bridge: takes a page's module call (as the JS side sends it) to the module manager.
package com.taobao.weex.bridge;

import com.alibaba.fastjson.JSONArray;

public class WXBridgeManager {
    private static final WXBridgeManager instance = new WXBridgeManager();
    public boolean useSingleProcess;

    public static WXBridgeManager getInstance() {
        return instance;
    }

    public void setUseSingleProcess(boolean useSingleProcess) {
        this.useSingleProcess = useSingleProcess;
    }

    public Object callModuleMethod(String instanceId, String moduleName, String methodName, JSONArray arguments) {
        return WXModuleManager.callModuleMethod(instanceId, moduleName, methodName, arguments);
    }
}
