/*
 * Unchecked exception that carries a Flutter channel error's code and details alongside its
 * message.
 */
package com.quaviro.flutter.nativeplugin.channel;

public class FlutterChannelResultException extends RuntimeException {
    public final String code;
    public final Object details;

    public FlutterChannelResultException(final String code, final String message, final Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
