/*
 * Wraps an X5 ConsoleMessage behind the same ConsoleMessage interface and answers each query from
 * the wrapped message, while getConsoleMessage hands the original back.
 */
package com.quaviro.cordova.core.webview.x5;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;

public class X5ConsoleMessageWrapper implements ConsoleMessage {
    private ConsoleMessage consoleMessage;

    public X5ConsoleMessageWrapper(ConsoleMessage consoleMessage) {
        this.consoleMessage = consoleMessage;
    }

    public ConsoleMessage getConsoleMessage() {
        return consoleMessage;
    }

    public ConsoleMessage.MessageLevel messageLevel() {
        // Maps the level by constant name; source and target are the same enum type, so the name
        // always resolves.
        return ConsoleMessage.MessageLevel.valueOf((consoleMessage.messageLevel().name()));
    }

    public String message() {
        return consoleMessage.message();
    }

    public String sourceId() {
        return consoleMessage.sourceId();
    }

    public int lineNumber() {
        return consoleMessage.lineNumber();
    }
}
