/*
 * Unchecked exception that carries an integer error code and a message in its own public fields.
 */
package com.quaviro.utils.exception;

public class ErrorCodeException extends RuntimeException {
    public int errCode;
    public String message;

    public ErrorCodeException(int errCode, String message) {
        this.errCode = errCode;
        this.message = message;
    }
}
