/*
 * Runs an end-to-end upload and then a download through the Weex module FileTransferModule,
 * against an HttpServer started inside the test. The /upload handler keeps the request body and
 * the Authorization header. The /files/report.txt handler serves those same bytes back. Module
 * calls go through WXBridgeManager with the shared callback appended. awaitResult then idles the
 * Robolectric main looper until that callback has recorded something.
 */
package com.quaviro.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.quaviro.filetransfer.DownloadSuccessInfo;
import com.quaviro.filetransfer.UploadSuccessInfo;
import com.quaviro.flutter.nativeplugin.FlutterEngine;
import com.quaviro.flutter.nativeplugin.channel.FlutterNativePluginChannel;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.weex.nativeplugin.host.WeexHostView;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.bridge.WXModuleManager;

import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** A Weex page uploads a file and downloads it back through module FileTransferModule against a local server. */
@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {
    /**
     * Filled by the callback and drained by awaitResult. It is a thread-safe list because the
     * callback may be invoked off the test thread while awaitResult polls it.
     */
    private final List<Object> results = new CopyOnWriteArrayList<>();
    /**
     * One object fills both callback slots added by call, so success and failure results land in
     * the same list. A failure then shows up as a failed cast in the test. Anything delivered
     * through invokeAndKeepAlive is dropped.
     */
    private final JSCallback callback = new JSCallback() {
        public void invoke(Object data) {
            results.add(data);
        }

        public void invokeAndKeepAlive(Object data) {
        }
    };

    @Test
    public void uploadThenDownloadThroughModule() throws Exception {
        new FlutterEngine() {{ // the signed-in Flutter side hands out the token AuthInterceptor adds
            nativePluginChannel = new FlutterNativePluginChannel() {
                @Override
                public void invoke(String method, Map params, MethodChannel.Result result) {
                    result.success("token1");
                }
            };
        }};
        // One-element arrays let the handler lambdas, which may only capture effectively final
        // locals, hand values back to the test.
        byte[][] received = new byte[1][];
        String[] authorization = new String[1];
        // Port 0 lets the system pick a free port on loopback. A backlog of 0 means the system
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", exchange -> {
            authorization[0] = exchange.getRequestHeaders().getFirst("Authorization");
            received[0] = exchange.getRequestBody().readAllBytes();
            // The declared length 2 matches the "ok" body exactly.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.createContext("/files/report.txt", exchange -> {
            // Echoes whatever /upload stored, so this handler needs the upload to have run first;
            // otherwise received[0] is null.
            exchange.sendResponseHeaders(200, received[0].length);
            exchange.getResponseBody().write(received[0]);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EntryInfo entryInfo = new EntryInfo();
        entryInfo.setEntryPoint("index.js");
        WeexHostView hostView = new WeexHostView();
        hostView.setEntryInfo(entryInfo);
        hostView.onAttach(activity);
        hostView.createView();
        // Picks the WXSDKInstance that createView made for this activity by matching its context.
        // get() throws if none was registered.
        String instanceId = WXModuleManager.sInstances.values().stream().filter(instance -> instance.getContext() == activity)
                .findFirst().get().getInstanceId();
        File file = new File(activity.getCacheDir(), "report.txt");
        Files.write(file.toPath(), "quarterly report".getBytes());

        // The arguments are the file URI, the upload URL and an empty options object; call appends
        // the remaining slots.
        call(instanceId, "upload", JSON.parseArray("[\"file://" + file + "\",\"" + base + "/upload\",{}]"));
        assertEquals("ok", ((UploadSuccessInfo) awaitResult()).data);
        // The check uses contains so that it holds even if the body carries more than the file's
        // bytes, such as multipart framing.
        assertTrue(new String(received[0]).contains("quarterly report"));
        assertEquals("Bearer token1", authorization[0]);

        File saveDir = new File(activity.getCacheDir(), "saved");
        // saveDir is only named here, not created. The savePath check below shows the file is
        // stored under the URL's last segment.
        call(instanceId, "download", JSON.parseArray("[\"" + base + "/files/report.txt\",{\"saveDir\":\"" + saveDir + "\"}]"));
        DownloadSuccessInfo downloaded = (DownloadSuccessInfo) awaitResult();
        assertEquals(new String(received[0]), new String(Files.readAllBytes(new File(downloaded.savePath).toPath())));
        assertEquals(new File(saveDir, "report.txt").getPath(), downloaded.savePath);
        server.stop(0);
    }

    /**
     * Pads the parsed arguments with a null and then the shared callback twice, after the method's
     * own arguments.
     */
    private void call(String instanceId, String method, JSONArray arguments) {
        arguments.add(null);
        arguments.add(callback);
        arguments.add(callback);
        WXBridgeManager.getInstance().callModuleMethod(instanceId, "FileTransferModule", method, arguments);
    }

    /**
     * Makes up to 200 rounds of a 50 ms sleep plus a main-looper idle, about 10 s, so that posted
     * callbacks get to run. If nothing arrived, remove(0) throws IndexOutOfBoundsException and the
     * test fails.
     */
    private Object awaitResult() throws InterruptedException {
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results.remove(0);
    }
}
