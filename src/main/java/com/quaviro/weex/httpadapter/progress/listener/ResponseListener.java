package com.quaviro.weex.httpadapter.progress.listener;

public interface ResponseListener {

    /**
     * 响应进度的回调接口
     *
     * @param bytesRead
     *            到目前为止从服务器下载的数据量
     * @param contentLength
     *            下载的总数据的大小
     * @param done
     *            是否下载完毕
     */
    void onResponse(long bytesRead, long contentLength, boolean done);
}
