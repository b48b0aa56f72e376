/*
 * Hosts a LinkWebView inside a focus-proxy frame and configures it from host properties. The url
 * and options setters fill a shared StartParams, and after each property batch updateProperties
 * calls loadWebView, which builds and attaches the web view only once, so only values present by
 * the first batch reach it. Option entries become header option items whose clicks call back into
 * the host with the page url and title. createView must run before any property update, since
 * loadWebView uses the container it creates.
 */
package com.quaviro.nativeplugin.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quaviro.nativeplugin.NativeViewProp;
import com.quaviro.nativeplugin.methodobj.IMethodObj;
import com.quaviro.nativeplugin.view.FocusProxyLayout;
import com.quaviro.nativeplugin.view.INativeViewChannel;
import com.quaviro.nativeplugin.view.NativeViewAbstract;
import com.quaviro.utils.ArrayUtil;
import com.quaviro.utils.activity.ActivityPluginBinding;
import com.quaviro.view.HeaderView;
import com.quaviro.view.webview.LinkWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinkWebViewNativeView extends NativeViewAbstract {
    public static final String VIEW_CODE = "linkWebView";
    protected LinkWebView.StartParams startParams = new LinkWebView.StartParams();

    protected FocusProxyLayout containerView;

    public LinkWebViewNativeView(INativeViewChannel nativeViewChannel) {
        super(nativeViewChannel);
    }

    @NativeViewProp(name = "url")
    protected void setUrl(String url){
        startParams.setUrl(url);
    }

    @NativeViewProp(name = "options")
    protected void setOptions(List optionConfigs){
        // A null or empty list clears the options.
        if(ArrayUtil.isEmpty(optionConfigs)){
            startParams.setOptions(null);
            return;
        }
        List<HeaderView.OptionItem> optionItems = new ArrayList<>();
        for (Object optionConfig : optionConfigs) {
            Map optionItemConfig = (Map) optionConfig;
            HeaderView.OptionItem optionItem = new HeaderView.OptionItem();
            optionItem.setText((String) optionItemConfig.get("text"));

            // Each onClick value is wrapped once here; the callback later passes the current url
            // and title to it as a map.
            IMethodObj methodObj = nativePluginChannel.wrapperMethodObj(optionItemConfig.get("onClick"));
            optionItem.setOnClick((url, title) -> {
                Map<String, Object> parms = new HashMap<>();
                parms.put("url", url);
                parms.put("title", title);
                methodObj.invokeMethod(parms);
            });
            optionItems.add(optionItem);
        }
        startParams.setOptions(optionItems);
    }

    @Override
    public void updateProperties(Map<String, Object> newPropValues) {
        super.updateProperties(newPropValues);
        loadWebView();
    }

    protected void loadWebView() {
        // Once the web view exists, later property updates return here and never rebuild it or
        // apply new StartParams.
        if(containerView.getChildCount() > 0)
            return;
        containerView.removeAllViews();
        // Closing the web view is routed to the activity's back handling.
        startParams.setOnCloseListener(() -> getActivity().onBackPressed());
        LinkWebView linkWebView = new LinkWebView(getContext());
        linkWebView.initialize(startParams);
        containerView.addView(linkWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // Activities that expose an ActivityPluginBinding hand it to the web view; for other
        // activities binding is skipped.
        if(getActivity() instanceof ActivityPluginBinding.ActivityPluginBindingProvider) {
            linkWebView.bindActivityPluginBinding(((ActivityPluginBinding.ActivityPluginBindingProvider) getActivity()).getActivityPluginBinding());
        }
    }

    @Override
    public View createView() {
        containerView = new FocusProxyLayout(getContext());
        containerView.setFocusProxyEnable(true);
        return containerView;
    }
}
