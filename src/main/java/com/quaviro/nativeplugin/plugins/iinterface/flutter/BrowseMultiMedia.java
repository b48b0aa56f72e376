/*
 * Parameters for browsing media: a start index, an option flag, and items, each an image or video
 * with URI, thumbnail, file size and operate flag.
 */
package com.quaviro.nativeplugin.plugins.iinterface.flutter;

import java.util.ArrayList;
import java.util.List;

/**
 * Flutter 图片/视频浏览接口参数
 */
public class BrowseMultiMedia {
    public static class Params {
        public int index;
        public boolean showOptionOnInit;
        public List<Item> items = new ArrayList<>();
    }

    public static class Item {
        public enum MediaType {
            image, video
        }

        public String uri;
        public String thumbnailUri;
        public long fileSize;
        public MediaType type;
        public boolean hasOperate;
    }
}
