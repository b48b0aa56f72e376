/*
 * Cordova host view that overrides some config preferences, hands non-web URLs to the system, and
 * runs plugins found by ServiceLoader around each URL load. loadEntryPoint() runs its own setup,
 * then the listener, then the base load, so plugins and the URL client exist before the entry page
 * loads. loadUrl() runs each plugin's pre-load hook on an IO thread, then loads on the main thread
 * with headers gathered from every plugin, whether or not the hooks succeeded. onDestroy() tears
 * down the plugins and then the web view.
 */
package com.quaviro.appcontainer.cordova;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.quaviro.appcontainer.cordova.plugin.IWebViewPlugin;
import com.quaviro.cordova.core.webview.AbstractWebViewClient;
import com.quaviro.cordova.nativeplugin.host.CordovaHostView;
import com.quaviro.res.Color;
import com.quaviro.utils.MainThreadUtil;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaPreferences;

public class CordovaHostViewEx extends CordovaHostView {
    public void setListener(Listener listener) {
        this.listener = listener;
    }
    Listener listener;
    @Override
    protected ConfigXmlParser parseConfigXml() {
        ConfigXmlParser configXmlParser= super.parseConfigXml();
        CordovaPreferences pre=configXmlParser.getPreferences();
        // For example, 0xFF2196F3 gives "#ff2196f3".
        pre.set("StatusBarBackgroundColor","#"+Integer.toHexString(Color.AppBarBackgroundColor));
        pre.set("AppendUserAgent", "linkmessenger v1 ");
        // A color of -1 selects the default style; any other value selects lightcontent.
        pre.set("StatusBarStyle",Color.AppBarBackgroundColor==-1?"default":"lightcontent");
        return configXmlParser;
    }

    @Override
    protected void makeWebView() {
        super.makeWebView();
    }

    /**
     * Builds the plugin list and adds a URL client; it is called from loadEntryPoint() before the
     * base class loads the entry page.
     */
    public void onCordovaHostInit(){
        initWebViewPlugins();
        addSubWebViewClient(new AbstractWebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(IX5WebViewBase view, String url) {
                // The chain's existing handling gets the first chance at the URL.
                if(super.shouldOverrideUrlLoading(view, url)){
                    return true;
                }
                // 非网页地址交给系统处理
                if(!(url.startsWith("file://")||url.startsWith("http://")||url.startsWith("https://"))){
                    try {
                        Intent intent =new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        CordovaHostViewEx.this.getContext().startActivity(intent);
                    }catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });
    }
    @Override
    public void loadEntryPoint() {
        onCordovaHostInit();
        if(listener!=null){
            listener.onCordovaHostInit();
        }
        super.loadEntryPoint();
    }

    protected List<IWebViewPlugin> webViewPlugins;
    /**
     * Each call replaces the list; plugins are initialised with the context, the web view and this
     * host, then created, in loader order.
     */
    protected void initWebViewPlugins(){
        webViewPlugins=new ArrayList<>();
        ServiceLoader<IWebViewPlugin> serviceLoader=ServiceLoader.load(IWebViewPlugin.class, IWebViewPlugin.class.getClassLoader());
        for (IWebViewPlugin plugin:serviceLoader){
            plugin.init(getContext(), webView, this);
            plugin.onCreate();
            webViewPlugins.add(plugin);
        }
    }

    /**
     * Appends to the list built by initWebViewPlugins(), so it only works after that has run;
     * plugins added here are not given init() or onCreate().
     */
    public void addWebViewPlugin(IWebViewPlugin webViewPlugin){
        webViewPlugins.add(webViewPlugin);
    }

    @Override
    public void loadUrl(final String url) {
        // Hooks run off the main thread; a throwing plugin stops the hooks of the plugins after
        // it, but the error path still loads the URL.
        Observable<Object> observable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                try{
                    for (IWebViewPlugin plugin:webViewPlugins){
                        plugin.onLoadUrlBefore(url);
                    }
                    emitter.onComplete();
                } catch (Throwable e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull Object depositInfo) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        loadUrlOnWebView(url);
                    }

                    @Override
                    public void onComplete() {
                        loadUrlOnWebView(url);
                    }
                });
    }
    /**
     * A fresh header map per load; a plugin later in the list can overwrite a header set by an
     * earlier one.
     */
    public void loadUrlOnWebView(String url){
        MainThreadUtil.runOnMainThread(()->{
            Map<String, String> headers = new HashMap<String,String>();
            for (IWebViewPlugin plugin:webViewPlugins){
                plugin.setLoadUrlHeaders(url,headers);
            }
            webView.loadUrl(url, headers);
        });
    }

    @Override
    public void onDestroy() {
        // Plugins are destroyed after the base teardown and before the web view; the null checks
        // cover a host that never reached loadEntryPoint() or never built a web view.
        super.onDestroy();
        if(webViewPlugins!=null) {
            for (IWebViewPlugin plugin : webViewPlugins) {
                plugin.onDestroy();
            }
        }
        if(webView!=null){
            webView.destroy();
        }
    }


    /**
     * Called from loadEntryPoint() after this host's own plugin and URL-client setup and before
     * the entry page loads.
     */
    public static interface Listener{
        public void onCordovaHostInit();
    }
}
