// Stand-in for the Weex SDK page instance: keeps the bundle (fetching a remote one through the HTTP adapter), options, container and listener; renders nothing.
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {
    private static final AtomicInteger nextInstanceId = new AtomicInteger(1);
    private final Context context;
    private final String instanceId = String.valueOf(nextInstanceId.getAndIncrement());
    public RenderContainer renderContainer;
    public IWXRenderListener renderListener;
    public boolean trackComponent;
    public String bundleUrl;
    public String template;
    public Map<String, Object> options;

    public WXSDKInstance(Context context) {
        this.context = context;
        WXModuleManager.sInstances.put(instanceId, this);
    }

    public Context getContext() {
        return context;
    }

    public Context getUIContext() {
        return context;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setRenderContainer(RenderContainer renderContainer) {
        this.renderContainer = renderContainer;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        this.renderListener = listener;
    }

    public void setTrackComponent(boolean trackComponent) {
        this.trackComponent = trackComponent;
    }

    /**
     * Only stores the template and options; the library runs the bundle, builds the views and
     * calls the render listener.
     */
    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        this.template = template;
        this.options = options;
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        this.bundleUrl = url;
        this.options = options;
        WXRequest request = new WXRequest();
        request.url = url;
        request.method = "GET";
        WXSDKEngine.initConfig.httpAdapter.sendRequest(request, new IWXHttpAdapter.OnHttpListener() {
            @Override
            public void onHttpStart() {
            }

            @Override
            public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {
            }

            @Override
            public void onHttpFinish(WXResponse response) {
                // A fetched bundle is only stored and never rendered, so the listener hears only
                // of failures here.
                if ("200".equals(response.statusCode)) {
                    template = new String(response.originalData);
                } else if (renderListener != null) {
                    renderListener.onException(WXSDKInstance.this, response.errorCode, response.errorMsg);
                }
            }
        });
    }

    protected WXSDKInstance newNestedInstance() {
        return new WXSDKInstance(context);
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
    }

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    /**
     * The library forwards this and the other lifecycle calls to the instance's modules; here only
     * destroy and activity results reach them.
     */
    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        WXModuleManager.destroyInstanceModules(instanceId);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WXModuleManager.onActivityResult(instanceId, requestCode, resultCode, data);
    }
}
