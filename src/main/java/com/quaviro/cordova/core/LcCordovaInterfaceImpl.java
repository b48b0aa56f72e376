/*
 * A Cordova interface that requires the activity to be an AppCompatActivity, because the
 * constructor casts it, and holds a CordovaHostView to which each onMessage call is forwarded,
 * returning that view's result.
 */
package com.quaviro.cordova.core;

import android.app.Activity;

import com.quaviro.cordova.nativeplugin.host.CordovaHostView;

import org.apache.cordova.CordovaInterfaceImpl;

public class LcCordovaInterfaceImpl extends CordovaInterfaceImpl {
    protected CordovaHostView cordovaHostView;

    public LcCordovaInterfaceImpl(Activity activity, CordovaHostView cordovaHostView) {
        super((androidx.appcompat.app.AppCompatActivity) activity);
        this.cordovaHostView = cordovaHostView;
    }

    public CordovaHostView getCordovaHostView() {
        return cordovaHostView;
    }

    @Override
    public Object onMessage(String id, Object data) {
        return cordovaHostView.onMessage(id, data);
    }
}
