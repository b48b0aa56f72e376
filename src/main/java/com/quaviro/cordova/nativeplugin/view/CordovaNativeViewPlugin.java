/*
 * Lets page script create native Android views, place them over the web content and later move,
 * show, hide, drive or remove them by a numeric id. `create` looks up a builder for the requested
 * type in `NativeViewManager` and wraps the result in a `ViewContext`. It then adds the view to
 * the nearest `cordova_host` `FrameLayout` above the web view and returns a new id. Every later
 * call finds that context in `views`, and all view work runs on the main thread. Position updates
 * go through a per-view debounced stream.
 */
package com.quaviro.cordova.nativeplugin.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import bingo.link.cordovaruntime.R;

import com.quaviro.cordova.core.webview.LcCordovaWebView;
import com.quaviro.cordova.nativeplugin.annotation.CordovaPluginRegister;
import com.quaviro.cordova.nativeplugin.channel.CordovaCallbackContext;
import com.quaviro.cordova.nativeplugin.mapping.PluginMappingBase;
import com.quaviro.nativeplugin.view.INativeView;
import com.quaviro.nativeplugin.view.NativeViewManager;
import com.quaviro.utils.DataConverter;
import com.quaviro.utils.MainThreadUtil;
import com.quaviro.utils.Util;
import com.google.common.base.Function;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@CordovaPluginRegister(pluginName = "NativeView")
public class CordovaNativeViewPlugin extends PluginMappingBase {
    /**
     * Shared by all plugin instances and only incremented, so each created view gets a fresh id:
     * 0, 1, 2, and so on.
     */
    static int idCounter=0;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView){
        super.initialize(cordova,webView);
        // `views` exists only after `initialize`, so every action method depends on this having
        // run first.
        views = new HashMap<>();
    }
    public void onDestroy(){
        super.onDestroy();
        // Lets each native view release its resources when the plugin goes away.
        for(ViewContext context:views.values()){
            context.onDestroy();
        }
    }

    /**
     * Maps plugin-issued ids to their contexts, and is touched from the main-thread tasks of each
     * action.
     */
    Map<Integer,ViewContext> views;

    public void create(JSONArray args, CallbackContext callbackContext)throws Throwable{
        // The id is taken before any failure can happen, so a failed create still uses up a
        // number.
        int id = idCounter++;
        JSONObject obj = args.getJSONObject(0);
        String type = obj.getString("type");
        JSONObject boundingRect = obj.getJSONObject("boundingRect");
        // Building and attaching views must happen on the UI thread, so the reply comes from
        // inside this task rather than from `create` itself.
        MainThreadUtil.runOnMainThread(()->{
            try{
                LcCordovaWebView lcWeb = (LcCordovaWebView)webView;
                // An unknown type gives a null builder, and the resulting exception is reported
                // through `callbackContext.error`.
                INativeView view = (INativeView) ((Function) NativeViewManager.getRegistNativeViewBuilderMap().get(type))
                        .apply(new CordovaNativeViewChannel(lcWeb.getNativePluginChannel()));
                View androidView = view.createView();
                ViewContext context = new ViewContext(view,androidView);
                // Calls the handler directly rather than through the debounce, so the first
                // position applies at once.
                context.changePositionHandler(boundingRect);
                views.put(id,context);

                // The host layout is found by walking up from the web view, and a missing host
                // ends in the catch below.
                FrameLayout layout = (FrameLayout)findParentById(webView.getView(),R.id.cordova_host);
                layout.addView(androidView);
                // Returns the numeric id the page must pass to every later call.
                callbackContext.success(id);
            }catch(Throwable e){
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
        });
    }

    public void destroy(JSONArray args, CallbackContext callbackContext)throws Throwable{
        JSONObject obj = args.getJSONObject(0);
        int id = Util.getInteger(obj.get("id"));
        MainThreadUtil.runOnMainThread(()->{
            try{
                // The id is removed before cleanup, so a second destroy finds nothing and reports
                // an error instead.
                ViewContext context = views.remove(id);
                // The view is detached first, if it is attached, so it stops drawing before its
                // native side is torn down.
                if(context.view.getParent() != null){
                    ((ViewGroup) context.view.getParent()).removeView(context.view);
                }
                context.nativeView.onDestory();
                callbackContext.success();
            }catch(Throwable e){
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
        });
    }

    public void show(JSONArray args, CallbackContext callbackContext)throws Throwable{
        MainThreadUtil.runOnMainThread(()->{
            try{
                JSONObject obj = args.getJSONObject(0);
                int id = Util.getInteger(obj.get("id"));
                ViewContext context = views.get(id);
                context.view.setVisibility(View.VISIBLE);
                callbackContext.success();
            }catch(Throwable e){
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
        });
    }

    public void hide(JSONArray args, CallbackContext callbackContext)throws Throwable{
        MainThreadUtil.runOnMainThread(()->{
            try{
                JSONObject obj = args.getJSONObject(0);
                int id = Util.getInteger(obj.get("id"));
                ViewContext context = views.get(id);
                // `INVISIBLE`, unlike `GONE`, keeps the view's layout space and margins, so `show`
                // restores it in the same place.
                context.view.setVisibility(View.INVISIBLE);
                callbackContext.success();
            }catch(Throwable e){
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
        });
    }

    public void exec(JSONArray args, CallbackContext callbackContext)throws Throwable{
        // Converts the whole JSON argument to plain Java objects, so `params` reaches the native
        // view as native maps and lists.
        Map<String,Object> param = (Map<String, Object>) DataConverter.json2native(args.getJSONObject(0));
        int id = Util.getInteger(param.get("id"));
        String action = (String)param.get("action");
        Object innerParam = param.get("params");
        // The lookup happens on the caller's thread before scheduling, and an unknown id gives a
        // null context, which fails inside the task and is reported as an error.
        ViewContext context = views.get(id);
        MainThreadUtil.runOnMainThread(()->{
            try{
                // Success or failure is left to the native view, through the wrapped callback.
                context.nativeView.exec(action,innerParam, new CordovaCallbackContext(callbackContext));
            }catch(Throwable e){
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
        });
    }

    public void changePosition(JSONArray args, CallbackContext callbackContext)throws Throwable{
        JSONObject obj =args.getJSONObject(0);
        int id = Util.getInteger(obj.get("id"));
        MainThreadUtil.runOnMainThread(()->{
            try {
                ViewContext context = views.get(id);
                context.changePosition(obj);
                // Replies as soon as the request is queued, before the 20 ms debounce has applied
                // the new layout.
                callbackContext.success(id);
            } catch (Throwable e) {
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
        });
    }
    /**
     * Walks up the ancestors one level at a time and returns the first `View` whose id matches. It
     * returns null once a parent is no longer a `View`.
     */
    public static<T extends View> View findParentById(View view,int id){
        ViewParent parent = view.getParent();
        View result =null;
        if(parent instanceof View){
            result = (View) parent;
            if(result.getId() != id){
                result=findParentById(result,id);
            }
        }
        return result;
    }
    /**
     * Holds one native view, its Android view, and a position stream for that view.
     */
    class ViewContext{
        INativeView nativeView;
        View view;
        PublishSubject<JSONObject> posPublish;

        ViewContext(INativeView nativeView,View view){
            this.nativeView = nativeView;
            this.view = view;
            buildPosPublish();
        }
        void onDestroy(){
            nativeView.onDestory();
        }

        void buildPosPublish(){
            posPublish = PublishSubject.create();
            // Only the last position sent within 20 ms is applied, and the layout change is
            // delivered on the main thread.
            posPublish.debounce(20,TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::changePositionHandler,Throwable::printStackTrace);
        }
        /**
         * Bounds are fractions of the host layout size. Example: left 0.25, right 0.75, top 0.25
         * and bottom 0.75 in a 1000×2000 host give a width of 500, a height of 1000, a left margin
         * of 250 and a top margin of 500. Any failure, such as a missing key or no host, leaves
         * the layout unchanged.
         */
        public void changePositionHandler(JSONObject args)throws JSONException{
            try {
                double left = Util.getDouble(args.get("left"));
                double top = Util.getDouble(args.get("top"));
                double right = Util.getDouble(args.get("right"));
                double bottom = Util.getDouble(args.get("bottom"));

                FrameLayout layout = (FrameLayout)findParentById(webView.getView(),R.id.cordova_host);
                int pw = layout.getWidth();
                int ph = layout.getHeight();
                // The casts to `int` truncate, so fractional pixels are dropped.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(pw * (right - left)),(int)(ph * (bottom - top)));
                params.topMargin=(int)(top*ph);
                params.leftMargin = (int)(left*pw);
                view.setLayoutParams(params);
            } catch (Throwable e) {
            }
        }
        /**
         * Pushes into the debounced stream instead of relaying out immediately.
         */
        public void changePosition(JSONObject args)throws JSONException{
            posPublish.onNext(args);
        }
    }
}
