// Stand-in for Flutter's plugin registry listener types.
package io.flutter.plugin.common;

public interface PluginRegistry {
    interface ActivityResultListener {
    }

    interface NewIntentListener {
    }

    interface UserLeaveHintListener {
    }

    interface RequestPermissionsResultListener {
    }
}
