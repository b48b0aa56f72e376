/*
 * Hosts a Cordova-backed X5 web page inside a FrameLayout, together with a header bar, a load
 * progress bar, a pull-to-refresh spinner and a timeout overlay. The caller builds StartParams and
 * calls initialize. That inflates the layout, binds the child views and creates the host view.
 * When the host reports readiness through onCordovaHostInit, the web view is captured and the
 * header, download listener, sub clients and ServiceLoader plugins are attached. The fields
 * timeoutSub and downloadUrl are shared across those callbacks. Together they decide when the
 * timeout overlay appears.
 */
package com.quaviro.view.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quaviro.appcontainer.cordova.CordovaHostViewEx;
import com.quaviro.cordova.core.webview.AbstractWebChromeClient;
import com.quaviro.cordova.core.webview.AbstractWebViewClient;
import com.quaviro.cordova.core.webview.IWebChromeClient;
import com.quaviro.cordova.core.webview.IWebView;
import com.quaviro.cordova.core.webview.IWebViewClient;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.plugins.mapping.cordova.HeaderShadowPlugin;
import com.quaviro.utils.Method;
import com.quaviro.utils.StringUtil;
import com.quaviro.utils.activity.ActivityPluginBinding;
import com.quaviro.view.FontSize;
import com.quaviro.view.HeaderView;
import com.quaviro.view.webview.header.WebHeaderView;
import com.quaviro.view.webview.plugin.ILinkWebViewPlugin;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.IX5WebSettings;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.util.List;
import java.util.ServiceLoader;
import java.util.concurrent.TimeUnit;

import yuwa.life.app.R;

public class LinkWebView extends FrameLayout implements CordovaHostViewEx.Listener {
    private static final String TAG                        = "LinkWebView";
    public static final  String SCHEME_LINK_REFRESH_LOGIN_COOKIES = "link://refreshLoginCookies";
    /**
     * Filled from the launching Intent's "_AnimationType" extra in initialize; it becomes null if
     * the extra is absent and stays "" if the lookup throws.
     */
    private              String AnimationType              = "";

    /**
     * Host view that keeps a back-reference to its owning LinkWebView, so that every load can show
     * that view's refresh spinner.
     */
    public static class LinkWebViewCordovaHostViewEx extends CordovaHostViewEx {

        protected LinkWebView linkWebView;//所属的LinkWebView

        @Override
        public void loadUrl(String url) {
            // linkWebView must already be set; initCordovaHostView calls setLinkWebView right
            // after construction.
            linkWebView.swipeRefreshLayout.setRefreshing(true);
            super.loadUrl(url);
        }

        public void setLinkWebView(LinkWebView linkWebView) {
            this.linkWebView = linkWebView;
        }

        public LinkWebView getLinkWebView() {
            return linkWebView;
        }

        @Override
        protected void makeWebView() {
            // Runs after base creation, so the plugin manager and getWebView() already refer to
            // the new web view.
            super.makeWebView();

            //添加更多 plugin
            cordovaWebView.getPluginManager().addService("WebHeader", HeaderShadowPlugin.class.getCanonicalName());
            // Wide viewport plus overview mode lets wide pages open zoomed out to fit. Pinch zoom
            // stays enabled while the on-screen controls are hidden.
            IX5WebSettings webSetting = getWebView().getSettings();
            webSetting.setUseWideViewPort(true);
            webSetting.setLoadWithOverviewMode(true);
            webSetting.setSupportZoom(true);//支持缩放
            webSetting.setBuiltInZoomControls(true);
            webSetting.setDisplayZoomControls(false);//不显示缩放控件

            // Text zoom is a percentage and the cast truncates: a scale of 1.15 gives 115, and
            // 1.125 gives 112.
            FontSize.getFontSizeScaleOnMainThread(fontSizeScale -> {
                webSetting.setTextZoom((int) (fontSizeScale * 100.0));
            });
        }
    }

