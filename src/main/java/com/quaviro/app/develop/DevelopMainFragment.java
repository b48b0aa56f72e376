/*
 * Developer menu screen whose rows open remote-URL history, installed apps, installed plugins,
 * scope settings, Weex debug mode and a Flutter test page. onCreateView looks up the Weex and
 * Flutter engines before initViews, because the visibility of the engine rows depends on whether
 * each engine exists. initListeners must run after initViews, since it attaches click handlers to
 * the views that initViews found. Activity results are only logged.
 */
package com.quaviro.app.develop;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.quaviro.AppContainer;
import com.quaviro.NormalFragmentActivity;
import com.quaviro.app.ScopeSettingsActivity;
import com.quaviro.app.develop.installed.apps.DevelopInstalledAppsActivity;
import com.quaviro.app.develop.installed.plugins.DevelopInstalledPluginsActivity;
import com.quaviro.appcontainer.R;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.IEngine;
import com.quaviro.nativeplugin.activity.StartMainEntryActivityMethod;
import com.quaviro.utils.LogPrint;
import com.quaviro.utils.activity.IActivityResultActionManager;

public class DevelopMainFragment extends Fragment {
    protected View rootView;
    protected View openRemoteUrlLayout;
    protected View installedAppsLayout;
    protected View installedPluginsLayout;
    protected View openWeexDevelopLayout;
    protected View scopeSetting;
    protected View openFlutterTestLayout;
    protected IEngine weexEngine;
    protected IEngine flutterEngine;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getEngineImpl can return null for an engine that is not available, and initViews hides
        // the matching row in that case.
        this.weexEngine = AppContainer.getInstance().getEngineImpl(EntryInfo.Engine.weex);
        this.flutterEngine = AppContainer.getInstance().getEngineImpl(EntryInfo.Engine.flutter);
        // Inflated without a parent, so the fragment container does not apply the root layout
        // parameters.
        rootView = inflater.inflate(R.layout.develop_main_activity, null);
        initViews();
        initListeners();
        return rootView;
    }

    protected void initViews() {
        openRemoteUrlLayout = rootView.findViewById(R.id.open_remote_url_layout);
        installedAppsLayout = rootView.findViewById(R.id.installed_apps_layout);
        installedPluginsLayout = rootView.findViewById(R.id.installed_plugins_layout);
        openWeexDevelopLayout = rootView.findViewById(R.id.open_weex_develop_layout);
        openFlutterTestLayout = rootView.findViewById(R.id.open_flutter_test_layout);
        // If the layout has no scope_setting view, findViewById returns null. The detached
        // placeholder View below then keeps setOnClickListener from failing, and that placeholder
        // is never shown on screen.
        try {
            scopeSetting = rootView.findViewById(R.id.scope_setting);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        if (scopeSetting == null) {
            scopeSetting = new View(getContext());
        }
        scopeSetting.setVisibility(View.VISIBLE);
        // 如果不支持weex则隐藏weex逻辑
        Boolean isSupportWeex = this.weexEngine != null;
        // A GONE row cannot be tapped, so the Weex click handler, which dereferences weexEngine,
        // only runs when the engine exists.
        openWeexDevelopLayout.setVisibility(isSupportWeex ? View.VISIBLE : View.GONE);
        Boolean isSupportFlutter = this.flutterEngine != null;
        openFlutterTestLayout.setVisibility(isSupportFlutter ? View.VISIBLE : View.GONE);
    }

    protected void initListeners() {
        // The remote-URL history screen is a fragment, so it is hosted in NormalFragmentActivity
        // through makeIntent.
        openRemoteUrlLayout.setOnClickListener(v -> startActivity(NormalFragmentActivity.makeIntent(getContext(), DevelopRemoteUrlHistoryMainFragment.class)));
        installedAppsLayout.setOnClickListener(v -> startActivity(new Intent(getContext(), DevelopInstalledAppsActivity.class)));
        installedPluginsLayout.setOnClickListener(v -> startActivity(new Intent(getContext(), DevelopInstalledPluginsActivity.class)));
        openWeexDevelopLayout.setOnClickListener(v -> {
            // The cast requires the hosting activity to implement IActivityResultActionManager;
            // otherwise the tap throws ClassCastException.
            this.weexEngine.openDebugMode(getActivity(), (IActivityResultActionManager) getActivity());
        });
        openFlutterTestLayout.setOnClickListener(v -> {
            try {
                // Builds an entry that targets the Flutter engine at the "/conversation" route,
                // then asks the shared intent creator for the launch intent.
                EntryInfo entryInfo = new EntryInfo();
                entryInfo.setEngine(EntryInfo.Engine.flutter);
                entryInfo.setEntryPoint("/conversation");
                Intent intent = StartMainEntryActivityMethod.getStartMainEntryIntentCreatorMethod().invoke(getActivity(), entryInfo);
                // Started through the activity with request code 1, so the result arrives at the
                // activity's onActivityResult rather than this fragment's.
                getActivity().startActivityForResult(intent, 1);
            } catch (Throwable throwable) {
                // Any failure while building or starting the intent is logged and reported to the
                // user with a short toast instead of crashing.
                throwable.printStackTrace();
                Toast.makeText(getActivity(), "打开失败", Toast.LENGTH_SHORT).show();
            }
        });
        scopeSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(getActivity(), ScopeSettingsActivity.class);
                    getActivity().startActivity(intent);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogPrint.debug(data);
    }
}
