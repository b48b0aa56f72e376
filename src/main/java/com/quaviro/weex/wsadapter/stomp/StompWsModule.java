/*
 * Exposes a STOMP client to Weex JavaScript. newClient builds the client and an event listener.
 * connect subscribes to lifecycle events and opens the connection. subscribe and send then route
 * topic traffic to JS callbacks. The client, the listener and a CompositeDisposable holding the
 * lifecycle and topic subscriptions are shared across calls. newClient must run before connect,
 * subscribe, send or close; otherwise reportErrorIfNoNewClient logs the problem and reports it
 * through the error callback.
 */
package com.quaviro.weex.wsadapter.stomp;

import android.util.Log;

import com.quaviro.utils.LogPrint;
import com.quaviro.utils.Util;
import com.quaviro.weex.wsadapter.stomp.impl.Stomp;
import com.quaviro.weex.wsadapter.stomp.impl.StompClient;
import com.quaviro.weex.wsadapter.stomp.impl.dto.StompHeader;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stomp协议扩展
 */
public class StompWsModule extends WXSDKEngine.DestroyableModule {

    /**
     * Null until newClient runs, and null again after destroyClient; connect, subscribe, send and
     * close check it before doing anything.
     */
    protected StompClient stompClient;
    /**
     * Created by resetSubscriptions during connect, and later disposed in bulk by a CLOSED event,
     * a new connect or destroyClient.
     */
    private CompositeDisposable compositeDisposable;
    private WebSocketEventListener eventListener;

    /**
     * 创建一个Stomp客户端<br>
     * @param url : 指定连接地址
     */
    @JSMethod(uiThread = false)
    public void newClient(String url) {
        // A fresh listener replaces any earlier one, so callbacks registered before this call are
        // lost.
        eventListener = new WebSocketEventListener();//外面使用st.onopen = function()时，要先实例化“eventListener”
        stompClient = Stomp.over(Stomp.ConnectionProvider.OKHTTP, url);
    }

    /**
     * WebSocket开始连接，并连接上执行onopen回调
     * @param options <code>
     *                {
     *                  headers : Map [String,Object],//非必须
     *                  clientHeartbeatTime : number, //非必须
     *                  serverHeartbeatTime : number, //非必须
     *                }
     *                </code>
     */
    @JSMethod(uiThread = false)
    public void connect(Map options) {
        if (reportErrorIfNoNewClient()) {
            return ;
        }
        // Headers are optional; without them formatHeaders yields null, and that null is what
        // reaches stompClient.connect.
        List<StompHeader> headers = formatHeaders(Util.getMapValue(options, "headers", null));
        // Both heartbeat intervals default to 30000 when the option is absent.
        int clientHeartbeatTime = Util.getInteger(Util.getMapValue(options, "clientHeartbeatTime", 30000));
        int serverHeartbeatTime = Util.getInteger(Util.getMapValue(options, "serverHeartbeatTime", 30000));
        // Disposes whatever an earlier connect left behind, so calling connect again does not
        // stack lifecycle handlers or keep old topic subscriptions.
        resetSubscriptions();
        // Each lifecycle type is mapped onto the JS listener; any type not listed is ignored.
        Disposable dispLifecycle = stompClient.lifecycle().subscribe(lifecycleEvent -> {
            switch (lifecycleEvent.getType()) {
                case OPENED:
                    eventListener.onOpen();
                    break;

                case ERROR:
                    lifecycleEvent.getException().printStackTrace();
                    eventListener.onError("Stomp connection error");
                    break;

                case CLOSED:
                    eventListener.onClose();
                    // Disposes every topic subscription and this lifecycle subscription too, so JS
                    // must call connect and subscribe again after a close.
                    resetSubscriptions();
                    break;

                case FAILED_SERVER_HEARTBEAT:
                    eventListener.onError("Stomp failed server heartbeat");
                    break;
                default:
                    break;
            }
        });
        compositeDisposable.add(dispLifecycle);
        stompClient.withClientHeartbeat(clientHeartbeatTime).withServerHeartbeat(serverHeartbeatTime);
        stompClient.connect(headers);
    }

    /**
     * 监听相对应的Topic服务端消息
     * @param options <code>
     *                {
     *                  path : String,                      //路径
     *                  headers : Map [String,Object],     //非必须
     *                }
     *                </code>
     * @param onSubscribe 收到服务端消息后执行的回调
     * @param onError 订阅该topic失败后执行的回调
     */
    @JSMethod(uiThread = false)
    public void subscribe(Map options, final JSCallback onSubscribe, final JSCallback onError) {
        if (reportErrorIfNoNewClient()) {
            return ;
        }
        String path = Util.getMapValue(options, "path", null);
        List<StompHeader> headers = formatHeaders(Util.getMapValue(options, "headers", null));
        // Each received frame's payload goes to onSubscribe; invokeAndKeepAlive lets the same JS
        // callback receive later messages.
        Disposable dispTopic = stompClient.topic(path, headers)
                .subscribe(topicMessage -> {
                    LogPrint.debug("Received " + topicMessage.getPayload());
                    onSubscribe.invokeAndKeepAlive(topicMessage.getPayload());
                }, throwable -> onError.invokeAndKeepAlive("Error on subscribe topic："+ Log.getStackTraceString(throwable)));
        // Kept in the shared container so it is disposed together with the connection's other
        // subscriptions.
        compositeDisposable.add(dispTopic);
    }

