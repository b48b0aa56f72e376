/*
 * Weex component that shows a camera preview through a CameraNativeView. The base class calls
 * createNativeView with a channel, and the view it returns is kept in cameraNativeview. The facing
 * prop and the takePicture JS method both forward to that stored view. takePicture wraps the two
 * Weex callbacks in one WeexCallbackContext, so the native view reports success or failure through
 * that single object.
 */
package com.quaviro.nativeplugin.plugins.mapping.weex.component;

import com.quaviro.nativeplugin.view.INativeView;
import com.quaviro.nativeplugin.view.INativeViewChannel;
import com.quaviro.nativeplugin.views.CameraNativeView;
import com.quaviro.weex.nativeplugin.channel.WeexCallbackContext;
import com.quaviro.weex.nativeplugin.mapping.ComponentMappingBase;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.Map;

public class CameraComponent extends ComponentMappingBase {
        /**
         * Set only by createNativeView; every prop setter and JS method forwards to this instance.
         */
        protected CameraNativeView cameraNativeview;

        public CameraComponent(WXSDKInstance instance, WXVContainer parent, String type, boolean lazy,
                               BasicComponentData basicComponentData) {
            super(instance, parent, type, lazy, basicComponentData);
        }

        public CameraComponent(WXSDKInstance instance, WXVContainer parent, boolean lazy, BasicComponentData basicComponentData) {
            super(instance, parent, lazy, basicComponentData);
        }

        public CameraComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
            super(instance, parent, basicComponentData);
        }

        public CameraComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
            super(instance, parent, type, basicComponentData);
        }

        /**
         * Keeps a typed reference before returning it, so later calls can reach camera-specific
         * methods that INativeView does not expose.
         */
        @Override
        protected INativeView createNativeView(INativeViewChannel nativeChannel){
            cameraNativeview = new CameraNativeView(nativeChannel);
            return cameraNativeview;
        }

        /**
         * Bound to the Weex "facing" attribute; the string is passed on unchanged.
         */
        @WXComponentProp(name = "facing")
        public void setFacing(String value) {
            cameraNativeview.setFacing(value);
        }

        /**
         * Success and error callbacks are bundled so the native view can answer through one
         * context.
         */
        @JSMethod()
        public void takePicture(Map<String, Object> options, JSCallback successCallback, JSCallback errCallback) {
            WeexCallbackContext weexCallbackContext = new WeexCallbackContext(successCallback, errCallback);
            cameraNativeview.takePicture(options, weexCallbackContext);
        }
    }
