/*
 * Builds its screen in code: a full-size SurfaceView under a centered hint text. The camera is
 * held from surfaceCreated until surfaceDestroyed. Frames are requested with a one-shot callback,
 * so a new frame is asked for only after the current one fails to decode.
 */
package com.quaviro.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import yuwa.life.app.R;

/**
 * 扫码界面（action com.quaviro.zxing.client.android.SCAN）：识别出的文本以 extra "result" 随 RESULT_OK 返回，返回键取消。
 * 取景面建好时打开相机预览，逐帧交给 ZXing 解码，解码结果由 handleDecode 交回；相机打不开时提示并关闭。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public static final String ACTION_SCAN = "com.quaviro.zxing.client.android.SCAN";

    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        SurfaceView surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(this);
        layout.addView(surfaceView);
        TextView hintView = new TextView(this);
        hintView.setGravity(Gravity.CENTER);
        hintView.setText("将二维码放入框内，即可自动扫描");
        layout.addView(hintView);
        setContentView(layout);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Camera 0 is used for both the info and the preview.
            Camera.getCameraInfo(0, info);
            camera = Camera.open(0);
            // Matches the preview to the screen by subtracting the display rotation, e.g. a sensor
            // at 90 on a display at rotation 1 (90 degrees) gives (90 - 90 + 360) % 360 = 0;
            // adding 360 keeps the result non-negative.
            camera.setDisplayOrientation((info.orientation - getWindowManager().getDefaultDisplay().getRotation() * 90 + 360) % 360);
            camera.setPreviewDisplay(holder);
            // One-shot, so onPreviewFrame runs for a single frame and must register again to get
            // the next one.
            camera.setOneShotPreviewCallback(this);
            camera.startPreview();
        } catch (Throwable e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.open_camera_fail, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // Releasing the camera when the surface goes away frees it, and the next
            // surfaceCreated opens it again.
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Decodes the full frame, reading the data as planar YUV (NV21 by default), whose first
        // width*height bytes are the luminance plane.
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            handleDecode(new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText());
        } catch (NotFoundException e) {
            // Only a frame with no code found leads to a request for the next frame; after a
            // successful decode, no more frames are requested.
            camera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * 解码成功：返回扫描结果
     */
    public void handleDecode(String text) {
        Intent data = new Intent(ACTION_SCAN);
        data.putExtra("result", text);
        setResult(RESULT_OK, data);
        // finish ends the activity, and surfaceDestroyed then releases the camera.
        finish();
    }
}
