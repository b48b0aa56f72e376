/*
 * Tracks whether the soft keyboard is showing and reports each change as the global event
 * "keyboardVisibilityChanged" with an "isVisible" flag. init registers the plugin as a lifecycle
 * observer on the channel. On ON_CREATE it starts listening to layout passes of the first child of
 * the activity's content view, and on ON_DESTROY it stops. Each layout pass compares the visible
 * window height with the root view height and fires only when the result differs from the state
 * stored in isVisible.
 */
package com.quaviro.nativeplugin.plugins;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.utils.InputMethodManager;

import java.util.HashMap;
import java.util.Map;

@NativePluginHandlerRegister(pluginName = KeyboardVisibilityPlugin.PLUGIN_CODE)
public class KeyboardVisibilityPlugin extends PluginHandlerAbstract
        implements LifecycleObserver, ViewTreeObserver.OnGlobalLayoutListener {

    public static final String PLUGIN_CODE = "keyboardVisibility";
    /**
     * Last reported state; it starts false, so nothing fires until a layout pass first finds the
     * keyboard open.
     */
    boolean isVisible;

    public void init() {
        super.init();

        // Without this registration the ON_CREATE and ON_DESTROY handlers never run, and no layout
        // listener is attached.
        nativePluginChannel.addLifecycleObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        getMainView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        View mainView = getMainView();
        if (mainView != null) {
            mainView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    protected View getMainView() {
        // The first child of android.R.id.content is the view the activity set with
        // setContentView.
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        return viewGroup.getChildAt(0);
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        View mainView = getMainView();
        mainView.getWindowVisibleDisplayFrame(rect);

        // Ratio of visible frame height to root height: 1000 of 2000 px gives 0.5, below 0.85, so
        // the keyboard counts as visible, while 1900 of 2000 gives 0.95 and counts as hidden.
        double heightDiff = (double) rect.height() / mainView.getRootView().getHeight();
        boolean isVisible = heightDiff < 0.85;
        if (isVisible != this.isVisible) {
            this.isVisible = isVisible;
            Map<String, Object> data = new HashMap<>();
            data.put("isVisible", this.isVisible);
            nativePluginChannel.fireGlobalEvent("keyboardVisibilityChanged", data);
        }
    }

    @NativeMethod
    public void hideKeyboard(Map<String, Object> params, ICallbackContext callbackContext) {
        // Hides the soft input for the activity's window and reports success at once.
        InputMethodManager.hideSoftInputFromWindow(getActivity());
        callbackContext.success();
    }

}
