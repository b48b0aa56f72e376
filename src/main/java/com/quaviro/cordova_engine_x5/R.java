package com.quaviro.cordova_engine_x5;

public final class R {
    private R() {
        // no instance
    }
}
