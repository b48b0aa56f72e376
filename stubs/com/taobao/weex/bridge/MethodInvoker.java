// Stand-in for the Weex SDK reflective invoker of a module method.
package com.taobao.weex.bridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

/**
 * Invokes the wrapped method reflectively and reports the UI-thread flag given at construction.
 */
public class MethodInvoker implements Invoker {
    final Method method;
    final boolean runOnUIThread;

    public MethodInvoker(Method method, boolean runOnUIThread) {
        this.method = method;
        this.runOnUIThread = runOnUIThread;
    }

    @Override
    public Object invoke(Object receiver, Object... params) throws InvocationTargetException, IllegalAccessException {
        return method.invoke(receiver, params);
    }

    @Override
    public Type[] getParameterTypes() {
        return method.getGenericParameterTypes();
    }

    @Override
    public boolean isRunOnUIThread() {
        return runOnUIThread;
    }
}
