/*
 * Gives Weex JavaScript code file download, pause, resume and cancel, a check for whether a file
 * already exists, and upload with cancel, all over OkHttp. Each download or upload is stored as a
 * TaskInfo in a map keyed by its URL string. The progress listeners find that task by URL and
 * forward progress to its pCallback, and the call callbacks remove the entry when the call ends.
 * Every download, upload and filename lookup replaces the shared client field with a client built
 * for its timeout, and resumeDownload uses that field as last assigned. Files go to external
 * storage under <package>/download unless options.saveDir overrides it, with options.uniquePath
 * appended after that.
 */
package com.quaviro.nativeplugin.plugins.mapping.weex.module;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.quaviro.filetransfer.DownloadOptions;
import com.quaviro.filetransfer.DownloadSuccessInfo;
import com.quaviro.filetransfer.ErrorInfo;
import com.quaviro.filetransfer.ProgressInfo;
import com.quaviro.filetransfer.ProgressListener;
import com.quaviro.filetransfer.ProgressRequestBody;
import com.quaviro.filetransfer.ProgressResponseBody;
import com.quaviro.filetransfer.TaskInfo;
import com.quaviro.filetransfer.UploadOptions;
import com.quaviro.filetransfer.UploadSuccessInfo;
import com.quaviro.utils.Method;
import com.quaviro.utils.http.OkHttpClientFactory;
import com.quaviro.weex.nativeplugin.annotation.WeexModuleRegister;
import com.quaviro.weex.nativeplugin.mapping.ModuleMappingBase;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import org.json.JSONObject;

/**
 * 文件下载上传模块
 */

@WeexModuleRegister(moduleName = "FileTransferModule")
public class FileTransferModule extends ModuleMappingBase {
    final static String TAG = "FileTransferModule";
    /**
     * Both read and write are requested together, although verifyStoragePermissions checks only
     * the write permission.
     */
    static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Request code passed to requestPermissions to tag the system permission dialog.
     */
    final static int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Milliseconds; used for both connect and read timeouts whenever the caller's options.timeout
     * is null.
     */
    static long DEFAULT_TIMEOUT = 30000;
    /**
     * Reassigned by download, upload and getFileNameByUrl, so requests that are already in flight
     * keep the client they were created with.
     */
    OkHttpClient client;
    /**
     * Starts from the factory's builder and adds an interceptor that wraps every response body in
     * a ProgressResponseBody. That body gets the request URL string and downloadProgressListener.
     * Uploads and name lookups pass through it too, but the listener ignores any URL that is not
     * in downloadUrlTaskMap.
     */
    private OkHttpClient buildClient(long timeout) {
        OkHttpClient.Builder builder = OkHttpClientFactory.getInstance().createOkHttpClientBuilder();
        builder.addInterceptor(chain -> {
            Response originalResponse = chain.proceed(chain.request());
            return originalResponse.newBuilder()
                    .body(new ProgressResponseBody(originalResponse.request().url().toString(), originalResponse, downloadProgressListener))
                    .build();
        });
        // The same millisecond value sets both the connect and read timeouts; the write timeout
        // keeps whatever the factory builder set.
        return builder
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .build()
        ;
    }

