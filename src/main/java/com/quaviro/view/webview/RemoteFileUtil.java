/*
 * Downloads a remote file into an app cache folder and opens it, showing a non-cancelable progress
 * dialog. openFile builds the target path with getFile, then runs saveFile on a worker thread,
 * where the same getFile path is recomputed. It posts percent updates and the final open-or-toast
 * step back to the main thread. All instances share LOCK_DOWNLOAD, so only one saveFile download
 * runs at a time across the whole app. Each URL gets its own folder named by the MD5 of the URL,
 * and a shortened display name from limitFileName.
 */
package com.quaviro.view.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quaviro.utils.FileUtil;
import com.quaviro.utils.MD5Util;
import com.quaviro.utils.MainThreadUtil;
import com.quaviro.utils.R;
import com.quaviro.utils.UnitConverter;
import com.quaviro.utils.UtilsSdk;
import com.quaviro.utils.exception.PromptException;
import com.quaviro.utils.http.OkHttpClientFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 远程文件查看
 */
public class RemoteFileUtil {

    /**
     * Static monitor that saveFile synchronizes on, so downloads from every instance run one after
     * another.
     */
    public static Object LOCK_DOWNLOAD = new Object();

    /**
     * Evaluated when the class is first loaded, so UtilsSdk.application must already be set by
     * then.
     */
    public static String SAVE_DIRECTORY =
            UtilsSdk.application.getCacheDir().getAbsolutePath() + "/WebView/";

    protected String url;
    /**
     * Optional display name; when empty, getFile derives the name from the URL instead.
     */
    protected String name;

    public RemoteFileUtil(String url) {
        this(url, null);
    }

    public RemoteFileUtil(String url, String name) {
        this.url = url;
        this.name = name;
    }

