/*
 * Describes a change in a STOMP connection's state as an immutable value, together with the
 * exception behind it when there is one.
 */
package com.quaviro.weex.wsadapter.stomp.impl.dto;

/**
 * Stomp 连接状态事件
 */
public class LifecycleEvent {
    public enum Type {
        OPENED, CLOSED, ERROR, FAILED_SERVER_HEARTBEAT
    }

    protected final Type type;
    protected final Exception exception;

    public LifecycleEvent(Type type, Exception exception) {
        this.type = type;
        this.exception = exception;
    }

    public Type getType() {
        return type;
    }

    public Exception getException() {
        return exception;
    }
}
