/*
 * Runs a two-step photo capture screen. Step 1 shows a live CameraView with close, flash,
 * camera-switch, shutter and tap-to-focus controls; step 2 overlays the taken photo with retake,
 * rotate and confirm buttons. The arguments give the facing, the JPEG quality and the output Uri.
 * Each shot arrives in the CameraView callback, which crops it to the on-screen aspect, turns it
 * using the picture's angle and the accelerometer tilt in tmpDegree, writes it to the output file
 * and shows step 2. Confirming rewrites the file if it was rotated and returns its Uri as the
 * activity result.
 */
package com.quaviro.photograph;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quaviro.utils.MainThreadUtil;
import com.quaviro.utils.UriUtil;
import com.quaviro.utils.permissions.PermissionDetector;
import com.google.android.cameraview.CameraView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PhotographFragment extends Fragment implements SensorEventListener {

    /**
     * Indexed in parallel with FLASH_ICONS; switchFlashLightMode uses one index into both so the
     * icon always matches the mode.
     */
    private static final int[] FLASH_OPTIONS = {
            CameraView.FLASH_AUTO,
            CameraView.FLASH_OFF,
            CameraView.FLASH_ON,
    };

    private static final int[] FLASH_ICONS = {
            R.drawable.ic_camera_flashlight_auto,
            R.drawable.ic_camera_flashlight_off,
            R.drawable.ic_camera_flashlight_on,
    };


    /**
     * Sent back to the caller in the "imageDefinition" result extra.
     */
    static final int IMAGE_DEFINITION_ORIGINAL = 0;
    static final int IMAGE_DEFINITION_HIGH = 1;

    protected View rootView;

    /**
     * Full-size processed photo, owned by this fragment and recycled when replaced or destroyed;
     * the image view may show a scaled copy instead.
     */
    protected Bitmap imageBitmap;
    protected File saveFile;
    /**
     * Degrees the user has added with the rotate button since the last shot, in steps of 90;
     * complete rewrites the file unless this is a multiple of 360.
     */
    protected int rotation = 0;
    protected int imageDefinition = IMAGE_DEFINITION_HIGH;
    protected int quality;

    //step1 内容
    protected View step1Layout;
    protected CameraView cameraView;
    protected View focusView;
    protected View closeView;
    protected ImageView flashlightView;
    protected View cameraChangeView;
    protected View takePictureView;

    //step2 内容
    protected View step2Layout;
    protected ImageView imageView;
    protected View remakeView;
    protected View rotationView;
    protected View okView;

    protected int cameraFacing = CameraView.FACING_BACK;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // getArguments must be non-null here. An extra value of exactly 1 selects the front
        // camera, and any other value or a missing key selects the back camera.
        cameraFacing = arguments.getInt("android.intent.extras.CAMERA_FACING", CameraView.FACING_BACK) == 1 ? CameraView.FACING_FRONT : CameraView.FACING_BACK;
        quality = arguments.getInt("quality", 100);
        Uri output = arguments.getParcelable(MediaStore.EXTRA_OUTPUT);
        // Every later write of the result, after a shot and on confirm, goes to this file resolved
        // from the EXTRA_OUTPUT Uri.
        saveFile = new File(UriUtil.getRealFilePath(getContext(), output));

        rootView = inflater.inflate(R.layout.photograph_fragment, null);
        initViews();
        initListeners();
        return rootView;
    }

    /**
     * Looks up views inside rootView, so it only works after onCreateView has inflated it.
     */
    public <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    protected void initViews() {
        step1Layout = findViewById(R.id.step1_layout);
        cameraView = findViewById(R.id.camera_view);
        focusView = findViewById(R.id.focus_view);
        closeView = findViewById(R.id.close_view);
        flashlightView = findViewById(R.id.flashlight_view);
        cameraChangeView = findViewById(R.id.camera_change_view);
        takePictureView = findViewById(R.id.take_picture_view);

        step2Layout = findViewById(R.id.step2_layout);
        imageView = findViewById(R.id.image_view);
        remakeView = findViewById(R.id.remake_view);
        rotationView = findViewById(R.id.rotation_view);
        okView = findViewById(R.id.send_view);

        // Hidden until a tap on the preview places and animates it.
        focusView.setVisibility(View.INVISIBLE);
        cameraView.setFacing(cameraFacing);
    }

    protected void initListeners() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        flashlightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFlashLightMode();
            }
        });
        cameraChangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int facing = cameraView.getFacing();
                // Toggles between front and back; any facing other than front switches to front.
                cameraView.setFacing(facing == CameraView.FACING_FRONT ? CameraView.FACING_BACK : CameraView.FACING_FRONT);
            }
        });
        takePictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picture arrives later through cameraViewCallback.onPictureTaken; the
                // rotation counter is reset for the new shot.
                cameraView.takePicture();
                rotation = 0;
            }
        });
        remakeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gobackStep1();
                //在确认页暂停过时相机已停止，重拍需重新打开
                if (!cameraView.isCameraOpened()) {
                    startCameraWithPermission();
                }
            }
        });
        rotationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageBitmap == null) {
                    return;
                }
                // Each press turns the stored bitmap itself by 90 degrees, so after four presses
                // the counter is 360 and complete leaves the file alone.
                rotation += 90;
                imageBitmap = BitmapUtils.getRotateBitmap(imageBitmap, 90f);
                setImageViewBitmap(imageBitmap);
            }
        });
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complete(imageDefinition);
            }
        });
        // Treats a touch as a tap only when the finger moved less than the touch slop on both axes
        // between down and up; a drag of more than the slop does not focus.
        step1Layout.setOnTouchListener(new View.OnTouchListener() {
            float downX;
            float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float upX = event.getX();
                        float upY = event.getY();
                        int touchSlop = ViewConfiguration.getTouchSlop();
                        if (Math.max(Math.abs(upX - downX), Math.abs(upY - downY)) < touchSlop) {
                            cameraFocusAt((int) upX, (int) upY);
                        }
                        break;
                }
                // Returning true claims the gesture from ACTION_DOWN on, which is what makes the
                // matching ACTION_UP arrive here.
                return true;
            }
        });

    }

    /**
     * The output file already holds the unrotated shot written in onPictureTaken, so it is only
     * re-encoded when the net rotation is not a whole turn.
     */
    private void complete(int imageDefinition) {
        //旋转过的图片重新写入输出文件
        if (rotation % 360 != 0) {
            try (OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(saveFile))) {
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent();
        intent.putExtra("imageDefinition", imageDefinition);
        intent.setData(Uri.fromFile(saveFile));
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The callback must be attached before the camera starts in onResume so that taken
        // pictures reach it.
        cameraView.addCallback(cameraViewCallback);
        gobackStep1();
        SensorManager sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        // Paired with the unregister in onDestroyView, so tilt updates into tmpDegree only run
        // while the view exists.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SensorManager sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        sensorManager.unregisterListener(this);
    }

    /**
     * Going back also resets the definition to high; step 2 is only hidden here, since it is laid
     * over step 1.
     */
    protected void gobackStep1() {
        imageDefinition = IMAGE_DEFINITION_HIGH;
        step2Layout.setVisibility(View.INVISIBLE);
    }

    protected void gotoStep2() {
        step2Layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Step 2 being hidden means the live preview is showing, so only then is the camera
        // opened; on the confirmation screen it stays closed until a retake.
        if (step2Layout.getVisibility() == View.INVISIBLE) {
            startCameraWithPermission();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the camera only while step 1 is visible, matching the condition under which
        // onResume starts it.
        if (step1Layout.getVisibility() == View.VISIBLE) {
            stopCamera();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (imageBitmap != null) {
            imageBitmap.recycle();
            imageBitmap = null;
            // Clears the image view so it no longer refers to the recycled bitmap.
            setImageViewBitmap(imageBitmap);
        }
    }

    protected void setImageViewBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            // Shrinks by 0.7 per pass until both sides fit within half the texture size limit; for
            // example a limit of 4096 gives 2048, and 4000x3000 becomes 2800x2100 and then
            // 1960x1470. Only the displayed copy is scaled; imageBitmap keeps its full size.
            int maxTextureSize = BitmapUtils.getMaxTextureSize();
            maxTextureSize /= 2;
            while (bitmap.getWidth() > maxTextureSize || bitmap.getHeight() > maxTextureSize) {
                Matrix matrix = new Matrix();
                matrix.postScale(0.7f, 0.7f);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageBitmap(null);
        }
    }

    protected void startCameraWithPermission() {
        PermissionDetector permissionDetector = new PermissionDetector(this);
        // If the permissions are granted the camera starts, and if they are refused the hosting
        // activity is finished.
        permissionDetector.setSuccessCallback(() -> startCamera()).setFailCallback(() -> getActivity().finish())
                .requestEach(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    protected void startCamera() {
        // Any failure to open the camera shows a toast and closes the activity instead of leaving
        // a blank preview.
        try {
            cameraView.start();
        } catch (Throwable e) {
            e.printStackTrace();
            Toast.makeText(getContext(), R.string.open_camera_fail, Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }

    protected void stopCamera() {
        cameraView.stop();
    }

    protected void cameraFocusAt(int x, int y) {
        // Clears any running animation and pending hide first, so a new tap restarts the focus
        // indicator instead of letting an earlier one hide it.
        focusView.clearAnimation();
        focusView.removeCallbacks(hideFocusViewRunnable);
        focusView.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) focusView.getLayoutParams();
        // Margins place the view's centre on the tap point, which assumes it sits in a
        // FrameLayout.
        layoutParams.leftMargin = x - focusView.getWidth() / 2;
        layoutParams.topMargin = y - focusView.getHeight() / 2;
        focusView.setLayoutParams(layoutParams);
        // Grows to 1.5x about its centre over 150 ms, shrinks back over another 150 ms, then hides
        // 700 ms later; the autofocus request is sent right away, not after the animation.
        ScaleAnimation animation = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(150);
        animation.setAnimationListener(new EmptyAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.5f, 1f, 1.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(150);
                scaleAnimation.setAnimationListener(new EmptyAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        super.onAnimationEnd(animation);
                        focusView.postDelayed(hideFocusViewRunnable, 700);
                    }
                });
                focusView.startAnimation(scaleAnimation);
            }
        });
        focusView.startAnimation(animation);
        cameraView.autoFocus();
    }

    /**
     * Starts at 0, so the first press moves from auto to off, then to on, then back to auto.
     */
    private int currentFlash;

    protected void switchFlashLightMode() {
        currentFlash = (currentFlash + 1) % FLASH_OPTIONS.length;
        flashlightView.setImageResource(FLASH_ICONS[currentFlash]);
        cameraView.setFlash(FLASH_OPTIONS[currentFlash]);
    }

    /**
     * Shared between cameraFocusAt, which posts and cancels it, and its own hide step.
     */
    Runnable hideFocusViewRunnable = new Runnable() {
        @Override
        public void run() {
            focusView.clearAnimation();
            focusView.setVisibility(View.INVISIBLE);
        }
    };

    private CameraView.Callback cameraViewCallback = new CameraView.Callback() {
        @Override
        public void onCameraOpened(CameraView cameraView) {
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
        }

        @Override
        public void onPictureTaken(CameraView cameraView, byte[] bytes) {
            // The JPEG bytes go to a time-stamped cache file so the region decoder can read them
            // and the picture's angle can be read from the file path.
            String filename = getActivity().getCacheDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
            File file = new File(filename);
            OutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                fos.write(bytes);
                fos.close();
                BitmapRegionDecoder bitmapRegionDecoder = BitmapRegionDecoder.newInstance(new FileInputStream(file), false);
                int angle = BitmapUtils.getRotation(file.getAbsolutePath());
                Rect innerRect = new Rect();
                int bitmapWidth = bitmapRegionDecoder.getWidth();
                int bitmapHeight = bitmapRegionDecoder.getHeight();
                int cameraViewWidth = cameraView.getWidth();
                int cameraViewHeight = cameraView.getHeight();
                // For a 90 or 270 degree picture the view's sides are swapped so they line up with
                // the stored, unrotated image.
                if (angle == 90 || angle == 270) {
                    cameraViewWidth = cameraView.getHeight();
                    cameraViewHeight = cameraView.getWidth();
                }
                // Crops the largest region with the view's aspect ratio. Example: 4000x3000 image,
                // angle 90, view 1080x1920 becomes 1920x1080; ratios 2.083 and 2.778, so the crop
                // is 4000 wide and (int)(1080*2.083)=2250 high.
                double bitmapRatio = bitmapWidth * 1.0 / cameraViewWidth;
                double displayRatio = bitmapHeight * 1.0 / cameraViewHeight;
                if (bitmapRatio > displayRatio) {
                    innerRect.right = (int) (cameraViewWidth * displayRatio);
                    innerRect.bottom = bitmapHeight;
                } else {
                    innerRect.right = bitmapWidth;
                    innerRect.bottom = (int) (cameraViewHeight * bitmapRatio);
                }
                // At 90 degrees the crop is anchored to the bottom edge instead of the top; in the
                // example above it spans rows 750 to 3000.
                if (angle == 90) {
                    Rect newRect = new Rect();
                    newRect.left = 0;
                    newRect.right = innerRect.right;
                    newRect.top = (bitmapHeight - innerRect.bottom);
                    newRect.bottom = bitmapHeight;
                    innerRect = newRect;
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                // The image view is cleared before recycling so it never draws a recycled bitmap.
                if (imageBitmap != null) {
                    setImageViewBitmap(null);
                    imageBitmap.recycle();
                    imageBitmap = null;
                }
                imageBitmap = bitmapRegionDecoder.decodeRegion(innerRect, options);

                // Subtracts the device tilt, bucketed into quarter turns, from the picture's
                // angle; a tilt of 90 turns a 90 degree picture into 0. Boundary values such as
                // 135 match the earlier branch, and tilts outside 45..315 leave the angle
                // unchanged.
                if (tmpDegree >= 45 && tmpDegree <= 135) {
                    angle -= 90;
                } else if (tmpDegree >= 135 && tmpDegree <= 225) {
                    angle -= 180;
                } else if (tmpDegree >= 225 && tmpDegree <= 315) {
                    angle -= 270;
                }

                // A new bitmap is only built when there is something to rotate or mirror, and the
                // old one is recycled once the copy exists.
                if (angle != 0 || cameraView.getFacing() == CameraView.FACING_FRONT) {
                    Matrix matrix = new Matrix();
                    matrix.preRotate(angle);
                    //设备摄像头竖直方向镜像
                    if (cameraView.getFacing() == CameraView.FACING_FRONT) {
                        matrix.postScale(1, -1);
                    }

                    Bitmap tmp = Bitmap.createBitmap(imageBitmap, 0, 0, imageBitmap.getWidth(), imageBitmap.getHeight(), matrix, true);
                    imageBitmap.recycle();
                    imageBitmap = tmp;
                }

                // The cache copy is only needed for decoding and is removed once the bitmap
                // exists.
                file.delete();
                setImageViewBitmap(imageBitmap);

                MainThreadUtil.runOnMainThread(() -> gotoStep2());

                // The output file is rewritten with the processed bitmap at the requested quality,
                // so confirming without rotating returns this version.
                MainThreadUtil.runOnMainThread(() -> {
                    try {
                        if (saveFile.exists()) {
                            saveFile.delete();
                        }
                        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(saveFile.getAbsolutePath()));
                        imageBitmap.compress(Bitmap.CompressFormat.JPEG, quality, bufferedOutputStream);
                        bufferedOutputStream.flush();
                        bufferedOutputStream.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    };


    /**
     * No-op base so the focus animations only override onAnimationEnd.
     */
    static class EmptyAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Latest device tilt in degrees from the accelerometer, read when a picture is processed.
     */
    protected int tmpDegree;

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (Sensor.TYPE_ACCELEROMETER != event.sensor.getType()) return;
        float sx = event.values[0];
        float sy = event.values[1];
        // Uses only the x and y gravity components to get the tilt within the screen plane.
        double sqrt = Math.sqrt(sx * sx + sy * sy);
        double cos = sy / sqrt;
        // Clamped so rounding cannot push the value outside acos's domain of -1 to 1.
        if (cos > 1.) cos = 1.;
        else if (cos < -1.) cos = -1.;
        double rad = Math.acos(cos);
        // acos only gives 0 to pi, so a negative x component picks the other half-turn: gravity
        // along +y gives 0, along +x gives 90 degrees, and along -x gives 270.
        if (sx < 0.) rad = 2. * Math.PI - rad;
        // Subtracts a quarter turn for each step of the display's rotation (0 to 3), so the result
        // can be negative, for example -90 when the device is upright and the display is rotated
        // one step.
        double rotation = rad - Math.PI * 0.5 * getActivity().getWindowManager().getDefaultDisplay().getRotation();
        tmpDegree = (int) (rotation * 180. / Math.PI);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
