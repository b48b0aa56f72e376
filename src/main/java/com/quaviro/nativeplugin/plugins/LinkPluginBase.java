/*
 * Base of the "link" plugin chain: it keeps a list of cleanup actions that subclasses register
 * through addAutoDestroy and runs them after the parent's destroy. It also renders the launch
 * background drawable into PNG bytes for the caller. A static flag set by the welcomeReady native
 * call is what ensureWelcomeReady polls for, blocking for up to ten seconds.
 */
package com.quaviro.nativeplugin.plugins;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import bingo.link.activity.XBaseActivity;

import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.utils.Method;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import yuwa.life.app.R;

public class LinkPluginBase extends PluginHandlerAbstract {

    public static final String PLUGIN_CODE = "link";
    /**
     * Cleanup actions run by destroy in the order they were added; subclasses fill it, for example
     * when a message listener is registered.
     */
    protected List<Method.Action> addAutoDestroyList =new ArrayList<>();

    protected void addAutoDestroy(Method.Action action){
        addAutoDestroyList.add(action);
    }

    @Override
    public void destroy() {
        // Parent teardown runs first, then each registered action.
        super.destroy();
        // 释放内部的内容
        for (Method.Action action : addAutoDestroyList) {
            // Each action gets its own try, so one failing action is logged and the rest still
            // run.
            try {
                action.invoke();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    @NativeMethod
    public void loadWelcomeDrawable(Map arg, ICallbackContext callback){
        XBaseActivity activity =((XBaseActivity)getActivity());

        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.linkx_launch_background);//背景

        drawable.setBounds(new Rect(0, 0, activity.getFillStatebarSpaceframeLayout().getWidth(), activity.getFillStatebarSpaceframeLayout().getHeight()));

        // The bitmap takes the drawable's intrinsic size, not the bounds set above; a drawable
        // with no intrinsic size reports -1, which createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        // Detaches the bitmap from the canvas once drawing is done.
        canvas.setBitmap(null);

        // PNG is lossless, so the quality value 90 does not change the output.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 创建一个新的 ByteArrayOutputStream 对象，用于存储位图的字节数据。
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, baos);
        // 将位图压缩为 PNG 格式，并将数据写入 ByteArrayOutputStream 对象。

        callback.success(baos.toByteArray());
        // 将 ByteArrayOutputStream 对象中的字节数据返回给回调函数。
    }

    /**
     * Static, so it is shared by every plugin instance; only welcomeReady sets it and nothing here
     * clears it.
     */
    private static boolean isWelcomeReady = false;

    @NativeMethod
    public void welcomeReady(Map<String, Object> data, ICallbackContext callback){
        // The callback is never invoked, so the caller gets no reply.
        isWelcomeReady = true;
    }

    /**
     * 确认是否welcomeReady了
     */
    public static void ensureWelcomeReady() {
        // Fast path: once the flag is set, the method returns at once without polling.
        if(!isWelcomeReady){
            // 等待10秒直到 isWelcomeReady = true , 超时就抛异常
            long startTime = System.currentTimeMillis();
            long endTime = startTime + (10 * 1000);
            // Polls every 50 ms, so a full 10 s wait is about 200 checks, and the calling thread
            // blocks throughout.
            while (!isWelcomeReady && System.currentTimeMillis() < endTime) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // An interrupt is only logged and the loop keeps waiting until the deadline.
                    e.printStackTrace();
                }
            }
            // The loop also stops on timeout, so the flag is checked again to tell the two exits
            // apart.
            if(!isWelcomeReady){
                throw new RuntimeException("Wait Prepared Timeout!");
            }
        }
    }
}
