/*
 * Checks whether a TCP port accepts connections by opening a socket and closing it at once, within
 * a timeout set at construction.
 */
package com.quaviro.utils.network;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 测试 TCP 端口能否连通
 */
public class TelnetClientUtil {
    protected int connectTimeout;

    public TelnetClientUtil(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * 连接失败或超时时抛出异常
     */
    public void telnet(String host, int port) throws IOException {
        try (Socket socket = new Socket()) {
            // The timeout is in milliseconds and 0 waits without limit; try-with-resources closes
            // the socket as soon as it connects.
            socket.connect(new InetSocketAddress(host, port), connectTimeout);
        }
    }
}
