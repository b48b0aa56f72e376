/*
 * Implements a STOMP client over an OkHttp WebSocket. connect opens the socket and sends CONNECT
 * once it is open, and then every incoming frame is dispatched by command: CONNECTED starts the
 * negotiated heartbeats, MESSAGE goes to messageSubject, and ERROR becomes a lifecycle event.
 * topic and send build frames that need the socket from connect, and topic's subscriptions filter
 * the shared messageSubject by destination. The heartbeat timers and lastReceivedTime are shared
 * between the OkHttp listener thread and the io scheduler, and heartbeatDisposable is cleared on
 * close, on failure and on disconnect.
 */
package com.quaviro.weex.wsadapter.stomp.impl;

import com.quaviro.weex.wsadapter.stomp.impl.dto.LifecycleEvent;
import com.quaviro.weex.wsadapter.stomp.impl.dto.StompHeader;
import com.quaviro.weex.wsadapter.stomp.impl.dto.StompMessage;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * 基于 OkHttp WebSocket 的 Stomp 1.2 客户端，带心跳
 */
public class StompClient {
    protected final String uri;
    protected final OkHttpClient okHttpClient;
    protected final PublishSubject<LifecycleEvent> lifecycleSubject = PublishSubject.create();
    protected final PublishSubject<StompMessage> messageSubject = PublishSubject.create();
    /**
     * Maps each destination to the subscription id of its latest topic call; a later subscription
     * to the same destination overwrites the entry.
     */
    protected final Map<String, String> subscriptionIds = new ConcurrentHashMap<>();
    /**
     * Holds both heartbeat timers so that one clear call stops them together.
     */
    protected final CompositeDisposable heartbeatDisposable = new CompositeDisposable();
    protected WebSocket webSocket;
    /**
     * Heartbeat intervals in milliseconds that this client offers; 0 disables that direction and
     * is the value when the with methods are never called.
     */
    protected int clientHeartbeat;
    protected int serverHeartbeat;
    /**
     * Volatile because it is written on the socket thread and read on the io scheduler by the
     * server heartbeat check.
     */
    protected volatile long lastReceivedTime;

    public StompClient(String uri, OkHttpClient okHttpClient) {
        this.uri = uri;
        this.okHttpClient = okHttpClient;
    }

    public Observable<LifecycleEvent> lifecycle() {
        return lifecycleSubject;
    }

    public StompClient withClientHeartbeat(int clientHeartbeat) {
        this.clientHeartbeat = clientHeartbeat;
        return this;
    }

    public StompClient withServerHeartbeat(int serverHeartbeat) {
        this.serverHeartbeat = serverHeartbeat;
        return this;
    }

