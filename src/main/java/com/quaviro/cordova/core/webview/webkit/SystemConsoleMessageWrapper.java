/*
 * Adapts an android.webkit.ConsoleMessage to the X5 ConsoleMessage interface, and each getter
 * reads the wrapped message when it is called.
 */
package com.quaviro.cordova.core.webview.webkit;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;

public class SystemConsoleMessageWrapper implements ConsoleMessage{

    private android.webkit.ConsoleMessage consoleMessage;

    public SystemConsoleMessageWrapper(android.webkit.ConsoleMessage consoleMessage) {
        this.consoleMessage = consoleMessage;
    }

    public android.webkit.ConsoleMessage getConsoleMessage() {
        return consoleMessage;
    }

    @Override
    public MessageLevel messageLevel() {
        // Levels are matched by constant name through Enum.valueOf, so a system ERROR becomes the
        // X5 ERROR, and a name that has no X5 constant throws IllegalArgumentException.
        return MessageLevel.valueOf(consoleMessage.messageLevel().name());
    }

    @Override
    public String message() {
        return consoleMessage.message();
    }

    @Override
    public String sourceId() {
        return consoleMessage.sourceId();
    }

    @Override
    public int lineNumber() {
        return consoleMessage.lineNumber();
    }

}
