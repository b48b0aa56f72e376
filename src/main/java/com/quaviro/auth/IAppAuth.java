/*
 * Contract for getting and refreshing an access token through a native plugin channel.
 */
package com.quaviro.auth;

import com.quaviro.nativeplugin.channel.INativePluginChannel;

public interface IAppAuth {
    String getAccessToken(INativePluginChannel channel) throws Throwable;
    String refreshToken(INativePluginChannel channel) throws Throwable;
}
