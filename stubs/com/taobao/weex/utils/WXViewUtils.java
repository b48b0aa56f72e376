// Stand-in for the Weex SDK view utilities: dp to px.
package com.taobao.weex.utils;

import android.content.res.Resources;

public class WXViewUtils {
    public static int dip2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
