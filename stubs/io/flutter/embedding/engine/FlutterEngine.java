// Stand-in for Flutter's engine: runs no Dart; holds the activity control surface.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;

public class FlutterEngine {
    private final ActivityControlSurface activityControlSurface = new ActivityControlSurface();

    public ActivityControlSurface getActivityControlSurface() {
        return activityControlSurface;
    }
}
