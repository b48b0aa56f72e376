/*
 * Holds the options for one download: file name, target directory, unique path, method, timeout
 * and headers.
 */
package com.quaviro.filetransfer;

import java.util.Map;

/**
 * 下载参数
 */
public class DownloadOptions {
    public String filename;
    public String saveDir;
    public String uniquePath;
    public String method;
    public Long timeout;
    public Map<String, String> headers;
}
