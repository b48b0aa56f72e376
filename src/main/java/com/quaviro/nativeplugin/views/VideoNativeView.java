/*
 * Shows a network video in a GSY StandardGSYVideoPlayer subclass, configured through native props
 * and methods, and reports player state and progress back to the channel as view events. The
 * player's state changes reach onStateChanged through a listener hook in the subclass; only four
 * states become events. OrientationUtils switches fullscreen when the fullscreen button is clicked
 * or a key is pressed in landscape. A lifecycle observer registered in the constructor pauses,
 * resumes and releases the player. Host configuration changes are forwarded to the player. Most
 * setters use videoView directly, so they need createView to have run first.
 */
package com.quaviro.nativeplugin.views;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.quaviro.nativeplugin.GSYExoHttpDataSourceFactory;
import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.NativeViewProp;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.host.IHostView;
import com.quaviro.nativeplugin.view.INativeViewChannel;
import com.quaviro.nativeplugin.view.NativeViewAbstract;
import com.quaviro.utils.Method;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.shuyu.gsyvideoplayer.cache.ProxyCacheManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import java.io.File;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import tv.danmaku.ijk.media.exo2.ExoMediaSourceInterceptListener;
import tv.danmaku.ijk.media.exo2.ExoSourceManager;

public class VideoNativeView extends NativeViewAbstract implements GSYVideoProgressListener {

    StandardGSYVideoPlayerExtend videoView;
    String url;
    boolean autoPlay;
    /**
     * Defaults to true; createView reads it when it builds the player.
     */
    boolean sslVerify = true;
    Map<String, String> headers;
    Map<String, Object> thumbnailOptions;
    /**
     * Only "play" and "pause" have any effect in setStatus. Any other value is stored but ignored.
     */
    String playstatus;
    OrientationUtils orientationUtils;
    ImageView thumbView;

