package com.quaviro.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** A page drives code "auth": Flutter-held tokens, then SSO login (refused and accepted), client token, password, refresh and logout. */
@RunWith(RobolectricTestRunner.class)
public class AuthSsoTest {
    private final List<String> calls = new ArrayList<>();
    private final ICallbackContext callback = (ICallbackContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[]{ICallbackContext.class}, (proxy, method, args) -> calls.add(method.getName() + ":" + (args == null ? null : args[0])));
    private NativePluginManager manager;

    @Test
    public void tokensAndSsoAccountAgainstSignInServer() throws Throwable {
        SsoServer server = new SsoServer(0, "E01");
        server.addUser("zhangsan", "pw1");
        server.addClient("app1", "secret1");
        server.start();
        new FlutterEngine() {{
            nativePluginChannel = new FlutterNativePluginChannel() {
                @Override
                public void invoke(String method, Map params, MethodChannel.Result result) {
                    result.success("flutter-" + params.get("methodName"));
                }
            };
        }};
        IMethodObj<Object, Object> logoutListener = new IMethodObj<Object, Object>() {
            public Object invokeMethod(Object param) {
                return calls.add("logoutEvent");
            }

            public String getMethodId() {
                return "onLogout";
            }
        };
        INativePluginChannel channel = (INativePluginChannel) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{INativePluginChannel.class},
                (proxy, method, args) -> method.getName().equals("wrapperMethodObj") ? logoutListener
                        : method.getName().equals("getContext") ? RuntimeEnvironment.getApplication() : null);
        manager = new NativePluginManager(channel);

        exec("getAccessToken");
        assertEquals("flutter-getAccessToken", GlobalComponent.Holder.getInstance().getGlobalEnvironment().get("accessToken"));
        exec("refreshToken");
        exec("init", "ssoUri", server.getUri());
        exec("login", "userName", "zhangsan", "passWord", "wrong");
        exec("isLogin");
        exec("login", "userName", "zhangsan", "passWord", "pw1");
        exec("isLogin");
        assertEquals("E01", UserModel.getCurrentUser().geteCode());
        String accessToken = AppSsoClient.getInstance().getAccessToken();
        exec("authorizeClientToken", "clientId", "app1", "clientSecret", "secret1");
        exec("changePassword", "oldPassword", "pw1", "newPassword", "pw2");
        AppSsoClient.getInstance().refreshToken();
        assertTrue(!accessToken.equals(AppSsoClient.getInstance().getAccessToken()));
        exec("setLogoutListener", "listener", "onLogout");
        exec("logout");
        exec("isLogin");
        exec("login", "userName", "zhangsan", "passWord", "pw2");
        server.stop();

        assertTrue(calls.get(7), calls.get(7).startsWith("success:{") && calls.get(7).contains("accessToken"));
        calls.set(7, "clientToken");
        assertEquals(List.of("success:flutter-getAccessToken", "success:flutter-refreshToken", "success:null",
                "error:用户名或密码错误", "success:false", "success:null", "success:true", "clientToken", "success:null",
                "success:null", "logoutEvent", "success:null", "success:false", "success:null"), calls);
    }

    private void exec(String action, Object... keyValues) throws Exception {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        Map<String, Object> message = new HashMap<>();
        message.put("code", "auth");
        message.put("action", action);
        message.put("params", params);
        Executors.newSingleThreadExecutor().submit(() -> {
            try {
                manager.actionPluginObj("exec", message, callback);
            } catch (Throwable t) {
                throw new AssertionError(t);
            }
        }).get();
    }
}
