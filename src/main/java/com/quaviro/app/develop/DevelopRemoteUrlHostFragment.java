/*
 * Hosts a RemoteUrlFragment for a given url and parameter map inside a NormalFragmentActivity,
 * with an optional floating logcat viewer for debugging. start packs the url, the params and the
 * debug flag into the launch Intent. onAttach later reads the flag, and onViewCreated reads the
 * url and params, from that same activity Intent, so they depend on the activity having been
 * started through start. A logcat overlay opened on attach is closed again on detach.
 */
package com.quaviro.app.develop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.quaviro.NormalFragmentActivity;
import com.quaviro.app.RemoteUrlFragment;
import com.quaviro.logcatviewer.utils.LogcatViewer;
import com.quaviro.utils.OverlayPermissionDetector;

import java.io.Serializable;
import java.util.Map;

public class DevelopRemoteUrlHostFragment extends Fragment {
    /**
     * params is cast to Serializable, so the map passed in must be a Serializable implementation
     * such as HashMap; otherwise the cast throws ClassCastException.
     */
    public static void start(Activity activity, String url, Map<String, Object> params, boolean isEntryInteractionDebug) {
        Intent noNavigationActivityStartIntent = NormalFragmentActivity.makeIntent(activity, DevelopRemoteUrlHostFragment.class);
        noNavigationActivityStartIntent.putExtra("url", url);
        noNavigationActivityStartIntent.putExtra("params", (Serializable) params);
        noNavigationActivityStartIntent.putExtra("isDebugEnable", isEntryInteractionDebug);
        activity.startActivityForResult(noNavigationActivityStartIntent, REQUEST_CODE_ENTRY_INTERACTION);
    }

    /**
     * The launching activity receives the result of this screen in onActivityResult under this
     * request code.
     */
    protected static final int REQUEST_CODE_ENTRY_INTERACTION = 4361;
    protected RemoteUrlFragment remoteUrlFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        // Giving the container the content id lets the child transaction in onViewCreated place
        // RemoteUrlFragment inside it.
        frameLayout.setId(android.R.id.content);
        return frameLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Intent intent = getActivity().getIntent();
        String url = intent.getStringExtra("url");
        Map<String, Object> params = (Map<String, Object>) intent.getSerializableExtra("params");
        remoteUrlFragment = new RemoteUrlFragment();
        remoteUrlFragment.init(url, params);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(android.R.id.content, remoteUrlFragment);
        // Runs the replace synchronously, so the child is attached before this method returns, and
        // does not throw if state has already been saved.
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast to Activity to read its Intent; the flag defaults to false when the
        // activity was not started through start.
        boolean isDebugDevelop = ((Activity) context).getIntent().getBooleanExtra("isDebugEnable", false);
        if (isDebugDevelop) {
            showLogcatLoggerView();
        }
    }

    @Override
    public void onDetach() {
        LogcatViewer.closeLogcatLoggerView(getContext());
        super.onDetach();
    }

    /**
     * The viewer is shown only after OverlayPermissionDetector reports success; the static
     * resetAction it installs refreshes this fragment's RemoteUrlFragment.
     */
    protected void showLogcatLoggerView() {
        new OverlayPermissionDetector(getContext())
                .setSuccessCallback(() -> {
                    LogcatViewer.showLogcatLoggerView(getContext(), "NativePluginConsole");
                    LogcatViewer.resetAction = () -> {
                        remoteUrlFragment.refresh();
                    };
                })
                .request();
    }
}