    /**
     * 下载文件到缓存中，并打开
     *
     * @param context
     */
    public void openFile(Context context) {
        // Computed before the download starts so the UI step can open the same path that saveFile
        // writes.
        File file = getFile(); //构建下载路径
        View view = LayoutInflater.from(context).inflate(R.layout.link_cordova_webview_download_dialog, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.app_upgrade_progress_bar);
        ViewGroup.LayoutParams progressBarLayoutParams = progressBar
                .getLayoutParams();
        if (progressBarLayoutParams == null) {
            progressBarLayoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        progressBarLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        progressBar.setLayoutParams(progressBarLayoutParams);
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle("正在下载")
                .setView(view)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                }).setCancelable(false)
                .create();
        alertDialog.show();
        // Sizes the window after show(), making it 50 narrower than the width reported by
        // UnitConverter.getDisplayWidth.
        alertDialog.getWindow().setLayout(UnitConverter.getDisplayWidth(context) - 50,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // Stays indeterminate until the first percent strictly between 0 and 100 arrives, which
        // only happens when the server sent a usable Content-Length.
        progressBar.setIndeterminate(true);
        new Thread() {
            // Holds any failure from saveFile so the main-thread step below can choose between
            // opening the file and showing a toast.
            Throwable ex;

            @Override
            public void run() {
                try {
                    RemoteFileUtil.this.saveFile(new PercentProgressListener() {
                        @Override
                        public void onPercentProgress(int percent) {
                            if (alertDialog != null && alertDialog.isShowing()
                                    && progressBar != null) {
                                // Percent callbacks arrive on this worker thread, so view changes
                                // are posted to the main thread.
                                MainThreadUtil.runOnMainThread(() -> {
                                    alertDialog.setTitle("正在下载" + percent + "%");
                                    if (percent < 100 && percent > 0) {
                                        if (progressBar.isIndeterminate()) {
                                            progressBar.setIndeterminate(false);
                                        }
                                        progressBar.setProgress(percent);
                                    } else if (!progressBar.isIndeterminate()) {
                                        progressBar.setIndeterminate(true);
                                    }
                                });
                            }
                        }
                    });
                } catch (Throwable e) {
                    ex = e;
                    e.printStackTrace();
                }
                MainThreadUtil.runOnMainThread(() -> {
                    // If the dialog is already gone, neither the file is opened nor the error
                    // shown.
                    if (alertDialog.isShowing() == false) {
                        return;
                    }
                    alertDialog.dismiss();
                    if (ex == null) {
                        FileUtil.openLocalFile(context, file.getAbsolutePath(), null);
                    } else {
                        Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }.start();
    }

    /**
     * 构建下载的文件路径
     *
     * @return
     */
    public File getFile() {
        // With a name given, its base and extension are kept. Without one, only the extension of
        // the URL's file name survives. If FileUtil.getFileName yields report.pdf and name is
        // empty, the result is .pdf. When there is no dot, the name is left empty, so only the MD5
        // folder tells downloads apart.
        String fileName = name;
        if (TextUtils.isEmpty(fileName)) {
            fileName = url;
        }
        fileName = FileUtil.getFileName(fileName);
        String extentions = null;
        int extIndex = fileName.lastIndexOf('.');
        if (extIndex != -1) {
            extentions = fileName.substring(extIndex);
            if (!TextUtils.isEmpty(name)) {
                fileName = fileName.substring(0, extIndex);
            } else {
                fileName = "";
            }
        } else {
            fileName = "";
        }
        if (extentions != null) {
            fileName += extentions;
        }
        fileName = limitFileName(fileName);
        // The MD5 of the full URL keeps files from different URLs in separate folders even when
        // their names match.
        fileName = SAVE_DIRECTORY + MD5Util.strToMd5(url) + "/" + fileName;
        File file = new File(fileName);
        // Creates the parent folder as needed, so callers can write to the returned path directly.
        FileUtil.checkParentDir(file);
        return file;
    }

    public void saveFile() throws Exception {
        saveFile(null);
    }

    /**
     * 下载文件，并保存到缓存
     *
     * @throws Exception
     */
    public void saveFile(PercentProgressListener progressListener) throws Exception {
        synchronized (LOCK_DOWNLOAD) {
            File file = getFile(); //构建下载路径
            // An empty file counts as a failed earlier download and is removed so it is not
            // treated as cached.
            if (file.length() == 0) {
                file.delete();
            }
            String cacheFilePath = file.getAbsolutePath() + ".tmp";
            // Clears leftovers from an interrupted download before writing the temp file again.
            new File(cacheFilePath).delete();
            OkHttpClient client = null;
            client = OkHttpClientFactory.getInstance().createOkHttpClientBuilder(
                    false).build();
            Request httpGet = new Request.Builder().url(url).build();
            // Synchronous network call, which is why openFile invokes this from a background
            // thread.
            Response response = client.newCall(httpGet).execute();
            if (!response.isSuccessful()) {
                throw new PromptException("文件下载失败：" + response.body().string());
            }
            // The local copy is reused only when the response carries exactly Cache-Control:
            // only-if-cache. Otherwise it is deleted and the body is downloaded again.
            if (!"only-if-cache".equals(response.header("Cache-Control"))) {
                file.delete();//远程文件没有缓存，删除本地文件
            }
            if (file.exists() && file.length() > 0) { //文件已存在
                response.close();
                return;
            }
            long fileSize = -1;
            try {
                // Searches header names case-insensitively. A missing or unparsable Content-Length
                // leaves fileSize at -1, and then no progress is reported.
                if (response.headers() != null && response.headers().size() > 0) {
                    for (String key : response.headers().names()) {
                        if ("Content-Length".toLowerCase().equals(key.toLowerCase())) {
                            fileSize = Long.parseLong(response
                                    .header(key));
                        }
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            MediaType mt = response.body().contentType();
            // Rejects HTML responses, such as login or error pages, so they are not saved as the
            // requested file.
            if (mt != null && mt.toString().contains("text/html")) {
                throw new Exception("can not download a webpage!");
            }
            InputStream is = response.body().byteStream();
            // The body goes to a .tmp file first and is renamed only after it has been fully
            // written. A partial download therefore never appears under the final name.
            FileOutputStream fos = new FileOutputStream(cacheFilePath);
            byte readByte[] = new byte[1024 * 1024]; // 1.00MB
            int len = 0;
            long fileSizeDownloaded = 0;// 已经下载的
            while ((len = is.read(readByte)) != -1) {
                fos.write(readByte, 0, len);
                fileSizeDownloaded += len;
                if (progressListener != null && fileSize != -1) {
                    progressListener.onProgress(fileSizeDownloaded, fileSize);
                }
            }
            fos.flush();
            fos.close();
            if (file.exists()) {
                file.delete();
            }
            File newFile = new File(cacheFilePath);
            // The rename fails if the target cannot be replaced, and it is reported as an
            // exception so openFile shows the failure toast.
            if (!newFile.renameTo(file)) {
                throw new PromptException("rename fail!");
            }
            return;
        }
    }

    /**
     * Names of up to 60 characters pass through unchanged. Longer names are cut to 59 minus the
     * extension length (dot included), then get ... and the extension. If
     * FileUtil.getFileExtentions returns pdf for a 70-character name, the limit is 55, giving 55 +
     * 3 + 4 = 62 characters.
     */
    public static String limitFileName(String fileName) {
        if (fileName.length() > 60) { //文件名限定60个字符
            String extensions = FileUtil.getFileExtentions(fileName);
            if (!TextUtils.isEmpty(extensions)) {
                extensions = "." + extensions;
            }
            int limitLength = 59;
            if (!TextUtils.isEmpty(extensions)) {
                limitLength = limitLength - extensions.length();
            }
            int end = limitLength;
            String fileNameOnly = FileUtil.getNameWithoutExt(fileName);
            fileName = fileNameOnly.substring(0, end) + "...";
            fileName += extensions;
        }
        return fileName;
    }

    /**
     * Non-static inner class, so each listener is tied to a RemoteFileUtil instance.
     */
    public abstract class PercentProgressListener {

        /**
         * Starts at 0, so a 0% update is never forwarded.
         */
        protected int lastPercent = 0;

        public void onProgress(long current, long total) {
            // Integer division truncates, so 512 of 2048 bytes gives 25. The cap guards against
            // more bytes arriving than Content-Length announced.
            int percent = (int) (current * 100 / total);
            if (percent > 100) {
                percent = 100;
            }
            // Forwards only changes, so a multi-megabyte download posts at most about one UI
            // update per percent.
            if (percent != lastPercent) {
                onPercentProgress(percent);
                lastPercent = percent;
            }
        }

        public abstract void onPercentProgress(int percent);
    }
}
