// Stand-in for Flutter's FlutterBoost utilities: finds the FlutterView in a view tree.
package com.idlefish.flutterboost;

import android.view.View;
import android.view.ViewGroup;

import io.flutter.embedding.android.FlutterView;

public class FlutterBoostUtils {
    public static FlutterView findFlutterView(View view) {
        if (view instanceof FlutterView) {
            return (FlutterView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                FlutterView flutterView = findFlutterView(((ViewGroup) view).getChildAt(i));
                if (flutterView != null) {
                    return flutterView;
                }
            }
        }
        return null;
    }
}
