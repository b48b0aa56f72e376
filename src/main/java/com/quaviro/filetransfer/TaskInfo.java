/*
 * Bundles what one download or upload task needs: the request builder, the OkHttp call, three JS
 * callbacks, the OkHttp callback, the save path and a resume flag.
 */
package com.quaviro.filetransfer;

import com.taobao.weex.bridge.JSCallback;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;

/**
 * 一个下载/上传任务：请求、回调、保存路径和是否续传
 */
public class TaskInfo {
    public Request.Builder requestBuilder;
    public JSCallback pCallback;
    public JSCallback sCallback;
    public JSCallback eCallback;
    public Call call;
    public String savePath;
    public Callback callback;
    /**
     * False unless set after construction.
     */
    public boolean isResumed;

    public TaskInfo(Request.Builder requestBuilder, JSCallback pCallback, JSCallback sCallback, JSCallback eCallback, Call call, String savePath, Callback callback) {
        this.requestBuilder = requestBuilder;
        this.pCallback = pCallback;
        this.sCallback = sCallback;
        this.eCallback = eCallback;
        this.call = call;
        this.savePath = savePath;
        this.callback = callback;
    }

    /**
     * Short form that keeps only pCallback and the call; every other field stays null.
     */
    public TaskInfo(JSCallback pCallback, Call call) {
        this(null, pCallback, null, null, call, null, null);
    }
}
