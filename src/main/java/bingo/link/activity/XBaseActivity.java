/*
 * Base activity that, after the parent's onCreate, paints the status bar with the app bar
 * background color. A subclass turns this off by overriding autoSetStatusBarColor to return false.
 */
package bingo.link.activity;

import android.os.Bundle;
import android.view.View;

import com.quaviro.res.Color;
import com.quaviro.utils.activity.BaseActivity;
import com.quaviro.utils.view.ResizeOnApplyWindowLayout;

/**
 * Linkx 页面基类：状态栏使用头条背景色
 */
public class XBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (autoSetStatusBarColor()) {
            getWindow().setStatusBarColor(Color.AppBarBackgroundColor);
            // -1 is opaque white as an ARGB int (0xFFFFFFFF). The light-status-bar flag then
            // switches the status bar icons to dark so they stay visible on the white bar.
            if (Color.AppBarBackgroundColor == -1) {
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    /**
     * 是否自动设置状态栏颜色
     */
    public boolean autoSetStatusBarColor() {
        return true;
    }

    public ResizeOnApplyWindowLayout getFillStatebarSpaceframeLayout() {
        return fillStatebarSpaceframeLayout;
    }
}
