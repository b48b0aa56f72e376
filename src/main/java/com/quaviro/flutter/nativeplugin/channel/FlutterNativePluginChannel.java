/*
 * Connects Flutter callers to native plugins in both directions. Calls from Flutter arrive through
 * the service gateway in onMethodCall. They are moved to one shared background HandlerThread and
 * handed to NativePluginManager with a FlutterCallbackContext for the reply. Calls from native
 * code (invoke, invokeSync, emitEventSync) are posted to the main thread and sent over the service
 * template's method channel. The synchronous versions block the calling background thread on a
 * Waiter until the MethodChannel.Result callback fills it. onAttach must run before getContext,
 * getFlutterFragmentStub or anything built on them, or those getters throw.
 */
package com.quaviro.flutter.nativeplugin.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.LifecycleObserver;

import com.quaviro.flutter.nativeplugin.FlutterFragmentStub;
import com.quaviro.flutter.nativeplugin.methodobj.FlutterMethodObj;
import com.quaviro.json.JsonParse;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.IDataProvider;
import com.quaviro.nativeplugin.activity.result.ActivityResultHandler;
import com.quaviro.nativeplugin.activity.result.IActivityResultIntercept;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.channel.INativePluginChannel;
import com.quaviro.nativeplugin.host.IHostView;
import com.quaviro.nativeplugin.methodobj.IMethodObj;
import com.quaviro.nativeplugin.plugins.NativePluginManager;
import com.quaviro.utils.LogPrint;
import com.quaviro.utils.MainThreadUtil;
import com.quaviro.utils.OObject;
import com.quaviro.utils.exception.ExceptionUtil;

