// Stand-in for com.google.android.cameraview.AspectRatio: a preview aspect ratio "x:y".
package com.google.android.cameraview;

public class AspectRatio {
    private final int x;
    private final int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static AspectRatio parse(String s) {
        int colon = s.indexOf(':');
        if (colon < 0) throw new IllegalArgumentException("Malformed aspect ratio: " + s);
        // Keeps both numbers as written, where the library reduces them, so "32:18" becomes 16:9
        // there.
        return new AspectRatio(Integer.parseInt(s.substring(0, colon)), Integer.parseInt(s.substring(colon + 1)));
    }
}
