// Stand-in for the Weex SDK module factory.
package com.taobao.weex.bridge;

import com.taobao.weex.common.WXModule;

public interface ModuleFactory<T extends WXModule> {
    T buildInstance() throws IllegalAccessException, InstantiationException;

    String[] getMethods();

    Invoker getMethodInvoker(String name);
}
