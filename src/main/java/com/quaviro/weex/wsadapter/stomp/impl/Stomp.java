/*
 * Builds a STOMP client for a URI over the shared global OkHttp client. Each call creates a new
 * client.
 */
package com.quaviro.weex.wsadapter.stomp.impl;

import com.quaviro.utils.http.OkHttpClientFactory;

/**
 * 创建 Stomp 客户端
 */
public class Stomp {
    public enum ConnectionProvider {
        OKHTTP
    }

    public static StompClient over(ConnectionProvider connectionProvider, String uri) {
        return new StompClient(uri, OkHttpClientFactory.getInstance().getGlobalOkHttpClient());
    }
}
