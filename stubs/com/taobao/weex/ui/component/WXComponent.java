// Stand-in for the Weex SDK component: keeps instance, parent and data; makes its host view on demand and applies props through @WXComponentProp setters.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.lang.reflect.Method;
import java.util.Map;

public abstract class WXComponent {
    private final WXSDKInstance instance;
    private final WXVContainer parent;
    private final BasicComponentData basicComponentData;
    private View host;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy, BasicComponentData basicComponentData) {
        this(instance, parent, basicComponentData);
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        this(instance, parent, basicComponentData);
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        this(instance, parent, basicComponentData);
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this.instance = instance;
        this.parent = parent;
        this.basicComponentData = basicComponentData;
    }

    protected abstract View initComponentHostView(Context context);

    /**
     * Makes the host view on first call; the library creates it in createView when the component
     * is built.
     */
    public View getHostView() {
        if (host == null) {
            host = initComponentHostView(instance.getUIContext());
        }
        return host;
    }

    public WXSDKInstance getInstance() {
        return instance;
    }

    public String getInstanceId() {
        return instance.getInstanceId();
    }

    public String getRef() {
        return basicComponentData.mRef;
    }

    public void updateProperties(Map<String, Object> props) {
        for (Method method : getClass().getMethods()) {
            WXComponentProp prop = method.getAnnotation(WXComponentProp.class);
            if (prop != null && props.containsKey(prop.name()) && method.getParameterTypes().length == 1) {
                try {
                    method.invoke(this, (Object) TypeUtils.cast(props.get(prop.name()), method.getGenericParameterTypes()[0], ParserConfig.getGlobalInstance()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does nothing here; the library sends the event to the page's JavaScript.
     */
    public void fireEvent(String type, Map<String, Object> params) {
    }

    public void readyToRender() {
    }

    public void destroy() {
    }
}
