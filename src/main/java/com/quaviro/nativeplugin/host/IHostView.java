/*
 * Contract for a view that hosts a page: it creates its Android view, runs scripts with a
 * callback, follows fragment visibility and refresh through the inherited interfaces, is
 * destroyed, and tells registered listeners about finish requests, readiness and configuration
 * changes.
 */
package com.quaviro.nativeplugin.host;

import android.content.res.Configuration;
import android.view.View;

import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.utils.Method;

/**
 * 承载页面的宿主视图
 */
public interface IHostView extends IActivityBinder, IRefreshListener {

    View createView();

    void execScript(String script, ICallbackContext callbackContext);

    void onDestroy();

    /**
     * 添加监听，返回值用于移除
     */
    Method.Action addOnHostViewListener(IOnHostViewListener listener);

    /**
     * 页面请求关闭
     */
    void handleFinish();

    abstract class IOnHostViewListener {
        /**
         * 返回 true 表示已处理关闭
         */
        public boolean handleFinish() {
            return false;
        }

        public void onReady() {
        }

        public void onConfigurationChanged(Configuration newConfig) {
        }
    }
}
