// Stand-in for Flutter's activity control surface: keeps the attached activity and the activity-aware plugins.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;

import java.util.HashMap;
import java.util.Map;

public class ActivityControlSurface {
    private final Map<String, ActivityAware> activityAwarePlugins = new HashMap<>();
    private Activity exclusiveActivity;
    private Lifecycle lifecycle;

    public void attachToActivity(Activity activity, Lifecycle lifecycle) {
        this.exclusiveActivity = activity;
        this.lifecycle = lifecycle;
    }

    private boolean isAttachedToActivity() {
        return exclusiveActivity != null;
    }
}
