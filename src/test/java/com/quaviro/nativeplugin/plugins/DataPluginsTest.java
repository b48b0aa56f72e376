package com.quaviro.nativeplugin.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.quaviro.flutter.nativeplugin.FlutterEngine;
import com.quaviro.flutter.nativeplugin.channel.FlutterNativePluginChannel;
import com.sun.net.httpserver.HttpServer;

import io.flutter.plugin.common.MethodChannel;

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
        assertEquals(List.of(), exec("storage", "setVariable", map("token", "t1")));
        assertEquals(List.of("success:t1"), exec("storage", "getVariable", map("storage_key", "token")));
    }

    @Test
    public void loggerWritesJsonToConsoleTag() throws Throwable {
        assertEquals(List.of("success:null"), exec("logger", "warn", map("a", 1)));
        assertEquals("{\"a\":1}", ShadowLog.getLogsForTag(LoggerPlugin.TAG_CONSOLE).get(0).msg);
    }

    @Test
    public void convertEncodesBytesToBase64() throws Throwable {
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
        try (ServerSocket server = new ServerSocket(0)) {
            exec("network", "telnet", map("host", "localhost", "port", server.getLocalPort()));
            assertEquals(List.of("success:null"), awaitAnswer());
        }
    }

    @Test
    public void httpRequestGetsWithQueryParams() throws Throwable {
        new FlutterEngine() {{ // the Dart side holds the user's token; the app's auth interceptor asks it for each request
            nativePluginChannel = new FlutterNativePluginChannel() {
                public void invoke(String method, Map params, MethodChannel.Result result) {
                    result.success("token-1");
                }
            };
        }};
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestURI().getQuery() + ";" + exchange.getRequestHeaders().getFirst("Authorization")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            exec("httpRequest", "ajax", map("url", "http://localhost:" + server.getAddress().getPort() + "/echo",
                    "data", map("q", "1"), "header", map("X-Page", "p")));
            assertEquals(List.of("success:" + map("code", 200, "body", "q=1;Bearer token-1")), awaitAnswer());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void packageDescribesThisApp() throws Throwable {
        assertTrue(exec("package", "getPackageInfo", map()).get(0).contains("packageName=" + activity.getPackageName()));
        assertEquals(List.of("success:Android " + Build.VERSION.RELEASE), exec("packageInfo", "getPlatformVersion", map()));
    }

    @Test
    public void deviceGivesDirectoriesAndSimInfo() throws Throwable {
        assertTrue(exec("device", "getAppDirectoryEntry", map()).get(0).contains("cache=" + activity.getCacheDir().getPath()));
        assertTrue(exec("device", "getSimInfo", map()).get(0).startsWith("success:"));
    }
}
