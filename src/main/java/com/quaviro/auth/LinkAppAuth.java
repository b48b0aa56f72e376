/*
 * Supplies tokens from LinkAuth, preferring a client-specific token when the channel's entry
 * private arguments carry a non-empty clientId.
 */
package com.quaviro.auth;

import android.text.TextUtils;

import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.EntryInfoData;
import com.quaviro.nativeplugin.channel.INativePluginChannel;

public class LinkAppAuth implements IAppAuth {

    @Override
    public String getAccessToken(INativePluginChannel channel) throws Throwable {
        String accessToken = null;
        // Any failure while reading entry info or fetching the client token is printed and
        // swallowed, so the default token is used instead.
        try {
            EntryInfo entryInfo = EntryInfoData.get(channel);
            String eCode = (String) entryInfo.getPrivateArguments().get("eCode");
            String clientId = (String) entryInfo.getPrivateArguments().get("clientId");
            if (!TextUtils.isEmpty(clientId)) {
                accessToken = LinkAuth.getClientAccessToken(eCode, clientId);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Taken when clientId is empty or missing, or the client lookup returned empty or threw.
        if (TextUtils.isEmpty(accessToken)) {
            return LinkAuth.getAccessToken();
        }
        return accessToken;
    }

    @Override
    public String refreshToken(INativePluginChannel channel) throws Throwable {
        return LinkAuth.refreshToken();
    }
}
