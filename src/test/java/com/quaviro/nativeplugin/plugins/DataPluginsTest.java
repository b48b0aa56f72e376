/*
 * Each test goes through the base class's exec, which requires the plugin, executes one action,
 * and checks the recorded answers. Actions that answer from another thread, telnet and HTTP, are
 * followed by awaitAnswer. The HTTP test runs a local server that echoes how each request arrived.
 */
package com.quaviro.nativeplugin.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.os.Build;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** Storage, logging, conversion, file, network, HTTP, package and device plugins, called through NativePluginManager. */
public class DataPluginsTest extends PluginTestBase {

    @Test
    public void storageKeepsRuntimeVariables() throws Throwable {
        // setVariable gives no answer at all, so the list is empty; the value stored under "token"
        // is then read back by key.
        assertEquals(List.of(), exec("storage", "setVariable", map("token", "t1")));
        assertEquals(List.of("success:t1"), exec("storage", "getVariable", map("storage_key", "token")));
    }

    @Test
    public void loggerWritesJsonToConsoleTag() throws Throwable {
        assertEquals(List.of("success:null"), exec("logger", "warn", map("a", 1)));
        // The params map is logged as JSON under the console tag.
        assertEquals("{\"a\":1}", ShadowLog.getLogsForTag(LoggerPlugin.TAG_CONSOLE).get(0).msg);
    }

    @Test
    public void convertEncodesBytesToBase64() throws Throwable {
        // Bytes 1, 2, 3 encode to AQID, and the expected answer also ends in a newline.
        assertEquals(List.of("success:AQID\n"), exec("convert", "byteToBase64", map("data", List.of(1, 2, 3))));
    }

    @Test
    public void fileReadsAssetAndCacheFileAndDeletesInCache() throws Throwable {
        String asset = "file:///android_asset/generated/nativeplugin/config/plugins_httprequest.xml";
        assertTrue(exec("file", "readTextFromFile", map("path", asset)).get(0).contains("HttpRequestPlugin"));
        File file = new File(activity.getCacheDir(), "note.txt");
        Files.write(file.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        assertEquals(List.of("success:hello"), exec("file", "readTextFromFile", map("path", "file://" + file.getPath())));
        assertEquals(List.of("success:null"), exec("file", "delete", map("path", file.getPath())));
        assertFalse(file.exists());
    }

    @Test
    public void networkIsAvailableAndTelnetConnects() throws Throwable {
        assertEquals(List.of("success:true"), exec("network", "networkIsAvailable", map()));
        // Port 0 binds any free port. telnet answers on another thread, so awaitAnswer waits for
        // it while the socket is still open.
        try (ServerSocket server = new ServerSocket(0)) {
            exec("network", "telnet", map("host", "localhost", "port", server.getLocalPort()));
            assertEquals(List.of("success:null"), awaitAnswer());
        }
    }

    @Test
    public void httpRequestSendsWithUserAgentAnswersErrorsAndRetriesExpiredToken() throws Throwable {
        int[] expired = {1};
        // The echo body is method;query;request body;whether User-Agent contains Linkx/, so one
        // string shows how each request was sent. The /missing path answers 404.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestMethod() + ";" + exchange.getRequestURI().getQuery() + ";" + new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8) + ";" + exchange.getRequestHeaders().getFirst("User-Agent").contains("Linkx/")).getBytes(StandardCharsets.UTF_8);
            // Post-decrement: the first /expired request sees 1 > 0, gets token_expired and leaves
            // 0; the second sees 0 > 0 false, is not marked, and leaves -1. A final -1 therefore
            // proves exactly one retry.
            if (exchange.getRequestURI().getPath().equals("/expired") && expired[0]-- > 0) {
                exchange.getResponseHeaders().add("token_expired", "true");
            }
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://localhost:" + server.getAddress().getPort();
        try {
            // GET data goes into the query string: q=1 alone, or appended after an existing p=1 as
            // p=1&q=1.
            exec("httpRequest", "ajax", map("url", url + "/echo", "data", map("q", "1"), "header", map("X-Page", "p")));
            // Expected answers are built with map, so their text follows HashMap's key order for
            // code and body.
            assertEquals(List.of("success:" + map("code", 200, "body", "GET;q=1;;true")), awaitAnswer());
            exec("httpRequest", "ajax", map("url", url + "?p=1", "data", map("q", "1"), "header", map()));
            assertEquals(List.of("success:" + map("code", 200, "body", "GET;p=1&q=1;;true")), awaitAnswer());
            // POST sends the data as a form body, a=b, by default and as JSON when contentType
            // asks for it; the query is then null.
            exec("httpRequest", "ajax", map("url", url + "/echo", "method", "post", "data", map("a", "b"), "header", map()));
            assertEquals(List.of("success:" + map("code", 200, "body", "POST;null;a=b;true")), awaitAnswer());
            exec("httpRequest", "ajax", map("url", url + "/echo", "method", "post", "contentType", "application/json", "data", map("a", 1), "header", map()));
            assertEquals(List.of("success:" + map("code", 200, "body", "POST;null;{\"a\":1};true")), awaitAnswer());
            // A 404 comes back through error, still carrying code and body.
            exec("httpRequest", "ajax", map("url", url + "/missing", "header", map()));
            assertEquals(List.of("error:" + map("code", 404, "body", "GET;null;;true")), awaitAnswer());
            exec("httpRequest", "ajax", map("url", url + "/expired", "header", map()));
            assertEquals(List.of("success:" + map("code", 200, "body", "GET;null;;true")), awaitAnswer());
            assertEquals(-1, expired[0]);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void packageDescribesThisApp() throws Throwable {
        assertTrue(exec("package", "getPackageInfo", map("isIncludeIcon", true)).get(0).contains("packageName=" + activity.getPackageName()));
        // answer keeps the last raw argument, here the package info map, whose appIcon bytes must
        // decode to a bitmap 48 pixels wide.
        byte[] icon = (byte[]) ((Map<?, ?>) answer).get("appIcon");
        assertEquals(48, BitmapFactory.decodeByteArray(icon, 0, icon.length).getWidth());
        assertEquals(List.of("success:Android " + Build.VERSION.RELEASE), exec("packageInfo", "getPlatformVersion", map()));
    }

    @Test
    public void deviceGivesDirectoriesAndSimInfo() throws Throwable {
        assertTrue(exec("device", "getAppDirectoryEntry", map()).get(0).contains("cache=" + activity.getCacheDir().getPath()));
        // Only the success prefix of the SIM info is checked.
        assertTrue(exec("device", "getSimInfo", map()).get(0).startsWith("success:"));
    }
}
