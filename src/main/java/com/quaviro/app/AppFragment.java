/*
 * Hosts an app, identified by a code, inside a fragment. Once the base class has finished its
 * built-in plugin check, it either loads the stored model of an installed app or downloads and
 * installs the app and its dependent plugins on an IO thread. It then launches the app as an
 * external APK activity or embeds an engine-created child fragment. Before each start, and again
 * after a background refresh and on every resume, it compares the local model with a cached remote
 * model and may prompt for an update or run one, which re-enters download. The shared isUpdating
 * flag keeps a second update from being started while one is pending.
 */
package com.quaviro.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quaviro.app.installer.AppInstaller;
import com.quaviro.app.remote.PullAppCacheService;
import com.quaviro.appcontainer.R;
import com.quaviro.db.PluginModel;
import com.quaviro.install.apk.ApkPackageUtil;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.host.IActivityBinder;
import com.quaviro.nativeplugin.mainentry.EngineFragmentFactory;
import com.quaviro.nativeplugin.plugins.mount.installer.PluginInstaller;
import com.quaviro.utils.FileUtil;
import com.quaviro.utils.MainThreadUtil;
import com.quaviro.utils.ProcessUtils;
import com.quaviro.utils.activity.IBackPressListener;
import com.quaviro.utils.network.NetworkUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.UUID;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import rx.extensions.RxHelper;

public class AppFragment extends EnsureBuiltinPluginFragment implements IBackPressListener {


    /**
     * Set only by init, which does no checks; an empty appCode makes onCreateWhenReady finish the
     * host activity.
     */
    protected String appCode;
    protected String entryPoint;
    protected Map<String, Object> params;
    /**
     * Null until it is loaded from the local handler (app already installed) or delivered by a
     * successful download; onFragmentResume checks for null because of this.
     */
    protected IAppModel appModel;
    /**
     * Assigned only by render, so for APK apps it stays null, and lifecycle forwarding and
     * back-press delegation then do nothing.
     */
    protected Fragment entryFragment;
    protected EntryInfo entryInfo;

    protected View progressLayout;
    protected GifImageView gifLoadingView;
    protected ProgressBar progressBar;
    protected TextView progressText;
    protected View silentInstallationLayout;
    protected View errorLayout;
    protected TextView errorDescriptionView;
    protected View retryView;

    /**
     * Must be called before the fragment reaches onCreateWhenReady, which reads appCode and
     * entryPoint; params are passed unchanged to startApkIntent and toEntryInfo.
     */
    public void init(String appCode, String entryPoint, Map<String, Object> params) {
        this.appCode = appCode;
        this.entryPoint = entryPoint;
        this.params = params;
    }

    @Override
    protected void onCreateWhenReady(Bundle savedInstanceState) {
        super.onCreateWhenReady(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.app_fragment, null);
        // Replaces the base class's plugin-check progress view with this fragment's own layout
        // inside the shared root.
        setContentView(view);

        // Returns before any view lookup, so every view field stays null on this path and none of
        // the later methods may run.
        if (TextUtils.isEmpty(appCode)) {
            Toast.makeText(getContext(), "parameter 'code' require!", Toast.LENGTH_LONG).show();
            getActivity().finish();
            return;
        }

        progressLayout = view.findViewById(R.id.progress_layout);
        gifLoadingView = view.findViewById(R.id.gif_loading_view);
        progressBar = view.findViewById(R.id.progress_bar);
        progressText = view.findViewById(R.id.progress_text);
        silentInstallationLayout = view.findViewById(R.id.silent_installation_layout);
        errorLayout = view.findViewById(R.id.error_layout);
        errorDescriptionView = view.findViewById(R.id.error_description_view);
        retryView = view.findViewById(R.id.retry_view);

        // When the app is already installed, no remote fetch happens here; the stored model is
        // used, and onReady's cache comparison decides whether an update is needed.
        if (!AppInstaller.getInstance().isInstalled(getContext(), appCode, entryPoint)) {
            download();
        } else {
            appModel = AppDataHandler.getAppDataHandlerImpl().getByCode(appCode);
            onReady();
        }

    }

    /**
     * Set true once an update dialog is shown or an update download is triggered. It is reset by
     * the download's result callbacks and by the dialog's cancel and negative actions. While it is
     * true, checkForUpdateWithCache returns null without prompting.
     */
    protected boolean isUpdating;

