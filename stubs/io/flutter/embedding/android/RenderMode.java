// Stand-in for Flutter's render mode.
package io.flutter.embedding.android;

public enum RenderMode {
    surface, texture
}
