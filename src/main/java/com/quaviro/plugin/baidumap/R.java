package com.quaviro.plugin.baidumap;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static final int check_location_server_open = 2131820681;
    }
}
