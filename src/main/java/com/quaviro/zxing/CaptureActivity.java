package com.quaviro.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 扫码界面（action com.quaviro.zxing.client.android.SCAN）：识别出的文本以 extra "result" 随 RESULT_OK 返回，返回键取消。
 * 相机取景与解码依赖设备，这里不接相机：解码结果由 handleDecode 交回。
 */
public class CaptureActivity extends Activity {
    public static final String ACTION_SCAN = "com.quaviro.zxing.client.android.SCAN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView hintView = new TextView(this);
        hintView.setGravity(Gravity.CENTER);
        hintView.setText("将二维码放入框内，即可自动扫描");
        setContentView(hintView);
    }

    /**
     * 解码成功：返回扫描结果
     */
    public void handleDecode(String text) {
        Intent data = new Intent(ACTION_SCAN);
        data.putExtra("result", text);
        setResult(RESULT_OK, data);
        finish();
    }
}
