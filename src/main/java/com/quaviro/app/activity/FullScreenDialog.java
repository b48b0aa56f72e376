/*
 * A dialog whose window background is made fully transparent right after construction, so only its
 * own content is drawn.
 */
package com.quaviro.app.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import androidx.appcompat.app.AppCompatDialog;

/**
 * 铺满屏幕的对话框(无边框背景)
 */
public class FullScreenDialog extends AppCompatDialog {

    public FullScreenDialog(Context context) {
        super(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
