/*
 * Holds back a fragment's real setup until every built-in plugin is usable. Its view is a
 * FrameLayout root showing a progress view. After view creation a background check installs any
 * built-in plugin that is not yet available, and on success onCreateWhenReady runs on the main
 * thread. Subclasses override onCreateWhenReady as their creation point and replace the root's
 * content with setContentView; the base version only invokes an optional listener. On failure the
 * progress text shows the error, and tapping the progress layout retries.
 */
package com.quaviro.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quaviro.app.builtin.BuiltinPluginModel;
import com.quaviro.app.builtin.BuiltinPluginServiceApi;
import com.quaviro.appcontainer.R;
import com.quaviro.db.PluginModel;
import com.quaviro.nativeplugin.plugins.mount.installer.PluginInstaller;
import com.quaviro.utils.MainThreadUtil;
import com.quaviro.utils.Method;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import rx.extensions.RxHelper;

public class EnsureBuiltinPluginFragment extends Fragment {

    private View progressLayout;
    private View progressBar;
    private TextView progressText;
    protected FrameLayout rootView;
    private Disposable checkDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = new FrameLayout(getContext());
        // The root carries the platform content id, and it is this root, not the inflated progress
        // view, that is returned and later has its children swapped.
        rootView.setId(android.R.id.content);

        View view = inflater.inflate(R.layout.ensure_builtin_plugin_fragment, null);
        progressLayout = view.findViewById(R.id.progress_layout);
        progressBar = view.findViewById(R.id.progress_bar);
        progressText = view.findViewById(R.id.progress_text);
        setContentView(view);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        checkBuiltinPlugins(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if (checkDisposable != null) {
            checkDisposable.dispose();
            checkDisposable = null;
        }
        super.onDestroyView();
    }

    /**
     * Only valid after onCreateView has created rootView; it removes every existing child before
     * adding the new view.
     */
    protected void setContentView(View view) {
        rootView.removeAllViews();
        rootView.addView(view);
    }

    protected void checkBuiltinPlugins(Bundle savedInstanceState) {
        progressLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        progressText.setText("正在检查内置插件");
        // Disposing the previous check keeps a retry from running alongside an earlier attempt.
        if (checkDisposable != null) {
            checkDisposable.dispose();
        }
        checkDisposable = io.reactivex.Observable.create(new ObservableOnSubscribe<List<BuiltinPluginModel>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BuiltinPluginModel>> e) throws Exception {
                try {
                    List<BuiltinPluginModel> builtinPlugins = new ArrayList<>();
                    // Available plugins only get a database row if they lack one; the unavailable
                    // ones are collected for installation.
                    for (BuiltinPluginModel plugin : BuiltinPluginServiceApi.getInstance().getBuiltinPlugins()) {
                        if (PluginInstaller.getInstance().isAvailable(getContext(), plugin, null)) {
                            if (!PluginModel.isExists(plugin.getCode())) {
                                plugin.save();
                            }
                            continue;
                        }
                        builtinPlugins.add(plugin);
                    }
                    if (builtinPlugins.isEmpty()) {
                        e.onComplete();
                    } else {
                        // installPlugins runs synchronously on this IO thread, and any exception
                        // it throws reaches onError through the catch below.
                        installPlugins(savedInstanceState, builtinPlugins);
                        e.onComplete();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    if (!e.isDisposed()) {
                        e.onError(t);
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        plugins -> {
                        }, t -> {
                            t.printStackTrace();
                            progressBar.setVisibility(View.INVISIBLE);
                            progressText.setText("内置插件安装失败：" + t.getMessage());
                            // The retry reuses the same saved-state bundle so the eventual
                            // onCreateWhenReady gets it.
                            progressLayout.setOnClickListener(v -> checkBuiltinPlugins(savedInstanceState));
                        },
                        () -> {
                            // Setup proceeds only after a completed check, on the main thread.
                            onCreateWhenReady(savedInstanceState);
                        });
    }

    /**
     * Availability is checked again per plugin. Each install is saved before it is verified, and
     * the first plugin still unavailable afterwards aborts the rest.
     */
    protected void installPlugins(Bundle savedInstanceState, List<BuiltinPluginModel> plugins) throws Throwable {
        for (PluginModel plugin : plugins) {
            if (PluginInstaller.getInstance().isAvailable(getContext(), plugin, null)) {
                if (!PluginModel.isExists(plugin.getCode())) {
                    plugin.save();
                }
                continue;
            }
            RxHelper.runSync(PluginInstaller.getInstance().install(getContext(), plugin),
                    progress -> {
                        MainThreadUtil.runOnMainThread(() -> progressText.setText(progress.getMessage()));
                    });
            plugin.save();
            if (!PluginInstaller.getInstance().isAvailable(getContext(), plugin, null)) {
                throw new Exception("内置插件安装失败");
            }
        }
    }

    /**
     * Invoked only by the base onCreateWhenReady, so a subclass override that skips super never
     * calls it.
     */
    private Method.Action1<Bundle> onReadyListener;

    protected void onCreateWhenReady(Bundle savedInstanceState) {
        if (onReadyListener != null) {
            try {
                onReadyListener.invoke(savedInstanceState);
            }catch (Throwable t){
                t.printStackTrace();
            }

        }
    }

    public void setOnReadyListener(Method.Action1<Bundle> onReadyListener) {
        this.onReadyListener = onReadyListener;
    }
}
