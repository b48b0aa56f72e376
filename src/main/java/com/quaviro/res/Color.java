/*
 * Loads the app bar colors once, at class initialization, so LinkxApplication.instance must exist
 * before this class is first touched.
 */
package com.quaviro.res;

import com.quaviro.app.LinkxApplication;

public class Color {

    /**
     * 头条部分，背景色
     */
    public static int  AppBarBackgroundColor= LinkxApplication.instance.getResources().getColor(R.color.AppBarBackgroundColor);
    /**
     * 头条部分，前景色
     */
    public static int AppBarForegroundColor=LinkxApplication.instance.getResources().getColor(R.color.AppBarForegroundColor);

}
