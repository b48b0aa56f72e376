/*
 * Backs a Flutter platform view with an INativeView from the native-plugin layer. init must run
 * before getView or onDispatch: it registers a per-view xservicekit service named from the view
 * type and id, wraps it in a FlutterNativeViewChannel and builds the native view through the
 * supplied factory. Messages arriving on that service go to nativeView.exec with a
 * FlutterCallbackContext, and dispose unregisters the service.
 */
package com.quaviro.flutter.nativeplugin.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.quaviro.flutter.nativeplugin.channel.FlutterCallbackContext;
import com.quaviro.flutter.nativeplugin.channel.FlutterNativePluginChannel;
import com.quaviro.nativeplugin.view.INativeView;
import com.quaviro.nativeplugin.view.INativeViewChannel;
import com.google.common.base.Function;

import fleamarket.taobao.com.xservicekit.handler.MessageResult;
import fleamarket.taobao.com.xservicekit.handler.flutter.FlutterMessage;
import fleamarket.taobao.com.xservicekit.service.ServiceGateway;
import fleamarket.taobao.com.xservicekit.service.ServiceTemplate;

import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

public class FlutterNativeViewTemplate implements PlatformView {
    protected FlutterNativePluginChannel nativePluginChannel;
    protected Context context;
    /**
     * Main-looper handler handed to each FlutterCallbackContext.
     */
    protected Handler uiHandler = new Handler(Looper.getMainLooper());
    protected String viewType;
    protected int id;
    protected Object args;
    protected ViewChannelService viewChannelService;
    protected FlutterNativeViewChannel flutterNativeViewChannel;
    protected INativeView nativeView;
    protected View view;

    public FlutterNativeViewTemplate(FlutterNativePluginChannel nativePluginChannel) {
        this.context = nativePluginChannel.getContext();
        this.nativePluginChannel = nativePluginChannel;
    }

    public void init(String viewType, int id, Object args, Function<INativeViewChannel, INativeView> viewFactory) {
        this.viewType = viewType;
        this.id = id;
        this.args = args;
        // Example: viewType "map" and id 3 give the service name "view:map_3", one service per
        // type/id pair.
        this.viewChannelService = new ViewChannelService("view:" + viewType + "_" + id);
        ServiceGateway.sharedInstance().addService(viewChannelService);
        this.flutterNativeViewChannel = new FlutterNativeViewChannel(viewChannelService, nativePluginChannel);
        this.nativeView = viewFactory.apply(flutterNativeViewChannel);
    }

    @Override
    public View getView() {
        // The view is created lazily once; args are applied as initial properties only on that
        // first call and must be a Map, or the cast throws.
        if (view == null) {
            view = nativeView.createView();
            if (args != null) {
                nativeView.updateProperties((Map<String, Object>) args);
            }
        }
        return view;
    }

    @Override
    public void onFlutterViewAttached(View flutterView) {

    }

    @Override
    public void onFlutterViewDetached() {

    }

    public boolean onDispatch(String name, Object arguments, MessageResult result) {
        // Exceptions from exec are printed and swallowed, and true is returned either way.
        try {
            FlutterCallbackContext flutterCallbackContext = new FlutterCallbackContext(result, uiHandler);
            nativeView.exec(name, arguments, flutterCallbackContext);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void dispose() {
        ServiceGateway.sharedInstance().removeService(viewChannelService);
    }


    protected class ViewChannelService extends ServiceTemplate {
        public ViewChannelService(String serviceName) {
            super(serviceName);
        }

        @Override
        protected void onDispatch(FlutterMessage request, MessageResult result) {
            // Runs the base dispatch first, then routes the message name and arguments to the
            // enclosing template.
            super.onDispatch(request, result);
            FlutterNativeViewTemplate.this.onDispatch(request.name(), request.arguments(), result);
        }
    }
}
