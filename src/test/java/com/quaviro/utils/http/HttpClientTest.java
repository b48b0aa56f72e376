/*
 * Builds a client from OkHttpClientFactory's builder and runs it against the JDK's built-in
 * HttpServer on a loopback port. One test captures the request headers the server receives. The
 * other points the client at a port with no listener and expects the IOException message the
 * client produces for it.
 */
package com.quaviro.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The app's client (set up at start) adds platform, language and the app's UA; a refused connection reads "连接服务器失败 url". */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    /**
     * Both tests use a client built the same way from the factory's shared builder, so they
     * exercise the same configuration.
     */
    private final OkHttpClient client = OkHttpClientFactory.getInstance().createOkHttpClientBuilder().build();

    @Test
    public void requestsCarryTheCommonHeaders() throws Exception {
        Headers[] received = new Headers[1];
        // Port 0 lets the system pick a free port, read back through getAddress; a backlog of 0
        // means the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received[0] = exchange.getRequestHeaders();
            // A length of -1 sends no response body, so the call's response can be closed straight
            // away.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            client.newCall(new Request.Builder().url("http://127.0.0.1:" + server.getAddress().getPort() + "/").build()).execute().close();
        } finally {
            server.stop(0);
        }
        assertEquals("android", received[0].getFirst("platform"));
        assertEquals("zh-CN", received[0].getFirst("Accept-Language"));
        // The trimmed User-Agent must be a product token, a slash and a non-empty version, then a
        // space and the fixed parenthesised suffix.
        assertTrue(received[0].getFirst("User-Agent").trim().matches("Linkx/.+ \\(yuwa\\.life\\.app\\)"));
    }

    @Test
    public void refusedConnectionGivesTheFriendlyMessage() throws Exception {
        int port;
        // Opening and closing a ServerSocket on port 0 gives a port that was free a moment ago and
        // now has no listener, so connecting to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/";
        try {
            client.newCall(new Request.Builder().url(url).build()).execute();
        } catch (IOException e) {
            assertEquals("连接服务器失败 " + url, e.getMessage());
            return;
        }
        // Reached only if execute returned normally, which fails the test.
        throw new AssertionError("connected");
    }
}
