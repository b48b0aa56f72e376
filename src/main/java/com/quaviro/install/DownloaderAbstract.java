/*
 * Downloads a file from a subclass-supplied HTTP response into a sibling ".tmp" file and reports
 * the transfer as an Observable of InstallProgress. Subclasses provide the response through
 * requestStream and the per-percent message through onDownloadDescription. download ties them
 * together: it appends to the temp file on a partial (206) answer, restarts it on a 200, and
 * renames it onto the target only after the body has been read to its end.
 */
package com.quaviro.install;

import android.util.Log;

import com.quaviro.utils.FileUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import okhttp3.Response;

public abstract class DownloaderAbstract {
    /**
     * Receives the temporary file rather than the final one, so an implementation can see what is
     * already cached; returning null makes download emit an error.
     */
    protected abstract Response requestStream(File target) throws Throwable;

    protected abstract String onDownloadDescription(int percent);

    /**
     * Removes a sidecar file named after the given file plus ".etag", if one exists; download
     * calls it on the temp file just before the rename.
     */
    protected void deleteEtag(File targetFile) throws Exception {
        String eTagPath = targetFile.getAbsolutePath() + ".etag";
        File eTagFile = new File(eTagPath);
        if (eTagFile.exists()) {
            eTagFile.delete();
        }
        Log.e("appTest", "deleteEtag: ");
    }

    public Observable<InstallProgress> download(File saveFile) {
        return Observable.create(new ObservableOnSubscribe<InstallProgress>() {
            @Override public void subscribe(ObservableEmitter<InstallProgress> emitter) throws Exception {
                FileOutputStream downloadOutputStream = null;
                InputStream downloadInputStream = null;
                try {
                    if (saveFile.exists()) {
                        saveFile.delete();//保证每次下载前只有这个不完整的文件
                    }
                    File cacheFile = new File(saveFile.getAbsolutePath() + ".tmp"); //暂时放临时文件
                    FileUtil.checkParentDir(saveFile);
                    FileUtil.checkParentDir(cacheFile);
                    long readByteLength = 0;
                    //获取内容和下载
                    Response downloadsResponse = requestStream(cacheFile);
                    if (downloadsResponse == null) {
                        emitter.onError(new Exception("download response isNull"));
                        return;
                    }
                    long alreadyRead = 0;
                    if (downloadsResponse.code() == 200) {//表示从开头开始
                        // A 200 carries the whole body, so stale partial data is dropped before
                        // the append-mode stream opens.
                        cacheFile.delete();
                    } else if (downloadsResponse.code() == 206) {
                        alreadyRead = cacheFile.length();
                    } else {
                        int errorCode = downloadsResponse.code();
                        downloadsResponse.close();
                        emitter.onError(new Exception("download response code " + errorCode));
                        return;
                    }
                    // Append mode is what lets a 206 body land after the existing bytes; after a
                    // 200 the file was just deleted, so it starts empty.
                    downloadOutputStream = new FileOutputStream(cacheFile, true);
                    byte[] bytes = new byte[1024 * 1024];
                    int len;
                    long remoteApkTotal = downloadsResponse.body().contentLength();//远程apk的大小
                    downloadInputStream = downloadsResponse.body().byteStream();
                    int progress = 0;
                    while ((len = downloadInputStream.read(bytes)) != -1) {
                        // Checked once per chunk, so disposing the subscription stops the copy
                        // within one 1 MiB read, and the partial temp file is kept.
                        if (emitter.isDisposed()) {
                            throw new CancellationException();
                        }
                        downloadOutputStream.write(bytes, 0, len);
                        readByteLength += len;
                        // A reported length of zero or less skips progress items entirely.
                        // Example: 400 bytes cached, contentLength 600 and 300 bytes read give
                        // (700*100)/1000 = 70.
                        if (remoteApkTotal>0) {
                            int pr = (int) (((readByteLength+alreadyRead) * 100) / (remoteApkTotal+alreadyRead));
                            pr = pr > 100 ? 100 : pr;//防止contentLength不正常
                            // An item is emitted only when the whole percent changes, so at most
                            // 100 items come out however many chunks arrive.
                            if (pr != progress) {
                                progress = pr;
                                emitter.onNext(new InstallProgress().setMessage(onDownloadDescription(pr)).setPercent(pr));
                            }
                        }
                    }
                    deleteEtag(cacheFile);
                    cacheFile.renameTo(saveFile);
                    Log.e("appTest","downLoad end renameTo:");
                    emitter.onComplete();
                }  catch (Throwable t) {
                    // Exceptions are rethrown unchanged and other throwables are wrapped, since
                    // subscribe may only declare Exception; Observable.create turns the throw into
                    // an error signal.
                    throw (t instanceof Exception) ? (Exception) t : new RuntimeException(t);
                } finally {
                    // Runs on every exit path, including cancellation and the early error returns,
                    // where both streams are still null.
                    if (downloadInputStream != null) downloadInputStream.close();
                    if (downloadOutputStream != null) downloadOutputStream.close();
                }
            }
        });
    }
}
