// Stand-in for the Weex SDK thread helper: wraps a runnable so its exception is logged, not thrown.
package com.taobao.weex.common;

import android.util.Log;

public class WXThread {
    public static Runnable secure(Runnable runnable) {
        return () -> {
            try {
                runnable.run();
            } catch (Throwable throwable) {
                Log.e("WXThread", "secure run", throwable);
            }
        };
    }
}
