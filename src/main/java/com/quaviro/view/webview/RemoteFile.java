/*
 * Downloads a remote URL into the app cache and can open the result with a progress dialog.
 * getFile derives the target path from an MD5 hash of the URL plus a shortened file name. saveFile
 * fetches the URL synchronously under one global lock, writes to a ".tmp" sibling and renames it
 * into place. openFile shows a non-cancelable dialog and runs saveFile on a new thread. That
 * thread forwards PercentProgressListener updates to the UI through MainThreadUtil, then opens the
 * file or shows a failure toast.
 */
package com.quaviro.view.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quaviro.app.LinkxApplication;
import com.quaviro.utils.FileUtil;
import com.quaviro.utils.MD5Util;
import com.quaviro.utils.MainThreadUtil;
import com.quaviro.utils.ToastUtil;
import com.quaviro.utils.UnitConverter;
import com.quaviro.utils.UtilsSdk;
import com.quaviro.utils.exception.PromptException;
import com.quaviro.utils.http.OkHttpClientFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import yuwa.life.app.R;

/**
 * 下载远程文件，还可以判断是否已经下载了并且打开本地文件
 *
 */
public class RemoteFile {

    /**
     * One lock for all RemoteFile instances, so at most one saveFile body runs at a time in the
     * process.
     */
    public static Object LOCK_DOWNLOAD = new Object();
    /**
     * Evaluated when the class loads, so UtilsSdk.application must already be set by then.
     */
    public static String SAVE_DIRECTORY = UtilsSdk.application.getCacheDir().getAbsolutePath() + "/WebView/";

    protected       String url;
    protected       String name;

    public RemoteFile(String url) {
        this(url, null);
    }

    public RemoteFile(String url, String name) {
        this.url = url;
        this.name = name;
    }

