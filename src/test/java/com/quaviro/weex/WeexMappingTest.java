/*
 * Before each test, opens a Weex page in a Robolectric activity and keeps its WXSDKInstance. The
 * tests then drive the page the way the JS bridge would. Module methods go through
 * WXBridgeManager.callModuleMethod with a recording callback. Components are built reflectively
 * from the classes listed in WXSDKEngine.components and then given props. The StompWs test runs
 * against a hand-written one-connection WebSocket server: it answers STOMP CONNECT and echoes a
 * SEND to /topic/news back as a MESSAGE.
 */
package com.quaviro.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.android.cameraview.CameraView;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.plugins.mapping.weex.component.richinput.RichEditView;
import com.quaviro.weex.nativeplugin.host.WeexHostView;
import com.quaviro.weex.view_extra.WXWebExtra;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A Weex page uses a module mapped onto a native plugin, and the components registered by name. */
@RunWith(RobolectricTestRunner.class)
public class WeexMappingTest {
    /**
     * Set by openPage. Its instance id addresses every module call, and it is passed to each
     * created component.
     */
    WXSDKInstance instance;

    @Before
    public void openPage() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EntryInfo entryInfo = new EntryInfo();
        entryInfo.setEntryPoint("index.js");
        WeexHostView hostView = new WeexHostView();
        hostView.setEntryInfo(entryInfo);
        hostView.onAttach(activity);
        hostView.createView();
        // The field is not reachable from this package, so it is read by reflection.
        Field field = WeexHostView.class.getDeclaredField("wxsdkInstance");
        field.setAccessible(true);
        instance = (WXSDKInstance) field.get(hostView);
    }

    /**
     * Appends the callback twice and returns the list it fills. Results may arrive later, so
     * callers that need them first pass the list to await. Both invoke and invokeAndKeepAlive
     * record, so a kept-alive callback adds one entry per delivery.
     */
    List<Object> call(String module, String method, String arguments) {
        List<Object> results = new ArrayList<>();
        JSCallback callback = new JSCallback() {
            public void invoke(Object data) {
                results.add(data);
            }

            public void invokeAndKeepAlive(Object data) {
                results.add(data);
            }
        };
        JSONArray array = JSON.parseArray(arguments);
        array.add(callback);
        array.add(callback);
        WXBridgeManager.getInstance().callModuleMethod(instance.getInstanceId(), module, method, array);
        return results;
    }

    /**
     * Makes up to 300 rounds of a 10 ms sleep plus a main-looper idle, about 3 s. On timeout it
     * returns quietly and leaves the failure to the assertions.
     */
    static void await(List<?> list) throws InterruptedException {
        for (int i = 0; i < 300 && list.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void mappedModuleReachesConvertPlugin() {
        // The expected value shows the plugin's Base64 output ending in a newline. The brackets
        // come from the list's toString.
        assertEquals("[aGk=\n]", call("Convert", "byteToBase64", "[{\"data\":[104,105]}]").toString());
    }

    @Test
    public void linkModuleForwardsFirstOfItsArgumentArray() {
        CookieManager.getInstance().setCookie("http://127.0.0.1/", "session=abc");
        // The outer array holds a single argument. That argument is itself an array whose first
        // object carries the url the cookie was just set for.
        assertEquals("[session=abc]", call("LinkModule", "getWebViewCookie", "[[{\"url\":\"http://127.0.0.1/\"}]]").toString());
    }

    /** Makes a registered component as the engine does: the plain constructor, else the lazy one. */
    WXComponent create(String type, Map<String, Object> props) throws Exception {
        // Gives null for an unregistered name, which then fails with a NullPointerException at
        // getConstructor.
        Class<?> component = WXSDKEngine.components.get(type);
        BasicComponentData data = new BasicComponentData("1", type, null);
        WXComponent created;
        try {
            // If the three-argument constructor is missing, the catch falls back to the
            // four-argument one, passing false for its boolean.
            created = (WXComponent) component.getConstructor(WXSDKInstance.class, WXVContainer.class, BasicComponentData.class).newInstance(instance, null, data);
        } catch (NoSuchMethodException e) {
            created = (WXComponent) component.getConstructor(WXSDKInstance.class, WXVContainer.class, boolean.class, BasicComponentData.class)
                    .newInstance(instance, null, false, data);
        }
        created.getHostView();
        created.updateProperties(props);
        return created;
    }

    /**
     * Returns the first view of that type under the component's host view. get(0) throws when
     * there is none, which fails the test.
     */
    static <T extends View> T find(WXComponent component, Class<T> type) {
        return WXWebExtra.findViewsByType(component.getHostView(), type).get(0);
    }

    @Test
    public void componentsAreCreatedByNameWithTheirProps() throws Exception {
        // The name "web" must map to WXWebExtra.
        assertTrue(create("web", Map.of()) instanceof WXWebExtra);
        // The cookies prop is set as well, but only the loaded URL is checked.
        WXComponent web = create("webview", Map.of("src", "http://127.0.0.1/page.html", "cookies", "a=1; b=2"));
        assertEquals("http://127.0.0.1/page.html", shadowOf(find(web, WebView.class)).getLastLoadedUrl());
        assertEquals(CameraView.FACING_FRONT, find(create("camera", Map.of("facing", "front")), CameraView.class).getFacing());
        assertEquals(GSYVideoView.CURRENT_STATE_ERROR, // set up and started: no playback engine here
                find(create("video", Map.of("src", "http://127.0.0.1/a.mp4", "autoplay", true)), GSYVideoView.class).getCurrentState());
        // The items prop is a JSON string; the check only requires the slider's ViewPager to have
        // an adapter.
        assertTrue(find(create("imageSlider", Map.of("items", "[{\"title\":\"A\"}]")), ViewPager.class).getAdapter() != null);
        // For "richinput" the host view itself is the RichEditView, so no search is needed.
        assertEquals("hi", ((RichEditView) create("richinput", Map.of("value", "hi")).getHostView()).getText().toString());
    }

    @Test
    public void stompWsModuleSubscribesAndSendsOverWebSocket() throws Exception {
        // Listens on loopback with a backlog of 1. The thread below accepts and serves exactly one
        // connection.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try (Socket socket = server.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                OutputStream out = socket.getOutputStream();
                StringBuilder request = new StringBuilder();
                while (request.indexOf("\r\n\r\n") < 0) request.append((char) in.read());
                Matcher key = Pattern.compile("Sec-WebSocket-Key: (\\S+)").matcher(request);
                key.find();
                // The accept value is the Base64 SHA-1 of the client's key joined with the fixed
                // WebSocket handshake GUID. The client checks this value before it treats the
                // socket as open.
                out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                        + Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(
                        (key.group(1) + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes())) + "\r\n\r\n").getBytes());
                // Reads client frames. The first byte (FIN and opcode) is skipped, and the low 7
                // bits of the second byte are the length, so this holds only for payloads under
                // 126 bytes. Client frames are masked, so a 4-byte mask comes next.
                while (true) {
                    in.readUnsignedByte();
                    int length = in.readUnsignedByte() & 127;
                    byte[] mask = new byte[4];
                    in.readFully(mask);
                    byte[] data = new byte[length];
                    in.readFully(data);
                    // Unmasks the payload: byte i is XORed with mask[i % 4], so for example byte 5
                    // uses mask[1].
                    for (int i = 0; i < length; i++) data[i] ^= mask[i % 4];
                    // CONNECT gets CONNECTED with heart-beat 0,0, so neither side sends
                    // heartbeats. A SEND to /topic/news comes back as a MESSAGE carrying the text
                    // after its blank line. Any other frame, SUBSCRIBE included, gets no reply.
                    String frame = new String(data), reply = frame.startsWith("CONNECT\n") ? "CONNECTED\nheart-beat:0,0\n\n\0"
                            : frame.startsWith("SEND\ndestination:/topic/news") ? "MESSAGE\ndestination:/topic/news\nmessage-id:1\n\n"
                            + frame.substring(frame.indexOf("\n\n") + 2) : null;
                    // Writes one unmasked frame: 0x81 is FIN plus the text opcode, then a one-byte
                    // length. That again assumes under 126, and that the reply is ASCII so its
                    // char count equals its byte count.
                    if (reply != null) out.write(ByteBuffer.allocate(2 + reply.length()).put((byte) 0x81).put((byte) reply.length()).put(reply.getBytes()).array());
                }
            } catch (Exception ignored) {
            }
        }).start();

        // an S3-signed url: the client's auth interceptor asks no token of the (absent) Dart side
        call("StompWs", "newClient", "[\"ws://127.0.0.1:" + server.getLocalPort() + "/stomp?X-Amz-Algorithm=1\"]");
        // onopen is registered before connect so the open event is recorded in opened.
        List<Object> opened = call("StompWs", "onopen", "[]");
        call("StompWs", "connect", "[{}]");
        await(opened);
        // The subscription is made before send, so the echoed MESSAGE has a subscriber when it
        // arrives.
        List<Object> messages = call("StompWs", "subscribe", "[{\"path\":\"/topic/news\"}]");
        List<Object> sent = call("StompWs", "send", "[{\"path\":\"/topic/news\",\"data\":\"hi\"}]");
        await(messages);

        // The open callback receives an empty object, send reports null, and the subscriber gets
        // the echoed body.
        assertEquals("[{}]", opened.toString());
        assertEquals("[null]", sent.toString());
        assertEquals("[hi]", messages.toString());
        server.close();
    }
}
