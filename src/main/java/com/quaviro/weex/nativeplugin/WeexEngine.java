/*
 * Plugs Weex in as one engine of the native-plugin host: it builds and starts the Weex SDK,
 * registers this project's modules, components and native views, and creates the fragment and host
 * view that render an entry. initialize must run before any Weex page is created. It fixes the
 * order: SDK start, built-in registrations, native view types, extra modules from
 * WeexRegisterLoader, then BindingX. openDebugMode scans a code to point Weex at a remote debug
 * proxy and reloads.
 */
package com.quaviro.weex.nativeplugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.bindingx.plugin.weex.BindingX;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.IEngine;
import com.quaviro.nativeplugin.activity.IHostFragment;
import com.quaviro.nativeplugin.host.IHostView;
import com.quaviro.nativeplugin.service.IService;
import com.quaviro.nativeplugin.view.INativeView;
import com.quaviro.nativeplugin.view.INativeViewChannel;
import com.quaviro.nativeplugin.view.NativeViewManager;
import com.quaviro.utils.Method;
import com.quaviro.utils.activity.ActivityResultAction;
import com.quaviro.utils.activity.IActivityResultActionManager;
import com.quaviro.weex.httpadapter.OkHttpAdapter;
import com.quaviro.weex.imageadapter.DrawableLoader;
import com.quaviro.weex.imageadapter.ImageAdapter;
import com.quaviro.weex.nativeplugin.channel.WeexNativePluginChannel;
import com.quaviro.weex.nativeplugin.host.WeexHostView;
import com.quaviro.weex.nativeplugin.view.ComponentTemplateAllocatee;
import com.quaviro.weex.view_extra.WXWebExtra;
import com.quaviro.weex.wsadapter.raw.DefaultWebSocketAdapterFactory;
import com.quaviro.weex.wsadapter.stomp.StompWsModule;
import com.quaviro.zxing.CaptureActivity;
import com.google.common.base.Function;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import java.util.Map;

public class WeexEngine implements IEngine {


    @Override
    public EntryInfo.Engine getEngineType(){
        return EntryInfo.Engine.weex;
    }

    /**
     * Optional static hook that can change the InitConfig builder after the default adapters are
     * set and before the SDK is built; it must be assigned before initialize runs.
     */
    public static Method.Action1<InitConfig.Builder> weexInitConfigBuilderSetting=null;

    @Override
    public void initialize(Application application) {
        try {
            InitConfig.Builder builder = new InitConfig.Builder()
                    .setImgAdapter(new ImageAdapter())
                    .setHttpAdapter(new OkHttpAdapter())
                    .setDrawableLoader(new DrawableLoader())
                    .setWebSocketAdapterFactory(new DefaultWebSocketAdapterFactory())
                    ;
            if(weexInitConfigBuilderSetting!=null){
                try {
                    // An exception from the hook is printed and initialization continues with the
                    // builder as the hook left it.
                    weexInitConfigBuilderSetting.invoke(builder);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            WXSDKEngine.initialize(application, builder.build());
            WXSDKEngine.registerModule("nativePluginChannel", WeexNativePluginChannel.class);
            WXSDKEngine.registerModule("StompWs", StompWsModule.class);
            WXSDKEngine.registerComponent("web", WXWebExtra.class);
            registViewTypes();
            // loadExtra rethrows its failures as RuntimeException, which the WXException catch
            // below does not handle, so such a failure propagates out of initialize and BindingX
            // is not registered.
            WeexRegisterLoader.buildInstance().loadExtra(application);
            BindingX.register();
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IHostFragment createEngineFragment(EntryInfo entryInfo){
        WeexFragment weexFragment=new WeexFragment();
        weexFragment.setEntryInfo(entryInfo);
        return weexFragment;
    }

    @Override
    public IHostView createHostView(EntryInfo entryInfo) {
        WeexHostView weexHostView=new WeexHostView();
        weexHostView.setEntryInfo(entryInfo);
        return weexHostView;
    }

    @Override
    public IService createEngineService() {
        // No Weex service is offered; callers get null.
        return null;
    }

    @Override
    public void openDebugMode(Context context, IActivityResultActionManager activityResultActionManager){
        Intent intent = new Intent(context, CaptureActivity.class);
        intent.setAction("com.quaviro.zxing.client.android.SCAN");
        activityResultActionManager.startActivityForResult(intent, new ActivityResultAction(activityResultActionManager){
            @Override
            public void run(Integer requestCode, Integer resultCode, Intent data) {
                // Only a successful scan is handled; a cancelled or failed scan does nothing.
                if (Activity.RESULT_OK == resultCode) {
                    String result = data.getStringExtra("result");
                    if (TextUtils.isEmpty(result)){
                        // An empty scan result only shows a long toast.
                        Toast.makeText(context, "抱歉,什么都没扫描到", Toast.LENGTH_LONG).show();
                    }
                    else {
                        Uri uri = Uri.parse(result);
                        // The scanned text is parsed as a URI and its _wx_devtool query parameter
                        // becomes the remote debug proxy URL, which is null when the parameter is
                        // absent, before the SDK is reloaded.
                        String wx_devtool = uri.getQueryParameter("_wx_devtool");
                        WXEnvironment.sRemoteDebugProxyUrl = wx_devtool;
                        WXEnvironment.sDebugServerConnectable = true;
                        WXSDKEngine.reload();
                        Toast.makeText(context, "devtool", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Turns every native view builder known to NativeViewManager into a Weex component class
     * through ComponentTemplateAllocatee and registers it under the same name; a failing
     * registration call is printed and the loop moves on to the next entry.
     */
    protected static void registViewTypes(){
        Map<String, Function<INativeViewChannel, INativeView>>viewBuilderMap=NativeViewManager.getRegistNativeViewBuilderMap();
        for (Map.Entry<String,Function<INativeViewChannel,INativeView>> entry:viewBuilderMap.entrySet()){
           Class viewclass= ComponentTemplateAllocatee.alloc(entry.getKey(),entry.getValue());
            try {
                WXSDKEngine.registerComponent(entry.getKey(), viewclass);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

}
