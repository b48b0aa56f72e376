/*
 * Offers network diagnostics to the channel under "network": availability, the system proxy, ping,
 * a telnet connection check and traceroute. The last three check the host on the calling thread.
 * They then run the blocking probe on an RxJava io-scheduler thread and report once through the
 * callback: success when the probe returns, or an error message when it throws. Ping and
 * traceroute can also pass each output line to an optional listener method object.
 */
package com.quaviro.nativeplugin.plugins;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;
import android.text.TextUtils;

import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.methodobj.IMethodObj;
import com.quaviro.utils.MapUtil;
import com.quaviro.utils.UtilsSdk;
import com.quaviro.utils.exception.ExceptionUtil;
import com.quaviro.utils.network.LDNetPing;
import com.quaviro.utils.network.LDNetTraceRoute;
import com.quaviro.utils.network.NetworkUtil;
import com.quaviro.utils.network.TelnetClientUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

@NativePluginHandlerRegister(pluginName = NetworkPlugin.PLUGIN_CODE)
public class NetworkPlugin extends PluginHandlerAbstract {

    public static final String PLUGIN_CODE = "network";

    @NativeMethod
    public void networkIsAvailable(Map<String, Object> params, ICallbackContext callbackContext) throws Exception {
        // Availability is checked against the application context, not the plugin's own context.
        callbackContext.success(NetworkUtil.networkIsAvailable(UtilsSdk.application));
    }

    @NativeMethod
    public void getSystemProxy(Map<String, Object> params, ICallbackContext callbackContext) throws Exception {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no default proxy the success value is null; otherwise it is a map holding the
        // proxy's host and port.
        ProxyInfo proxyInfo = connectivityManager.getDefaultProxy();
        if (proxyInfo == null) {
            callbackContext.success(null);
        } else {
            Map map = new HashMap();
            map.put("host", proxyInfo.getHost());
            map.put("port", proxyInfo.getPort());
            callbackContext.success(map);
        }

    }

    @NativeMethod
    public void ping(Map<String, Object> params, ICallbackContext callbackContext) throws Exception {
        // A missing or empty host throws before any work starts, so this error reaches the
        // dispatcher directly rather than through the callback.
        String host = (String) MapUtil.getOrDefault(params, "host", null);
        if (TextUtils.isEmpty(host)) {
            throw new IllegalArgumentException("Parameter host require!");
        }
        // sendCount defaults to 1, so params holding only a host send a single ping; a value that
        // is not an integer fails the cast.
        int sendCount = (int) MapUtil.getOrDefault(params, "sendCount", 1);
        // The listener is optional; when it is null, output lines are dropped.
        IMethodObj listener = (IMethodObj) params.get("listener");

        // subscribeOn moves the blocking probe off the calling thread; with no observeOn, the
        // observer's callbacks also run on that io thread. The Boolean stream never emits a value,
        // so only onError and onComplete matter.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                try {
                    // Listener failures are printed and swallowed, so a failing listener neither
                    // stops the ping nor turns its result into an error.
                    new LDNetPing(output -> {
                        if (listener != null) {
                            try {
                                listener.invokeMethod(output);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }, sendCount).exec(host, false);
                    // Completion is signalled only after exec returns, so success is reported
                    // after the whole ping run.
                    emitter.onComplete();
                } catch (Throwable e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean isSuccess) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are reduced to a prompt message rather than the stack text that
                        // MediaPlugin's recording errors use.
                        callbackContext.error(ExceptionUtil.getPromptExceptionMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        callbackContext.success();
                    }
                });
    }

    @NativeMethod
    public void telnet(Map<String, Object> params, ICallbackContext callbackContext) throws Exception {
        String host = (String) MapUtil.getOrDefault(params, "host", null);
        if (TextUtils.isEmpty(host)) {
            throw new IllegalArgumentException("Parameter host require!");
        }
        // The defaults are port 80 and a connect timeout of 5000 passed to the client, so params
        // holding only a host try port 80.
        int port = (int) MapUtil.getOrDefault(params, "port", 80);
        int connectTimeout = (int) MapUtil.getOrDefault(params, "connectTimeout", 5000);

        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                try {
                    // The result depends only on whether telnet returns or throws; any exception
                    // from the attempt reaches onError.
                    new TelnetClientUtil(connectTimeout).telnet(host, port);
                    emitter.onComplete();
                } catch (Throwable e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callbackContext.error(ExceptionUtil.getPromptExceptionMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        callbackContext.success();
                    }
                });
    }

    @NativeMethod
    public void traceRoute(Map<String, Object> params, ICallbackContext callbackContext) throws Exception {
        String host = (String) MapUtil.getOrDefault(params, "host", null);
        if (TextUtils.isEmpty(host)) {
            throw new IllegalArgumentException("Parameter host require!");
        }
        // Traceroute takes no count; the optional listener receives each output line the
        // traceroute reports.
        IMethodObj listener = (IMethodObj) params.get("listener");

        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                try {
                    new LDNetTraceRoute(output -> {
                        if (listener != null) {
                            try {
                                listener.invokeMethod(output);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }).startTraceRoute(host);
                    // Success is reported once startTraceRoute returns.
                    emitter.onComplete();
                } catch (Throwable e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // As with ping and telnet, only the prompt message of the exception
                        // reaches the caller.
                        callbackContext.error(ExceptionUtil.getPromptExceptionMessage(e));
                    }

                    @Override
                    public void onComplete() {
                        callbackContext.success();
                    }
                });
    }
}
