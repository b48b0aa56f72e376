// Stand-in for Flutter's FlutterBoost container patch: keeps the render mode.
package com.idlefish.flutterboost.containers;

import io.flutter.embedding.android.RenderMode;

public class ActivityAndFragmentPatch {
    public static RenderMode renderMode = RenderMode.surface;

    public static void setRenderMode(RenderMode mode) {
        renderMode = mode;
    }
}
