/*
 * Exposes a WebNativeview as a Weex component with "src" and "cookies" attributes.
 * createNativeView creates and stores the view, and both setters forward to that stored view, so
 * they depend on it having been created first.
 */
package com.quaviro.nativeplugin.plugins.mapping.weex.component;

import com.quaviro.nativeplugin.view.INativeView;
import com.quaviro.nativeplugin.view.INativeViewChannel;
import com.quaviro.nativeplugin.views.web.WebNativeview;
import com.quaviro.weex.nativeplugin.mapping.ComponentMappingBase;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

public class WebComponent  extends ComponentMappingBase {

    protected WebNativeview webNativeview;

    public WebComponent(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean lazy, BasicComponentData basicComponentData) {
        super(instance, parent, instanceId, lazy, basicComponentData);
    }

    public WebComponent(WXSDKInstance instance, WXVContainer parent, boolean lazy, BasicComponentData basicComponentData) {
        super(instance, parent, lazy, basicComponentData);
    }

    public WebComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public WebComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    /**
     * Passes null as the second loadUrl argument; each call hands the view a new URL to load.
     */
    @WXComponentProp(name = "src")
    public void setUrl(String url) {
        webNativeview.loadUrl(url,null);
    }
    /**
     * The cookies attribute reaches the view as one raw string with no parsing here.
     */
    @WXComponentProp(name = "cookies")
    public void setCookies(String cookies) {
        webNativeview.setCookies(cookies);
    }



    /**
     * Keeps the created view in webNativeview so the attribute setters can reach it.
     */
    @Override
    protected INativeView createNativeView(INativeViewChannel channel) {
        return webNativeview = new WebNativeview(channel);
    }
}