    /**
     * Builder-style launch options; each setter returns this for chaining. Read by initialize,
     * initCordovaHostView, initWebHeaderView and onClose.
     */
    public static class StartParams {
        public String url;
        public String title;
        public boolean hasClose = true;
        public List<HeaderView.OptionItem> options;
        /**
         * Only the value "FULLSCREEN" has an effect here: it hides the header in
         * initWebHeaderView.
         */
        public String                      systemUiFlagLayout = "";
        public boolean                     showHeaderView     = true;
        public Method.Action               onCloseListener;

        public StartParams setUrl(String url) {
            this.url = url;
            return this;
        }

        public StartParams setTitle(String title) {
            this.title = title;
            return this;
        }

        public StartParams setHasClose(boolean hasClose) {
            this.hasClose = hasClose;
            return this;
        }

        public StartParams setOptions(List<HeaderView.OptionItem> options) {
            this.options = options;
            return this;
        }

        public StartParams setOnCloseListener(Method.Action onCloseListener) {
            this.onCloseListener = onCloseListener;
            return this;
        }

        public StartParams setSystemUiFlagLayout(String systemUiFlagLayout) {
            this.systemUiFlagLayout = systemUiFlagLayout;
            return this;
        }

        public StartParams setShowHeaderView(boolean showHeaderView) {
            this.showHeaderView = showHeaderView;
            return this;
        }
    }

    public StartParams                startParams;
    protected LinkWebViewCordovaHostViewEx cordovaHostView;
    public    WebHeaderView           webHeaderView;
    public IWebView webView;
    protected ProgressBar loadProgressBar;
    protected View timeoutLayout;
    protected SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Pending 60-second load timeout. It is disposed on page finish, on an overlay-worthy error
     * and on download start, and it is replaced on each page start.
     */
    protected Disposable timeoutSub;
    /**
     * Last URL given to the download listener. A later load error for that same URL is ignored, so
     * a download does not bring up the timeout overlay.
     */
    protected String downloadUrl;

    /**
     * Kept so initialize can cast it to Activity to read the Intent.
     */
    private   Context   context;


    public LinkWebView(Context context) {
        super(context);
        this.context = context;
    }

