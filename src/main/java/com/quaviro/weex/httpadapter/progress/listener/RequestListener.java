package com.quaviro.weex.httpadapter.progress.listener;

public interface RequestListener {
    /**
     * 请求进度回调接口
     *
     * @param bytesWrite
     *            到目前为止向服务器传输的数据量
     * @param contentLength
     *            传输总数据的大小
     * @param done
     *            是否传输完毕
     */
    void onRequest(long bytesWrite, long contentLength, boolean done);

}
