// Stand-in for net.ossrs.yasea.SrsPublisher: camera capture, encoding and RTMP publishing are not here; publishing reports "unavailable" to the RTMP listener.
package net.ossrs.yasea;

import com.github.faucamp.simplertmp.RtmpHandler;

import java.io.IOException;

public class SrsPublisher {
    private RtmpHandler rtmpHandler;

    public SrsPublisher(SrsCameraView view) {
    }

    public void setEncodeHandler(SrsEncodeHandler handler) {
    }

    public void setRtmpHandler(RtmpHandler handler) {
        this.rtmpHandler = handler;
    }

    public void setRecordHandler(SrsRecordHandler handler) {
    }

    public void setPreviewResolution(int width, int height) {
    }

    public void setOutputResolution(int width, int height) {
    }

    public void setVideoHDMode() {
    }

    public void startCamera() {
    }

    public void stopCamera() {
    }

    /**
     * Only reports an IOException to the RTMP handler, where yasea would connect and publish to
     * the URL.
     */
    public void startPublish(String rtmpUrl) {
        if (rtmpHandler != null) rtmpHandler.notifyRtmpIOException(new IOException("RTMP publishing unavailable: " + rtmpUrl));
    }

    public void resumePublish() {
    }

    public void pausePublish() {
    }

    public void stopPublish() {
    }

    public void resumeRecord() {
    }

    public void pauseRecord() {
    }

    public void stopRecord() {
    }
}
