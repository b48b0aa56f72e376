/*
 * Generic wrapper whose getData returns the data part of a response.
 */
package com.quaviro.http;

/**
 * 服务端接口的返回结果：{code, message, data}
 */
public class DataResult2<T> {
    protected T data;

    public T getData() {
        return data;
    }
}
