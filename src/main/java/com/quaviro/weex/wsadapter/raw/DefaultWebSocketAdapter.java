/*
 * Connects Weex's WebSocket interface to an OkHttp WebSocket taken from the shared global client.
 * connect opens the socket and passes open, text message, close and failure events to Weex's
 * listener. send, close and destroy act on the socket kept from the latest connect.
 */
package com.quaviro.weex.wsadapter.raw;

import android.text.TextUtils;

import com.quaviro.utils.http.OkHttpClientFactory;
import com.taobao.weex.appfram.websocket.IWebSocketAdapter;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * 默认的 WebSocket 连接适配器，使用 OkHttp 的 WebSocket
 */
public class DefaultWebSocketAdapter implements IWebSocketAdapter {
    protected WebSocket webSocket;
    protected EventListener eventListener;

    @Override
    public void connect(String url, String protocol, EventListener listener) {
        this.eventListener = listener;
        Request.Builder builder = new Request.Builder().url(url);
        if (!TextUtils.isEmpty(protocol)) {
            // Weex's optional subprotocol is sent as the standard Sec-WebSocket-Protocol handshake
            // header.
            builder.header("Sec-WebSocket-Protocol", protocol);
        }
        webSocket = OkHttpClientFactory.getInstance().getGlobalOkHttpClient().newWebSocket(builder.build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                listener.onOpen();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                listener.onMessage(text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Echoes the server's close code so OkHttp can finish the closing handshake;
                // onClosed then reports the close.
                webSocket.close(code, reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                // Passes true as the third argument for every close, whatever the code.
                listener.onClose(code, reason, true);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // Only the throwable's message is reported, and it can be null.
                listener.onError(t.getMessage());
            }
        });
    }

    @Override
    public void send(String data) {
        // OkHttp's send returns false when the socket is closing or closed, or when its outgoing
        // queue is full; that case and a missing socket are reported to the listener rather than
        // thrown.
        if (webSocket == null || !webSocket.send(data)) {
            eventListener.onError("WebSocket is not ready");
        }
    }

    @Override
    public void close(int code, String reason) {
        if (webSocket != null) {
            webSocket.close(code, reason);
        }
    }

    @Override
    public void destroy() {
        if (webSocket != null) {
            // cancel drops the connection at once, with no close handshake; setting the field to
            // null makes later send calls report that the socket is not ready.
            webSocket.cancel();
            webSocket = null;
        }
    }
}
