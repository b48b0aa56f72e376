/*
 * Sends a native call's outcome to a Flutter MessageResult on the thread of a given Handler's
 * Looper. Each success and error variant wraps its reply in a Runnable and hands it to
 * runOnHandler, which runs it at once on that looper's thread and posts it otherwise. A
 * FlutterMethodObj set through setKeepCallbackMethod lets native code call into Dart again through
 * execKeepCallback.
 */
package com.quaviro.flutter.nativeplugin.channel;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quaviro.flutter.nativeplugin.methodobj.FlutterMethodObj;
import com.quaviro.nativeplugin.channel.ICallbackContext;

import fleamarket.taobao.com.xservicekit.handler.MessageResult;

public class FlutterCallbackContext implements ICallbackContext {
    protected  MessageResult messageResult;
    protected  Handler handler;
    protected  FlutterMethodObj keepCallbackMethod;

    public FlutterCallbackContext(MessageResult messageResult, Handler handler) {
        this.messageResult = messageResult;
        this.handler = handler;
    }

    @Override
    public void success() {
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                messageResult.success(null);
            }
        });
    }

    @Override
    public void success(Object o) {
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                messageResult.success(o);
            }
        });

    }

    @Override
    public void error() {
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                messageResult.error(null,null,null);
            }
        });
    }

    @Override
    public void error(Object o) {
        // The stack is captured here, on the caller's thread, because inside the posted Runnable
        // it would show the handler's thread instead; it goes out as the error details, with an
        // empty code.
        String callerStack= Log.getStackTraceString(new Throwable());
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                String o2str = o == null ? null:o.toString();
                messageResult.error("",o2str,callerStack);
            }
        });
    }

    protected void runOnHandler(Runnable run){
        // Running inline when already on the looper's thread sends the reply before this method
        // returns.
        if (handler.getLooper()== Looper.myLooper()){
            run.run();
        }else {
            handler.post(run);
        }
    }


    public void setKeepCallbackMethod(FlutterMethodObj keepCallbackMethod) {
        this.keepCallbackMethod = keepCallbackMethod;
    }

    @Override
    public void execKeepCallback(Object param) {
        // Failures, including an unset keepCallbackMethod, are printed and not rethrown.
        try {
            keepCallbackMethod.invokeMethod(param);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
