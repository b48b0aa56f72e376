/*
 * Defines the check made before a plugin method runs. A manager is handed the current EntryInfo,
 * then asked to inspect a plugin code and method name, and it signals refusal by throwing.
 * newInstance looks up an implementation through ServiceLoaderHelper and falls back to a manager
 * whose checks do nothing when none is found. ScopeAuthorizationFailureException carries code
 * 10001 for a failed authorization.
 */
package com.quaviro.nativeplugin.plugins;

import android.content.Context;

import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.exception.PluginCallbackException;
import com.quaviro.utils.ServiceLoaderHelper;

public interface IApiScopeManager {
    void setEntryInfo(EntryInfo entry);

    /**
     * Returning normally lets the call proceed; throwing, for example a
     * ScopeAuthorizationFailureException, stops it.
     */
    void inspectMethod(Context context, final String pluginCode, final String methodName) throws Throwable;

    static class ScopeAuthorizationFailureException extends PluginCallbackException {
        public ScopeAuthorizationFailureException() {
            super(10001, "授权失败", null);
        }
    }

    static IApiScopeManager newInstance() {
        return ApiScopeManagerFactory.newInstance();
    }

    static class ApiScopeManagerFactory {
        public static IApiScopeManager newInstance() {
            // The null default is how a missing service implementation is detected.
            IApiScopeManager result = ServiceLoaderHelper.loadOrDefault(IApiScopeManager.class, null);
            if (result == null) {
                result = new AlwaysPassApiScopeManager();
                return result;
            }
            return result;
        }
    }

    /**
     * Fallback that ignores the entry and lets every method through.
     */
    class AlwaysPassApiScopeManager implements IApiScopeManager {
        @Override
        public void setEntryInfo(EntryInfo entry) {

        }

        @Override
        public void inspectMethod(Context context, String pluginCode, String methodName) {

        }
    }
}
