/*
 * Loads a URL into an ImageView for Weex with Glide, on the main thread. setImage builds one
 * runnable that checks the view and URL, rewrites protocol-relative URLs to http and requests the
 * image with the strategy's placeholder as the error fallback. It then reports the outcome to the
 * strategy's image listener. The runnable runs inline on the main thread and is posted to the UI
 * thread from any other thread.
 */
package com.quaviro.weex.imageadapter;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

public class ImageAdapter implements IWXImgLoaderAdapter {
    @Override
    public void setImage(String url, ImageView view, WXImageQuality quality, WXImageStrategy strategy) {
        Runnable runnable=()->{ try {
            // A null view or a view without layout params is skipped entirely, and the listener is
            // not called.
            if(view == null || view.getLayoutParams() == null){
                return;
            }
            if(TextUtils.isEmpty(url)) {
                // An empty URL clears whatever image the view showed, again without notifying the
                // listener.
                view.setImageBitmap(null);
                return;
            }else {
                String loadUrl=url;
                if (loadUrl.startsWith("//")) {
                    loadUrl = "http:" + loadUrl;
                }
                // Loading the placeholder as a separate request and passing it to error() makes
                // Glide show the placeholder when the main URL fails.
                RequestBuilder<Drawable>errorbuilder=Glide.with(WXEnvironment.getApplication())
                        .load(strategy.placeHolder);
                Glide.with(WXEnvironment.getApplication())
                        .load(loadUrl)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                if (strategy.getImageListener() != null) {
                                    // Listeners receive the URL as passed in, not the
                                    // http-rewritten one; success is false here and true in
                                    // onResourceReady.
                                    strategy.getImageListener().onImageFinish(url, view, false, null);
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (strategy.getImageListener() != null) {
                                    strategy.getImageListener().onImageFinish(url, view, true, null);
                                }
                                return false;
                            }
                        })
                        .error(errorbuilder)
                        .into(view);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } };
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
            return;
        }
        WXSDKManager.getInstance().postOnUiThread(
                runnable, 0);
    }
}
