/*
 * Base Weex component that hands its work to a pluggable native view. During construction it makes
 * sure the instance's nativePluginChannel module is set up, wraps that channel in a
 * ComponentChannel and asks the builder that the allocator bound to the concrete subclass for the
 * INativeView. After that, host view creation, JS method calls, property updates and destroy are
 * forwarded to that view.
 */
package com.quaviro.weex.nativeplugin.view;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.quaviro.nativeplugin.view.INativeView;
import com.quaviro.nativeplugin.view.INativeViewChannel;
import com.quaviro.weex.nativeplugin.channel.WeexCallbackContext;
import com.quaviro.weex.nativeplugin.channel.WeexNativePluginChannel;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.Map;

public class ComponentTemplateBase extends WXComponent {

    protected INativeView nativeView;

    /**
     * Cached so that repeated host-view requests return one view instead of calling createView
     * again.
     */
    protected View componentHostView;

    public ComponentTemplateBase(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, instanceId, isLazy, basicComponentData);
        initialize();
    }

    public ComponentTemplateBase(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
        initialize();
    }

    public ComponentTemplateBase(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        initialize();
    }

    public ComponentTemplateBase(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
        initialize();
    }

    /**
     * 确保WeexChannel已被初始化：调用nativePluginChannel模块的init方法
     */
    protected void ensureWeexChannelInit() {
        WXBridgeManager.getInstance().callModuleMethod(getInstanceId(), "nativePluginChannel", "init", new JSONArray());
    }

    /**
     * Runs from every constructor, before subclass field initializers. The channel init has to
     * come before the channel lookup that follows it.
     */
    protected void initialize() {
        ensureWeexChannelInit();
        ComponentChannel componentChannel = new ComponentChannel(this, WeexNativePluginChannel.findWeexNativePluginChannel(getInstanceId()));
        nativeView = initNativeView(componentChannel);
    }

    /**
     * Weex's own teardown runs first, and only then is the native view told to release its
     * resources.
     */
    @Override
    public void destroy() {
        super.destroy();
        nativeView.onDestory();
    }

    /**
     * getClass gives the concrete slot such as ComponentTemplate9, which is the lookup key. That
     * class must already be claimed, or the builder is null and apply throws.
     */
    protected INativeView initNativeView(INativeViewChannel channel) {
        return ComponentTemplateAllocatee.getViewBuilder(getClass()).apply(channel);
    }

    @Override
    protected View initComponentHostView(Context context) {
        return createViewCache();
    }

    /**
     * Lazy: the first call asks the native view for its view, and later calls reuse it.
     */
    protected View createViewCache() {
        if (componentHostView == null) {
            componentHostView = nativeView.createView();
        }
        return componentHostView;
    }

    /**
     * uiThread = false lets Weex run this off the UI thread. The native view gets both JS
     * callbacks, wrapped in a WeexCallbackContext, and reports its own result through them.
     */
    @JSMethod(uiThread = false)
    public void execute(final String method, Object args, final JSCallback success, final JSCallback error) {
        try {
            WeexCallbackContext callbackContext = new WeexCallbackContext(success, error);
            nativeView.exec(method, args, callbackContext);
        } catch (Throwable t) {
            t.printStackTrace();
            error.invoke(t.getMessage());
        }
    }

    /**
     * Weex applies its standard properties first, and the full map is then passed on to the native
     * view.
     */
    @Override
    public void updateProperties(Map<String, Object> props) {
        super.updateProperties(props);
        nativeView.updateProperties(props);
    }
}
