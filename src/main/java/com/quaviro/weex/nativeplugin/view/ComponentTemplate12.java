/*
 * Another fixed concrete subclass of ComponentTemplateBase, identical in shape to
 * ComponentTemplate1, that adds no fields or overrides and inherits all behaviour.
 */
package com.quaviro.weex.nativeplugin.view;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

public class ComponentTemplate12  extends ComponentTemplateBase {
    /**
     * All four constructors pass their arguments straight to the matching ComponentTemplateBase
     * constructor.
     */
    public ComponentTemplate12(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy, BasicComponentData data) {
        super(instance, parent, instanceId, isLazy, data);
    }

    public ComponentTemplate12(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData data) {
        super(instance, parent, isLazy, data);
    }

    public ComponentTemplate12(WXSDKInstance instance, WXVContainer parent, BasicComponentData data) {
        super(instance, parent, data);
    }

    public ComponentTemplate12(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }



}
