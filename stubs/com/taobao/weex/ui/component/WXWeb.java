// Stand-in for the Weex SDK web component: a frame holding a WebView.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

public class WXWeb extends WXComponent {
    public WXWeb(WXSDKInstance instance, WXVContainer container, String instanceId, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, container, basicComponentData);
    }

    public WXWeb(WXSDKInstance instance, WXVContainer container, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, container, basicComponentData);
    }

    /**
     * No src prop here, so nothing loads; the Weex web component loads its src URL.
     */
    @Override
    protected View initComponentHostView(Context context) {
        FrameLayout root = new FrameLayout(context);
        root.addView(new WebView(context));
        return root;
    }
}
