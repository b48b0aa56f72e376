// Stand-in for Flutter's first-frame listener (no frame is ever drawn here).
package io.flutter.embedding.engine.renderer;

public interface FlutterUiDisplayListener {
}
