/*
 * Abstract Weex component base whose native view is produced by a subclass: the four constructors
 * only forward to ComponentTemplateBase, and the base's initNativeView hook is routed to
 * createNativeView.
 */
package com.quaviro.weex.nativeplugin.mapping;

import com.quaviro.nativeplugin.view.INativeView;
import com.quaviro.nativeplugin.view.INativeViewChannel;
import com.quaviro.weex.nativeplugin.view.ComponentTemplateBase;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * 组件映射，映射原生来展示
 */

public abstract class ComponentMappingBase extends ComponentTemplateBase {
    public ComponentMappingBase(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy, BasicComponentData data) {
        super(instance, parent, instanceId, isLazy, data);
    }

    public ComponentMappingBase(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData data) {
        super(instance, parent, isLazy, data);
    }

    public ComponentMappingBase(WXSDKInstance instance, WXVContainer parent, BasicComponentData data) {
        super(instance, parent, data);
    }

    public ComponentMappingBase(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    /**
     * Receives the view channel from ComponentTemplateBase and hands it straight to
     * createNativeView, so a subclass supplies the view without overriding the base hook; its
     * return value is passed back unchanged.
     */
    @Override
    protected INativeView initNativeView(INativeViewChannel viewChannel) {
        return createNativeView(viewChannel);
    }

    /**
     * 这里创建映射的原生View
     * @param channel
     * @return
     */
    protected abstract INativeView createNativeView(INativeViewChannel channel);


}
