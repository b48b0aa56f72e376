// Stand-in for Flutter's FlutterBoost page fragment: shows an empty FlutterView; with no Dart route to pop, back closes the page.
package com.idlefish.flutterboost.containers;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.android.SplashScreen;

import java.util.Map;

public class FlutterBoostFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FlutterView(getContext());
    }

    public void onNewIntent(Intent intent) {
    }

    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Null here, as are the three getters after it; the library returns the page's values.
     */
    public String getUrl() {
        return null;
    }

    public Map getUrlParams() {
        return null;
    }

    public String getUniqueId() {
        return null;
    }

    public String getCachedEngineId() {
        return null;
    }

    public SplashScreen provideSplashScreen() {
        return null;
    }
}
