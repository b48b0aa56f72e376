/*
 * Bytes transferred so far against the total for one transfer.
 */
package com.quaviro.filetransfer;

/**
 * 传输进度
 */
public class ProgressInfo {
    public long bytesDone;
    public long bytesTotal;

    public ProgressInfo(long bytesDone, long bytesTotal) {
        this.bytesDone = bytesDone;
        this.bytesTotal = bytesTotal;
    }
}
