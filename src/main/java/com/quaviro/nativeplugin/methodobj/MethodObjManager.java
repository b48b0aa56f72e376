/*
 * Process-wide registry of method objects keyed by their method id, so a channel can look up a
 * callback by id and invoke it.
 */
package com.quaviro.nativeplugin.methodobj;

import java.util.HashMap;
import java.util.Map;

/**
 * 原生侧方法对象表：通道以 methodId 调用（invokeMethodObj）
 */
public class MethodObjManager {
    private static MethodObjManager instance;

    /**
     * Putting an object whose id is already present replaces the earlier one, and get returns null
     * for an unknown id.
     */
    protected Map<String, IMethodObj> methodObjMap = new HashMap<>();

    public static synchronized MethodObjManager getInstance() {
        if (instance == null) {
            instance = new MethodObjManager();
        }
        return instance;
    }

    public synchronized void put(IMethodObj methodObj) {
        methodObjMap.put(methodObj.getMethodId(), methodObj);
    }

    public synchronized IMethodObj get(String methodId) {
        return methodObjMap.get(methodId);
    }
}
