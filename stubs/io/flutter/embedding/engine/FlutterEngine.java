// Stand-in for Flutter's engine: runs no Dart; holds the activity control surface and platform views controller.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;
import io.flutter.plugin.platform.PlatformViewsController;

public class FlutterEngine {
    private final ActivityControlSurface activityControlSurface = new ActivityControlSurface();
    private final PlatformViewsController platformViewsController = new PlatformViewsController();

    public ActivityControlSurface getActivityControlSurface() {
        return activityControlSurface;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }
}
