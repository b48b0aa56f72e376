/*
 * Pushes the camera feed to an RTMP server using the yasea SrsPublisher, driven by native method
 * calls and host lifecycle events. The constructor registers the view as a lifecycle observer, and
 * createView then builds the camera view and publisher and starts the camera preview. The pushUrl
 * prop must be set before startPublish, which reads it. A two-value state makes repeated
 * start/resume or pause/stop calls do nothing. The encode, RTMP and record callbacks are all
 * empty, so no events go back over the channel.
 */
package com.quaviro.nativeplugin.views;

import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.NativeViewProp;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.view.INativeViewChannel;
import com.quaviro.nativeplugin.view.NativeViewAbstract;
import com.github.faucamp.simplertmp.RtmpHandler;

import java.io.IOException;
import java.net.SocketException;

import net.ossrs.yasea.SrsCameraView;
import net.ossrs.yasea.SrsEncodeHandler;
import net.ossrs.yasea.SrsPublisher;
import net.ossrs.yasea.SrsRecordHandler;

public class RtmpPushNativeview extends NativeViewAbstract
        implements SrsEncodeHandler.SrsEncodeListener,
        RtmpHandler.RtmpListener,
        SrsRecordHandler.SrsRecordListener, LifecycleObserver {

    protected SrsCameraView cameraView;
    protected SrsPublisher publisher;
    /**
     * Holds only idle or publishing, so pause and stop both give idle: after a stop, resumePublish
     * still calls publisher.resumePublish, and after a pause, startPublish starts a fresh publish.
     */
    protected PublisherState publisherState = PublisherState.idle;
    protected String pushUrl;

    public RtmpPushNativeview(INativeViewChannel nativePluginChannel) {
        super(nativePluginChannel);
        // Registration happens before createView, so the lifecycle handlers below must check for a
        // null publisher.
        nativePluginChannel.addLifecycleObserver(this);
    }

    @Override
    public View createView() {
        cameraView = new SrsCameraView(nativePluginChannel.getContext());
        publisher = new SrsPublisher(cameraView);
        publisher.setEncodeHandler(new SrsEncodeHandler(this));
        publisher.setRtmpHandler(new RtmpHandler(this));
        publisher.setRecordHandler(new SrsRecordHandler(this));
        // The preview is 640 by 360 and the output is 360 by 640, with width and height swapped.
        publisher.setPreviewResolution(640, 360);
        publisher.setOutputResolution(360, 640);
        publisher.setVideoHDMode();
        // The camera preview runs as soon as the view exists, well before any publish is started.
        publisher.startCamera();

        return cameraView;
    }

    @Override
    public void onDestory() {
        // Stops recording, then publishing, then the camera. This relies on createView having run,
        // because publisher is not null-checked here.
        super.onDestory();
        publisher.stopRecord();
        publisher.stopPublish();
        publisher.stopCamera();
    }

    @NativeViewProp(name = "pushUrl")
    @NativeMethod
    public void setPushUrl(Object pushUrl) {
        // The cast throws ClassCastException for any non-String value. A null value is accepted
        // and stored.
        this.pushUrl = (String) pushUrl;
    }

    @NativeMethod
    public void startPublish(Object args, ICallbackContext callbackContext) {
        // Repeated start calls are ignored while publishing, so the stream is not restarted.
        if (publisherState == PublisherState.publishing) {
            return;
        }
        publisher.startPublish(this.pushUrl);
        publisherState = PublisherState.publishing;
    }

    @NativeMethod
    public void resumePublish(Object args, ICallbackContext callbackContext) {
        if (publisherState == PublisherState.publishing) {
            return;
        }
        publisher.resumePublish();
        publisherState = PublisherState.publishing;
    }

    @NativeMethod
    public void pausePublish(Object args, ICallbackContext callbackContext) {
        // Only acts when publishing. Note that the state change affects which branch a later
        // resume or start takes.
        if (publisherState == PublisherState.idle) {
            return;
        }
        publisher.pausePublish();
        publisherState = PublisherState.idle;
    }

    @NativeMethod
    public void stopPublish(Object args, ICallbackContext callbackContext) {
        if (publisherState == PublisherState.idle) {
            return;
        }
        publisher.stopPublish();
        publisherState = PublisherState.idle;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Lifecycle events drive recording (resumeRecord/pauseRecord), not the RTMP publish
        // itself.
        if (publisher != null) publisher.resumeRecord();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (publisher != null) publisher.pauseRecord();
    }


    /**
     * This and every listener callback below are empty, so network, encoder, RTMP and record
     * notifications are dropped.
     */
    @Override
    public void onNetworkWeak() {

    }

    @Override
    public void onNetworkResume() {

    }

    @Override
    public void onEncodeIllegalArgumentException(IllegalArgumentException e) {

    }

    @Override
    public void onRecordPause() {

    }

    @Override
    public void onRecordResume() {

    }

    @Override
    public void onRecordStarted(String msg) {

    }

    @Override
    public void onRecordFinished(String msg) {

    }

    @Override
    public void onRecordIllegalArgumentException(IllegalArgumentException e) {

    }

    @Override
    public void onRecordIOException(IOException e) {

    }

    @Override
    public void onRtmpConnecting(String msg) {

    }

    @Override
    public void onRtmpConnected(String msg) {

    }

    @Override
    public void onRtmpVideoStreaming() {

    }

    @Override
    public void onRtmpAudioStreaming() {

    }

    @Override
    public void onRtmpStopped() {

    }

    @Override
    public void onRtmpDisconnected() {

    }

    @Override
    public void onRtmpVideoFpsChanged(double fps) {

    }

    @Override
    public void onRtmpVideoBitrateChanged(double bitrate) {

    }

    @Override
    public void onRtmpAudioBitrateChanged(double bitrate) {

    }

    @Override
    public void onRtmpSocketException(SocketException e) {

    }

    @Override
    public void onRtmpIOException(IOException e) {

    }

    @Override
    public void onRtmpIllegalArgumentException(IllegalArgumentException e) {

    }

    @Override
    public void onRtmpIllegalStateException(IllegalStateException e) {

    }

    /**
     * Only two states exist. There is no separate paused state.
     */
    enum PublisherState {
        idle,
        publishing
    }
}
