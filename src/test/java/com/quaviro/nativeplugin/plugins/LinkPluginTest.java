/*
 * Runs plugin actions through NativePluginManager against a fake Flutter channel and records every
 * answer in order. A proxy callback logs each result as "method:argument". The fake Dart side
 * answers "dart plugin.method{params}" and also logs sendMessage payloads. The manager's channel
 * is a proxy that hands the activity to every getter. exec builds the code, action and params
 * message and runs it on another thread, waiting for it to finish.
 */
package com.quaviro.nativeplugin.plugins;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.quaviro.flutter.nativeplugin.FlutterEngine;
import com.quaviro.flutter.nativeplugin.channel.FlutterNativePluginChannel;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.channel.INativePluginChannel;
import com.quaviro.utils.exception.ErrorCodeException;

import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/** Code "link" forwards to the Flutter host, runs an INI action here, shares to WeChat, sends IM messages through the host; "WeChatPlugin" and "linkToLinkxloginPlugin" likewise. */
@RunWith(RobolectricTestRunner.class)
public class LinkPluginTest {
    /**
     * One ordered log holds both callback answers and the fake Dart side's sendMessage lines, so
     * the assertion also checks their order.
     */
    private final List<Object> calls = new ArrayList<>();
    /**
     * An ErrorCodeException is logged as its message alone, which gives entries such as
     * "error:微信未安装".
     */
    private final ICallbackContext callback = (ICallbackContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[]{ICallbackContext.class}, (proxy, method, args) -> calls.add(method.getName() + ":"
                    + (args == null ? null : args[0] instanceof ErrorCodeException ? ((ErrorCodeException) args[0]).message : args[0])));
    private NativePluginManager manager;

    @Test
    public void linkActionsRunHereOrReachFlutterAndWeChat() throws Throwable {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The instance initializer of this anonymous subclass sets the engine's
        // nativePluginChannel field to the fake below.
        new FlutterEngine() {{
            nativePluginChannel = new FlutterNativePluginChannel() {
                @Override
                public void invoke(String method, Map params, MethodChannel.Result result) {
                    // sendMessage payloads are logged field by field, so the assertion can see the
                    // toType the plugin filled in.
                    if ("sendMessage".equals(params.get("methodName"))) {
                        Map<?, ?> message = (Map) params.get("param");
                        calls.add("dart sendMessage " + message.get("msgType") + " " + message.get("toType") + " " + message.get("toId") + " " + message.get("toName") + " " + message.get("content"));
                    }
                    result.success("dart " + params.get("pluginName") + "." + params.get("methodName") + params.get("param"));
                }
            };
        }};
        // Methods whose names start with "get" return the activity; all other methods return null.
        manager = new NativePluginManager((INativePluginChannel) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{INativePluginChannel.class}, (proxy, method, args) -> method.getName().startsWith("get") ? activity : null));
        // Saved login name and password; getLoginNameAndPws is expected to answer them as
        // loginAccount and loginPassword.
        activity.getSharedPreferences("link_to_linkx", 0).edit().putString("rememberName", "zhangsan").putString("rememberPwd", "pw1").commit();

        exec("link", "startUserChat", "userId", "u1");
        exec("link", "invokeAction", "action", "[OpenWeChatMiniProgram]\nid=gh_0001\npath=pages/index\n[args]\nfrom=home", "packageName", "yuwa.life.app");
        exec("link", "shareTextToWechat", "text", "hello");
        exec("WeChatPlugin", "register", "appId", "wx0001");
        exec("linkToLinkxloginPlugin", "getLoginNameAndPws");
        exec("link", "sendImMsg", "toId", "u2", "toName", "李四", "content", "hi");
        exec("link", "sendMessage", "msgType", 1, "content", "hello", "toType", 2, "toId", "g1");
        exec("link", "fileBrowse", "uri", "file:///a.pdf", "name", "a.pdf", "size", 12);

        // sendImMsg reaches Dart as sendMessage with msgType 1 and toType 1. sendMessage keeps
        // toType 2 and has no toName, so null is logged. fileBrowse params arrive as a JSON
        // string.
        assertEquals(List.of("success:dart link.startUserChat{userId=u1}", "success:null", "error:微信未安装", "error:微信未安装",
                "success:{loginAccount=zhangsan, loginPassword=pw1}", "dart sendMessage 1 1 u2 李四 hi", "success:null",
                "dart sendMessage 1 2 g1 null hello", "success:null", "success:dart link.fileBrowse{\"size\":12,\"name\":\"a.pdf\",\"uri\":\"file:///a.pdf\"}"), calls);
    }

    /**
     * keyValues alternates key and value; an odd count throws ArrayIndexOutOfBoundsException.
     */
    private void exec(String code, String action, Object... keyValues) throws Exception {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        Map<String, Object> message = new HashMap<>();
        message.put("code", code);
        message.put("action", action);
        message.put("params", params);
        // Runs on a separate thread, and get() blocks until it ends. A failure inside is wrapped
        // in AssertionError and comes back from get() as an ExecutionException.
        Executors.newSingleThreadExecutor().submit(() -> {
            try {
                manager.actionPluginObj("exec", message, callback);
            } catch (Throwable t) {
                throw new AssertionError(t);
            }
        }).get();
    }
}
