// Stand-in for com.shuyu.gsyvideoplayer.cache.ProxyCacheManager: the caching HTTP proxy of the player is not here.
package com.shuyu.gsyvideoplayer.cache;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

public class ProxyCacheManager {
    private static final ProxyCacheManager INSTANCE = new ProxyCacheManager();

    public static ProxyCacheManager instance() {
        return INSTANCE;
    }

    public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
    }

    public void setTrustAllCerts(TrustManager[] trustManagers) {
    }
}
