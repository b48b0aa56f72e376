/*
 * Fires a named event into the Cordova web view when invoked, with the parameter as the event
 * payload. It returns null because no reply comes back. Its id combines the web view's hash code
 * and the event name, for example "webView:12345,eventName:onScan".
 */
package com.quaviro.cordova260.nativeplugin.methodobj;

import com.quaviro.cordova260.extensions.CordovaWebViewExtension;
import com.quaviro.nativeplugin.methodobj.IMethodObj;

public class CordovaMethodObj<T,R> extends IMethodObj<T,R> {

    protected CordovaWebViewExtension webView;

    protected String eventName;

    public CordovaMethodObj(CordovaWebViewExtension webView, String eventName) {
        this.webView = webView;
        this.eventName = eventName;
    }

    @Override
    public R invokeMethod(T param) throws Throwable{
        webView.sendEvent(eventName,param);
        return null;
    }

    @Override
    public String getMethodId() {
        return "webView:"+webView.hashCode()+",eventName:"+eventName;
    }
}
