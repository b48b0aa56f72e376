package com.quaviro.weex.wsadapter.stomp.impl.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * Stomp 帧：命令、帧头、内容
 */
public class StompMessage {
    protected final String command;
    protected final List<StompHeader> headers;
    protected final String payload;

    public StompMessage(String command, List<StompHeader> headers, String payload) {
        this.command = command;
        this.headers = headers;
        this.payload = payload;
    }

    public String getCommand() {
        return command;
    }

    public String getPayload() {
        return payload;
    }

    public String findHeader(String key) {
        for (StompHeader header : headers) {
            if (header.getKey().equals(key)) {
                return header.getValue();
            }
        }
        return null;
    }

    public String compile() {
        StringBuilder builder = new StringBuilder(command).append('\n');
        for (StompHeader header : headers) {
            builder.append(header.getKey()).append(':').append(header.getValue()).append('\n');
        }
        builder.append('\n');
        if (payload != null) {
            builder.append(payload);
        }
        return builder.append('\u0000').toString();
    }

    public static StompMessage from(String data) {
        int end = data.indexOf("\n\n");
        String head = end < 0 ? data : data.substring(0, end);
        String body = end < 0 ? "" : data.substring(end + 2);
        if (body.indexOf('\u0000') >= 0) {
            body = body.substring(0, body.indexOf('\u0000'));
        }
        String[] lines = head.replace("\r", "").split("\n");
        List<StompHeader> headers = new ArrayList<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                headers.add(new StompHeader(lines[i].substring(0, colon), lines[i].substring(colon + 1)));
            }
        }
        return new StompMessage(lines[0], headers, body);
    }
}
