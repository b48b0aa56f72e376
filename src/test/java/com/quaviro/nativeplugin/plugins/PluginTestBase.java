/*
 * Base for plugin tests. Before each test it builds a FragmentActivity, a map-backed data provider
 * and a proxy channel, then a NativePluginManager on that channel. Subclasses call exec, followed
 * by awaitAnswer when a plugin answers off the main thread; both return the shared calls list. The
 * channel hands back the manager field, so that field is only set once setUpChannel has run.
 */
package com.quaviro.nativeplugin.plugins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleObserver;

import com.quaviro.nativeplugin.IDataProvider;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.channel.INativePluginChannel;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** A page's channel over a FragmentActivity: each exec requires the plugin first, as a page does; answers are kept as "success:x" / "error:x", the last one also as it is. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {
    /**
     * Copy-on-write, so answers added from other threads can be read by the polling test thread.
     */
    protected final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Backs the data provider: get and put on the page's data land here.
     */
    protected final Map<String, Object> pageData = new HashMap<>();
    /**
     * The last argument passed to any callback method, or null after a call without arguments.
     */
    protected Object answer;
    protected Application app;
    protected FragmentActivity activity;
    protected NativePluginManager manager;
    /**
     * The handler both records "method:argument" and stores the argument in answer.
     */
    private final ICallbackContext callback = (ICallbackContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[]{ICallbackContext.class}, (proxy, method, args) -> calls.add(method.getName() + ":" + (answer = args == null ? null : args[0])));

    @Before
    public void setUpChannel() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setContentView(new FrameLayout(activity));
        IDataProvider dataProvider = (IDataProvider) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IDataProvider.class},
                (proxy, method, args) -> method.getName().equals("get") ? pageData.get(args[0]) : pageData.put((String) args[0], args[1]));
        // The addLifecycleObserver case registers the observer on the activity, then falls through
        // to default and returns null; any other unlisted method also returns null.
        INativePluginChannel channel = (INativePluginChannel) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{INativePluginChannel.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getContext":
                        case "getActivity":
                            return activity;
                        case "getDataProvider":
                            return dataProvider;
                        case "getNativePluginManager":
                            return manager;
                        case "addLifecycleObserver":
                            activity.getLifecycle().addObserver((LifecycleObserver) args[0]);
                        default:
                            return null;
                    }
                });
        // The getNativePluginManager case reads this field at call time, so the channel hands out
        // the manager that was built on it.
        manager = new NativePluginManager(channel);
    }

    /**
     * Clears the list, requires the plugin and removes its success:null, so the returned list
     * holds only what exec produced after one main-looper idle. It is the live list, so answers
     * that arrive later appear in it too.
     */
    protected List<String> exec(String code, String action, Object params) throws Throwable {
        calls.clear();
        manager.actionPluginObj("require", map("code", code), callback);
        assertEquals("success:null", calls.remove(0));
        manager.actionPluginObj("exec", map("code", code, "action", action, "params", params), callback);
        shadowOf(Looper.getMainLooper()).idle();
        return calls;
    }

    /** Waits for an answer given on another thread. */
    protected List<String> awaitAnswer() throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 s; returns the list as it is, which is empty if
        // nothing came.
        for (int i = 0; i < 200 && calls.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle(); // the Flutter host answers on the main thread
        }
        return calls;
    }

    /**
     * Clicks the first view under root whose text matches, and throws IndexOutOfBoundsException if
     * none does; main-thread work posted by the click is then run.
     */
    protected static void click(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pairs consecutive arguments as key and value; an odd count or a non-String key throws.
     */
    protected static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
