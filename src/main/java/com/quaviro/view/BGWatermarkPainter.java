/*
 * WatermarkPainter preset for backgrounds: translucent light-grey 14dp text with 89dp margins on
 * both axes.
 */
package com.quaviro.view;

import android.content.Context;
import android.graphics.Color;

import com.quaviro.utils.UnitConverter;

public class BGWatermarkPainter extends WatermarkPainter {

    public BGWatermarkPainter(Context context, String text) {
        setTextColor(Color.parseColor("#77d9d9d9"));
        setTextSize(UnitConverter.dip2px(context,14));
        int margins = UnitConverter.dip2px(context,89);
        setMarginHorizontal(margins);
        setMarginVertical(margins);
        // Comma-separated input becomes separate texts, so "a,b" gives two entries, and a null
        // text throws.
        setTexts(text.split(","));
    }
}
