/*
 * An immutable key and value pair for one STOMP frame header, set once in the constructor.
 */
package com.quaviro.weex.wsadapter.stomp.impl.dto;

/**
 * Stomp 帧头
 */
public class StompHeader {
    protected final String key;
    protected final String value;

    public StompHeader(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
