// Stand-in for com.baidu.mapapi.base.BmfMapApplication: holds the application context Baidu's map plugin reads.
package com.baidu.mapapi.base;

import android.content.Context;

public class BmfMapApplication {
    public static Context mContext;
}
