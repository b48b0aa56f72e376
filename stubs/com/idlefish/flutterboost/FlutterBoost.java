// Stand-in for Flutter's FlutterBoost host: one engine that runs no Dart.
package com.idlefish.flutterboost;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterBoost {
    private static final FlutterBoost instance = new FlutterBoost();
    private final FlutterEngine engine = new FlutterEngine();

    public static FlutterBoost instance() {
        return instance;
    }

    public FlutterEngine getEngine() {
        return engine;
    }
}
