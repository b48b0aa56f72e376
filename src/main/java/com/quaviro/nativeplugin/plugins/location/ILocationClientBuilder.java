package com.quaviro.nativeplugin.plugins.location;

/**
 * 定位客户端构建者，通过 META-INF/services 注册，按 type 选用
 */
public interface ILocationClientBuilder {

    /**
     * Returns a new client for this builder's type.
     */
    ILocationClient build();

    /**
     * Matched with equals in LocationClientManager, so it must be non-null; the first builder with
     * a matching type wins.
     */
    String type();
}
