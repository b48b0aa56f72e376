/*
 * Table of file extension and MIME type pairs, searched linearly to turn a MIME type back into an
 * extension.
 */
package com.quaviro.utils;

/**
 * 文件后缀与 MIME 类型对照表（同一类型有多个后缀时常用的在前）
 */
public class MimeMap {
    /**
     * Each row is an extension with its leading dot, then a MIME type. Row order matters because
     * getSuffixName returns the first match, so text/html gives .html, image/jpeg gives .jpg and
     * text/plain gives .txt.
     */
    public static final String[][] MIME_MapTable = {
            {".3gp", "video/3gpp"},
            {".7z", "application/x-7z-compressed"},
            {".aac", "audio/aac"},
            {".amr", "audio/amr"},
            {".apk", "application/vnd.android.package-archive"},
            {".avi", "video/x-msvideo"},
            {".bmp", "image/bmp"},
            {".csv", "text/csv"},
            {".doc", "application/msword"},
            {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {".flv", "video/x-flv"},
            {".gif", "image/gif"},
            {".gz", "application/gzip"},
            {".html", "text/html"},
            {".htm", "text/html"},
            {".jar", "application/java-archive"},
            {".jpg", "image/jpeg"},
            {".jpeg", "image/jpeg"},
            {".js", "application/javascript"},
            {".json", "application/json"},
            {".m4a", "audio/mp4"},
            {".mkv", "video/x-matroska"},
            {".mov", "video/quicktime"},
            {".mp3", "audio/mpeg"},
            {".mp4", "video/mp4"},
            {".mpeg", "video/mpeg"},
            {".ogg", "audio/ogg"},
            {".pdf", "application/pdf"},
            {".png", "image/png"},
            {".ppt", "application/vnd.ms-powerpoint"},
            {".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {".rar", "application/x-rar-compressed"},
            {".rtf", "application/rtf"},
            {".svg", "image/svg+xml"},
            {".tar", "application/x-tar"},
            {".txt", "text/plain"},
            {".log", "text/plain"},
            {".wav", "audio/x-wav"},
            {".webm", "video/webm"},
            {".webp", "image/webp"},
            {".wps", "application/vnd.ms-works"},
            {".xls", "application/vnd.ms-excel"},
            {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {".xml", "text/xml"},
            {".zip", "application/zip"},
    };

    /**
     * 由 MIME 类型得到带点的后缀名，例如 ".pdf"，找不到时返回 null
     */
    public static String getSuffixName(String mimeType) {
        for (String[] item : MIME_MapTable) {
            // The match ignores case, so IMAGE/PNG gives .png. A null mimeType never matches and
            // yields null. A type with parameters, such as text/plain; charset=utf-8, is not
            // stripped and so does not match.
            if (item[1].equalsIgnoreCase(mimeType)) {
                return item[0];
            }
        }
        return null;
    }
}
