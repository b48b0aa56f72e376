/*
 * Holds the upload options: HTTP method, timeout and headers.
 */
package com.quaviro.filetransfer;

import java.util.Map;

/**
 * 上传参数
 */
public class UploadOptions {
    public String method;
    public Long timeout;
    public Map<String, String> headers;
}
