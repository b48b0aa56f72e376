/*
 * A location-client factory identified by the type "baidu"; every build() call returns a new
 * BaiduLocationClient.
 */
package com.quaviro.nativeplugin.baidumap.plugins;

import com.quaviro.nativeplugin.plugins.location.ILocationClient;
import com.quaviro.nativeplugin.plugins.location.ILocationClientBuilder;

public class BaiduLocationClientBuilder implements ILocationClientBuilder {
    @Override
    public ILocationClient build() {
        return new BaiduLocationClient();
    }

    @Override
    public String type() {
        return "baidu";
    }
}
