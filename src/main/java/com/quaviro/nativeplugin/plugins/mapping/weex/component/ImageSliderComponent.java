/*
 * Binds a Weex image-slider component to an ImageCoverSliderNativeView. createNativeView builds
 * the view and stores it in a field, and each annotated setter forwards one template attribute to
 * that view. The setters read the field without a null check, so they rely on createNativeView
 * having run before any attribute is applied.
 */
package com.quaviro.nativeplugin.plugins.mapping.weex.component;

import com.quaviro.nativeplugin.view.INativeView;
import com.quaviro.nativeplugin.view.INativeViewChannel;
import com.quaviro.nativeplugin.views.ImageCoverSliderNativeView;
import com.quaviro.weex.nativeplugin.mapping.ComponentMappingBase;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

public class ImageSliderComponent extends ComponentMappingBase {
    /**
     * Assigned only inside createNativeView, so it holds the same view that method hands back to
     * the base class.
     */
    protected ImageCoverSliderNativeView nativeView;
    /**
     * The four constructors only pass their arguments to the matching ComponentMappingBase
     * constructor and add no setup of their own.
     */
    public ImageSliderComponent(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean lazy, BasicComponentData basicComponentData) {
        super(instance, parent, instanceId, lazy, basicComponentData);
    }

    public ImageSliderComponent(WXSDKInstance instance, WXVContainer parent, boolean lazy, BasicComponentData basicComponentData) {
        super(instance, parent, lazy, basicComponentData);
    }

    public ImageSliderComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public ImageSliderComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    @Override
    protected INativeView createNativeView(INativeViewChannel channel) {
        return nativeView = new ImageCoverSliderNativeView(channel);
    }

    /**
     * Bound to the "items" attribute despite the method name, and the raw string goes to the view
     * unparsed.
     */
    @WXComponentProp(name = "items")
    public void setSrc(String turls) {
        nativeView.setItems(turls);
    }
    @WXComponentProp(name = "pos")
    public void setPosition(String position) {
        nativeView.setPosition(position);
    }
    @WXComponentProp(name = "interval")
    public void setInterval(String interval) {
        nativeView.setInterval(interval);
    }
    /**
     * "auto" is the only attribute here received as a boolean; the others arrive as strings, and
     * any parsing is left to the view.
     */
    @WXComponentProp(name = "auto")
    public void setIsAuto(boolean auto) {
        nativeView.setIsAuto(auto);
    }

    @WXComponentProp(name = "radius")
    public void setRadius(String radius) {
        nativeView.setRadius(radius);
    }
}
