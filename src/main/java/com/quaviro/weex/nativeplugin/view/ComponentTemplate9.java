/*
 * One of twelve interchangeable component slots listed in ComponentTemplateAllocatee. It adds no
 * behaviour of its own and only forwards each Weex constructor form to ComponentTemplateBase,
 * where the runtime class is used as the key for finding the view builder bound to this slot.
 */
package com.quaviro.weex.nativeplugin.view;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

public class ComponentTemplate9 extends ComponentTemplateBase {

    /**
     * Each form ends in ComponentTemplateBase.initialize, so a builder must already be bound to
     * this class through alloc before Weex constructs it.
     */
    public ComponentTemplate9(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, instanceId, isLazy, basicComponentData);
    }

    public ComponentTemplate9(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    public ComponentTemplate9(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public ComponentTemplate9(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }
}
