// Stand-in for Flutter's splash screen contract.
package io.flutter.embedding.android;

public interface SplashScreen {
}
