/*
 * Drives the native plugins and native views under Robolectric the way a web page would: each
 * plugin call goes through NativePluginManager.actionPluginObj as an exec map of code, action and
 * params, and answers reach a proxy callback. That proxy logs plain answers as "method:arg"
 * strings in calls and keeps map answers in lastResult, so each test asserts on whichever one its
 * plugin produces. A proxy INativeViewChannel supplies the activity and host view, collects
 * activity-result intercepts that tests fire by hand, and logs view events into the same calls
 * list. Devices are simulated with Robolectric shadows around each exec, and the main looper is
 * idled so posted work runs.
 */
package com.quaviro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.google.android.cameraview.CameraView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quaviro.nativeplugin.activity.result.IActivityResultIntercept;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.host.IHostView;
import com.quaviro.nativeplugin.plugins.NativePluginManager;
import com.quaviro.nativeplugin.plugins.location.LocationTimerService;
import com.quaviro.nativeplugin.view.INativeView;
import com.quaviro.nativeplugin.view.INativeViewChannel;
import com.quaviro.nativeplugin.view.NativeViewManager;
import com.quaviro.photograph.PhotographActivity;
import com.quaviro.zxing.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Camera, media, voice, location and the native views, driven as a page drives them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DevicesTest {
    /**
     * Ordered log shared by the callback proxy and the channel proxy: callback answers appear as
     * method name plus argument (e.g. "success:500"), view events as event name plus argument, so
     * assertions compare whole sequences.
     */
    private final List<Object> calls = new ArrayList<>();
    /**
     * Intercepts registered by plugins, in registration order; tests index into it (0 for the
     * first activity a test starts, 1 for the second) and call onActivityResult themselves with
     * the result they want.
     */
    private final List<IActivityResultIntercept> intercepts = new ArrayList<>();
    /**
     * Latest map-valued answer; each later map answer overwrites it, so it must be read right
     * after the step that produced it.
     */
    private Map<?, ?> lastResult;
    /**
     * Only the first argument of any ICallbackContext method is looked at; a call with no
     * arguments is logged as the method name followed by null.
     */
    private final ICallbackContext callback = (ICallbackContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[]{ICallbackContext.class}, (proxy, method, args) -> {
                Object arg = args == null ? null : args[0];
                // Map answers go only to lastResult and never to calls, which is why some tests
                // check calls and others lastResult.
                if (arg instanceof Map) return lastResult = (Map<?, ?>) arg;
                // Anything else, including a List, is logged through string concatenation; the
                // location test matches such a list's text with a regular expression.
                return calls.add(method.getName() + ":" + arg);
            });
    private Application app;
    /**
     * A FragmentActivity taken through its full lifecycle, so plugins can start activities from it
     * and fragments can be attached to it.
     */
    private FragmentActivity activity;
    private INativeViewChannel channel;
    private NativePluginManager manager;

    @Before
    public void setUp() {
        // JUnit creates a new instance per test, so setUp gives each test a fresh activity,
        // channel and manager, and calls, intercepts and lastResult start empty.
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Answers null to every method, so the host view carries no behaviour of its own.
        Object hostView = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IHostView.class}, (p, m, a) -> null);
        channel = (INativeViewChannel) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{INativeViewChannel.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                // Both getContext and getActivity return the activity, so plugins see it as their
                // context too.
                case "getContext":
                case "getActivity":
                    return activity;
                case "getHostView":
                    return hostView;
                case "addActivityResultIntercept":
                    // Intercepts are stored rather than run, letting a test replay a result with
                    // the request code and result it chooses.
                    return intercepts.add((IActivityResultIntercept) args[0]);
                case "fireViewEvent":
                    return calls.add(args[0] + ":" + args[1]);
                default:
                    return null;
            }
        });
        manager = new NativePluginManager(channel);
    }

    /**
     * Wraps code, action and params into the exec map the manager expects, then idles the main
     * looper so tasks the plugin posted and that are already due run before the test checks
     * answers.
     */
    private void exec(String code, String action, Map<String, Object> params) throws Throwable {
        manager.actionPluginObj("exec", map("code", code, "action", action, "params", params), callback);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void compressImageAndPhotographScreen() throws Throwable {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        // Pixel values vary by index modulo the primes 251, 241 and 239, so the 400x400 source is
        // not a trivially compressible image and the shrunk copy can be compared against it by
        // size.
        for (int i = 0; i < 400 * 400; i++) bitmap.setPixel(i % 400, i / 400, Color.rgb(i % 251, i % 241, i % 239));
        File source = new File(app.getCacheDir(), "source.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Asks for a 100x100 target at quality 60; the answer is a map holding a status and a
        // filePaths list whose first entry is decoded.
        exec("camera", "compressImage", map("sourcePath", source.getPath(), "targetWidth", 100, "targetHeight", 100, "quality", 60));
        String path = (String) ((List<?>) lastResult.get("filePaths")).get(0);
        assertEquals("success", lastResult.get("status"));
        // A width of exactly 100 shows the target width was applied to the 400-pixel source.
        assertEquals(100, BitmapFactory.decodeFile(path).getWidth());
        assertTrue(new File(path).length() < source.length());

        // the photo screen: its layout inflates, and with no camera (the stand-in) it says so and closes
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent photo = new Intent(app, PhotographActivity.class).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(app.getCacheDir(), "photo.jpg")));
        // Building with setup runs the whole lifecycle, so the camera attempt happens inside this
        // call and the toast and finishing state can be checked straight after.
        PhotographActivity photograph = Robolectric.buildActivity(PhotographActivity.class, photo).setup().get();
        assertEquals("打开相机失败", ShadowToast.getTextOfLatestToast());
        assertTrue(photograph.isFinishing());
    }

    @Test
    public void captureImageAnswersThePathOfThePhotoWrittenToTheOutput() throws Throwable {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        exec("camera", "captureImage", map());
        // The started capture intent carries the output Uri in EXTRA_OUTPUT; the test acts as the
        // camera app by writing an 8x8 JPEG to it through the content resolver.
        Intent capture = shadowOf(activity).getNextStartedActivity();
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The request code is taken from the recorded start-for-result, so the intercept matches
        // its own request; decoding the answered path to width 8 proves it points at the bytes
        // written above.
        intercepts.get(0).onActivityResult(shadowOf(activity).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK, null);
        String path = (String) ((List<?>) lastResult.get("filePaths")).get(0);
        assertEquals(8, BitmapFactory.decodeFile(path).getWidth());
    }

    @Test
    public void barcodeScanAnswersTheQrCodeInThePreviewAndBackCancels() throws Throwable {
        // First scan: scan() drives the started CaptureActivity with a generated preview frame,
        // and its result is fed back through the first intercept.
        exec("barcodeScanner", "scan", map());
        Activity capture = scan(shadowOf(activity).getNextStartedActivity(), "https://example.com/app");
        intercepts.get(0).onActivityResult(0, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // Second scan registers a second intercept; pressing back with no frame leaves a cancelled
        // result, which the plugin answers as error:cancel.
        exec("barcodeScanner", "scan", map());
        Activity back = Robolectric.buildActivity(CaptureActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        back.onBackPressed();
        intercepts.get(1).onActivityResult(0, shadowOf(back).getResultCode(), shadowOf(back).getResultIntent());
        // The success of the first scan must come before the cancel of the second.
        assertEquals(List.of("success:https://example.com/app", "error:cancel"), calls);
    }

    @Test
    public void barcodeScanWithoutACameraSaysSoAndCancels() throws Throwable {
        // Clearing camera info leaves no camera for the preview to open.
        ShadowCamera.clearCameraInfo();
        exec("barcodeScanner", "scan", map());
        // openPreview rather than scan, so no camera is added and no frame is delivered.
        Activity capture = openPreview(shadowOf(activity).getNextStartedActivity());
        assertEquals("打开相机失败", ShadowToast.getTextOfLatestToast());
        // Even with no camera the screen sets a result, which the plugin turns into error:cancel.
        intercepts.get(0).onActivityResult(0, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals(List.of("error:cancel"), calls);
    }

    /** The scan screen as the device shows it: up, with its preview surface made. */
    private static CaptureActivity openPreview(Intent started) {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
        // Requires the layout to place the preview SurfaceView as the first child of the first
        // child of the content view; any other structure makes these casts fail.
        SurfaceView preview = (SurfaceView) ((ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Robolectric never creates the surface, so every registered callback is told
        // surfaceCreated with the fake holder, as the system would when the preview appears.
        for (SurfaceHolder.Callback surfaceCallback : holder.getCallbacks()) surfaceCallback.surfaceCreated(holder);
        return capture;
    }

    /** Scans with a back camera whose preview frame (NV21, luminance first) shows a QR code of the text. */
    public static Activity scan(Intent started, String text) throws Exception {
        // Camera 0 with a default CameraInfo, whose facing field is 0, the back-facing value; it
        // must exist before the activity opens the camera.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CaptureActivity capture = openPreview(started);
        // Reads the activity's private camera field by reflection; its preview size sets the frame
        // dimensions.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The QR matrix is encoded at exactly the preview size, so each frame pixel maps to one
        // matrix cell.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 holds width*height luminance bytes then half as many chroma bytes, hence 3/2: a
        // 640x480 preview gives 307200 + 153600 = 460800 bytes; the chroma part stays 0.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Dark modules get luminance 0 and light ones 255; index i is column i % width and row i /
        // width.
        for (int i = 0; i < size.width * size.height; i++) frame[i] = qr.get(i % size.width, i / size.width) ? 0 : (byte) 255;
        // Hands the frame to the preview callback the activity registered, as if the camera had
        // produced it.
        shadowOf(camera).invokePreviewCallback(frame);
        return capture;
    }

    @Test
    public void mediaDurationVoiceRecordAndPlay() throws Throwable {
        File wav = new File(app.getCacheDir(), "half-second.wav");
        int samples = 4000;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // A 44-byte PCM WAV header for 4000 16-bit mono samples at 8000 Hz: byte rate 16000, block
        // align 2, data size 8000 and RIFF size 36 + 8000 = 8044, which is 4000 / 8000 = 0.5 s.
        header.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        try (FileOutputStream out = new FileOutputStream(wav)) {
            out.write(header.array());
            out.write(new byte[samples * 2]);
        }
        // Robolectric's MediaPlayer does not decode: it is told the length the WAV header gives (4000 samples at 8 kHz)
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        exec("media", "getDuration", map("filePath", wav.getPath()));
        File thumb = new File(app.getCacheDir(), "thumbs/first.jpg");
        // Registers an 8x8 frame at time 0 for the wav path, so the thumbnail written to the
        // target decodes to width 8.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(wav.getPath()), 0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        exec("mediaProcess", "generateThumb", map("from", wav.getPath(), "to", thumb.getPath()));
        assertEquals(8, BitmapFactory.decodeFile(thumb.getPath()).getWidth());
        exec("recordVoice", "recordStart", map("savePath", new File(app.getCacheDir(), "voice/rec.amr").getPath()));
        exec("recordVoice", "recordStop", map());
        exec("playVoice", "play", map("filePath", wav.getPath()));
        // Advances the main looper 600 ms, past the 500 ms duration, so anything the player
        // schedules up to its end has run before the log is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Five entries in call order: the duration, then a valueless success each for thumbnail,
        // record start, record stop and play.
        assertEquals(List.of("success:500", "success:null", "success:null", "success:null", "success:null"), calls);
    }

    @Test
    public void nativeLocationAnswersWithTheFix() throws Throwable {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WAKE_LOCK, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The native request answers only after a location is simulated, so lastResult is read
        // after the looper idles.
        exec("location", "getLocation", map("type", "native"));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30.27, (Double) lastResult.get("latitude"), 1e-9);
        assertEquals(120.15, (Double) lastResult.get("longitude"), 1e-9);
        assertEquals("native", lastResult.get("locFrom"));

        // the Baidu client answers the gps provider's last fix, then its next one, and keeps them under the tag
        exec("location", "startRequestLocation", map("tag", "trip", "timeDuration", 1000));
        // The tagged request answers at once with the last gps location (30.27), before any new
        // one is simulated.
        assertEquals("baidu", lastResult.get("locFrom"));
        assertEquals(30.27, (Double) lastResult.get("latitude"), 1e-9);
        assertEquals(LocationTimerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The copy keeps provider and longitude; only latitude changes and time moves one second
        // on.
        Location next = new Location(fix);
        next.setLatitude(30.28);
        next.setTime(fix.getTime() + 1000);
        shadowOf(locationManager).simulateLocation(next);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30.28, (Double) lastResult.get("latitude"), 1e-9);
        exec("location", "readLocations", map("tag", "trip"));
        exec("location", "cancelLocation", map());
        // readLocations answers a List and cancelLocation one more plain value; every earlier
        // answer was a map, so calls holds exactly 2.
        assertEquals(2, calls.size());
        // The stored list keeps both readings in arrival order, 30.27 then 30.28.
        assertTrue(calls.get(0).toString().matches("success:\\[\\{.*latitude=30.27.*\\}, \\{.*latitude=30.28.*\\}]"));
        next.setLatitude(30.29);
        shadowOf(locationManager).simulateLocation(next);
        shadowOf(Looper.getMainLooper()).idle();
        // After cancelLocation the 30.29 reading no longer reaches the callback, so lastResult
        // still holds 30.28.
        assertEquals(30.28, (Double) lastResult.get("latitude"), 1e-9);
    }

    @Test
    public void baiduLocationAnswersTheLastFix() throws Throwable {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        exec("baiduLocationPlugin", "getLocation", map());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        exec("baiduLocationPlugin", "getLocation", map());
        // With both providers off the first call answers the service-off error; with gps on but no
        // location recorded yet the second answers the no-usable-location error.
        assertEquals(List.of("error:未打开定位服务", "error:无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机"), calls);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setAccuracy(12);
        // Truncated to a whole second, e.g. 12345 ms becomes 12000, and the answered time must
        // equal this value exactly.
        fix.setTime(System.currentTimeMillis() / 1000 * 1000);
        shadowOf(locationManager).simulateLocation(fix);
        exec("baiduLocationPlugin", "getLocation", map());
        // Accuracy 12 returns as radius 12f with a null address and locType gps; map equality
        // compares entries, not insertion order.
        assertEquals(map("locFrom", "baidu", "longitude", 116.4, "latitude", 39.9, "radius", 12f, "address", null, "time", fix.getTime(), "locType", "gps"), lastResult);
    }

    @Test
    public void ffmpegAnswersAnError() throws Throwable {
        exec("mediaProcess", "ffmpeg", map("args", List.of("-version")));
        // The error text ends with the arguments, here the single -version.
        assertEquals(List.of("error:ffmpeg is not available: -version"), calls);
    }

    @Test
    public void nativeViewsTakePropsAndActions() throws Throwable {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // create applies props after createView, so facing front must already be on the CameraView
        // it returned.
        INativeView camera = create("camera", map("facing", "front"));
        assertEquals(CameraView.FACING_FRONT, ((CameraView) viewOf(camera)).getFacing());
        // Of the calls from camera through rtmpPush, exactly one lands in calls, as success:0; the
        // rest either answer maps into lastResult or nothing.
        camera.exec("takePicture", map(), callback);

        INativeView video = create("video", map("controls", "nocontrols", "autoplay", false));
        video.exec("getDuration", null, callback);

        INativeView recordVideo = create("recordVideo", map());
        recordVideo.exec("startRecord", map("savePath", new File(app.getCacheDir(), "video/rec.mp4").getPath()), callback);
        recordVideo.exec("stopRecord", null, callback);

        INativeView rtmp = create("rtmpPush", map("pushUrl", "rtmp://live.example.com/app/stream"));
        rtmp.exec("startPublish", null, callback);

        // pos and items arrive as strings, items being JSON for three titles; the click fires an
        // onItemClick view event whose argument logs as {pos=1}.
        INativeView slider = create("imageCoverSlider", map("pos", "1", "items", "[{\"title\":\"A\"},{\"title\":\"B\"},{\"title\":\"C\"}]"));
        ViewGroup page = (ViewGroup) viewOf(slider);
        // The slider is attached and the looper idled so it lays out before the click.
        activity.setContentView(page);
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(com.quaviro.plugins.R.id.image_cover).performClick();

        // Created with null props, so updateProperties is skipped; the fragment class is set only
        // after the view is attached, and idling lets pending work finish before exactly one
        // fragment is expected.
        INativeView fragment = create("fragment", null);
        activity.setContentView(viewOf(fragment));
        fragment.updateProperties(map("fragmentClass", androidx.fragment.app.Fragment.class.getName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());

        // searchPOIAsyn with empty params answers an error, the last entry in calls.
        create("amap", map()).exec("searchPOIAsyn", map(), callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("success:0", "onItemClick:{pos=1}", "error:请先输入关键字"), calls);
    }

    /**
     * Keeps the Android view createView returned for each INativeView, so tests reach it through
     * viewOf.
     */
    private final Map<INativeView, View> views = new HashMap<>();

    private INativeView create(String type, Map<String, Object> props) {
        INativeView view = NativeViewManager.getRegistNativeViewBuilderMap().get(type).apply(channel);
        views.put(view, view.createView());
        if (props != null) view.updateProperties(props);
        return view;
    }

    private View viewOf(INativeView view) {
        return views.get(view);
    }

    /**
     * Builds an insertion-ordered map from alternating keys and values, e.g. map("a", 1, "b",
     * null) gives {a=1, b=null}; keys must be Strings, and an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
