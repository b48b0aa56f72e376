/*
 * Loads a remote image through Glide and hands the decoded drawable to a Weex drawable target,
 * always doing the Glide work on the main thread. setDrawable routes the call onto that thread,
 * and setDrawableOnMain normalizes the URL, preloads it at the strategy's size and delivers the
 * result from the request listener. Failures, including an empty URL, are only printed, so the
 * target then receives nothing.
 */
package com.quaviro.weex.imageadapter;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.DrawableStrategy;
import com.taobao.weex.adapter.IDrawableLoader;

public class DrawableLoader implements IDrawableLoader {
    @Override
    public void setDrawable(String url, DrawableTarget drawableTarget, DrawableStrategy drawableStrategy) {
        Runnable runnable=()->setDrawableOnMain(url,drawableTarget,drawableStrategy);
        // When already on the main thread the runnable runs inline; otherwise it is posted to the
        // UI thread with no delay, so setDrawableOnMain always runs on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
            return;
        }
        WXSDKManager.getInstance().postOnUiThread(
                runnable, 0);
    }

    public void setDrawableOnMain(String url, DrawableTarget drawableTarget, DrawableStrategy drawableStrategy) {
        try {
            if (TextUtils.isEmpty(url)) {
                throw new Exception("url empty!");
            } else {
                String loadUrl=url;
                if (loadUrl.startsWith("//")) {
                    loadUrl = "http:" + loadUrl;
                }
                Glide.with(WXEnvironment.getApplication())
                        .load(loadUrl)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                e.printStackTrace();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false in both callbacks leaves Glide's own handling in
                                // place; the drawable reaches the target only through this call.
                                drawableTarget.setDrawable(resource,true);
                                return false;
                            }
                        })
                        .preload(drawableStrategy.width,drawableStrategy.height);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
