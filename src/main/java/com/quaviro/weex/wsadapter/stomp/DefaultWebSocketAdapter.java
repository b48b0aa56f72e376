package com.quaviro.weex.wsadapter.stomp;

/**
 * Stomp 扩展使用默认的 WebSocket 连接适配器
 */
public class DefaultWebSocketAdapter extends com.quaviro.weex.wsadapter.raw.DefaultWebSocketAdapter {
}
