/*
 * Describes a finished upload: the status code and the response body read as text.
 */
package com.quaviro.filetransfer;

import java.io.IOException;

import okhttp3.Response;

/**
 * 上传成功信息：状态码和服务端返回内容
 */
public class UploadSuccessInfo {
    public int statusCode;
    public String data;

    public UploadSuccessInfo(Response response) throws IOException {
        this.statusCode = response.code();
        // Reads the entire response body into memory; an IOException from reading propagates to
        // the caller.
        this.data = response.body().string();
    }
}