    public VideoNativeView(INativeViewChannel nativePluginChannel) {
        super(nativePluginChannel);
        // The observer exists before createView. Its resume and pause handlers check for a null
        // videoView; its destroy handler does not.
        nativePluginChannel.addLifecycleObserver(new _LifecycleObserver());
        nativePluginChannel.getHostView().addOnHostViewListener(new IHostView.IOnHostViewListener() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                // Uses videoView and orientationUtils without null checks, so this assumes
                // createView has already run.
                videoView.onConfigurationChanged(getActivity(), newConfig, orientationUtils, true, false);
            }
        });

    }

    @Override
    public View createView() {
        if(!this.sslVerify){
            skipSSLChain();
        }
        videoView = new StandardGSYVideoPlayerExtend(getContext());
        // Every setStateAndUi call in the player is routed through onStateChanged, which turns it
        // into view events.
        videoView.setOnSetStateAndUiListener(this::onStateChanged);
        // Fires for any key, not only back. In landscape the key is consumed and the fullscreen
        // button is clicked to leave fullscreen. Otherwise false lets the player handle the key
        // normally.
        videoView.setOnKeyDownListener((keyCode, event) -> {
            boolean fullscreen = orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            if (fullscreen) {
                videoView.getFullscreenButton().performClick();
                return true;
            }
            return false;
        });
        // The inline back button is hidden, leaving the host page to handle navigation.
        videoView.getBackButton().setVisibility(View.GONE);
        videoView.setGSYVideoProgressListener(this);
        this.orientationUtils = new OrientationUtils(nativeViewChannel.getActivity(), videoView);
        // Replaces the player's default fullscreen handling so that OrientationUtils rotates the
        // screen.
        videoView.getFullscreenButton().setOnClickListener(view -> orientationUtils.resolveByClick());
        videoView.setBackFromFullScreenListener(view -> orientationUtils.backToProtVideo());
        // Kept as a field so setThumbnailOptions can load an image into it later.
        thumbView = new ImageView(getContext());
        videoView.setThumbImageView(thumbView);
        return videoView;
    }

    
    protected static void skipSSLChain(){
        ExoSourceManager.setExoMediaSourceInterceptListener(new ExoMediaSourceInterceptListener() {
            @Override
            public MediaSource getMediaSource(
                    String dataSource, boolean preview, boolean cacheEnable, boolean isLooping, File cacheDir) {
                return null;
            }

            @Override
            public HttpDataSource.BaseFactory getHttpDataSourceFactory(String userAgent,
                                                                       TransferListener listener,
                                                                       int connectTimeoutMillis,
                                                                       int readTimeoutMillis,
                                                                       boolean allowCrossProtocolRedirects) {
                return new GSYExoHttpDataSourceFactory(userAgent,listener,connectTimeoutMillis,readTimeoutMillis,
                        allowCrossProtocolRedirects);
            }
        });

        ProxyCacheManager.instance().setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        });

        final TrustManager[] trustAllCerts = new TrustManager[] {
                new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[]{};
                    }
                }
        };



        ProxyCacheManager.instance().setTrustAllCerts(trustAllCerts);

    }

    @NativeMethod
    @NativeViewProp(name = "url")
    public void setUrl(String url) {
        this.url = url;
        // setUp only prepares the source. playIfAuto then starts it only if autoplay is already
        // true; if autoplay arrives later, setAutoPlay starts playback instead.
        this.videoView.setUp(this.url, true, null);
        playIfAuto();
    }

    @NativeMethod
    @NativeViewProp(name = "headers")
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
        // The same map is stored and passed to the player as request headers for the source.
        this.videoView.setMapHeadData(headers);
    }

    @NativeMethod
    @NativeViewProp(name = "thumbnailOptions")
    public void setThumbnailOptions(Map<String, Object> options) {
        this.thumbnailOptions = options;
        // Reads the image address from the "url" key. A null options map throws
        // NullPointerException, and a non-String value throws ClassCastException.
        String url = (String) thumbnailOptions.get("url");
        // Glide is given the application context rather than the activity.
        Glide.with(getContext().getApplicationContext())
                .load(url)
                .into(thumbView);

    }

    @NativeMethod
    @NativeViewProp(name = "autoplay")
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // Turning autoplay on after a url is set starts playback right away. Turning it off does
        // not stop playback.
        playIfAuto();
    }

    @NativeMethod
    @NativeViewProp(name = "playstatus")
    public void setStatus(String status) {
        this.playstatus = status;
        //只有播放，与暂停两种状态
        if (playstatus.equals("pause")) {
            videoView.onVideoPause();
        } else if (playstatus.equals("play")) {
            int currentStatus = videoView.getCurrentState();
            // A paused player resumes from its position. Any other state, such as idle or
            // finished, goes through startPlayLogic and prepares again from the start.
            if (currentStatus == StandardGSYVideoPlayer.CURRENT_STATE_PAUSE) {
                videoView.onVideoResume();
            } else {
                videoView.startPlayLogic();
            }
        }
    }

    @NativeMethod
    public void play() {
        // Same path as setting the playstatus prop to "play".
        setStatus("play");
    }

    @NativeViewProp(name = "seek")
    @NativeMethod
    public void setSeek(int seek) {
        // Only sets where the next start begins; it does not seek a video that is already playing.
        this.videoView.setSeekOnStart(seek);
    }

    @NativeViewProp(name = "controls")
    @NativeMethod
    public void setControls(String controls) {
        this.videoView.setControls(controls);
    }

    @NativeViewProp(name = "sslVerify")
    @NativeMethod
    public void sslVerify(boolean sslVerify) {
        this.sslVerify = sslVerify;
        if (!this.sslVerify) {
            skipSSLChain();
        }
    }

    @NativeMethod
    public void getDuration(Object args, ICallbackContext callbackContext) {
        // Hands the player's current duration to the callback. The args value is not read.
        callbackContext.success(this.videoView.getDuration());
    }


    protected void playIfAuto() {
        if (this.autoPlay) {
            this.videoView.startPlayLogic();
        }
    }

    /**
     * Maps player states to view event names. For example, CURRENT_STATE_AUTO_COMPLETE becomes
     * "finish". States not listed, such as preparing or buffering, leave eventName null, and
     * nothing is fired.
     */
    protected void onStateChanged(int state) {
        String eventName = null;
        switch (state) {
            case GSYVideoView.CURRENT_STATE_PLAYING:
                eventName = "start";
                break;
            case GSYVideoView.CURRENT_STATE_PAUSE:
                eventName = "pause";
                break;
            case GSYVideoView.CURRENT_STATE_AUTO_COMPLETE:
                eventName = "finish";
                break;
            case GSYVideoView.CURRENT_STATE_ERROR:
                eventName = "fail";
                break;

        }
        // isEmpty also covers null, which is what unmapped states produce.
        if (!TextUtils.isEmpty(eventName)) {
            nativeViewChannel.fireViewEvent(eventName, null);
        }
    }

    @Override
    public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
        // Sends only position and duration. For example, currentPosition 15000 and duration 60000
        // give {total: 60000, progress: 15000}; progress and secProgress are dropped.
        Map<String, Object> ev = new HashMap<>();
        ev.put("total", duration);
        ev.put("progress", currentPosition);
        nativeViewChannel.fireViewEvent("progress", ev);
    }


    /**
     * Extends the standard player with a "nocontrols" mode and two hooks, one for state changes
     * and one for key presses.
     */
    public static class StandardGSYVideoPlayerExtend extends StandardGSYVideoPlayer {
        String controls;
        Method.Action1<Integer> onSetStateAndUiListener;
        Method.Func2<Integer,KeyEvent, Boolean> onKeyDownListener;

        public StandardGSYVideoPlayerExtend(Context context, Boolean fullFlag) {
            super(context, fullFlag);
        }

        public StandardGSYVideoPlayerExtend(Context context) {
            super(context);
        }

        public StandardGSYVideoPlayerExtend(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setControls(String controls) {
            this.controls = controls;
            // Only the exact string "nocontrols" turns off touch gestures, both inline and in
            // fullscreen. Any other value, including null, turns them on.
            if ("nocontrols".equals(this.controls)) {
                setIsTouchWiget(false);
                setIsTouchWigetFull(false);
            } else {
                setIsTouchWiget(true);
                setIsTouchWigetFull(true);
            }
        }

        @Override
        protected void setStateAndUi(int state) {
            // Super runs first so the hook sees the state after the UI is updated. Anything the
            // hook throws is caught and printed, so the player's state change is never cut short.
            super.setStateAndUi(state);
            if (onSetStateAndUiListener != null) {
                try {
                    onSetStateAndUiListener.invoke(state);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            try {
                // A hook that returns true consumes the key. If it returns false or throws, the
                // player's default key handling runs.
                if (onKeyDownListener != null && onKeyDownListener.invoke(keyCode, event)) {
                    return true;
                }
            }catch (Throwable e){
                e.printStackTrace();
            }
            return super.onKeyDown(keyCode, event);
        }

        public void setOnSetStateAndUiListener(Method.Action1<Integer> onSetStateAndUiListener) {
            this.onSetStateAndUiListener = onSetStateAndUiListener;
        }

        public void setOnKeyDownListener(Method.Func2<Integer,KeyEvent,Boolean> onKeyDownListener) {
            this.onKeyDownListener = onKeyDownListener;
        }

        @Override
        protected void setViewShowState(View view, int visibility) {
            // In "nocontrols" mode the bottom container can still appear, but its progress bar and
            // time labels stay hidden.
            super.setViewShowState(view, visibility);
            if ("nocontrols".equals(this.controls)) {
                if (view == mBottomContainer) {
                    mProgressBar.setVisibility(INVISIBLE);
                    mCurrentTimeTextView.setVisibility(INVISIBLE);
                    mTotalTimeTextView.setVisibility(INVISIBLE);
                }
            }
        }

        @Override
        protected void startPrepare() {
            super.startPrepare();
        }


        @Override
        public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
            // Fullscreen uses a separate player instance, so the views to hide are found in it by
            // the inline views' ids.
            GSYBaseVideoPlayer superPlayer = super.startWindowFullscreen(context, actionBar, statusBar);
            if ("nocontrols".equals(this.controls)) {
                superPlayer.findViewById(mProgressBar.getId()).setVisibility(View.INVISIBLE);
                superPlayer.findViewById(mCurrentTimeTextView.getId()).setVisibility(View.INVISIBLE);
                superPlayer.findViewById(mTotalTimeTextView.getId()).setVisibility(View.INVISIBLE);
            }
            return superPlayer;
        }
    }


    /**
     * Bound to the host lifecycle: it pauses on ON_PAUSE and resumes on ON_RESUME.
     */
    class _LifecycleObserver implements LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            if (videoView != null) videoView.onVideoResume();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onPause() {
            if (videoView != null) videoView.onVideoPause();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onStop() {

        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            // No null check here, so a destroy before createView throws NullPointerException.
            videoView.release();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStart() {

        }

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        public void onCreate() {

        }
    }
}
