/*
 * Extends Weex's web component so that its embedded WebViews load local content. After the parent
 * builds the host view, each WebView found anywhere in that view tree has its file and content
 * access turned on and password saving turned off. On API 16 and above, access from file URLs is
 * also turned on.
 */
package com.quaviro.weex.view_extra;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.component.WXWeb;

import java.util.ArrayList;

public class WXWebExtra extends WXWeb {

    public WXWebExtra(WXSDKInstance instance, WXVContainer container, String instanceId, boolean lazy, BasicComponentData basicComponentData) {
        super(instance, container, instanceId, lazy, basicComponentData);
    }

    public WXWebExtra(WXSDKInstance instance, WXVContainer container, boolean lazy, BasicComponentData basicComponentData) {
        super(instance, container, lazy, basicComponentData);
    }

    @Override
    protected View initComponentHostView(Context context) {
        View v = super.initComponentHostView(context);

        // The parent may wrap the WebView in layout views, so the whole subtree is searched rather
        // than the host view alone.
        for (WebView wv : findViewsByType(v, WebView.class)) {
            wv.getSettings().setAllowFileAccess(true);
            wv.getSettings().setAllowContentAccess(true);
            wv.getSettings().setSavePassword(false);
            if (Build.VERSION.SDK_INT >= 16) {
                wv.getSettings().setAllowFileAccessFromFileURLs(true);
                //noinspection deprecation
                wv.getSettings().setAllowUniversalAccessFromFileURLs(true);
            }
        }

        return v;
    }

    /**
     * Depth-first and pre-order, with the root included. For example, a FrameLayout holding a
     * ProgressBar and a WebView yields just the WebView, and a WebView root yields itself before
     * any children. The unchecked cast is guarded by isInstance.
     */
    public static <T extends View> ArrayList<T> findViewsByType(View root, Class<T> type) {
        final ArrayList<T> views = new ArrayList<>();
        if (type.isInstance(root)) {   //根节点就是，直接添加寻找目标类型的view
            views.add((T) root);
        }
        if (root instanceof ViewGroup) {   // 是集合类的view，继续寻找下一级
            final ViewGroup viewGroup = (ViewGroup) root;
            //noinspection ForLoopReplaceableByForEach
            for (int i = 0, size = viewGroup.getChildCount(); i < size; i++) {//递归所有的view结构
                final View child = viewGroup.getChildAt(i);
                views.addAll(findViewsByType(child, type));
            }
        }
        return views;
    }

}
