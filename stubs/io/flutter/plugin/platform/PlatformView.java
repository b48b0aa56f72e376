// Stand-in for Flutter's platform view contract.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void onFlutterViewAttached(View flutterView);

    void onFlutterViewDetached();

    void dispose();
}
