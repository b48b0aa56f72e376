/*
 * Gives the Flutter side push details and passes notification clicks on to it as a global event.
 * Both paths read shared static state: getPushInfo reads the push manager held in PushSetting, and
 * onPushNotificationClick reaches the engine's plugin channel once EnginePlugin.ensureReady has
 * returned.
 */
package com.quaviro.nativeplugin.plugins;

import com.alibaba.fastjson.JSON;
import com.quaviro.app.PushSetting;
import com.quaviro.flutter.nativeplugin.FlutterEngine;
import com.quaviro.nativeplugin.EnginePlugin;
import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.push.ReceivePushParams;
import com.quaviro.utils.LogPrint;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送服务
 */
@NativePluginHandlerRegister(
        pluginName = PushPlugin.PLUGIN_CODE
)
public class PushPlugin extends PluginHandlerAbstract {
    /**
     * Name under which the registration annotation exposes this plugin.
     */
    public static final String PLUGIN_CODE = "push";

    /**
     * 获取推送信息
     */
    @NativeMethod
    public void getPushInfo(Map params, ICallbackContext callbackContext) {
        // Stays null when no push manager is set, so the caller still gets a success callback,
        // just with null data.
        Object data = null;
        if (PushSetting.pushManager != null) {
            HashMap map = new HashMap();
            map.put("pushId", PushSetting.pushManager.getPushIdWithCache());
            map.put("deviceOs", PushSetting.pushManager.getDeviceOs());
            map.put("deviceOsVersion", PushSetting.pushManager.getDeviceOsVersion());
            data = map;
        }
        callbackContext.success(data);
    }


    /**
     * PUSH服务： 通知点击事件
     */
    public static void onPushNotificationClick(final ReceivePushParams params) {
        LogPrint.debug("onPushNotificationClick");
        // A new Observable is built for each click and subscribed on the computation scheduler, so
        // the work runs off the caller's thread.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                try {
                    //引擎不准备好，怎么拿到NativePluginChannel
                    EnginePlugin.ensureReady();
                    // fastjson turns the params object into a JSONObject, which implements Map, so
                    // the cast holds.
                    Map data = (Map) JSON.toJSON(params);
                    FlutterEngine.getNativePluginChannel().fireGlobalEvent("onPushNotificationClick", data);
                    emitter.onComplete();
                } catch (Throwable t) {
                    t.printStackTrace();
                    // Passing the error on reaches the empty error consumer below; without that
                    // consumer RxJava would send it to its global error handler.
                    emitter.onError(t);
                }
            }
        }).subscribeOn(Schedulers.computation())
                .subscribe(new Consumer<Object>() {
                    // Nothing calls onNext, so this consumer never runs.
                    @Override
                    public void accept(Object o) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //异常已在上面打印
                    }
                });
    }

}
