package com.quaviro.weex.wsadapter.raw;

import com.taobao.weex.appfram.websocket.IWebSocketAdapter;
import com.taobao.weex.appfram.websocket.IWebSocketAdapterFactory;

/**
 * Gives Weex a websocket adapter by building a new DefaultWebSocketAdapter on each
 * createWebSocketAdapter call instead of sharing one.
 */
public class DefaultWebSocketAdapterFactory implements IWebSocketAdapterFactory {
    @Override
    public IWebSocketAdapter createWebSocketAdapter() {
        return new DefaultWebSocketAdapter();
    }
}
