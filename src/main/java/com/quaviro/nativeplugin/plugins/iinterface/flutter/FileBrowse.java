/*
 * Parameters naming a file to preview: URI, name and nullable size.
 */
package com.quaviro.nativeplugin.plugins.iinterface.flutter;

/**
 * Flutter 文件预览接口参数
 */
public class FileBrowse {
    public static class Params {
        public String uri;
        public String name;
        public Long size;
    }
}
