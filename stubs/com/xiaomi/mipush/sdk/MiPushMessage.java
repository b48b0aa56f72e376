// Stand-in for com.xiaomi.mipush.sdk.MiPushMessage: a message from Xiaomi's push service.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private String topic;
    private String alias;

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }
}
