/*
 * Supplies Weex with its WebSocket adapter factory, which returns a new DefaultWebSocketAdapter
 * each time one is requested.
 */
package com.quaviro.weex.wsadapter.stomp;

import com.taobao.weex.appfram.websocket.IWebSocketAdapter;
import com.taobao.weex.appfram.websocket.IWebSocketAdapterFactory;

/**
 * 使用默认的Websocket连接适配器
 */

public class DefaultWebSocketAdapterFactory implements IWebSocketAdapterFactory {
    @Override
    public IWebSocketAdapter createWebSocketAdapter() {
        return new DefaultWebSocketAdapter();
    }
}
