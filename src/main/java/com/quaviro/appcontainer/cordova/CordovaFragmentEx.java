/*
 * Cordova fragment whose host view forwards every page title the web view reports to an optional
 * listener.
 */
package com.quaviro.appcontainer.cordova;

import com.quaviro.cordova.core.webview.AbstractWebChromeClient;
import com.quaviro.cordova.nativeplugin.CordovaFragment;
import com.quaviro.cordova.nativeplugin.host.CordovaHostView;
import com.quaviro.utils.Method;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;

public class CordovaFragmentEx extends CordovaFragment {
    private Method.Action1<String> onTitleChangedListener;
    @Override
    protected CordovaHostView createCordovaHostView() {
        // The extra chrome client is added after super.makeWebView(), once the web view and its
        // client chain exist.
        return new CordovaHostViewEx(){
            @Override
            protected void makeWebView() {
                super.makeWebView();
                webChromeClientChain.addSubWebChromeClient(new AbstractWebChromeClient(){
                    @Override
                    public void onReceivedTitle(IX5WebViewBase iX5WebViewBase, String s) {
                        super.onReceivedTitle(iX5WebViewBase, s);
                        // The listener is read at the time of each title, so it may be set after
                        // the view is created; anything it throws is printed and dropped instead
                        // of escaping the web view callback.
                        if(onTitleChangedListener!=null){
                            try {
                                onTitleChangedListener.invoke(s);
                            }catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        };

    }

    public void setOnTitleChangedListener(Method.Action1<String> onTitleChangedListener) {
        this.onTitleChangedListener = onTitleChangedListener;
    }
}
