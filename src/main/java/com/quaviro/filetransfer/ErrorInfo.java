/*
 * Describes a failed transfer as a code and a message, built from text, an exception or an HTTP
 * response.
 */
package com.quaviro.filetransfer;

import okhttp3.Response;

/**
 * 传输失败信息
 */
public class ErrorInfo {
    public int code;
    public String message;

    public ErrorInfo(String message) {
        // -1 marks failures that have no HTTP response behind them.
        this.code = -1;
        this.message = message;
    }

    public ErrorInfo(Exception e) {
        this(e.getMessage());
    }

    public ErrorInfo(Response response) {
        this.code = response.code();
        this.message = response.message();
    }
}
