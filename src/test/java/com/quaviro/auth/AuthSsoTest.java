/*
 * Runs the plugin with code "auth" through NativePluginManager against a local SsoServer. Every
 * callback invocation is recorded in calls as "method:firstArg", and the whole sequence is
 * compared at the end. The channel is a dynamic proxy that answers only wrapperMethodObj, with the
 * logout listener, and getContext; every other method returns null. After the server stops, a
 * FlutterEngine stub is installed and getAccessToken and refreshToken are answered from it. Each
 * exec runs on a worker thread while the test thread keeps the main looper idle.
 */
package com.quaviro.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quaviro.dagger.GlobalComponent;
import com.quaviro.flutter.nativeplugin.FlutterEngine;
import com.quaviro.flutter.nativeplugin.channel.FlutterNativePluginChannel;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.channel.INativePluginChannel;
import com.quaviro.nativeplugin.methodobj.IMethodObj;
import com.quaviro.nativeplugin.plugins.NativePluginManager;
import com.quaviro.ssoserver.SsoServer;
import com.quaviro.user.UserModel;

import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** A page drives code "auth": SSO login (refused and accepted), client token, password, refresh and logout, then Flutter-held tokens. */
@RunWith(RobolectricTestRunner.class)
public class AuthSsoTest {
    /**
     * Callback record in arrival order; logoutEvent entries from the listener are interleaved with
     * plugin replies here.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Each callback call appends its method name and first argument; a call with no arguments
     * records "method:null".
     */
    private final ICallbackContext callback = (ICallbackContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[]{ICallbackContext.class}, (proxy, method, args) -> calls.add(method.getName() + ":" + (args == null ? null : args[0])));
    private NativePluginManager manager;

    @Test
    public void tokensAndSsoAccountAgainstSignInServer() throws Throwable {
        SsoServer server = new SsoServer(0, "E01");
        server.addUser("zhangsan", "pw1");
        server.addClient("app1", "secret1");
        server.start();
        IMethodObj<Object, Object> logoutListener = new IMethodObj<Object, Object>() {
            public Object invokeMethod(Object param) {
                return calls.add("logoutEvent");
            }

            public String getMethodId() {
                return "onLogout";
            }
        };
        // Any wrapperMethodObj request gets the same listener back, whatever method id the page
        // asked for.
        INativePluginChannel channel = (INativePluginChannel) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{INativePluginChannel.class},
                (proxy, method, args) -> method.getName().equals("wrapperMethodObj") ? logoutListener
                        : method.getName().equals("getContext") ? RuntimeEnvironment.getApplication() : null);
        manager = new NativePluginManager(channel);

        // Expected replies in order: init null, wrong password error, isLogin false, login null,
        // isLogin true, client token object, changePassword null, setLogoutListener null, then the
        // logout event, logout null, isLogin false, login with pw2 null.
        exec("init", "ssoUri", server.getUri());
        exec("login", "userName", "zhangsan", "passWord", "wrong");
        exec("isLogin");
        exec("login", "userName", "zhangsan", "passWord", "pw1");
        exec("isLogin");
        // The signed-in user's eCode comes from the value the server was created with.
        assertEquals("E01", UserModel.getCurrentUser().geteCode());
        String accessToken = AppSsoClient.getInstance().getAccessToken();
        exec("authorizeClientToken", "clientId", "app1", "clientSecret", "secret1");
        exec("changePassword", "oldPassword", "pw1", "newPassword", "pw2");
        // Called on the client directly, so it adds nothing to calls; the token must still change.
        AppSsoClient.getInstance().refreshToken();
        assertTrue(!accessToken.equals(AppSsoClient.getInstance().getAccessToken()));
        exec("setLogoutListener", "listener", "onLogout");
        exec("logout");
        exec("isLogin");
        // Succeeding with pw2 shows changePassword took effect on the server.
        exec("login", "userName", "zhangsan", "passWord", "pw2");
        server.stop();
        new FlutterEngine() {{ // a signed-in Flutter side holds the tokens
            nativePluginChannel = new FlutterNativePluginChannel() {
                @Override
                public void invoke(String method, Map params, MethodChannel.Result result) {
                    result.success("flutter-" + params.get("methodName"));
                }
            };
        }};
        exec("getAccessToken");
        // The token answered by Flutter is also stored in the global environment under
        // accessToken.
        assertEquals("flutter-getAccessToken", GlobalComponent.Holder.getInstance().getGlobalEnvironment().get("accessToken"));
        exec("refreshToken");

        // Entry 5 holds a token object whose text differs each run, so its shape is checked and it
        // is replaced with a fixed marker before the full comparison.
        assertTrue(calls.get(5), calls.get(5).startsWith("success:{") && calls.get(5).contains("accessToken"));
        calls.set(5, "clientToken");
        assertEquals(List.of("success:null",
                "error:用户名或密码错误", "success:false", "success:null", "success:true", "clientToken", "success:null",
                "success:null", "logoutEvent", "success:null", "success:false", "success:null",
                "success:flutter-getAccessToken", "success:flutter-refreshToken"), calls);
    }

    /**
     * keyValues alternates keys and values; an odd count would throw at keyValues[i + 1].
     */
    private void exec(String action, Object... keyValues) throws Exception {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        Map<String, Object> message = new HashMap<>();
        message.put("code", "auth");
        message.put("action", action);
        message.put("params", params);
        // A plugin failure is wrapped in AssertionError and resurfaces from done.get() below as an
        // ExecutionException.
        Future<?> done = Executors.newSingleThreadExecutor().submit(() -> {
            try {
                manager.actionPluginObj("exec", message, callback);
            } catch (Throwable t) {
                throw new AssertionError(t);
            }
        });
        // Busy-loops on idle rather than blocking, because a Flutter reply can only be delivered
        // once the main looper runs.
        while (!done.isDone()) {
            shadowOf(Looper.getMainLooper()).idle(); // the Flutter host answers on the main thread
        }
        done.get();
    }
}