    public void connect(List<StompHeader> headers) {
        // The socket reference is assigned when newWebSocket returns, before the connection is
        // open, so sends made too early may be queued by OkHttp rather than rejected here.
        webSocket = okHttpClient.newWebSocket(new Request.Builder().url(uri).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                List<StompHeader> connectHeaders = new ArrayList<>();
                connectHeaders.add(new StompHeader("accept-version", "1.1,1.2"));
                // The header lists the interval this client can send, followed by the interval it
                // wants to receive.
                connectHeaders.add(new StompHeader("heart-beat", clientHeartbeat + "," + serverHeartbeat));
                if (headers != null) {
                    connectHeaders.addAll(headers);
                }
                webSocket.send(new StompMessage("CONNECT", connectHeaders, null).compile());
                // OPENED is emitted right after CONNECT is sent, before the server has answered
                // with CONNECTED.
                lifecycleSubject.onNext(new LifecycleEvent(LifecycleEvent.Type.OPENED, null));
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // Every frame, including a blank heartbeat line, refreshes the receive time before
                // blank frames are dropped.
                lastReceivedTime = System.currentTimeMillis();
                if (text.trim().isEmpty()) {
                    return;
                }
                StompMessage message = StompMessage.from(text);
                if ("CONNECTED".equals(message.getCommand())) {
                    // Heartbeats start only after the server states its own heart-beat values in
                    // CONNECTED.
                    startHeartbeat(message.findHeader("heart-beat"));
                } else if ("MESSAGE".equals(message.getCommand())) {
                    messageSubject.onNext(message);
                } else if ("ERROR".equals(message.getCommand())) {
                    lifecycleSubject.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR, new Exception(message.findHeader("message"))));
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // The server's close code and reason are echoed back to finish the WebSocket
                // closing handshake.
                webSocket.close(code, reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                // Both close and failure stop the timers before reporting, so no heartbeat is sent
                // on a dead socket.
                heartbeatDisposable.clear();
                lifecycleSubject.onNext(new LifecycleEvent(LifecycleEvent.Type.CLOSED, null));
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                heartbeatDisposable.clear();
                lifecycleSubject.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR, new Exception(t)));
            }
        });
    }

    /**
     * 按服务端 CONNECTED 帧的 heart-beat 协商：定时发送心跳，并检查服务端是否按时有数据
     */
    protected void startHeartbeat(String serverHeartbeatHeader) {
        // A missing header is read as "0,0", which leaves both heartbeats off.
        String[] values = serverHeartbeatHeader == null ? new String[]{"0", "0"} : serverHeartbeatHeader.split(",");
        int serverSend = Integer.parseInt(values[0].trim());
        int serverReceive = Integer.parseInt(values[1].trim());
        if (clientHeartbeat > 0 && serverReceive > 0) {
            // The send interval is the larger of what this client offers and what the server
            // wants; for example, a client value of 10000 and a server value of 20000 give a
            // newline frame every 20000 ms.
            heartbeatDisposable.add(Observable.interval(Math.max(clientHeartbeat, serverReceive), TimeUnit.MILLISECONDS, Schedulers.io())
                    .subscribe(tick -> webSocket.send("\n")));
        }
        if (serverHeartbeat > 0 && serverSend > 0) {
            // The allowed silence is three times the larger of the two intervals; for example, a
            // server heartbeat of 10000 and a server send value of 5000 give 30000 ms, checked
            // every 30000 ms.
            long timeout = Math.max(serverHeartbeat, serverSend) * 3L;
            heartbeatDisposable.add(Observable.interval(timeout, TimeUnit.MILLISECONDS, Schedulers.io())
                    .subscribe(tick -> {
                        if (System.currentTimeMillis() - lastReceivedTime > timeout) {
                            // Silence is only reported as a lifecycle event; the socket stays open
                            // and the check keeps firing on every later tick.
                            lifecycleSubject.onNext(new LifecycleEvent(LifecycleEvent.Type.FAILED_SERVER_HEARTBEAT, null));
                        }
                    }));
        }
    }

    public Observable<StompMessage> topic(String destination, List<StompHeader> headers) {
        // 先挂上订阅者再发送 SUBSCRIBE，服务端立即推送的消息也不会丢
        return Observable.create(emitter -> {
            // Each subscriber to the returned Observable taps the shared subject and sends its own
            // SUBSCRIBE with a fresh id.
            Disposable messages = messageSubject
                    .filter(message -> destination.equals(message.findHeader("destination")))
                    .subscribe(emitter::onNext);
            String id = UUID.randomUUID().toString();
            subscriptionIds.put(destination, id);
            List<StompHeader> subscribeHeaders = new ArrayList<>();
            subscribeHeaders.add(new StompHeader("id", id));
            subscribeHeaders.add(new StompHeader("destination", destination));
            subscribeHeaders.add(new StompHeader("ack", "auto"));
            if (headers != null) {
                subscribeHeaders.addAll(headers);
            }
            // If the socket is missing or rejects the frame, the IllegalStateException from
            // sendFrame reaches the subscriber as onError.
            sendFrame(new StompMessage("SUBSCRIBE", subscribeHeaders, null));
            emitter.setCancellable(() -> {
                messages.dispose();
                // The two-argument remove deletes the entry only if it still holds this id, so
                // cancelling an older subscription keeps a newer one's id for the same
                // destination.
                subscriptionIds.remove(destination, id);
                List<StompHeader> unsubscribeHeaders = new ArrayList<>();
                unsubscribeHeaders.add(new StompHeader("id", id));
                if (webSocket != null) {
                    webSocket.send(new StompMessage("UNSUBSCRIBE", unsubscribeHeaders, null).compile());
                }
            });
        });
    }

    public Completable send(String destination, String data) {
        // Nothing is sent until the Completable is subscribed, and a send failure reaches the
        // subscriber as onError.
        return Completable.fromAction(() -> {
            List<StompHeader> headers = new ArrayList<>();
            headers.add(new StompHeader("destination", destination));
            sendFrame(new StompMessage("SEND", headers, data));
        });
    }

    protected void sendFrame(StompMessage message) {
        // The send call returns false when the socket is closing or its outgoing queue is full,
        // which is treated the same as not connected.
        if (webSocket == null || !webSocket.send(message.compile())) {
            throw new IllegalStateException("Stomp not connected");
        }
    }

    public void disconnect() {
        heartbeatDisposable.clear();
        if (webSocket != null) {
            // DISCONNECT is sent before a normal close with code 1000; the CLOSED lifecycle event
            // arrives later through onClosed.
            webSocket.send(new StompMessage("DISCONNECT", new ArrayList<>(), null).compile());
            webSocket.close(1000, null);
        }
    }
}
