/*
 * Takes screenshots of an activity's window and records the screen to an MP4 file. Recording first
 * asks the user for capture permission through the activity, which must implement
 * IActivityResultActionManager. Once the user approves, it sets up a MediaRecorder with microphone
 * audio, mirrors the screen into the recorder's surface through a virtual display, and starts
 * recording. The recorder, projection and display are kept in fields so that stopScreenRecord can
 * release them, and the same method cleans up after a failed start.
 */
package com.quaviro.utils.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.util.DisplayMetrics;
import android.view.View;

import com.quaviro.utils.Method;
import com.quaviro.utils.activity.ActivityResultAction;
import com.quaviro.utils.activity.IActivityResultActionManager;

/**
 * 截屏（当前 Activity 的界面）与录屏（MediaProjection + MediaRecorder，MP4 带麦克风声音）
 */
public class ScreenCapture {
    protected MediaProjection mediaProjection;
    protected VirtualDisplay virtualDisplay;
    protected MediaRecorder mediaRecorder;

    /**
     * Draws the decor view into a new ARGB bitmap; the view must already be laid out, because a
     * zero width or height makes createBitmap throw.
     */
    public Bitmap screenShot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 先请求用户同意录屏，同意后开始录制到 filePath 并回调 onStarted，拒绝或出错时回调 onError
     */
    public void startScreenRecord(Activity activity, String filePath, Method.Action onStarted, Method.Action1<Throwable> onError) {
        MediaProjectionManager projectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // The cast throws ClassCastException if the activity does not implement the interface.
        IActivityResultActionManager manager = (IActivityResultActionManager) activity;
        manager.startActivityForResult(projectionManager.createScreenCaptureIntent(), new ActivityResultAction(manager) {
            @Override
            public void run(Integer requestCode, Integer resultCode, Intent data) {
                try {
                    // A refusal goes through the same catch path, so onError receives this
                    // exception and cleanup still runs.
                    if (resultCode != Activity.RESULT_OK) {
                        throw new Exception("用户拒绝了录屏");
                    }
                    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                    // MediaRecorder needs this order: sources first, then the output format, then
                    // the file, size and encoders, then prepare.
                    mediaRecorder = new MediaRecorder();
                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    mediaRecorder.setOutputFile(filePath);
                    // Rounds each side down to an even number, as the H.264 encoder needs, e.g.
                    // 1081 pixels becomes 1080.
                    mediaRecorder.setVideoSize(metrics.widthPixels / 2 * 2, metrics.heightPixels / 2 * 2);
                    mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    // 5 * 1024 * 1024 is 5,242,880 bits per second.
                    mediaRecorder.setVideoEncodingBitRate(5 * 1024 * 1024);
                    mediaRecorder.setVideoFrameRate(30);
                    mediaRecorder.prepare();
                    // The projection is requested only after prepare succeeds, so a failure in
                    // recorder setup never creates one.
                    mediaProjection = projectionManager.getMediaProjection(resultCode, data);
                    // The virtual display feeds the recorder's input surface at the same even
                    // size, using the screen's density.
                    virtualDisplay = mediaProjection.createVirtualDisplay("ScreenCapture", metrics.widthPixels / 2 * 2, metrics.heightPixels / 2 * 2,
                            metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
                    mediaRecorder.start();
                    onStarted.invoke();
                } catch (Throwable e) {
                    // Releases whatever was created before the failure.
                    stopScreenRecord();
                    // An exception thrown by onError is printed, not thrown back into the result
                    // dispatch.
                    try {
                        onError.invoke(e);
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    public void stopScreenRecord() {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // 未开始录制时 stop 会抛出异常
            }
            // Each resource is set to null after release, so a second call to stopScreenRecord
            // does nothing.
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
    }
}
