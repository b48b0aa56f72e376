/*
 * Unchecked exception whose message ExceptionUtil returns in place of a stack trace.
 */
package com.quaviro.utils.exception;

/**
 *
 * 可提示给用户的异常类
 *
 */
public class PromptException extends RuntimeException {

    public PromptException(String detailMessage) {
        super(detailMessage);
    }

    public PromptException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
