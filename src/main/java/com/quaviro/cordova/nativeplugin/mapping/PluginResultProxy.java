/*
 * Forwards all the PluginResult methods it overrides to a wrapped result. It can be passed
 * wherever a PluginResult is expected while reporting the wrapped result's status, message and
 * multipart parts.
 */
package com.quaviro.cordova.nativeplugin.mapping;

import org.apache.cordova.PluginResult;

public class PluginResultProxy extends PluginResult {

    PluginResult realObj;

    public PluginResultProxy(PluginResult realObj) {
        // The superclass constructor needs a status and receives ERROR here. The overridden
        // accessors read realObj instead, so getStatus does not report that value.
        super(Status.ERROR);
        this.realObj = realObj;
    }

    @Override
    public void setKeepCallback(boolean b) {
        realObj.setKeepCallback(b);
    }

    @Override
    public int getStatus() {
        return realObj.getStatus();
    }

    @Override
    public int getMessageType() {
        return realObj.getMessageType();
    }

    @Override
    public String getMessage() {
        return realObj.getMessage();
    }

    @Override
    public int getMultipartMessagesSize() {
        return realObj.getMultipartMessagesSize();
    }

    @Override
    public PluginResult getMultipartMessage(int index) {
        return realObj.getMultipartMessage(index);
    }

    @Override
    public String getStrMessage() {
        return realObj.getStrMessage();
    }

    @Override
    public boolean getKeepCallback() {
        return realObj.getKeepCallback();
    }

    @Override
    @Deprecated
    public String getJSONString() {
        // The deprecated serializers also delegate, so callback strings are built from the wrapped
        // result's data.
        return realObj.getJSONString();
    }

    @Override
    @Deprecated
    public String toCallbackString(String callbackId) {
        return realObj.toCallbackString(callbackId);
    }

    @Override
    @Deprecated
    public String toSuccessCallbackString(String callbackId) {
        return realObj.toSuccessCallbackString(callbackId);
    }

    @Override
    @Deprecated
    public String toErrorCallbackString(String callbackId) {
        return realObj.toErrorCallbackString(callbackId);
    }

}
