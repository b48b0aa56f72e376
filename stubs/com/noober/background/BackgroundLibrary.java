// Replacement for com.noober.background.BackgroundLibrary: an inflater factory giving views with bl_solid_color / bl_corners_radius / bl_stroke_width / bl_stroke_color a GradientDrawable background.
package com.noober.background;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class BackgroundLibrary {
    private static final String NAMESPACE = "http://schemas.android.com/apk/res-auto";
    private static final String[] PREFIXES = {"android.widget.", "android.view.", "android.webkit."};

    /** Call before super.onCreate, while the Activity's inflater has no factory yet. */
    public static LayoutInflater inject(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (inflater.getFactory2() != null) return inflater;
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context viewContext, AttributeSet attrs) {
                View view = context instanceof AppCompatActivity
                        ? ((AppCompatActivity) context).getDelegate().createView(parent, name, viewContext, attrs) : null;
                if (attrs.getAttributeValue(NAMESPACE, "bl_solid_color") == null && attrs.getAttributeValue(NAMESPACE, "bl_corners_radius") == null
                        && attrs.getAttributeValue(NAMESPACE, "bl_stroke_color") == null) return view;
                for (int i = 0; view == null && i < PREFIXES.length; i++) {
                    try {
                        view = inflater.createView(name, name.indexOf('.') < 0 ? PREFIXES[i] : null, attrs);
                    } catch (ClassNotFoundException ignored) {
                    }
                }
                if (view != null) view.setBackground(drawable(viewContext, attrs));
                return view;
            }

            @Override
            public View onCreateView(String name, Context viewContext, AttributeSet attrs) {
                return onCreateView(null, name, viewContext, attrs);
            }
        });
        return inflater;
    }

    /**
     * Only a solid colour, one corner radius and a stroke are drawn. The library also reads
     * gradient, per-corner and pressed-state attributes, which produce no drawable here.
     */
    private static GradientDrawable drawable(Context context, AttributeSet attrs) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color(context, attrs, "bl_solid_color"));
        drawable.setCornerRadius(dimension(context, attrs, "bl_corners_radius"));
        drawable.setStroke((int) dimension(context, attrs, "bl_stroke_width"), color(context, attrs, "bl_stroke_color"));
        return drawable;
    }

    private static int color(Context context, AttributeSet attrs, String name) {
        int resId = attrs.getAttributeResourceValue(NAMESPACE, name, 0);
        if (resId != 0) return ContextCompat.getColor(context, resId);
        String value = attrs.getAttributeValue(NAMESPACE, name);
        return value == null ? Color.TRANSPARENT : Color.parseColor(value);
    }

    private static float dimension(Context context, AttributeSet attrs, String name) {
        int resId = attrs.getAttributeResourceValue(NAMESPACE, name, 0);
        if (resId != 0) return context.getResources().getDimension(resId);
        String value = attrs.getAttributeValue(NAMESPACE, name);
        if (value == null) return 0;
        String number = value.replaceAll("[a-z]+$", "");
        String unit = value.substring(number.length());
        int typedUnit = unit.equals("px") ? TypedValue.COMPLEX_UNIT_PX : unit.equals("sp") ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_DIP;
        return TypedValue.applyDimension(typedUnit, Float.parseFloat(number), context.getResources().getDisplayMetrics());
    }
}
