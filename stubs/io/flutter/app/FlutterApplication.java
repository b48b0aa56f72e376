// Stand-in for Flutter's application base class: a plain Application, no Flutter runtime is loaded.
package io.flutter.app;

import android.app.Application;

/**
 * No onCreate here; Flutter's own class starts Flutter's native loader in onCreate.
 */
public class FlutterApplication extends Application {
}