import fleamarket.taobao.com.xservicekit.handler.MessageHandler;
import fleamarket.taobao.com.xservicekit.handler.MessageResult;
import fleamarket.taobao.com.xservicekit.service.ServiceGateway;
import fleamarket.taobao.com.xservicekit.service.ServiceTemplate;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterNativePluginChannel implements INativePluginChannel, MessageHandler {
    public final static String TAG="FluterNpChannel";
    /**
     * Static, so every channel instance shares one background thread and queue, and incoming
     * plugin calls from all instances run one after another.
     */
    protected static Handler processHandler;
    protected static HandlerThread processThread;
    protected static Looper processLooper;
    static {
        // Runs once, when the class is loaded. The thread is started here and nothing in this
        // class ever quits it.
        processThread = new HandlerThread("FlutterNativePluginChannel");
        processThread.start();
        processLooper = processThread.getLooper();
        processHandler = new Handler(processLooper);
    }

    protected    FlutterFragmentStub flutterFragmentStub;
    protected    Context context;

    /**
     * Service named "nativePluginChannel"; service() reports its name and the outgoing calls send
     * through its method channel.
     */
    protected   ServiceTemplate nativePluginChannelService = new ServiceTemplate("nativePluginChannel");
    protected  Handler uiHandler = new Handler(Looper.getMainLooper());
    protected  ActivityResultHandler activityResultHandler = new ActivityResultHandler();
    /**
     * The manager is built with this channel, so plugins can reach the context, host view and
     * outgoing calls through it.
     */
    protected NativePluginManager nativePluginManager = new NativePluginManager(this);

    /**
     * Both gateway registrations run again on every construction; this instance answers the names
     * from handleMessageNames.
     */
    public FlutterNativePluginChannel() {


        ServiceGateway.sharedInstance().addService(nativePluginChannelService);

        ServiceGateway.sharedInstance().registerHandler(this);
    }

    /**
     * 绑定执行环境信息
     */
    public void  onAttach(Context context, FlutterFragmentStub flutterFragmentStub){
        this.context = context;
        this.flutterFragmentStub = flutterFragmentStub;
    }

    @Override
    public void setContext(Object context) {

    }

    @Override
    public boolean onMethodCall(final String name, final Map pluginObjString, final MessageResult messageResult) {

        // Returns true at once; the answer reaches messageResult later, from the background thread
        // or the callback context.
        processHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The arguments are converted with JsonParse only for the debug log line.
                    Log.d(TAG, String.format("opt:%s , pluginObjString:%s", name, JsonParse.processObject(pluginObjString).toString()));

                    ICallbackContext callbackContext = new FlutterCallbackContext(messageResult, uiHandler);
                    // The operation name (for example "exec") and its raw argument map go to the
                    // manager, which answers through callbackContext.
                    nativePluginManager.actionPluginObj(name, pluginObjString, callbackContext);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    // Any failure, including errors thrown while logging, is reported to Flutter
                    // on the main thread as an error with an empty code and the exception stack as
                    // the message.
                    final String stack = ExceptionUtil.getRealExceptionStack(throwable);
                    MainThreadUtil.runOnMainThread(()->{
                        messageResult.error("", stack, null);
                    });

                }
            }
        });
       return true;
    }

    @Override
    public Context getContext() {
        // Context is only set by onAttach, so a call before attaching fails here rather than with
        // a null later.
        if (context==null){
            throw new RuntimeException("Do you forget to execute onAttach?");
        }
        return context;
    }

    @Override
    public List<String> handleMessageNames() {
        // A fresh list on each call, holding the four message names this handler claims from the
        // gateway.
        List<String> rs = new ArrayList<>();
        rs.add("require");
        rs.add("exec");
        rs.add("snapshot");
        rs.add("invokeMethodObj");
        return rs;
    }

    @Override
    public String service() {
        return nativePluginChannelService.serviceName();
    }


    public FlutterFragmentStub getFlutterFragmentStub() {
        if (flutterFragmentStub==null){
            throw new RuntimeException("Do you forget to execute onAttach?");
        }
        return flutterFragmentStub;
    }

    public Activity getActivity() {
        // Throws ClassCastException if the attached context is not an Activity.
        return (Activity) getContext();
    }

    public IHostView getHostView() {
        return getFlutterFragmentStub().getHostView();
    }

    public void fireGlobalEvent(String type, Object params) {
        // The result of the event is discarded; params that are not a Map throw
        // ClassCastException.
        emitEventSync(type, (Map) params);
    }

    public Object emitEventSync(String type, Map params){
        if (type==null){
            return null;
        }
        // Builds the payload as {"event": type, "params": params}; the "params" key is left out
        // when params is null.
        Map eventData=new HashMap();
        eventData.put("event",type);
        if (params!=null)
            eventData.put("params",params);
        Waiter waiter=new Waiter();
        // Error replies become FlutterChannelResultException values and notImplemented becomes
        // null, so only errors are rethrown below.
        emitEventOnMainThread(eventData, new MethodChannel.Result() {
            @Override
            public void success(Object o) {
                waiter.complete(o);
                notifyWaiter();

            }

            @Override
            public void error(String s, String s1, Object o) {
                waiter.complete(new FlutterChannelResultException(s, s1, o));
                notifyWaiter();
            }

            @Override
            public void notImplemented() {
                waiter.complete(null);
                notifyWaiter();
            }
            protected void notifyWaiter() {
                synchronized (waiter) {
                    waiter.notifyAll();
                }
            }
        });
        // The main thread is never blocked here; a call made on it returns the fixed string
        // instead of the event's reply.
        if (!MainThreadUtil.isOnMainThread()) {
            try {
                synchronized (waiter) {
                    // The flag is checked inside the lock so a reply that arrived before this
                    // point does not leave the thread waiting. There is no timeout, so a reply
                    // that never comes blocks forever.
                    if (!waiter.isCompleted) {
                        waiter.wait();
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            Object rs=waiter.get();
            if (rs instanceof Throwable){
                // RuntimeExceptions are rethrown as they are; any other Throwable is wrapped so
                // callers need no checked exception.
                if (rs instanceof RuntimeException){
                    throw (RuntimeException)rs;
                }else {
                    RuntimeException runtimeException = new RuntimeException((Throwable) rs);
                    throw runtimeException;
                }
            }else {
                return rs;
            }
        }else
            return "Not Result On MainThread!";
    }

    protected void emitEventOnMainThread(final Map<Object, Object> eventData, final MethodChannel.Result result){
        MainThreadUtil.runOnMainThread(()->{
            // Events go out as the method name "__event__" on the service's channel.
            nativePluginChannelService.invoke("__event__", eventData, nativePluginChannelService.methodChannelName(), result);
        });

    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results to the handler, which dispatches to intercepts added through
        // addActivityResultIntercept.
        activityResultHandler.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void addActivityResultIntercept(IActivityResultIntercept intercept) {
        activityResultHandler.addActivityResultIntercept(intercept);
    }

    public IDataProvider getDataProvider(){
        return getFlutterFragmentStub();
    }

    public void addLifecycleObserver(final LifecycleObserver lifecycleObserver){
        // Lifecycle registration is moved to the main thread and needs an attached fragment stub
        // when it runs.
        MainThreadUtil.runOnMainThread(()->{
            getFlutterFragmentStub().getLifecycle().addObserver(lifecycleObserver);
        });
    }

    public NativePluginManager getNativePluginManager() {
        return nativePluginManager;
    }

    @Override
    public IMethodObj wrapperMethodObj(Object methodIdObj) {
        // Objects that are already IMethodObj pass through. Anything else is treated as a String
        // method id, so other types throw ClassCastException.
        if (methodIdObj instanceof IMethodObj){
            return (IMethodObj) methodIdObj;
        }
        String methodId =  ((String) methodIdObj);
        return new FlutterMethodObj(this,methodId);
    }

    @Override
    public EntryInfo.Engine getEngine() {
        return EntryInfo.Engine.flutter;
    }

    /**
     * 同步调用,不会触发event事件分发
     */
    public Object invokePluginMethod(String pluginName,String method,Map param) {
        Map invokeParam=new HashMap();
        invokeParam.put("pluginName",pluginName);
        invokeParam.put("methodName",method);
        invokeParam.put("param",param);
       return invokeSync("invokePluginMethod",invokeParam);
    }


    public Object invokeSync(final String method, final Map params) {
        // A timeout of 0 makes Object.wait wait with no limit.
        return invokeSync(method, params,0);

    }
    /**
     * Timeout is in milliseconds. If it passes before a reply, nothing is thrown for the timeout
     * and whatever the Waiter holds unset is returned.
     */
    public Object invokeSync(final String method, final Map params, long timeout) {
        LogPrint.debug("FlutterNativePluginChannel",method+": "+params+" ->timeout= "+timeout);
        Waiter waiter=new Waiter();
        invoke(method, params, new MethodChannel.Result() {
            @Override
            public void success(Object o) {
                waiter.complete(o);
                notifyWaiter();

            }

            @Override
            public void error(String s, String s1, Object o) {
                waiter.complete(new FlutterChannelResultException(s,s1,o));
                notifyWaiter();
            }

            @Override
            public void notImplemented() {
                // Unlike emitEventSync, a missing handler on the Flutter side counts as a failure
                // and is thrown to the caller wrapped in a RuntimeException.
                waiter.complete(new NotImplementedException());
                notifyWaiter();
            }
            protected void notifyWaiter() {
                synchronized (waiter) {
                    waiter.notifyAll();
                }
            }
        });
        // Waiting is only done off the main thread; a call made on it gets the fixed string while
        // the request is still sent.
        if (!MainThreadUtil.isOnMainThread()) {
            try {
                synchronized (waiter) {
                    if (!waiter.isCompleted) {
                        // The wait is skipped if the callback already completed the Waiter before
                        // this lock was taken.
                        waiter.wait(timeout);
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            // Error replies and NotImplementedException arrive here as Throwable values and are
            // logged before being thrown.
            Object rs = waiter.get();
            if (rs instanceof Throwable) {
                LogPrint.debug("FlutterNativePluginChannel",method+": invoke fail");
                Throwable throwable=(Throwable)rs;
                throwable.printStackTrace();
                if (rs instanceof RuntimeException) {
                    throw (RuntimeException) rs;
                } else {
                    RuntimeException runtimeException = new RuntimeException(throwable);
                    throw runtimeException;
                }
            } else {
                LogPrint.debug("FlutterNativePluginChannel",method+": invoke success");
                return rs;
            }
        }else
            return "Not Result On MainThread!";
    }
    public void invoke(final String method,final Map params,final MethodChannel.Result result){
        // Asynchronous: returns at once and the reply arrives only through result.
        MainThreadUtil.runOnMainThread(()->{
            nativePluginChannelService.invoke(method,params,nativePluginChannelService.methodChannelName(),result);
        });
    }
    /**
     * One-shot holder for a reply. complete stores the value through OObject.set, then raises the
     * flag that the waiting threads check under the Waiter's lock.
     */
    static class Waiter extends OObject{
        public boolean isCompleted =false;
        public  void complete(Object val){
            set(val);
            isCompleted=true;
        }
    }
    /**
     * Checked exception, so invokeSync always throws it wrapped in a RuntimeException.
     */
    static class NotImplementedException extends Exception{}
}
