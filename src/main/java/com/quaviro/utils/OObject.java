/*
 * Mutable holder whose volatile field makes a value set on one thread visible to a later get on
 * another.
 */
package com.quaviro.utils;

/**
 * 可在线程间传递的值容器，常同时作为 wait/notifyAll 的锁对象
 */
public class OObject<T> {
    protected volatile T value;

    public void set(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }
}
