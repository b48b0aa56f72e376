/*
 * Copies the launching intent's extras into a JSON object, converts it to ReceivePushParams for
 * PushSdk.listener, and finishes at once without showing any UI.
 */
package com.quaviro.sled.activity;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.quaviro.push.PushSdk;
import com.quaviro.push.ReceivePushParams;

/**
 * 推送通知点击打开的页面：把通知参数交给推送点击监听
 */
public class ReceivePushActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        JSONObject params = new JSONObject();
        Bundle extras = getIntent().getExtras();
        // A launch without extras still reports a click, with empty params.
        if (extras != null) {
            for (String key : extras.keySet()) {
                params.put(key, extras.get(key));
            }
        }
        // With no listener set, the click is dropped.
        if (PushSdk.listener != null) {
            PushSdk.listener.onPushClick(params.toJavaObject(ReceivePushParams.class));
        }
        finish();
    }
}