    /**
     * 打开文件
     */
    public void openFile(Context context) {
        File saveFile = getFile();
        View progressDialogView = LayoutInflater.from(context).inflate(R.layout.link_cordova_webview_download_dialog, null);
        progressDialogView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ProgressBar progressBar = progressDialogView.findViewById(R.id.app_upgrade_progress_bar);
        ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        progressBar.setLayoutParams(layoutParams);
        Resources res = LinkxApplication.instance.getResources();
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(res.getString(R.string.downloading, "..."))
                .setView(progressDialogView)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                })
                .setCancelable(false)
                .create();
        alertDialog.show();
        // The dialog is made 50 units narrower than the display width after show(), once its
        // window exists.
        alertDialog.getWindow().setLayout(UnitConverter.getDisplayWidth(LinkxApplication.instance) - 50, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressBar.setIndeterminate(true);

        new Thread() {
            // Set on the worker thread and read only inside the runnable posted after saveFile
            // finishes.
            Throwable ex;

            @Override
            public void run() {
                try {
                    saveFile(new PercentProgressListener() {
                        @Override
                        public void onPercentProgress(int percent) {
                            if (alertDialog != null && alertDialog.isShowing() && progressBar != null) {
                                MainThreadUtil.runOnMainThread(() -> {
                                    alertDialog.setTitle(res.getString(R.string.downloading, percent + "%"));
                                    // Between 1 and 99 the bar is determinate; at 0 or 100 it goes
                                    // back to indeterminate.
                                    if (percent < 100 && percent > 0) {
                                        if (progressBar.isIndeterminate()) {
                                            progressBar.setIndeterminate(false);
                                        }
                                        progressBar.setProgress(lastPercent);
                                    } else {
                                        if (!progressBar.isIndeterminate()) {
                                            progressBar.setIndeterminate(true);
                                        }
                                    }
                                });
                            }
                        }
                    });
                } catch (Throwable e) {
                    e.printStackTrace();
                    ex = e;
                }
                MainThreadUtil.runOnMainThread(() -> {
                    // The dialog cannot be cancelled by the user, so it is still showing here in
                    // normal flow; the file is opened only when no exception was caught.
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                        if (ex == null) {
                            FileUtil.openLocalFile(context, saveFile.getAbsolutePath(), null);
                        } else {
                            ToastUtil.show(LinkxApplication.instance.getResources().getString(R.string.file_download_fail), Toast.LENGTH_LONG);
                        }
                    }
                });
            }
        }.start();
    }


    /**
     * 获取文件的保存路径
     */
    public File getFile() {
        // With name "report.pdf", index is 6 and subUrl is "report", giving "report.pdf". Without
        // a name, subUrl stays "" and only the extension from the URL's file name is kept. With no
        // dot at all, fileName becomes the empty subUrl.
        String name = this.name;
        if (TextUtils.isEmpty(name)) {
            name = url;
        }


        String fileName = FileUtil.getFileName(name);
        int index = fileName.lastIndexOf('.');
        String subUrl = "";
        String ext = null;
        if (index != -1) {
            ext = fileName.substring(index);
            if (!TextUtils.isEmpty(this.name)) {
                subUrl = name.substring(0, index);
            }
        }
        if (ext != null) {
            fileName = subUrl + ext;
        } else {
            fileName = subUrl;
        }
        // The URL hash becomes a directory, so two URLs with the same file name never share a
        // path.
        String path = SAVE_DIRECTORY + MD5Util.strToMd5(url) + "/" + limitFileName(fileName);
        File file = new File(path);
        FileUtil.checkParentDir(file);
        return file;
    }

    /**
     * 下载文件
     *
     */
    public void saveFile() throws Exception {
        saveFile(null);
    }

    /**
     * 下载文件
     */
    public void saveFile(PercentProgressListener onProgressListener) throws Exception {
        // The lock is held across the whole network transfer, so a second download waits until the
        // first completes or throws.
        synchronized (LOCK_DOWNLOAD) {
            File file = getFile();

            // 如果文件大小为0，应该清除
            if (file.length() == 0) {
                file.delete();
            }
            String targetFilePath = file.getAbsolutePath() + ".tmp";

            // Removes any partial ".tmp" left by an earlier attempt before writing again.
            new File(targetFilePath).delete();

            OkHttpClient client = OkHttpClientFactory.getInstance().createOkHttpClientBuilder(false).build();
            // Create request for remote resource.
            Request request = new Request.Builder().url(url).build();

            // This is a blocking call, so saveFile must not run on the Android main thread.
            Response response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                throw new PromptException("文件下载失败：" + response.body().string());
            }
            // Unless the response carries Cache-Control exactly "only-if-cache", the existing file
            // is deleted. The early return below therefore happens only in that case and only when
            // a non-empty file is already saved.
            if (!"only-if-cache".equals(response.header("Cache-Control"))) {
                //如果请求是没有缓存才来到这个东西， 需要把文件删除
                file.delete();
            }
            if (file.exists() && file.length() > 0) {
                response.close();
                return;
            }

            // -1 means the length is unknown; progress is then never reported. The header name is
            // matched case-insensitively, and a parse failure is only logged.
            long fileLength = -1;
            try {
                if (response.headers() != null && response.headers().size() > 0) {
                    Set<String> names = response.headers().names();
                    Iterator<String> iterator = names.iterator();
                    while (iterator.hasNext()) {
                        String headerKey = iterator.next();
                        if ("Content-Length".toLowerCase().equals(headerKey.toLowerCase())) {
                            fileLength = Long.parseLong(response.header(headerKey));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            MediaType mediaType = response.body().contentType();
            //检查下载资源是否是网页
            if (mediaType != null) {
                // A response typed as HTML is rejected with an exception, so a login or error page
                // is not saved as the file.
                if (mediaType.toString().contains("text/html")) {
                    throw new Exception("can not download a webpage!");
                }
            }

            // Get remote resource input stream.
            InputStream inputStream = response.body().byteStream();
            FileOutputStream fileOutputStream = new FileOutputStream(targetFilePath);
            // Reads in chunks of 1 MiB.
            byte[] buffer = new byte[1024 * 1024];
            int length;
            long readLength = 0;
            while ((length = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, length);

                readLength += length;
                // Progress is reported only when Content-Length was found, since the percentage
                // needs a total.
                if (onProgressListener != null && fileLength != -1) {
                    onProgressListener.onProgress(readLength, fileLength);
                }
            }
            fileOutputStream.flush();
            fileOutputStream.close();

            //改名字
            if (file.exists()) {
                file.delete();
            }

            File fileTmp = new File(targetFilePath);
            if (!fileTmp.renameTo(file)) {
                throw new PromptException("rename fail!");
            }
        }
    }

    /**
     * If getFileExtentions returns "pdf" for a 70-character name, the base is cut to 59 - 4 = 55
     * characters, then "..." and ".pdf" are appended, giving 62. A name with no extension gets 59
     * characters plus "...".
     */
    public static String limitFileName(String fileName) {
        //文件名超过60个字符时截断，保留扩展名
        if (fileName.length() > 60) {
            String extentions = FileUtil.getFileExtentions(fileName);
            if (!TextUtils.isEmpty(extentions)) {
                extentions = "." + extentions;
            }
            fileName = FileUtil.getNameWithoutExt(fileName).substring(0, 59 - (TextUtils.isEmpty(extentions) ? 0 : extentions.length())) + "..." + extentions;
        }
        return fileName;
    }


    /**
     * An inner class, so it needs an enclosing RemoteFile. It remembers the last reported percent
     * so that a callback fires only on change.
     */
    public abstract class PercentProgressListener {

        protected int lastPercent = 0;

        public void onProgress(long currentBytes, long totalBytes) {
            // For 512000 of 2048000 bytes, (512000 * 100) / 2048000 = 25. Multiplying before
            // dividing, in long arithmetic, keeps whole-percent precision.
            int percent = (int) ((currentBytes * 100) / totalBytes);
            // Clamped to 100 for when more bytes arrive than Content-Length declared.
            if (percent > 100) {
                percent = 100;
            }
            // Repeated values are dropped. Because lastPercent starts at 0, a first result of 0 is
            // never reported.
            if (percent == lastPercent) {
                return;
            }
            onPercentProgress(percent);
            lastPercent = percent;
        }

        /**
         * 0~100的整数
         */
        public abstract void onPercentProgress(int percent);
    }

}
