/*
 * Returns a plugin record whose plugin is installed, asking the user to confirm a download when it
 * is not. requirePlugin looks the record up locally, then from the server, and returns at once if
 * the installer reports it available. Otherwise it posts a confirmation dialog to the main thread
 * and blocks the calling thread on a shared lock until an outcome is signalled. download shows a
 * progress dialog, runs the installer on an io thread and reports failure through the consumer or
 * success through the action, and both wake the waiting caller.
 */
package com.quaviro.nativeplugin.plugins.mount;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quaviro.app.AppDataServiceApi;
import com.quaviro.db.PluginModel;
import com.quaviro.nativeplugin.channel.INativePluginChannel;
import com.quaviro.nativeplugin.plugins.mount.installer.PluginInstaller;
import com.quaviro.utils.MainThreadUtil;
import com.quaviro.utils.OObject;

import dmax.dialog.SpotsDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class RequirePluginsManager {
    public static RequirePluginsManager getInstance() {
        if(instance == null) instance = new RequirePluginsManager();
        return instance;
    }

    private static RequirePluginsManager instance;

    /**
     * Must be called off the main thread: the dialog is posted there and this method then blocks
     * until the user answers, which could not happen if the main thread were the one waiting.
     */
    public PluginModel requirePlugin(INativePluginChannel nativePluginChannel, String pluginCode, String version) throws Throwable {
        PluginModel pluginModel = PluginModel.getByCode(pluginCode, version);
        if(pluginModel == null)
            pluginModel = AppDataServiceApi.getInstance().getPluginInfo(pluginCode, version);
        // Reached only when neither the local store nor the server knows the code and version.
        if(pluginModel == null) throw new Exception(String.format("not found plugin(%s) from server", pluginCode));

        // Already installed plugins return without any dialog.
        if (PluginInstaller.getInstance().isAvailable(nativePluginChannel.getContext(), pluginModel, null)) return pluginModel;

        // downloadResult holds the failure, if any, and doubles as the lock; finished is the wait
        // condition, so a notify sent before the caller starts waiting is not missed.
        OObject<Throwable> downloadResult = new OObject<>();
        final boolean[] confirmed = {false};
        final boolean[] finished = {false};
        PluginModel finalPluginModel = pluginModel;
        MainThreadUtil.runOnMainThread(() -> new MaterialDialog.Builder(nativePluginChannel.getContext())
                .cancelable(false)
                .title("提示")
                .content("需要下载插件:" + finalPluginModel.getName())
                .positiveText("确定")
                .onPositive((dialog, which) -> {
                    // Set before downloading so that the dialog closing afterwards is not treated
                    // as a refusal by the dismiss listener.
                    confirmed[0] = true;
                    try {
                        download(nativePluginChannel.getActivity(), finalPluginModel,
                                e -> {
                                    // The error is stored before finished is set, so the waiter
                                    // sees it as soon as it wakes.
                                    downloadResult.set(e);
                                    synchronized (downloadResult) {
                                        finished[0] = true;
                                        downloadResult.notifyAll();
                                    }
                                },
                                () -> {
                                    // Success leaves downloadResult empty, which the waiter reads
                                    // as "return the record".
                                    synchronized (downloadResult) {
                                        finished[0] = true;
                                        downloadResult.notifyAll();
                                    }
                                });
                    } catch (Throwable e) {
                        // Errors thrown while starting the download are reported exactly like
                        // install failures.
                        downloadResult.set(e);
                        synchronized (downloadResult) {
                            finished[0] = true;
                            downloadResult.notifyAll();
                        }
                    }
                })
                .dismissListener(dialog -> {
                    // Closing the dialog without pressing the positive button ends the wait with
                    // an error.
                    if (!confirmed[0]) {
                        downloadResult.set(new Exception("未确认下载插件"));
                        synchronized (downloadResult) {
                            finished[0] = true;
                            downloadResult.notifyAll();
                        }
                    }
                })
                .build()
                .show());

        // 等待用户确认并完成下载安装
        synchronized (downloadResult) {
            while (!finished[0]) downloadResult.wait();
            // The loop above re-checks finished to cope with spurious wakeups; a stored error is
            // rethrown here, otherwise the record is returned.
            if(downloadResult.get() != null) throw downloadResult.get();
            return pluginModel;
        }
    }

    protected void download(Activity activity, PluginModel pluginModel, Consumer<? super Throwable> consumer,
                            Action completeAction) throws Throwable {
        // Non-cancelable, so the user cannot leave while installation runs; its message follows
        // installer progress.
        SpotsDialog dialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(activity)
                .setCancelable(false)
                .build();
        dialog.show();

        // Installation runs on the io scheduler while progress, error and completion callbacks run
        // on the main thread, where they can update the dialog.
        PluginInstaller.getInstance().install(activity, pluginModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(installProgress -> dialog.setMessage(installProgress.getMessage()),
                        throwable -> {
                            dialog.setMessage("插件安装失败");
                            dialog.dismiss();
                            consumer.accept(throwable);
                        },
                        () -> {
                            // The record is saved before the availability check, so it stays
                            // stored even when that check fails.
                            pluginModel.save();
                            // A completed install still counts as failed unless the installer now
                            // reports the plugin available.
                            if (!PluginInstaller.getInstance().isAvailable(activity, pluginModel, null)) {
                                dialog.setMessage("插件安装失败");
                                consumer.accept(new Exception("插件安装失败"));
                                dialog.dismiss();
                                return;
                            }
                            // Only this path signals success to requirePlugin.
                            completeAction.run();
                            dialog.dismiss();
                        });
    }
}