    /**
     * Returns true only if the write permission is already granted. Otherwise it launches the
     * system request, which the user answers later, and returns false. The calling JS method
     * therefore fails with "Permission deny" and must be called again after the grant. Any
     * exception, such as one from a bad context, also yields false.
     */
    public boolean verifyStoragePermissions(Activity activity) {
        try {
            //检测是否有写的权限
            int permission = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @JSMethod
    public void isFileExist(String url, DownloadOptions options, JSCallback sCallback, JSCallback eCallback) {
        if (TextUtils.isEmpty(url)) {
            eCallback.invoke(new ErrorInfo("Empty url."));
            return;
        }

        // Requires the Weex instance's context to be an Activity; any other context fails this
        // cast with an exception.
        if (!verifyStoragePermissions((Activity) mWXSDKInstance.getContext())) {
            eCallback.invoke(new ErrorInfo("Permission deny"));
            return;
        }

        // Shared by both branches below, so a known filename and a looked-up filename are judged
        // the same way.
        Method.Action1<String> onGetFileNameAction = new Method.Action1<String>() {
            @Override
            public void invoke(String filename) throws Throwable {
                if (isFileExistByUrl(url, options, filename)) {
                    File saveFile = getFileSaveDirByUrl(options, filename);
                    sCallback.invoke(new CallbackInfo(0, saveFile.getAbsolutePath()).toJsonString());
                } else {
                    // Entries stay in the map while a download is queued, running or paused, and
                    // are removed only when it finishes, fails or is cancelled.
                    TaskInfo taskInfo = downloadUrlTaskMap.get(url);
                    if (taskInfo != null) {
                        sCallback.invoke(new CallbackInfo(1, "文件下载中").toJsonString());
                    } else {
                        sCallback.invoke(new CallbackInfo(2, "文件没有下载过").toJsonString());
                    }
                }
            }
        };

        // options must not be null here, because it is dereferenced without a check.
        String filename = options.filename;

        if (TextUtils.isEmpty(filename)) {
            // With no filename given, the name is learned by sending a request to the URL (see
            // getFileNameByUrl). The answer arrives later on the main thread.
            getFileNameByUrlAsync(url, options, new Method.Action1<String>() {
                @Override
                public void invoke(String filename) throws Throwable {
                    try {
                        onGetFileNameAction.invoke(filename);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }, new Method.Action() {
                @Override
                public void invoke() throws Throwable {
                    eCallback.invoke(new ErrorInfo("The file name cannot be found, please download it again"));
                }
            });
        } else {
            try {
                onGetFileNameAction.invoke(filename);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * False for an empty url or filename; otherwise it tests the exact path that download would
     * write to.
     */
    private boolean isFileExistByUrl(String url, DownloadOptions options, String filename) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else if (TextUtils.isEmpty(filename)) {
            return false;
        }

        File file = getFileSaveDirByUrl(options, filename);

        if (file.exists()) {
            return true;
        }

        return false;
    }

    /**
     * Builds the same path as download. For example, uniquePath "a" and filename "x.pdf" give
     * <external>/<package>/download/a/x.pdf. A non-empty saveDir replaces the whole default
     * prefix, and uniquePath is still appended after it.
     */
    private File getFileSaveDirByUrl(DownloadOptions options, String filename) {
        String saveDirPath = Environment.getExternalStorageDirectory() + "/" + mWXSDKInstance.getContext().getPackageName() + "/download";
        if (!TextUtils.isEmpty(options.saveDir)) {
            saveDirPath = options.saveDir;
        }

        //加上uniquePath区分不同的文件
        if (!TextUtils.isEmpty(options.uniquePath)) {
            saveDirPath += "/" + options.uniquePath;
        }

        return new File(saveDirPath, filename);
    }

    /**
     * getFileNameByUrl blocks, so it runs on the IO scheduler and its outcome is delivered on the
     * Android main thread. A null name and a failed lookup both become onError, which calls
     * failCallback.
     */
    private void getFileNameByUrlAsync(String url, DownloadOptions options, final Method.Action1<String> successCallback, final Method.Action failCallback) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                getFileNameByUrl(url, options, new Method.Action1<String>() {
                    @Override
                    public void invoke(String filename) throws Throwable {
                        if (filename != null) {
                            emitter.onNext(filename);
                        } else {
                            emitter.onError(new RuntimeException());
                        }

                        // After onNext this ends the stream. After onError the emitter has already
                        // terminated, so RxJava ignores this call.
                        emitter.onComplete();
                    }
                }, new Method.Action() {
                    @Override
                    public void invoke() throws Throwable {
                        emitter.onError(new RuntimeException());
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    // The Disposable is not kept, so the lookup cannot be stopped once subscribed
                    // and runs to its end.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String filename) {
                        if (successCallback != null) {
                            try {
                                successCallback.invoke(filename);
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (failCallback != null) {
                            try {
                                failCallback.invoke();
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Blocking, so it must run off the main thread. It sends the request with the download's
     * headers, method and timeout, and takes the name only from the response headers or URL. The
     * body is never read, and the call is cancelled once the response is in. The HTTP status is
     * not checked. Any exception, including a bad URL or a failed connection, goes to
     * failCallback.
     */
    private void getFileNameByUrl(final String url, DownloadOptions options, Method.Action1<String> successCallback, Method.Action failCallback) {
        try {
            long timeout = DEFAULT_TIMEOUT;

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            if (options.headers != null) {
                requestBuilder.headers(Headers.of(options.headers));
            }
            if (!TextUtils.isEmpty(options.method)) {
                requestBuilder.method(options.method, null);
            }

            // Replaces the shared client field, which later resumeDownload calls will use.
            client = buildClient(options.timeout != null ? options.timeout : timeout);

            Call call = client.newCall(requestBuilder.build());
            Response response = call.execute();
            String filename = resolveSuggestedFilename(response);
            if (!call.isCanceled()) {
                call.cancel();
            }

            if (successCallback != null) {
                try {
                    successCallback.invoke(filename);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            if (failCallback != null) {
                try {
                    failCallback.invoke();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    /**
     * Payload of isFileExist's reply; toJsonString returns null if building the JSON throws.
     */
    private static class CallbackInfo {
        int code;
        String msg;

        public CallbackInfo(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public String toJsonString() {
            String jsonString = null;

            try {
                JSONObject object = new JSONObject();
                object.put("code", code);
                object.put("msg", msg);
                jsonString = object.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return jsonString;
        }
    }

    /**
     * Keyed by the URL string passed from JS, with one entry per URL. A second download of the
     * same URL overwrites the stored entry while the first call keeps running.
     */
    Map<String, TaskInfo> downloadUrlTaskMap = new HashMap<>();
    /**
     * upload refuses any URL already present here, so each URL has at most one upload in progress.
     */
    Map<String, TaskInfo> uploadUrlTaskMap = new HashMap<>();
    @JSMethod
    public void download(final String url, final DownloadOptions options, final JSCallback callback, final JSCallback sCallback, final JSCallback eCallback) {
        if (!verifyStoragePermissions((Activity) mWXSDKInstance.getContext())) {
            eCallback.invoke(new ErrorInfo("Permission deny"));
            return;
        }

        if (TextUtils.isEmpty(url)) {
            eCallback.invoke(new ErrorInfo("Empty url."));
            return;
        }

        // Same path rule as getFileSaveDirByUrl, so isFileExist looks where this writes.
        String saveDirPath = Environment.getExternalStorageDirectory() + "/" + mWXSDKInstance.getContext().getPackageName() + "/download";
        if (!TextUtils.isEmpty(options.saveDir)) {
            saveDirPath = options.saveDir;
        }

        //加上uniquePath区分不同的文件
        if (!TextUtils.isEmpty(options.uniquePath)) {
            saveDirPath += "/" + options.uniquePath;
        }

        // Effectively final copy, because the anonymous Callback below captures it.
        final String finalSaveDirPath = saveDirPath;

        long timeout = DEFAULT_TIMEOUT;

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        if (options.headers != null) {
            requestBuilder.headers(Headers.of(options.headers));
        }
        if (!TextUtils.isEmpty(options.method)) {
            requestBuilder.method(options.method, null);
        }

        client = buildClient(options.timeout != null ? options.timeout : timeout);

        Call call = client.newCall(requestBuilder.build());
        TaskInfo info = new TaskInfo(requestBuilder, callback, sCallback, eCallback, call, null, null);
        // Stored in info.callback before the call is enqueued, so resumeDownload can hand this
        // same handler, and its captured state, to a new call.
        Callback callback1 = info.callback = new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Both pause and cancel cancel the call. Returning here keeps a pause from
                // reporting an error. It also leaves the map entry in place, so resumeDownload can
                // still find the task.
                if (call.isCanceled()) {
                    return;
                }
                Log.e(TAG, String.format("Download failed for %s", url));
                eCallback.invoke(new ErrorInfo(e));

                downloadUrlTaskMap.remove(url);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (!response.isSuccessful()) {
                    eCallback.invoke(new ErrorInfo(response));
                } else {
                    // An explicit filename wins; otherwise the name comes from the response,
                    // following the same rule that isFileExist uses.
                    String filename = options.filename;
                    if (TextUtils.isEmpty(filename)) {
                        filename = resolveSuggestedFilename(response);
                    }
                    File file = new File(finalSaveDirPath, filename);
                    String savePath = file.getAbsolutePath();
                    // Recorded so that resumeDownload can size the partial file and request only
                    // the remaining bytes.
                    info.savePath = savePath;
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    // Appends only when this call came from resumeDownload and the server answered
                    // 206 Partial Content. Any other response, for example a 200 from a server
                    // that ignored Range, truncates the file and rewrites it. Example: with 4000
                    // bytes on disk, a resume sends "bytes=4000-", and a 206 body is appended
                    // after byte 4000.
                    BufferedSink sink = Okio.buffer(Okio.sink(info.isResumed && response.code() == 206 ? new FileOutputStream(file, true) : new FileOutputStream(file, false)));
                    // Reads the whole body synchronously on OkHttp's callback thread; reading it
                    // is what drives downloadProgressListener.
                    sink.writeAll(response.body().source());
                    sink.close();

                    if (sCallback != null) {
                        DownloadSuccessInfo downloadSuccessInfo = new DownloadSuccessInfo(response, savePath);
                        sCallback.invoke(downloadSuccessInfo);
                    }
                }

                // Reached after both success and an HTTP error status, so later pause or resume
                // calls for this URL do nothing.
                downloadUrlTaskMap.remove(url);
            }
        };

        downloadUrlTaskMap.put(url, info);
        call.enqueue(callback1);
    }

    @JSMethod
    public void pauseDownload(String url) {
        TaskInfo task = downloadUrlTaskMap.get(url);
        if (task == null) {
            return;
        }

        if (task.call != null) {
            Log.i(TAG, "Cancel call for " + url);
            task.call.cancel();
        }
        task.call = null;
    }

    @JSMethod
    public void resumeDownload(String url) {
        TaskInfo task = downloadUrlTaskMap.get(url);
        if (task == null || task.call != null) return;

        if (task.savePath != null) {
            File file = new File(task.savePath);
            if (file.length() > 0) {
                String range = String.format(Locale.getDefault(), "bytes=%d-", file.length());
                task.requestBuilder.header("Range", range);
            }
        }

        // Uses the client field as last assigned, which includes the progress interceptor added in
        // buildClient.
        task.call = client.newCall(task.requestBuilder.build());
        task.isResumed = true;
        task.call.enqueue(task.callback);
    }

    @JSMethod
    public void cancelDownload(String url) {
        TaskInfo task = downloadUrlTaskMap.get(url);
        if (task == null) return;

        if (task.call != null) {
            task.call.cancel();
        }
        downloadUrlTaskMap.remove(url);

        if (task.eCallback != null) {
            task.eCallback.invoke(new ErrorInfo("User canceled."));
        }
    }

    /**
     * Called with the response's request URL. For a known download task it forwards bytes done and
     * bytes total to pCallback, using invokeAndKeepAlive so that the same JS callback can be
     * invoked again for every later update.
     */
    ProgressListener downloadProgressListener = new ProgressListener() {
        @Override
        public void onProcess(String url, long bytesDone, long bytesTotal) {
            TaskInfo task = downloadUrlTaskMap.get(url);
            if (task != null) {
                Log.v(TAG, String.format("Downloading to %s: %d/%d", url, bytesDone, bytesTotal));
                ProgressInfo progressInfo = new ProgressInfo(bytesDone, bytesTotal);
                if (task.pCallback != null) {
                    task.pCallback.invokeAndKeepAlive(progressInfo);
                }
            }
        }
    };

    String APPLICATION_OCTET_STREAM = "application/octet-stream";
    @JSMethod
    public void upload(String filePath, final String url, final UploadOptions options, JSCallback callback, final JSCallback sCallback, final JSCallback eCallback) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(url)) {
            if (eCallback != null) {
                eCallback.invoke(new ErrorInfo("Invalid url or path."));
            }
            return;
        }
        if (uploadUrlTaskMap.containsKey(url)) {
            if (eCallback != null) {
                eCallback.invoke(new ErrorInfo("Already uploading."));
            }
            return;
        }

        filePath = filePath.replace("file://", "");
        File file = new File(filePath);

        long timeout = DEFAULT_TIMEOUT;
        Map<String, String> headers = null;
        String method = "POST";
        if (options != null) {
            method = TextUtils.isEmpty(options.method) ? method : options.method;
            timeout = options.timeout != null ? options.timeout : timeout;
            headers = options.headers;
        }

        // Upper-casing lets "post" or "put" from JS match the branches below.
        method = method.toUpperCase();

        client = buildClient(timeout);

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        if (headers != null) {requestBuilder.headers(Headers.of(headers));}

        if (method.equals("POST")) {
            // Fallback part filename. UTF-8 is required on every Java platform, so the encoding
            // exception is not expected. Encoding turns "my file.jpg" into "my+file.jpg".
            String filename = "filename";
            try {
                filename = URLEncoder.encode(file.getName(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            String mimeType = resolveMIMETypeFromPath(filePath);

            // The URL passed in becomes the key that uploadProgressListener uses to find this task
            // in uploadUrlTaskMap.
            ProgressRequestBody fileBody = new ProgressRequestBody(url, file, mimeType, uploadProgressListener);
            builder.addFormDataPart("file", filename, fileBody);
            requestBuilder.method(method, builder.build());
        } else if (method.equals("PUT")) {
            requestBuilder.put(new ProgressRequestBody(url, file, APPLICATION_OCTET_STREAM, uploadProgressListener));
        }

        Call call = client.newCall(requestBuilder.build());
        TaskInfo info = new TaskInfo(callback, call);
        uploadUrlTaskMap.put(url, info);
        // Unlike download, onFailure here also reports cancelled calls, including ones cancelled
        // by onActivityDestroy.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (eCallback != null) {
                    eCallback.invoke(new ErrorInfo(e));
                }

                uploadUrlTaskMap.remove(url);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (!response.isSuccessful()) {
                    if (eCallback != null) {
                        eCallback.invoke(new ErrorInfo(response));
                    }
                } else {
                    if (sCallback != null) {
                        UploadSuccessInfo successInfo = new UploadSuccessInfo(response);
                        sCallback.invoke(successInfo);
                    }
                }

                uploadUrlTaskMap.remove(url);
            }
        });
    }

    @JSMethod
    public void cancelUpload(String url) {
        TaskInfo task = uploadUrlTaskMap.get(url);
        if (task == null) return;

        if (task.call != null) {
            task.call.cancel();
        }
        uploadUrlTaskMap.remove(url);

        if (task.eCallback != null) {
            task.eCallback.invoke(new ErrorInfo("User canceled."));
        }
    }

    /**
     * Looks up the upload task by the URL given to ProgressRequestBody and forwards progress
     * through invokeAndKeepAlive, so repeated updates reach the same JS callback.
     */
    ProgressListener uploadProgressListener = new ProgressListener() {
        @Override
        public void onProcess(String url, long bytesDone, long bytesTotal) {
            TaskInfo task = uploadUrlTaskMap.get(url);
            if (task != null) {
                Log.v(TAG, String.format("Uploading from %s: %d/%d", url, bytesDone, bytesTotal));
                ProgressInfo progressInfo = new ProgressInfo(bytesDone, bytesTotal);
                if (task.pCallback != null) {
                    task.pCallback.invokeAndKeepAlive(progressInfo);
                }
            }
        }
    };

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();

        for (TaskInfo task : downloadUrlTaskMap.values()) {
            if (task.call != null) {
                task.call.cancel();
            }
        }

        for (TaskInfo task : uploadUrlTaskMap.values()) {
            if (task.call != null){
                task.call.cancel();
            }
        }
    }

    /**
     * Takes the text after the last dot and asks Android's MimeTypeMap for it. For example,
     * "/sdcard/photo.jpg" looks up "jpg". A path with no dot, a trailing dot or an unknown
     * extension keeps application/octet-stream.
     */
    private String resolveMIMETypeFromPath(String path) {
        if (path == null) {
            throw new NullPointerException("path == null");
        }

        String type = APPLICATION_OCTET_STREAM;
        // Figure out the MIME type mapping from the current path file extension
        int lastDotPos = path.lastIndexOf(".");
        if (lastDotPos >= 0 && lastDotPos < (path.length() - 1)) {
            String fileExtension = path.substring(lastDotPos + 1);
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            String ext = mimeTypeMap.getMimeTypeFromExtension(fileExtension);
            if (ext != null) {
                type = ext;
            }
        }

        return type;
    }

    /**
     * With a Content-Disposition header, any single quote means the name is the text after the
     * last quote, as in the filename*=UTF-8''name form. Otherwise the name is the text after
     * "filename=" up to ";", trimmed and stripped of double quotes, so 'attachment; filename="a
     * b.zip"' gives "a b.zip". A header that has neither form gives "". Without the header, the
     * last URL path segment is used, so "/files/data.csv" gives "data.csv".
     */
    private String resolveSuggestedFilename(Response response) {
        String filename = "";
        if (response == null) return filename;

        String content = response.header("Content-Disposition");

        // 尝试从Content-Disposition获取默认文件名
        if (!TextUtils.isEmpty(content)) {
            int lastQuote = content.lastIndexOf('\'');
            if (lastQuote != -1) {
                filename = content.substring(lastQuote + 1);
            } else {
                int nameIndex = content.toLowerCase(Locale.ROOT).indexOf("filename=");
                if (nameIndex != -1) {
                    // 9 is the length of "filename=", so the substring starts right after the
                    // equals sign.
                    filename = content.substring(nameIndex + 9).split(";")[0].trim().replace("\"", "");
                }
            }
        } else {
            // 尝试从URL获取默认文件名
            Request request = response.request();
            if (request != null) {
                List<String> paths = request.url().pathSegments();
                // OkHttp's pathSegments always holds at least one entry, which is "" for a root
                // path, so this index is never -1.
                filename = paths.get(paths.size() - 1);
            }
        }

        // URL-decodes the name, so "report%20v2.pdf" becomes "report v2.pdf" and "+" becomes a
        // space. getName then drops any directory part, so "../x.txt" becomes "x.txt" and the file
        // stays inside the save directory.
        return new File(URLDecoder.decode(filename)).getName();
    }
}