    /**
     * Holds the download and update-check subscriptions so that onDestroy can cancel them
     * together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * On an IO thread: fetch the app info, install the app if it is missing, save the model, then
     * make sure each dependent plugin is available, and finally emit the model. On success onReady
     * runs again, so the freshly saved model is checked against the cache before starting.
     */
    protected void download() {
        silentInstallationLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.INVISIBLE);
        // Clears the previous retry handler so that tapping during a running download cannot start
        // a second one.
        retryView.setOnClickListener(null);
        showProgressLayout();
        progressBar.setProgress(0);
        progressText.setText("正在获取应用信息");
        disposables.add(Observable.create(new ObservableOnSubscribe<IAppModel>() {
            @Override
            public void subscribe(ObservableEmitter<IAppModel> e) throws Exception {
                try {
                    IAppModel model = AppDataServiceApi.getInstance().getAppInfo(appCode);
                    if (model == null) {
                        throw new Exception("获取不到该应用信息");
                    }
                    // The subscribe body runs on the IO scheduler, so every view change is posted
                    // to the main thread.
                    MainThreadUtil.runOnMainThread(() -> silentInstallationLayout.setVisibility(model.isSilentInstallation() ? View.VISIBLE : View.INVISIBLE));
                    if (!AppInstaller.getInstance().isInstalled(getContext(), model, entryPoint)) {
                        // runSync blocks this IO thread until the install finishes and posts each
                        // progress value to the bars. The third argument reports whether the host
                        // activity is finishing.
                        RxHelper.runSync(AppInstaller.getInstance().install(getContext(), model),
                                progress -> MainThreadUtil.runOnMainThread(() -> {
                                    progressBar.setProgress(progress.getPercent());
                                    progressText.setText(progress.getMessage());
                                }), () -> getActivity().isFinishing());
                        // The app is checked again after install, so an install that ends without
                        // the app being usable becomes an error instead of a saved model.
                        if (!AppInstaller.getInstance().isInstalled(getContext(), model, entryPoint)) {
                            throw new Exception("应用安装失败");
                        }
                    }
                    AppDataHandler.getAppDataHandlerImpl().save(model);
                    // Already-available plugins only get a database row if they lack one. The
                    // others are installed and saved before their availability is verified, so a
                    // failed plugin install still leaves a saved row.
                    for (PluginModel plugin : model.getDependentPluginsArray()) {
                        if (PluginInstaller.getInstance().isAvailable(getContext(), plugin, null)) {
                            if (!PluginModel.isExists(plugin.getCode())) {
                                plugin.save();
                            }
                            continue;
                        }
                        RxHelper.runSync(PluginInstaller.getInstance().install(getContext(), plugin),
                                progress -> MainThreadUtil.runOnMainThread(() -> {
                                    progressBar.setProgress(progress.getPercent());
                                    progressText.setText(progress.getMessage());
                                }), () -> getActivity().isFinishing());
                        plugin.save();
                        if (!PluginInstaller.getInstance().isAvailable(getContext(), plugin, null)) {
                            throw new Exception("插件安装失败");
                        }
                    }
                    // Only onNext is emitted; the success consumer does all the completion work.
                    e.onNext(model);
                } catch (Throwable t) {
                    t.printStackTrace();
                    // Once the subscription is disposed, for example after onDestroy, the failure
                    // is dropped rather than delivered.
                    if (!e.isDisposed()) {
                        e.onError(t);
                    }
                }

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                            // Clearing the flag lets later resumes prompt for an update again.
                            isUpdating = false;
                            appModel = model;
                            hideProgressLayout();
                            onReady();
                        },
                        t -> {
                            t.printStackTrace();
                            isUpdating = false;
                            hideProgressLayout();
                            errorLayout.setVisibility(View.VISIBLE);
                            // Shows the error message and arms the retry view to rerun the whole
                            // download.
                            errorDescriptionView.setText("应用安装失败：" + t.getMessage());
                            retryView.setOnClickListener(view -> download());
                        }));
    }

    /**
     * Assumes the GIF view's drawable is a GifDrawable; any other drawable makes this cast throw.
     */
    protected void showProgressLayout() {
        progressLayout.setVisibility(View.VISIBLE);
        ((GifDrawable) gifLoadingView.getDrawable()).start();
    }

    protected void hideProgressLayout() {
        progressLayout.setVisibility(View.INVISIBLE);
        ((GifDrawable) gifLoadingView.getDrawable()).stop();
    }

