/*
 * Lets a receiver take an Intent delivered for a pending WeChat request.
 */
package com.quaviro.wxchannel;

import android.content.Intent;

public interface IReqCallback {
    void handleIntent(Intent intent);
}
