/*
 * Share request of text or media data with icon and title, plus a shared media file given by path
 * and image-or-file type.
 */
package com.quaviro.nativeplugin.plugins.iinterface.flutter;

/**
 * Flutter 分享接口参数
 */
public class Share {
    public enum ShareDataType {
        txt, media
    }

    public static class Params {
        public ShareDataType type;
        public String icon;
        public String title;
        public Object data;
    }

    public static class SharedMediaFile {
        public enum SharedMediaType {
            IMAGE, FILE
        }

        public String path;
        public SharedMediaType type;
    }
}
