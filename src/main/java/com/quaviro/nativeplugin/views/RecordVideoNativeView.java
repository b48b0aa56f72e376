/*
 * Shows the camera preview on a SurfaceView and records it with sound to an MPEG-4 file.
 * createView opens the camera and picks a preview size near 640x480, the surface callbacks attach,
 * restart and finally release the preview, and startRecord hands the unlocked camera to a
 * MediaRecorder at that same size. The camera, holder, recorder and chosen size are fields shared
 * by these steps. The native methods assume the camera is open, and stopRecord always stops the
 * preview, so cancelRecord restarts it.
 */
package com.quaviro.nativeplugin.views;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.view.INativeViewChannel;
import com.quaviro.nativeplugin.view.NativeViewAbstract;
import com.quaviro.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordVideoNativeView extends NativeViewAbstract implements SurfaceHolder.Callback {
    protected SurfaceView surfaceView;
    protected Camera camera;
    protected SurfaceHolder surfaceHolder;
    protected MediaRecorder mediaRecorder;
    /**
     * Recording size; it stays 640x480 when opening the camera fails before a size is chosen.
     */
    protected int cameraWidth = 640;
    protected int cameraHeight = 480;

    public RecordVideoNativeView(INativeViewChannel nativeViewChannel) {
        super(nativeViewChannel);
    }

    @Override
    public View createView() {
        surfaceView=new SurfaceView(getContext());
        surfaceHolder=surfaceView.getHolder();
        // Push buffers is the surface type older Android versions need for a camera preview; later
        // versions set it on their own.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
        openCamera();
        return surfaceView;
    }

    protected void openCamera(){
        try {
            // Any failure in this block, including a missing camera or no size returned, is caught
            // below and reported as an error event carrying the exception message.
            camera=Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size optimalSize = getOptimalSize(parameters.getSupportedPreviewSizes(), 640, 480);
            parameters.setPreviewSize(optimalSize.width, optimalSize.height);
            camera.setParameters(parameters);
            cameraWidth = optimalSize.width;
            cameraHeight = optimalSize.height;
            // Rotates only the on-screen preview by 90 degrees; recorded video is not rotated by
            // this call.
            camera.setDisplayOrientation(90);
        }catch (Throwable e){
            e.printStackTrace();
            Map<String,Object> param=new HashMap<>();
            param.put("msg","打开摄像头失败："+e.getMessage());
            nativeViewChannel.fireViewEvent("error",param);
        }
    }

    /**
     * Picks the size whose height is closest to h among those within 0.1 of the target ratio, and
     * if none fits, the closest height at any ratio; a null list gives null. For 640x480 (ratio
     * 1.333), from 1920x1080 (1.778, skipped), 1280x960 (gap 480) and 640x480 (gap 0) it returns
     * 640x480. With only 1920x1080 and 1280x720, the fallback picks 1280x720 (gap 240 against
     * 600).
     */
    private Camera.Size getOptimalSize(List<Camera.Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.1; // 允许的宽高比容差范围

        double targetRatio = (double) w / h; // 目标宽高比
        if (sizes == null) return null;

        Camera.Size optimalSize = null; // 最优尺寸
        double minDiff = Double.MAX_VALUE; // 最小差异初始值为最大值

        int targetHeight = h;

        // 遍历所有可用的预览尺寸
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height; // 当前尺寸的宽高比
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue; // 忽略宽高比超出容差的尺寸
            // Strict less-than keeps the first size on a tie.
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size; // 选取当前尺寸为最优尺寸
                minDiff = Math.abs(size.height - targetHeight); // 更新最小差异
            }
        }

        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE; // 重置最小差异
            for (Camera.Size size : sizes) {
                // 不限宽高比，选取高度差最小的尺寸
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size; // 选取当前尺寸为最优尺寸
                    minDiff = Math.abs(size.height - targetHeight); // 更新最小差异
                }
            }
        }
        return optimalSize;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder=holder;
        try {
            // The camera is null again after surfaceDestroyed, so a recreated surface reopens it;
            // if opening fails, the error event has already been sent and there is nothing to
            // preview.
            if(camera==null)
                openCamera();
            if(camera==null)
                return;
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if(camera==null)
            return;
        // The preview restarts on each surface change, and the holder is kept for the recorder's
        // preview surface.
        camera.stopPreview();
        surfaceHolder = holder;
        camera.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if(camera==null)
            return;
        // The recorder is stopped and released before the camera it uses is released.
        stopRecord();
        camera.stopPreview();
        camera.release();
        camera=null;
    }

    @NativeMethod
    protected void startRecord(Map param) throws IOException{
        // savePath is read from the params, and its parent directory is checked before recording
        // starts.
        String filePath = (String) param.get("savePath");
        FileUtil.checkParentDir(new File(filePath));
        startRecord(filePath);
    }

    protected void startRecord(String filePath) throws IOException {
        // A new recorder is made for each call. unlock hands camera access to MediaRecorder, and
        // an unlock failure is only logged.
        mediaRecorder=new MediaRecorder();
        try{
            camera.unlock();
        }catch (Throwable e){
            e.printStackTrace();
        }
        mediaRecorder.setCamera(camera);
        // The bit rate is 700000 bits per second. Sources come before the output format, and
        // encoders, size and output file come after it, as MediaRecorder requires.
        mediaRecorder.setVideoEncodingBitRate(700000);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setVideoSize(cameraWidth,cameraHeight);
        mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(filePath);
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Throwable e) {
            // On a failed prepare or start, the recorder is released and the preview stopped
            // before the exception goes back to the caller.
            e.printStackTrace();
            stopRecord();
            throw e;
        }
    }

    @NativeMethod
    protected void cancelRecord(){
        stopRecord();
        // stopRecord stops the preview, so it is restarted here to keep the camera showing.
        camera.startPreview();
    }

    @NativeMethod
    protected void stopRecord(){
        if(mediaRecorder!=null){
            try {
                // The listener is cleared so stop does not report through it. stop can throw when
                // too little was recorded; the finally block still releases the recorder and
                // clears the field, so a second call skips this block.
                mediaRecorder.setOnErrorListener(null);
                mediaRecorder.stop();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                mediaRecorder.release();
                mediaRecorder=null;
            }
        }
        // The preview stops even when no recording was running.
        camera.stopPreview();
    }
}