    /**
     * The app is started only when no update was acted on. Otherwise the start is deferred: a
     * cancelled optional dialog starts it through onUpdateCancel, and a download ends back in
     * onReady.
     */
    protected void onReady() {
        hideProgressLayout();
        errorLayout.setVisibility(View.INVISIBLE);
        if (checkForUpdateWithCache() == null) {
            startApp();
            // Runs after the app has started, so a newer version found by this later check can
            // still prompt while the app is open.
            checkForUpdate();
        }
    }

    /**
     * What checkForUpdateWithCache found: the dialog text, whether to skip the dialog entirely,
     * and whether the old version may still be started.
     */
    class UpdateInfo {
        String updateTip;
        boolean isSilentInstallation;
        boolean isForce;
    }

    /**
     * Returns non-null only when it has acted, by showing a dialog or starting a download. It
     * returns null when there is no cached model, nothing to update, or an update already in
     * progress.
     */
    protected UpdateInfo checkForUpdateWithCache() {

        UpdateInfo info = null;

        IAppModel cacheModel = PullAppCacheService.getInstance().getCacheApp(appModel.getCode());

        if (cacheModel == null) {
            return null;
        }
        
        boolean needUpdate = false;
        // Any difference in version counts, not only a newer one.
        if (appModel.getVersionNumber() != cacheModel.getVersionNumber()) {
            String updateTip;
            // A positive size is formatted with unit labels for the message; zero or a negative
            // size falls back to the text without a size.
            if (cacheModel.getSize() > 0) {
                String size = FileUtil.getFileSize(cacheModel.getSize(), "G", "M", "K", "B");
                updateTip = getResources().getString(R.string.has_new_version_are_you_sure_update_with_size, size);
            } else {
                updateTip = getResources().getString(R.string.has_new_version_are_you_sure_update);
            }
            info = new UpdateInfo();
            info.updateTip = updateTip;
            // Forced when the local version is below the cache's minimum. Example: local 3, cached
            // 5 with minimum 4, so forced; local 4 would be optional.
            info.isForce = appModel.getVersionNumber() < cacheModel.getMinVersionNumber();
            info.isSilentInstallation = cacheModel.isSilentInstallation();
            needUpdate = true;
        } else {
            // With equal versions, the first dependent plugin that is not available forces an
            // update. isSilentInstallation stays false on this path.
            PluginModel[] oldPlugins = appModel.getDependentPluginsArray();
            for (PluginModel plugin : oldPlugins) {
                if (PluginInstaller.getInstance().isAvailable(getContext(), plugin, null)) {
                    if (!PluginModel.isExists(plugin.getCode())) {
                        plugin.save();
                    }
                    continue;
                }
                info = new UpdateInfo();
                info.updateTip = "检测到应用依赖的插件需要更新";
                info.isForce = true;
                needUpdate = true;
                break;
            }
        }

        if (needUpdate) {
            if (isUpdating) {
                return null;
            }
            isUpdating = true;
            // Silent updates download at once. A forced update also downloads at once on Wi-Fi,
            // but otherwise shows the dialog. Example: not silent, forced, on Wi-Fi, so
            // download(); not silent, not forced, so the dialog.
            if (!info.isSilentInstallation && (!info.isForce || NetworkUtil.getNetworkState(getContext()) != NetworkUtil.NetworkState.WIFI)) {

                MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext())
                        .title("升级提示")
                        .content(info.updateTip)
                        .positiveText("确定")
                        .onPositive((dialog, which) -> download());
                // A forced dialog cannot be dismissed; the only way out other than updating is
                // closing the host activity.
                if (Boolean.TRUE.equals(info.isForce)) {
                    builder.cancelable(false)
                            .negativeText("关闭")
                            .onNegative((dialog, which) -> {
                                getActivity().finish();
                                isUpdating = false;
                            });
                } else {
                    // For an optional update, cancelling or declining starts the current version
                    // through onUpdateCancel.
                    builder.cancelable(true)
                            .cancelListener(dialog -> {
                                onUpdateCancel();
                                isUpdating = false;
                            })
                            .negativeText("取消")
                            .onNegative((dialog, which) -> {
                                onUpdateCancel();
                                isUpdating = false;
                            });
                }
                builder
                        .build()
                        .show();
            } else {
                download();
            }
            return info;
        } else {
            return null;
        }
    }

    /**
     * Called when an optional update is declined; by default it starts the current version.
     */
    protected void onUpdateCancel() {
        startApp();
    }

    /**
     * Runs the app-info fetch in the background and discards the result. Only completion matters,
     * errors go to an empty consumer, and completion reruns the cache comparison.
     */
    protected void checkForUpdate() {
        disposables.add(Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> e) throws Exception {
                try {
                    IAppModel model = AppDataServiceApi.getInstance().getAppInfo(appCode);
                    if (model == null) {
                        throw new Exception("获取不到该应用信息");
                    }
                    e.onComplete();
                } catch (Throwable t) {
                    t.printStackTrace();
                    if (!e.isDisposed()) {
                        e.onError(t);
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer(), () -> {
                    checkForUpdateWithCache();
                }));
    }

    /**
     * Before the app itself, launches each APK plugin that is marked run-first and for which
     * obtainProcessInfo finds no process for its native code.
     */
    protected void startApp() {
        for (PluginModel model : appModel.getDependentPluginsArray()) {
            if (model.getPluginType() == PluginModel.PluginType.apk && model.isRunFirst() && ProcessUtils.obtainProcessInfo(model.getNativeCode()) == null) {
                startPlugin(model);
            }
        }
        if (appModel.getType() == IAppModel.AppType.apk.value) {
            startApk();
        } else {
            render();
        }
    }

    /**
     * The host activity is finished whether or not the launch succeeded, so for APK apps this
     * fragment only forwards to the external activity.
     */
    protected void startApk() {
        try {
            Intent intent = ApkPackageUtil.startApkIntent(getContext(), appModel.getNativeCode(), entryPoint, params);
            startActivityForResult(intent, 0);
        } catch (Throwable t) {
            t.printStackTrace();
            Toast.makeText(getContext(), "打开应用失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
        }
        getActivity().finish();
    }

    /**
     * Builds the entry info, requires an entry point, fills an empty app id with a random UUID,
     * and swaps the engine fragment into the content container.
     */
    protected void render() {
        try {
            EntryInfo entryInfo = AppDataHandler.toEntryInfo(appModel, entryPoint, params);
            this.entryInfo = entryInfo;
            if (appModel.getType() != IAppModel.AppType.apk.value && TextUtils.isEmpty(entryInfo.getEntryPoint())) {
                Toast.makeText(getContext(), "渲染失败，启动页为空", Toast.LENGTH_LONG).show();
                return;
            }
            if (TextUtils.isEmpty(entryInfo.getAppId())) {
                entryInfo.setAppId(UUID.randomUUID().toString());
            }
            entryFragment = (Fragment) EngineFragmentFactory.getInstance().create(entryInfo);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.app_fragment_content, entryFragment);
            // Commits synchronously and tolerates an already-saved state, so entryFragment is
            // attached before this method returns.
            transaction.commitNowAllowingStateLoss();
        } catch (Throwable ex) {
            Toast.makeText(getContext(), "渲染失败，请检查参数", Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

    /**
     * Failures are only logged; unlike startApk, this does not finish the host activity.
     */
    protected void startPlugin(PluginModel pluginModel) {
        try {
            Intent intent = ApkPackageUtil.startApkIntent(getContext(), pluginModel.getNativeCode(), pluginModel.getEntryPoint(), null);
            startActivityForResult(intent, 0);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Rechecks the cache on every resume once a model is loaded, then forwards the resume if the
     * child implements IActivityBinder.
     */
    public void onFragmentResume() {
        if (appModel != null) {
            checkForUpdateWithCache();
        }
        if (entryFragment instanceof IActivityBinder) {
            ((IActivityBinder) entryFragment).onFragmentResume();
        }
    }

    public void onFragmentPause() {
        if (entryFragment instanceof IActivityBinder) {
            ((IActivityBinder) entryFragment).onFragmentPause();
        }
    }

    @Override
    public boolean onBackPress() {
        // Returns false when there is no child or the child does not handle back presses, leaving
        // the press to the caller.
        if (entryFragment instanceof IBackPressListener) {
            return ((IBackPressListener) entryFragment).onBackPress();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Disposed before super so that pending background results no longer reach views after
        // destruction.
        disposables.dispose();
        super.onDestroy();
    }

    public IAppModel getAppModel() {
        return appModel;
    }

    public EntryInfo getEntryInfo() {
        return entryInfo;
    }
}
