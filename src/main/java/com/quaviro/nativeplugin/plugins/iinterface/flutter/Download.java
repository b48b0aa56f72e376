/*
 * Request holding a URL and result holding the saved file path.
 */
package com.quaviro.nativeplugin.plugins.iinterface.flutter;

/**
 * Flutter 下载接口参数与结果
 */
public class Download {
    public static class Params {
        public String url;
    }

    public static class Result {
        public String savePath;
    }
}
