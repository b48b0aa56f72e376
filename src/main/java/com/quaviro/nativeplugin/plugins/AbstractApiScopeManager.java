/*
 * Gates plugin methods behind API scopes that the user must grant. inspectMethod finds the scope
 * whose action list holds the plugin and method, checks the stored grant for the entry's eCode and
 * appCode, and otherwise shows a dialog and waits for the user's choice. A grant is saved and a
 * refusal throws ScopeAuthorizationFailureException. setEntryInfo must be called first, because
 * the codes and the app name come from the entry's private arguments.
 */
package com.quaviro.nativeplugin.plugins;

import android.app.AlertDialog;
import android.content.Context;

import com.quaviro.db.ApiScopeDefiner;
import com.quaviro.db.ApiScopeSetModel;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.utils.MainThreadUtil;
import com.quaviro.utils.MapUtil;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * api鉴权：插件动作属于某个api范围（getConfig）时，须经用户授权，授权结果按企业编号、app编号保存
 */
public abstract class AbstractApiScopeManager implements IApiScopeManager {
    protected EntryInfo entryInfo;

    @Override
    public void setEntryInfo(EntryInfo entry) {
        this.entryInfo = entry;
    }

    public abstract List<ApiScopeDefiner> getConfig();

    @Override
    public void inspectMethod(Context context, String pluginCode, String methodName) throws Throwable {
        // Methods not listed in any scope need no authorization and return at once.
        ApiScopeDefiner definer = findDefiner(pluginCode, methodName);
        if (definer == null)
            return;
        String eCode = (String) MapUtil.getOrDefault(entryInfo.getPrivateArguments(), "eCode", null);
        String appCode = (String) MapUtil.getOrDefault(entryInfo.getPrivateArguments(), "appCode", null);
        if (ApiScopeSetModel.isAllow(eCode, appCode, definer.getScopeCode()))
            return;
        // Only a grant is saved, so after a refusal the next call asks again.
        if (!requestAuthorization(context, definer))
            throw new ScopeAuthorizationFailureException();
        ApiScopeSetModel.setApiScope(eCode, appCode, definer.getScopeCode(), true);
    }

    protected ApiScopeDefiner findDefiner(String pluginCode, String methodName) {
        // The first scope in getConfig order whose action list matches both the plugin and the
        // method wins.
        for (ApiScopeDefiner definer : getConfig()) {
            for (ApiScopeDefiner.ApiScopeAction action : definer.getActionList()) {
                if (action.getPlugin().equals(pluginCode) && action.getAction().equals(methodName))
                    return definer;
            }
        }
        return null;
    }

    /**
     * 弹框请用户授权，等待用户选择（插件在非主线程执行）
     */
    protected boolean requestAuthorization(Context context, ApiScopeDefiner definer) throws InterruptedException {
        String appName = (String) MapUtil.getOrDefault(entryInfo.getPrivateArguments(), "appName", "");
        // Must be called off the main thread: on it the dialog would be shown synchronously, and
        // await would then block the thread that delivers the button click.
        CountDownLatch latch = new CountDownLatch(1);
        // A one-element array because the lambda may only capture effectively final locals; the
        // write happens before countDown, so it is visible once await returns.
        boolean[] allow = new boolean[1];
        // The dialog is not cancelable, so back or an outside touch cannot close it without one of
        // the two buttons releasing the latch.
        MainThreadUtil.runOnMainThread(() -> new AlertDialog.Builder(context)
                .setTitle(appName + " " + definer.getName())
                .setMessage(definer.getTipContent())
                .setCancelable(false)
                .setPositiveButton("允许", (dialog, which) -> {
                    allow[0] = true;
                    latch.countDown();
                })
                .setNegativeButton("拒绝", (dialog, which) -> latch.countDown())
                .show());
        latch.await();
        return allow[0];
    }
}
