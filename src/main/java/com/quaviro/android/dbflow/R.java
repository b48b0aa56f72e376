package com.quaviro.android.dbflow;

public final class R {

    private R() {
    }

}
