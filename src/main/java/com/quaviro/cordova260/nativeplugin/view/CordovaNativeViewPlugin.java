/*
 * Lets page script place native Android views over the Cordova web view and drive them by an
 * integer id. create looks up a registered builder by type, sizes the new view from a bounding
 * rect given as fractions of the host frame, adds it to that frame and answers with the id.
 * destroy, show, hide and exec find the view by that id; all view work is posted to the main
 * thread. Because the map entry is only written inside create's main-thread task, an id can be
 * used only after create has answered.
 */
package com.quaviro.cordova260.nativeplugin.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import bingo.link.cordova260runtime.R;

import com.quaviro.cordova260.nativeplugin.CordovaContext;
import com.quaviro.cordova260.nativeplugin.annotation.Cordova260PluginRegister;
import com.quaviro.cordova260.nativeplugin.channel.CordovaCallbackContext;
import com.quaviro.cordova260.nativeplugin.mapping.PluginMappingBase;
import com.quaviro.nativeplugin.view.INativeView;
import com.quaviro.nativeplugin.view.NativeViewManager;
import com.quaviro.utils.MainThreadUtil;
import com.quaviro.utils.Util;
import com.google.common.base.Function;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova260.CordovaWebView;
import org.apache.cordova260.api.CallbackContext;
import org.apache.cordova260.api.CordovaInterface;
import org.json.JSONArray;
import org.json.JSONObject;

@Cordova260PluginRegister(pluginName = "NativeView")
public class CordovaNativeViewPlugin extends PluginMappingBase {

    /**
     * Static, so ids keep rising across plugin instances; each create call takes the next number.
     */
    static int idCounter;

    /**
     * Keyed by the id handed back from create; entries leave only through destroy.
     */
    Map<Integer, ViewContext> views;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        this.views = new HashMap<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (ViewContext value : views.values()) {
            // Views still in the map get only their teardown callback here; they are not detached
            // from the host frame.
            value.nativeView.onDestory();
        }
    }

    public void create(JSONArray args, final CallbackContext callbackContext) throws Throwable {
        // The id is taken before the type is checked, so a create that fails with an unknown type
        // still uses up a number.
        final int id = idCounter++;

        JSONObject jsonObject = args.getJSONObject(0);
        final String type = jsonObject.getString("type");
        JSONObject boundingRect = jsonObject.getJSONObject("boundingRect");
        // These are fractions of the host frame's size rather than pixels, as the layout maths
        // below shows.
        final double left = Util.getDouble(boundingRect.get("left"));
        final double top = Util.getDouble(boundingRect.get("top"));
        final double right = Util.getDouble(boundingRect.get("right"));
        final double bottom = Util.getDouble(boundingRect.get("bottom"));

        MainThreadUtil.runOnMainThread(() -> {
            CordovaContext context = (CordovaContext) cordova;
            // The builder is a raw Function taking a channel and returning the view controller; an
            // unregistered type ends with an error callback and adds nothing.
            Function builder = (Function) NativeViewManager.getRegistNativeViewBuilderMap().get(type);
            if (builder == null) {
                callbackContext.error("unknown native view type: " + type);
                return;
            }
            INativeView nativeView = (INativeView) builder.apply(new CordovaNativeViewChannel(context.getNativePluginChannel()));
            // 设置宽度，高度，top+left
            FrameLayout cordovaHost = (FrameLayout) findParentById(webView, R.id.cordova_host);
            int cordovaHostWidth = cordovaHost.getWidth();
            int cordovaHostHeight = cordovaHost.getHeight();
            // Example: left 0.1, right 0.6 and a host width of 1000 give width (0.6 - 0.1) * 1000
            // = 500 and leftMargin 0.1 * 1000 = 100; the int casts truncate toward zero.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) ((right - left) * cordovaHostWidth), (int) ((bottom - top) * cordovaHostHeight));
            layoutParams.topMargin = (int) (top * cordovaHostHeight);
            layoutParams.leftMargin = (int) (left * cordovaHostWidth);
            // 设置view
            View view = nativeView.createView();
            cordovaHost.addView(view, layoutParams);
            views.put(id,new ViewContext(nativeView,view));
            // Script keeps this id for later show, hide, exec and destroy calls.
            callbackContext.success(id);
        });
    }

    public void destroy(JSONArray args, final CallbackContext callbackContext) throws Throwable {
        int id = Util.getInteger(args.getJSONObject(0).get("id"));
        // The entry leaves the map at once on the calling thread, before the view is detached on
        // the main thread.
        ViewContext viewContext = views.remove(id);
        View view = viewContext.view;
        MainThreadUtil.runOnMainThread(() -> {
            // Skips removal when the view has no parent, so a view that is already detached is not
            // removed again.
            if (view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
            viewContext.nativeView.onDestory();
            callbackContext.success();
        });
    }

    public void show(JSONArray args, final CallbackContext callbackContext) throws Throwable {
        int id = Util.getInteger(args.getJSONObject(0).get("id"));
        // The view is looked up on the calling thread and only its visibility change is posted to
        // the main thread.
        View view = views.get(id).view;
        MainThreadUtil.runOnMainThread(() -> {
            view.setVisibility(View.VISIBLE);
            callbackContext.success();
        });
    }

    public void hide(JSONArray args, final CallbackContext callbackContext) throws Throwable {
        int id = Util.getInteger(args.getJSONObject(0).get("id"));
        View view = views.get(id).view;
        MainThreadUtil.runOnMainThread(() -> {
            // INVISIBLE hides the view but keeps its place in the host frame's layout.
            view.setVisibility(View.INVISIBLE);
            callbackContext.success();
        });
    }

    public void exec(JSONArray args, final CallbackContext callbackContext) throws Throwable {
        JSONObject jsonObject = args.getJSONObject(0);
        final int id = Util.getInteger(jsonObject.get("id"));
        final String action = jsonObject.getString("action");
        final Object params = jsonObject.get("params");
        ViewContext viewContext = views.get(id);
        MainThreadUtil.runOnMainThread(() -> {
            try {
                // Action and params go to the native view unchanged, and it answers through the
                // wrapped callback context; a thrown error is only printed, so script gets no
                // answer for that call.
                viewContext.nativeView.exec(action, params, new CordovaCallbackContext(callbackContext));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Pairs each native view controller with the Android view it created, so destroy can both
     * detach the view and notify the controller.
     */
    class ViewContext {
        INativeView nativeView;
        View view;

        ViewContext(INativeView nativeView, View view) {
            this.nativeView = nativeView;
            this.view = view;
        }
    }

    /**
     * Checks only ancestors, never the starting view, recursing upward until a parent's id
     * matches; returns null once it reaches a parent that is not a View without a match.
     */
    public static <T extends View> View findParentById(View view, int id) {
        View parent = null;
        ViewParent viewParent = view.getParent();
        if (viewParent instanceof View) {
            parent = (View) viewParent;
            if (parent.getId() != id) {
                parent = findParentById(parent, id);
            }
        }
        return parent;
    }
}
