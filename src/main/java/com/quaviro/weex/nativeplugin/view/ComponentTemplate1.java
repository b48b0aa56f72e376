/*
 * Concrete subclass of ComponentTemplateBase with no fields or overrides of its own; all behaviour
 * is inherited from the base class.
 */
package com.quaviro.weex.nativeplugin.view;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * Note:
 * ComponentTemplate1,2,3,4 由于{@link WXComponentFactory} 需要实例化，因此不能变化一个模版，只能写死多个模版。
 */

public class ComponentTemplate1  extends ComponentTemplateBase {
    /**
     * Each of the four constructors passes its arguments unchanged to the matching
     * ComponentTemplateBase constructor.
     */
    public ComponentTemplate1(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy, BasicComponentData data) {
        super(instance, parent, instanceId, isLazy, data);
    }

    public ComponentTemplate1(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData data) {
        super(instance, parent, isLazy, data);
    }

    public ComponentTemplate1(WXSDKInstance instance, WXVContainer parent, BasicComponentData data) {
        super(instance, parent, data);
    }

    public ComponentTemplate1(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }



}