    /**
     * 发送消息
     * @param options <code>
     *                {
     *                  path : String,                    //路径
     *                  data : Any,                      //非必须
     *                }
     *                </code>
     * @param success 发送成功后执行的回调
     * @param fail 发送失败后执行的回调
     */
    @JSMethod(uiThread = false)
    public void send(Map options, final JSCallback success, final JSCallback fail) {
        if (reportErrorIfNoNewClient()) {
            return ;
        }
        String path = Util.getMapValue(options, "path", null);
        String data = Util.getMapValue(options, "data", null);
        // The result is not added to compositeDisposable; success receives null on completion, and
        // fail receives the stack trace string.
        stompClient.send(path, data)
                .subscribe(() -> success.invoke(null),
                        throwable -> fail.invoke("Error send STOMP echo："+ Log.getStackTraceString(throwable)));
    }

    /**
     * 关闭WebSocket
     */
    @JSMethod(uiThread = false)
    public void close() {
        if (reportErrorIfNoNewClient()) {
            return ;
        }
        // Disconnects the client and sets it to null, so a new connection requires newClient
        // again.
        destroyClient();
    }

    /**
     * WebSocket连接成功后执行的回调
     * @param callback 回调接口
     */
    @JSMethod(uiThread = false)
    public void onopen(JSCallback callback) {
        // Does nothing before newClient, since there is no listener yet to hold the callback.
        if (null != eventListener) {
            eventListener.onOpen = callback;
        }
    }

    /**
     * WebSocket断开连接后执行的回调
     * @param callback 回调接口
     */
    @JSMethod(uiThread = false)
    public void onclose(JSCallback callback) {
        if (null != eventListener) {
            eventListener.onClose = callback;
        }
    }

    /**
     * WebSocket连接失败后执行的回调
     * @param callback 回调接口
     */
    @JSMethod(uiThread = false)
    public void onerror(JSCallback callback) {
        if (null != eventListener) {
            eventListener.onError = callback;
        }
    }

    //弃订所有topic
    private void resetSubscriptions() {
        if (null != compositeDisposable) {
            // A disposed CompositeDisposable cannot take new items, which is why a new one is
            // always created afterwards.
            compositeDisposable.dispose();
        }
        compositeDisposable = new CompositeDisposable();
    }

    //销毁stomp实例
    protected void destroyClient() {
        if (null != stompClient) {
            stompClient.disconnect();
            // Nulling the client routes any later call through reportErrorIfNoNewClient; the
            // listener and its callbacks stay in place.
            stompClient = null;
        }
        if (null != compositeDisposable) {
            // Disposed but not replaced; the next connect builds a new container through
            // resetSubscriptions.
            compositeDisposable.dispose();
        }
    }

    /**
     * Weex calls this when the module's instance is destroyed, which releases the connection.
     */
    @Override
    public void destroy() {
        destroyClient();
    }

    //格式化请求头
    protected List<StompHeader> formatHeaders(Map<String, Object> headers) {
        // Returns null rather than an empty list when no headers map is given.
        if (null == headers) return null;
        List<StompHeader> stompHeaders = new ArrayList<>();
        Iterator<Map.Entry<String, Object>> iterator = headers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            // Each value is cast to String, so a non-string value throws ClassCastException; for
            // example {Authorization: "x"} becomes one StompHeader("Authorization", "x").
            stompHeaders.add(new StompHeader(entry.getKey(), (String)entry.getValue()));
        }
        return stompHeaders;
    }

    //检查是否有客户端
    private boolean reportErrorIfNoNewClient() {
        if (null == stompClient) {
            if (null != eventListener) {
                // The JS error callback runs only when one is registered; the log entry is written
                // in every case.
                eventListener.onError("No call newClient");
            }
            WXLogUtils.e(StompWsModule.class.getSimpleName(), "No call newClient");
            // True tells the calling method to return at once.
            return true;
        }
        return false;
    }

    //WebSocket事件监听
    private class WebSocketEventListener {
        /**
         * Each callback is set through the module's on* methods; when one is null, the matching
         * event is silently skipped.
         */
        private JSCallback onOpen, onMessage, onClose, onError;

        public void onOpen() {
            if (null != onOpen) {
                // Open and close use invoke, so JS sees only the first of each; errors use
                // invokeAndKeepAlive so repeated errors keep arriving.
                onOpen.invoke(new HashMap(0));
            }
        }

        public void onMessage(String data) {
            if (null != onMessage) {
                // Wraps the text as {data: text}, the same shape that onError sends.
                Map res = new HashMap(1);
                res.put("data", data);
                onMessage.invokeAndKeepAlive(res);
            }
        }

        public void onClose() {
            if (null != onClose) {
                onClose.invoke(new HashMap(0));
            }
        }

        public void onError(String msg) {
            if (null != onError) {
                Map res = new HashMap(1);
                // For example, calling connect before newClient delivers {data: "No call
                // newClient"}.
                res.put("data", msg);
                onError.invokeAndKeepAlive(res);
            }
        }
    }

}
