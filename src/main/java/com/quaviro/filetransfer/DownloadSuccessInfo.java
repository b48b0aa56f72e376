/*
 * Describes a finished download: the HTTP status code and where the file was saved.
 */
package com.quaviro.filetransfer;

import okhttp3.Response;

/**
 * 下载成功信息
 */
public class DownloadSuccessInfo {
    public int statusCode;
    public String savePath;

    public DownloadSuccessInfo(Response response, String savePath) {
        this.statusCode = response.code();
        this.savePath = savePath;
    }
}
