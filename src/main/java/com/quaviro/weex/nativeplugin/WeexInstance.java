/*
 * A Weex SDK instance that carries the WeexHostView it renders for, and passes the same host view
 * and context on to every nested instance the SDK creates through newNestedInstance.
 */
package com.quaviro.weex.nativeplugin;

import android.content.Context;

import com.quaviro.weex.nativeplugin.host.WeexHostView;
import com.taobao.weex.WXSDKInstance;

public class WeexInstance extends WXSDKInstance {
    protected WeexHostView weexHostView;

    public WeexInstance(Context context,WeexHostView weexHostView) {
        super(context);
        this.weexHostView=weexHostView;
    }

    public WeexHostView getWeexHostView() {
        return weexHostView;
    }

    @Override
    protected WXSDKInstance newNestedInstance(){
        return new WeexInstance(getContext(),weexHostView);
    }
}
