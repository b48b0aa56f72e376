/*
 * Maps a Weex video component onto a VideoNativeView. createNativeView creates the view and stores
 * it, and the "src", "autoplay", "playstatus" and "seek" attribute setters pass their values
 * straight to it. Each setter dereferences the stored view, so attributes must be applied after
 * createNativeView has run.
 */
package com.quaviro.nativeplugin.plugins.mapping.weex.component;

import com.quaviro.nativeplugin.view.INativeView;
import com.quaviro.nativeplugin.view.INativeViewChannel;
import com.quaviro.nativeplugin.views.VideoNativeView;
import com.quaviro.weex.nativeplugin.mapping.ComponentMappingBase;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

public class VideoComponent extends ComponentMappingBase {

    /**
     * Set as a side effect of createNativeView's return expression, so the base class and the
     * setters work on the same object.
     */
    protected VideoNativeView nativeVideoView;

    public VideoComponent(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean lazy, BasicComponentData basicComponentData) {
        super(instance, parent, instanceId, lazy, basicComponentData);
    }

    public VideoComponent(WXSDKInstance instance, WXVContainer parent, boolean lazy, BasicComponentData basicComponentData) {
        super(instance, parent, lazy, basicComponentData);
    }

    public VideoComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public VideoComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    /**
     * The attribute name "src" maps to setUrl on the view.
     */
    @WXComponentProp(name = "src")
    public void setSrc(String src) {
        nativeVideoView.setUrl(src);
    }

    @WXComponentProp(name = "autoplay")
    public void setAutoPlay(boolean autoPlay) {
        nativeVideoView.setAutoPlay(autoPlay);
    }

    @WXComponentProp(name = "playstatus")
    public void setStatus(String status) {
        nativeVideoView.setStatus(status);
    }

    /**
     * seek arrives as an int, unlike playstatus, which is passed through as a string.
     */
    @WXComponentProp(name = "seek")
    public void setSeek(int seek) {
        nativeVideoView.setSeek(seek);
    }

    @Override
    protected INativeView createNativeView(INativeViewChannel channel) {
        return nativeVideoView = new VideoNativeView(channel);
    }
}
