// Stand-in for com.google.android.cameraview.CameraView: the camera device code is not here, so start() fails as with no camera to open.
package com.google.android.cameraview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;
    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;
    public static final int FLASH_AUTO = 3;

    private final List<Callback> callbacks = new ArrayList<>();
    private int facing = FACING_BACK;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        throw new RuntimeException("camera unavailable");
    }

    public void stop() {
    }

    public boolean isCameraOpened() {
        return false;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public int getFacing() {
        return facing;
    }

    public void setAspectRatio(AspectRatio ratio) {
    }

    public void setFlash(int flash) {
    }

    public void autoFocus() {
    }

    /** No camera is open: no picture arrives. */
    public void takePicture() {
    }

    /**
     * Callbacks are only stored and are never called here, whereas the library's CameraView
     * reports camera opening, closing and pictures to them.
     */
    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }
}
