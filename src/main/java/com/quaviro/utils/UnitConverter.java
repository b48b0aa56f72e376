/*
 * Converts between dp and pixels with the given context's display metrics, and reads the screen
 * width in pixels.
 */
package com.quaviro.utils;

import android.content.Context;
import android.util.TypedValue;

public class UnitConverter {

    public static float applyDimension(Context context, int unit, float value) {
        return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
    }

    public static int dip2px(Context context, float dipValue) {
        // Rounds to the nearest pixel, e.g. 10dp at density 2.75 is 27.5, which becomes 28.
        return Math.round(applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, dipValue));
    }

    /**
     * @param minValue 结果不小于这个值，避免小的像素值变成 0
     */
    public static int px2dip(Context context, float pxValue, int minValue) {
        // Divides by density and rounds, e.g. 1px at density 3 rounds to 0, and a minValue of 1
        // lifts it to 1.
        return Math.max(minValue, Math.round(pxValue / context.getResources().getDisplayMetrics().density));
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
