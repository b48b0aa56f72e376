/*
 * Hosts a Weex page inside a FrameLayout and drives a WeexInstance through the host's lifecycle.
 * createView builds the layout and calls load. On the main thread, load replaces the render
 * container, recreates the Weex instance, renders the entry point either from app assets or from a
 * URL, and then calls the nativePluginChannel module's init for the new instance. Lifecycle,
 * back-press and activity-result callbacks are forwarded to the current instance, and network
 * changes reach the page as a global event. The map behind get and put serves as the plugin data
 * provider.
 */
package com.quaviro.weex.nativeplugin.host;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.EntryInfoData;
import com.quaviro.nativeplugin.IDataProvider;
import com.quaviro.nativeplugin.IEntryInfoProvider;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.host.AbstractHostView;
import com.quaviro.nativeplugin.host.IHostView;
import com.quaviro.nativeplugin.plugins.IApiScopeManager;
import com.quaviro.utils.MainThreadUtil;
import com.quaviro.utils.Method;
import com.quaviro.utils.activity.ActivityPluginBinding;
import com.quaviro.utils.activity.IBackPressListener;
import com.quaviro.utils.network.NetworkUtil;
import com.quaviro.weex.nativeplugin.WeexInstance;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class WeexHostView extends AbstractHostView implements IWXRenderListener , IEntryInfoProvider , IDataProvider, IHostView,IBackPressListener {

    /**
     * Set after the first load. It ensures the host listeners' onReady runs only that first time
     * and not again on refresh.
     */
    protected boolean ready;

    public static String TAG_CONSOLE = "NativePluginConsole" ;

    protected WeexInstance wxsdkInstance;
    protected FrameLayout weexLayout;
    protected RenderContainer renderContainer;
    protected EntryInfo entryInfo;
    /**
     * Holds the cached result of the reflective lookup. It stays null if the lookup failed, so the
     * next call tries again.
     */
    private static Map sModuleFactoryMap;
    protected HashMap<String, Object> dataProvider = new HashMap<>();
    protected IApiScopeManager apiScopeManager;
    /**
     * Records whether the instance was last resumed or paused, so repeated resume or pause
     * callbacks reach Weex only once per transition.
     */
    protected boolean resumed = false ;
    /**
     * Assigned only after a render succeeds, so back presses before that return false and fall
     * through to default handling.
     */
    protected Method.Action onbackPressInterceptor ;

    public WeexHostView() {
        apiScopeManager = IApiScopeManager.ApiScopeManagerFactory.newInstance();
    }

    public IApiScopeManager getApiScopeManager() {
        return apiScopeManager;
    }

    @Override
    public View createView() {
        // The layout must exist before load runs, because load clears it and adds the render
        // container to it.
        this.weexLayout = new FrameLayout(getActivity());
        this.weexLayout.setBackgroundColor(Color.WHITE);
        load();
        return weexLayout;
    }

    @Override
    public View getView() {
        return this.weexLayout;
    }

    // Weex keeps its registered module factories in a private static field.
    protected static Map getModuleFactoryMap() {
        if (null == sModuleFactoryMap) {
            try {
                Field field = WXModuleManager.class.getDeclaredField("sModuleFactoryMap");
                field.setAccessible(true);
                sModuleFactoryMap = (Map) field.get((Object) null);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return sModuleFactoryMap;
    }

    protected void load() {
        MainThreadUtil.runOnMainThread(()->{
            // If the channel module is not registered yet, the main thread waits half a second
            // before rendering. It does not check again afterwards.
            if (!getModuleFactoryMap().containsKey("nativePluginChannel")){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            this.renderContainer = new RenderContainer(getActivity());
            weexLayout.removeAllViews();
            this.weexLayout.addView(this.renderContainer, new FrameLayout.LayoutParams(-1, -1));
            String bundlePath = this.entryInfo.getBundlePath();
            String entryPoint = this.entryInfo.getEntryPoint();
            createWxInstance();
            this.wxsdkInstance.setRenderContainer(this.renderContainer);
            this.wxsdkInstance.registerRenderListener(this);
            this.wxsdkInstance.setTrackComponent(true);
            if (TextUtils.isEmpty(bundlePath) && Uri.parse(this.entryInfo.getEntryPoint()).getScheme() == null) {
                entryPoint = "file:///android_asset/app_default_main/" + entryPoint;
            }
            if (entryPoint.startsWith("file:///android_asset/")) {
                HashMap<String, Object> options = new HashMap<>();
                options.put("bundleUrl", entryPoint);
                String path = entryPoint.substring("file:///android_asset/".length());
                String assetPath;
                if (path.contains("?")) {
                    assetPath = path.substring(0, path.indexOf("?"));
                } else {
                    assetPath = path;
                }
                wxsdkInstance.render("Root", WXFileUtils.loadAsset(assetPath, getActivity() ), options, (String) null, WXRenderStrategy.APPEND_ASYNC);
            } else {
                String url = entryPoint;
                if (!TextUtils.isEmpty(bundlePath)) {
                    // With a bundle path set, the URL becomes bundlePath/entryPoint. The entry
                    // arguments are added only to the bundleUrl option, not to the URL that is
                    // rendered.
                    url = bundlePath + "/" + entryPoint;
                }
                HashMap<String, Object> options2 = new HashMap<>();
                options2.put("bundleUrl", createBundleUrl(url, this.entryInfo.getArguments()));
                wxsdkInstance.renderByUrl("Root", url, options2, null, WXRenderStrategy.APPEND_ASYNC);
            }
            // Calls the channel module's init for the newly created instance, so the channel can
            // later be found by this instance id.
            WXBridgeManager.getInstance().callModuleMethod(this.wxsdkInstance.getInstanceId(), "nativePluginChannel", "init", new JSONArray());
            if (!this.ready) {
                for (IHostView.IOnHostViewListener listener : hostViewListeners) {
                    listener.onReady();
                }
                this.ready = true;
            }
        });
    }

    protected void createWxInstance() {
        // Tears down any previous instance and unregisters its network receiver before registering
        // again, so a refresh does not register the receiver twice.
        destroyWxInstance();

        this.wxsdkInstance = new WeexInstance(getActivity(),this);

        this.wxsdkInstance.getContext().registerReceiver(networkChangedBroadcastReceiver , new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    protected void destroyWxInstance() {
        if (this.wxsdkInstance != null) {
            this.wxsdkInstance.getContext().unregisterReceiver(networkChangedBroadcastReceiver);
            this.wxsdkInstance.onActivityDestroy();
        }
    }

    protected BroadcastReceiver networkChangedBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkUtil.NetworkState networkState = NetworkUtil.getNetworkState(context);
            String type = null ;
            // Any state other than WIFI or MOBILE leaves type null, and the event is still fired
            // with a null status.
            switch (networkState){
                case WIFI :
                    type = "wifi" ;
                    break       ;
                case MOBILE :
                    type = "mobile" ;
                    break       ;
            }
            Map map = new HashMap();
            map.put("status" ,type) ;
            wxsdkInstance.fireGlobalEventCallback("networkStatus",map);
        }
    } ;

    protected static String createBundleUrl(String url, Map<String, Object> arguments) {
        // Arguments whose names already appear in the URL's query are left as they are, and the
        // rest are appended. For a.js?x=1 with arguments x=2 and y=3, the result is a.js?x=1&y=3.
        Map<String, String> paramMap = getUrlParams(url);
        for (Map.Entry<String, Object> entry : arguments.entrySet()) {
            if (!paramMap.containsKey(entry.getKey())) {
                url = appendQueryParam(url, entry.getKey(), entry.getValue().toString());
            }
        }
        return url;
    }

    public static String appendQueryParam(String url, String param, String value) {
        // The value is percent-encoded with Uri.encode, while the name is added as given.
        return appendQueryParam(url, param + "=" + Uri.encode(value));
    }

    public static String appendQueryParam(String url, String param) {
        // Picks the separator by whether a query already exists. Appending y=3 to a.js gives
        // a.js?y=3, and appending it to a.js?x=1 gives a.js?x=1&y=3.
        if (url.indexOf("?") == -1) {
            return url + "?" + param;
        }
        return url + "&" + param;
    }

    public static Map<String, String> getUrlParams(String url) {
        // Only the text between the first and second question mark is read as the query. A URL
        // without a question mark yields an empty map.
        String[] strings = url.split("[?]");
        if (strings.length < 2) {
            return new HashMap<>();
        }
        Map<String, String> paramMap = new HashMap<>();
        for (String param : strings[1].split("[&]")) {
            String[] split = param.split("[=]");
            // Pairs without exactly one equals sign are skipped, such as a bare flag, a=, or
            // a=b=c. A later duplicate key overwrites an earlier one.
            if (split.length == 2) {
                paramMap.put(split[0], Uri.decode(split[1]));
            }
        }
        return paramMap;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Unlike onStart and onStop, this call has no null check, so createView must already have
        // created the instance.
        this.wxsdkInstance.onActivityCreate();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
        if (this.wxsdkInstance != null) {
            this.wxsdkInstance.onActivityStart();
        }
    }

    @Override
    public void onResume() {
        onFragmentResume();
    }

    @Override
    public void onPause() {
        onFragmentPause();
    }

    @Override
    public void onStop() {
        if (this.wxsdkInstance != null) {
            this.wxsdkInstance.onActivityStop();
        }
    }

    @Override
    public void onDestroy() {
        destroyWxInstance();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reached through the listener added in bindActivityPluginBinding. Like onActivityCreated,
        // it needs an existing instance.
        this.wxsdkInstance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        // From here on, back presses are sent to the page as an androidback global event. The
        // interceptor is not cleared, so it stays set across later loads.
        onbackPressInterceptor = ()->{
            instance.fireGlobalEventCallback("androidback" ,null) ;
        } ;
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // Only the first line of the message goes to the console tag, while the full details go to
        // a second log entry.
        Log.e(TAG_CONSOLE, msg.split("\n")[0]);
        Log.e("WeexFragment", String.format("instance:%s,errCode:%s,msg:%s", instance, errCode, msg));
    }

    @Override
    public void setEntryInfo(EntryInfo entryInfo) {
        this.entryInfo = entryInfo;
        // Also stored in EntryInfoData under this host and passed to the scope manager. load reads
        // the bundle path, entry point and arguments from it, so it must be set before createView.
        EntryInfoData.put(this, entryInfo);
        apiScopeManager.setEntryInfo(entryInfo);
    }

    @Override
    public EntryInfo getEntryInfo() {
        return entryInfo;
    }

    @Override
    public Object get(String key) {
        return dataProvider.get(key);
    }

    @Override
    public void put(String key, Object value) {
        dataProvider.put(key, value);
    }

    @Override
    public void refresh() {
        load();
    }

    @Override
    public void execScript(String script ,ICallbackContext callbackContext){
    }

    @Override
    public void onFragmentResume() {
        // Resume is forwarded only on a paused-to-resumed transition and only when an instance
        // exists. The page then receives a resume global event.
        if (resumed){
            return ;
        }

        if (this.wxsdkInstance != null) {
            resumed = true;
            this.wxsdkInstance.onActivityResume();
            this.wxsdkInstance.fireGlobalEventCallback("resume",null);
        }
    }

    @Override
    public void onFragmentPause() {
        // Mirrors resume, but no global event is fired on pause.
        if (!resumed){
            return ;
        }

        if (this.wxsdkInstance != null) {
            resumed = false;
            this.wxsdkInstance.onActivityPause();
        }
    }

    @Override
    public boolean onBackPress() {
        if (onbackPressInterceptor != null){
            try {
                onbackPressInterceptor.invoke() ;
                // Once the interceptor runs, the press counts as handled. If the interceptor
                // throws, returning false lets the default back behaviour proceed.
                return true ;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return false ;
    }

    @Override
    public void bindActivityPluginBinding(ActivityPluginBinding activityPluginBinding) {
        super.bindActivityPluginBinding(activityPluginBinding);
        activityPluginBinding.addActivityResultListener((requestCode, resultCode,data) -> {
            onActivityResult(requestCode ,resultCode ,data);
            return false;
        });
    }
}
