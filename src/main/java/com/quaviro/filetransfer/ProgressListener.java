/*
 * Receives per-URL byte progress during a transfer.
 */
package com.quaviro.filetransfer;

/**
 * 传输进度监听
 */
public interface ProgressListener {
    void onProcess(String url, long bytesDone, long bytesTotal);
}