    public LinkWebView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
    }

    public LinkWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        this.context = context;
    }

    public LinkWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;

    }

    /**
     * Call once with non-null params. startParams is stored first because initCordovaHostView
     * reads its url. Inflation must come before initViews, whose findViewById calls need the
     * inflated children.
     */
    public void initialize(StartParams startParams) {
        this.startParams = startParams;
        try {
            // A non-Activity context throws ClassCastException here, which is printed and skipped.
            AnimationType = ((Activity) context).getIntent().getStringExtra("_AnimationType");
        } catch (Exception e) {
            e.printStackTrace();
        }

        LayoutInflater.from(getContext()).inflate(R.layout.link_cordova_webview_activity, this);

        initViews();

        initCordovaHostView();
    }

    protected void initViews() {
        webHeaderView = findViewById(R.id.header_view_id);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        loadProgressBar = findViewById(R.id.load_progress_bar);
        timeoutLayout = findViewById(R.id.timeout_layout);

        // The 0–100 range matches the newProgress values passed to onProgressChanged.
        loadProgressBar.setMax(100);
        loadProgressBar.setProgress(0);

        timeoutLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the overlay and retries the page; this relies on webView having been set
                // in onCordovaHostInit.
                timeoutLayout.setVisibility(View.GONE);
                webView.reload();
            }
        });
    }

    /**
     * Describes a cordova-engine entry whose entry point is the start URL. onAttach comes before
     * createView, and setListener(this) is what lets the host call back onCordovaHostInit.
     */
    protected void initCordovaHostView() {
        EntryInfo entryInfo = new EntryInfo();
        entryInfo.setEngine(EntryInfo.Engine.cordova);
        entryInfo.setEntryPoint(startParams.url);

        cordovaHostView = new LinkWebViewCordovaHostViewEx();
        cordovaHostView.onAttach(getContext());
        cordovaHostView.setEntryInfo(entryInfo);
        cordovaHostView.setLinkWebView(this);
        cordovaHostView.setListener(this);

        ViewGroup cordovaFragment = (ViewGroup) findViewById(R.id.cordova_fragment);
        cordovaFragment.addView(cordovaHostView.createView());

        findViewById(R.id.ll_cordova_fragment).setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(VISIBLE);

        // Full-screen custom views hide the header. The saved visibility is restored afterwards,
        // so a header already hidden by StartParams stays hidden.
        cordovaHostView.addSubWebChromeClient(new AbstractWebChromeClient() {
            int originalWebHeaderViewVisibility;

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                originalWebHeaderViewVisibility = webHeaderView.getVisibility();
                webHeaderView.setVisibility(GONE);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                webHeaderView.setVisibility(originalWebHeaderViewVisibility);
            }
        });
    }

    public void bindActivityPluginBinding(ActivityPluginBinding activityPluginBinding) {
        cordovaHostView.bindActivityPluginBinding(activityPluginBinding);
    }

    /**
     * Returns the start URL, not the page currently shown; see getCurrentUrl.
     */
    public String getFirstUrl() {
        return startParams.url;
    }

    @Override
    public void onCordovaHostInit() {
        // Assigned first because header, download and plugin setup below all use webView.
        webView = cordovaHostView.getWebView();

        initWebHeaderView();

        initWebViewDownloadListener();

        cordovaHostView.addSubWebViewClient(new AbstractWebViewClient() {
            @Override
            public void onReceivedError(IX5WebViewBase webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                Log.e(TAG, "onReceivedError: view.Url:" + webView.getUrl());
                Log.e(TAG, "onReceivedError: errorCode:" + errorCode);
                Log.e(TAG, "onReceivedError: description:" + description);
                Log.e(TAG, "onReceivedError: failingUrl:" + failingUrl);
                // Code -1 stops after logging, with no overlay and no timer change.
                if (errorCode == -1) {
                    return;
                }

                if (errorCode != -999 && errorCode != 102) {
                    if (failingUrl.startsWith("link://")) {
                        return;

                    } else if (StringUtil.isEqualsNoCaseEmptyOrNull(downloadUrl, failingUrl)) {
                        return;

                    } else if (!failingUrl.equals(webView.getUrl())) {
                        return;
                    }

                    // Disposing the timer keeps it from firing the same overlay again later; the
                    // spinner is left as it is.
                    timeoutLayout.setVisibility(View.VISIBLE);
                    if (timeoutSub != null && !timeoutSub.isDisposed()) {
                        timeoutSub.dispose();
                    }
                }
            }

            @Override
            public void onPageStarted(IX5WebViewBase view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                swipeRefreshLayout.setRefreshing(true);
                // Dropping the previous timer keeps only one timeout pending across redirects or
                // new navigations.
                if (timeoutSub != null && !timeoutSub.isDisposed()) {
                    timeoutSub.dispose();
                }
                // If none of finish, error or download disposes it within 60 seconds, this shows
                // the overlay and stops the spinner on the main thread. Timer errors go to an
                // empty consumer.
                timeoutSub = Observable.timer(60, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                timeoutLayout.setVisibility(VISIBLE);
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }, Functions.emptyConsumer());
            }

            @Override
            public void onPageFinished(IX5WebViewBase webView, String url) {
                // Passes the outer webView field to super, not the callback's own argument.
                super.onPageFinished(LinkWebView.this.webView, url);
                if (timeoutSub != null && !timeoutSub.isDisposed()) {
                    timeoutSub.dispose();
                }

                if (loadProgressBar.getVisibility() != View.GONE) {
                    loadProgressBar.setVisibility(View.GONE);
                }

                swipeRefreshLayout.setRefreshing(false);
                //禁用swipeRefreshLayout的自动检测
                swipeRefreshLayout.setEnabled(false);
            }

        });

        cordovaHostView.addSubWebChromeClient(new AbstractWebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                //注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
                new AlertDialog.Builder(LinkWebView.this.getContext())
                        .setMessage("是否允许 " + origin + " 获取您的位置？")
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.invoke(origin, true, false))
                        .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.invoke(origin, false, false))
                        .setOnCancelListener(dialog -> callback.invoke(origin, false, false))
                        .show();
                // The dialog answers with remember=false, so the prompt repeats each time.
                // Cancelling via back counts as a denial.
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(IX5WebViewBase view, int newProgress) {
                // Progress 100 hides the bar. Any other value shows it and sets that value: 40
                // shows the bar at 40 of 100. onPageFinished also hides it.
                if (newProgress == 100) {
                    loadProgressBar.setVisibility(View.GONE);

                } else {
                    if (loadProgressBar.getVisibility() != View.VISIBLE) {
                        loadProgressBar.setVisibility(View.VISIBLE);
                    }
                    loadProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });


        //初始化 LinkWebView plugin
        ServiceLoader<ILinkWebViewPlugin> iLinkWebViewPluginServiceLoader = ServiceLoader.load(ILinkWebViewPlugin.class,
                ILinkWebViewPlugin.class.getClassLoader());

        // Each provider found through the interface's class loader is initialised with context,
        // web view, host and this, then gets onCreate, then is registered with the host. init must
        // come before onCreate.
        for (ILinkWebViewPlugin iLinkWebViewPlugin : iLinkWebViewPluginServiceLoader) {
            iLinkWebViewPlugin.init(getContext(), webView, cordovaHostView, this);
            iLinkWebViewPlugin.onCreate();
            cordovaHostView.addWebViewPlugin(iLinkWebViewPlugin);
        }
    }

    protected void initWebHeaderView() {
        // The back-reference is given before the start params are applied to the header.
        webHeaderView.initWithLinkWebView(this);

        webHeaderView.setTitle(startParams.title);
        webHeaderView.setHasClose(startParams.hasClose);
        webHeaderView.setOptions(startParams.options);
        // An empty listener makes the header clickable, so taps on it are consumed instead of
        // passing to views behind it.
        webHeaderView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Otherwise the header keeps the visibility it has in the layout.
        if ("FULLSCREEN".equals(startParams.systemUiFlagLayout) || !startParams.showHeaderView) {
            webHeaderView.setVisibility(View.GONE);
        }
    }

    protected void initWebViewDownloadListener() {
        // getContext() must be an Activity, or this cast throws.
        webView.setDownloadListener(new WebViewDownloadListener((Activity) getContext()) {
            @Override
            public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The URL is recorded so a matching onReceivedError is ignored. The timer and
                // spinner are cleared so the overlay does not appear 60 seconds later.
                LinkWebView.this.downloadUrl = downloadUrl;
                if (timeoutSub != null && !timeoutSub.isDisposed()) {
                    timeoutSub.dispose();
                }
                swipeRefreshLayout.setRefreshing(false);
                super.onDownloadStart(downloadUrl, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }

    public void onDestroy() {
        // Forwards to the host; the owner must call this from its own lifecycle.
        cordovaHostView.onDestroy();
    }

    public String getCurrentUrl() {
        // Valid only after onCordovaHostInit has set webView.
        return webView.getUrl();
    }

    public void reload() {
        // No-op until the host has initialised.
        if (webView == null) return;
        webView.reload();
    }

    public void addSubWebViewClient(IWebViewClient client) {
        // Added to the host's chain alongside the clients registered in onCordovaHostInit.
        cordovaHostView.addSubWebViewClient(client);
    }

    public void addSubWebChromeClient(IWebChromeClient client) {
        cordovaHostView.addSubWebChromeClient(client);
    }

    /**
     * Runs the caller's close callback if one is set. Any Throwable from it is printed and
     * swallowed, so onClose itself does not throw.
     */
    public void onClose() {
        try {
            //回调业务方的 onCloseListener
            if (startParams.onCloseListener != null) {
                startParams.onCloseListener.invoke();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
