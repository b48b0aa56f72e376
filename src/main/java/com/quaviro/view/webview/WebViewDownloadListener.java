/*
 * Receives download events from Tencent's smtt WebView and, for the five-argument callback,
 * derives a file name and passes the URL and that name to RemoteFile to open in the stored
 * activity. The name comes from a filename query parameter first, then from the plain and then the
 * extended Content-Disposition forms, and it gets a MIME-derived suffix when one is known.
 */
package com.quaviro.view.webview;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.quaviro.utils.MimeMap;
import com.tencent.smtt.export.external.interfaces.DownloadListener;

import java.net.URLDecoder;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebViewDownloadListener implements DownloadListener {

    protected Activity activity;

    public WebViewDownloadListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // Returns without opening anything once the activity is closing.
        if (activity.isFinishing()) {
            return;
        }
        try {
            contentDisposition = URLDecoder
                    .decode(contentDisposition);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        String fileName = Uri.parse(url)
                .getQueryParameter("filename");
        // Unlike in WebViewDownHandler, the plain filename= form is tried before the extended one,
        // so it wins when a header carries both. Quotes are stripped, so filename="x.pdf" yields
        // x.pdf.
        if (TextUtils.isEmpty(fileName)) {
            Pattern p = Pattern
                    .compile("filename=([^;]+);?");
            Matcher m = p
                    .matcher(contentDisposition);
            if (m.find()) {
                MatchResult matchResult = m
                        .toMatchResult();
                fileName = matchResult.group(1)
                        .replace("\"", "");
            }
        }
        if (TextUtils.isEmpty(fileName)) {
            Pattern p = Pattern
                    .compile("filename\\*=(.+)'(.?)'(.+);?");
            Matcher m = p
                    .matcher(contentDisposition);
            if (m.find()) {
                MatchResult matchResult = m
                        .toMatchResult();
                fileName = matchResult.group(3)
                        .replace("\"", "");
            }
        }
        String fileExt = null;
        if (!"application/octet-stream"
                .equals(mimeType)) {
            fileExt = MimeMap
                    .getSuffixName(mimeType);
        }
        if (TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(fileExt)) {
            fileName = fileExt;
        }
        // Appends the suffix only when the name lacks it. If the suffix were .pdf, report would
        // become report.pdf, while report.pdf would stay as it is.
        if (!TextUtils.isEmpty(fileName)
                && !TextUtils.isEmpty(fileExt)
                && !fileName.endsWith(fileExt)) {
            fileName = fileName + fileExt;
        }
        new RemoteFile(url, fileName)
                .openFile(activity);
    }

    /**
     * The byte-array and video callbacks have empty bodies, so such downloads are ignored.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, byte[] data, String contentDisposition, String mimeType, String referer, long contentLength, String detail, String type) {

    }

    @Override
    public void onDownloadVideo(String url, long contentLength, int type) {

    }
}
