/*
 * Wraps a CameraView as a native view that scripts can configure and drive. createView builds the
 * preview at a 16:9 ratio and starts it, the "facing" prop picks the lens, and takePicture writes
 * a JPEG file and reports its path. The constructor registers the instance as a lifecycle
 * observer, so resume requests camera permission and restarts the preview, while pause stops it.
 * cameraView is assigned only in createView, so setFacing and takePicture rely on that having run
 * first.
 */
package com.quaviro.nativeplugin.views;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.NativeViewProp;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.view.INativeViewChannel;
import com.quaviro.nativeplugin.view.NativeViewAbstract;
import com.quaviro.utils.BitmapUtil;
import com.quaviro.utils.FileUtil;
import com.quaviro.utils.permissions.PermissionDetector;
import com.google.android.cameraview.AspectRatio;
import com.google.android.cameraview.CameraView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Camera控件
 */
public class CameraNativeView extends NativeViewAbstract implements LifecycleObserver {
    /**
     * Assigned in createView; startCamera and stopCamera do nothing while it is still null.
     */
    protected CameraView cameraView;

    public CameraNativeView(INativeViewChannel nativeViewChannel) {
        super(nativeViewChannel);
        nativePluginChannel.addLifecycleObserver(this);
    }

    @NativeViewProp(name = "facing")
    public void setFacing(String facing) {
        // Any other value, including null, selects the back lens.
        if ("front".equals(facing)) {
            this.cameraView.setFacing(CameraView.FACING_FRONT);
        } else {
            this.cameraView.setFacing(CameraView.FACING_BACK);
        }
    }

    /**
     * 拍照
     */
    @NativeMethod
    public void takePicture(Map<String, Object> params, ICallbackContext callbackContext) {
        // The callback removes itself once the picture arrives, so callbacks from earlier
        // takePicture calls do not stay registered and handle later pictures.
        this.cameraView.addCallback(new CameraView.Callback() {
            @Override
            public void onPictureTaken(CameraView cameraView, byte[] imageByte) {
                super.onPictureTaken(cameraView, imageByte);
                OutputStream out = null;
                try {
                    //获取存放文件路径
                    cameraView.removeCallback(this);
                    String savePath = (String) params.get("savePath");
                    // Without a savePath the file goes under the app cache directory in
                    // camera_view, named by capture time to the second.
                    if (TextUtils.isEmpty(savePath)) {
                        String cacheDir = getContext().getCacheDir().getAbsolutePath();
                        File parentFile = new File(cacheDir);
                        savePath = parentFile.getAbsolutePath() + "/camera_view/" + new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss").format(new Date()) + ".jpg";
                    }
                    FileUtil.checkParentDir(new File(savePath));
                    //将图片写入硬盘
                    File saveFile = new File(savePath);
                    // The raw bytes are written to disk first so the rotation can be read back
                    // from the saved file path.
                    out = new FileOutputStream(saveFile);
                    out.write(imageByte);
                    out.close();

                    //图片处理
                    String imagePath = saveFile.getAbsolutePath();
                    int rotation = BitmapUtil.getRotation(imagePath);
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotation);
                    // The flip is added after the rotation, so it acts on the already rotated
                    // image.
                    if (cameraView.getFacing() == CameraView.FACING_FRONT) {
                        // 上下镜像
                        matrix.postScale(1.0f, -1);
                    }
                    Bitmap src = BitmapFactory.decodeFile(savePath);
                    Bitmap bitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
                    src.recycle();
                    // 裁剪显示的部分
                    int cropHeight = bitmap.getHeight();
                    // If the view has not been measured yet, the full bitmap height is kept.
                    if (cameraView.getWidth() > 0 && cameraView.getHeight() > 0) {
                        // Keeps the full width and trims the bottom to the view's aspect ratio.
                        // For a 1080x1920 bitmap in a 1080x1500 view, 1080/1080*1500 = 1500 rows
                        // are kept; in a 720x1600 view the result is 2400, so min leaves all 1920
                        // rows.
                        cropHeight = Math.min(bitmap.getHeight(), (int) Math.floor(1.0 * bitmap.getWidth() / cameraView.getWidth() * cameraView.getHeight()));
                    }
                    Bitmap croped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), cropHeight, null, true);
                    bitmap.recycle();
                    //输出
                    BitmapUtil.save(croped, savePath);
                    croped.recycle();

                    callbackContext.success(savePath);
                } catch (Throwable e) {
                    e.printStackTrace();
                    // Any failure during saving or image processing reaches the caller through
                    // error instead of success.
                    callbackContext.error(e);
                } finally {
                    // Covers a failure thrown between opening the stream and the close at the
                    // write step.
                    if (out != null) {//关闭资源
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
        // The result arrives later through onPictureTaken, which is why the callback is registered
        // before this call.
        cameraView.takePicture();
    }

    @Override
    public View createView() {
        this.cameraView = new CameraView(getContext());
        this.cameraView.setAspectRatio(AspectRatio.parse("16:9"));
        startCamera();
        return cameraView;
    }

    protected void startCamera() {
        if (cameraView != null) {
            try {
                cameraView.start();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    protected void stopCamera() {
        if (cameraView != null) {
            this.cameraView.stop();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // 赋权
        new PermissionDetector(getContext())
                .setSuccessCallback(() -> {
                    // The preview restarts only after the CAMERA permission is granted.
                    startCamera();
                }).requestEach(Manifest.permission.CAMERA);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        stopCamera();
    }
}
