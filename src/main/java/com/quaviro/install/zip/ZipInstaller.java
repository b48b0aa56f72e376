/*
 * Installs a downloaded zip archive into a directory chosen by a subclass, and reports whether it
 * is present. install serializes work per install directory through a static lock map. It clears
 * old contents unless a ".tmp" file is found, streams download progress, rejects an archive that
 * parses as an APK, then unzips and deletes the archive. isAvailable checks either the whole
 * directory or one entry inside it, and uninstall calls it to confirm the clear.
 */
package com.quaviro.install.zip;

import android.content.Context;
import android.text.TextUtils;

import com.quaviro.install.DownloaderAbstract;
import com.quaviro.install.IInstaller;
import com.quaviro.install.InstallProgress;
import com.quaviro.utils.ArrayUtil;
import com.quaviro.utils.FileUtil;
import com.quaviro.utils.LogPrint;
import com.quaviro.utils.PackageUtil;
import com.quaviro.utils.ZipUtils;
import com.quaviro.utils.exception.PromptException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

import rx.extensions.RxHelper;

/**
 * 安装成zip
 *
 */
public abstract class ZipInstaller implements IInstaller {

    public abstract File getInstallDir();

    /**
     * Defaults to the install directory; a subclass may point both clearing and the ".tmp" scan
     * elsewhere.
     */
    protected File getUninstallDir(){
        return getInstallDir();
    }

    public abstract DownloaderAbstract getDownloader();

    public abstract String onInstallingDescription();

    /**
     * Static and keyed by absolute install path, so every instance installing into the same
     * directory shares one lock; access is guarded by synchronizing on the map itself.
     */
    protected static HashMap<String, ReentrantLock> lockHashMap = new HashMap<>();

    @Override
    public boolean isAvailable(Context context,String pathname) {
        File dir = getInstallDir();
        LogPrint.debug("installDir:"+dir.getAbsolutePath());

        // With no pathname, installed means the directory exists and lists at least one entry.
        if(TextUtils.isEmpty(pathname)){
            return dir.exists() && !ArrayUtil.isEmpty(dir.list());
        }else{
            //去掉？和#后的东西
            pathname = pathname.replace("\\","/");
            int envIndex = pathname.indexOf("?");
            int sharpIndex = pathname.indexOf("#");
            // Cuts at whichever of "?" and "#" comes first, treating a missing one as the string
            // end, so "web\index.html?v=2#top" becomes "web/index.html".
            int index = Math.min(envIndex==-1?pathname.length():envIndex,sharpIndex==-1?pathname.length():sharpIndex);

            pathname = pathname.substring(0,index);

            File entryPointFile = new File(dir.getAbsolutePath()+"/"+pathname);
            LogPrint.debug("entryPointFile:"+entryPointFile.getAbsolutePath());
            return entryPointFile.exists();
        }
    }

    @Override
    public Observable<InstallProgress> install(final Context context) {
        return Observable.create(new ObservableOnSubscribe<InstallProgress>() {
            @Override
            public void subscribe(final ObservableEmitter<InstallProgress> observableEmitter) throws Exception {
                ReentrantLock lock=null;
                try {

                    File dir = getInstallDir();
                    synchronized(lockHashMap){
                        lock = lockHashMap.get(dir.getAbsolutePath());
                        if(lock==null){
                            lock = new ReentrantLock();
                            lockHashMap.put(dir.getAbsolutePath(),lock);
                        }
                    }
                    // Blocks until another subscription on the same directory finishes, since the
                    // lock is released only in finally.
                    lock.lock();

                    //没有tmp文件时，先进行卸载操作
                    if(!isHaveTmpFile()){
                        // Runs only when no ".tmp" file sits in the uninstall directory or one
                        // level below it, so such a file keeps the existing contents.
                        uninstall(context);
                    }

                    File tmpFile = new File(dir.getAbsolutePath() + "/tmp.zip");
                    DownloaderAbstract ads = getDownloader();
                    // Blocks until the download completes, forwarding each progress item to this
                    // subscriber before the 100% installing message.
                    RxHelper.runSync(ads.download(tmpFile), observableEmitter::onNext);
                    observableEmitter.onNext(new InstallProgress().setMessage(onInstallingDescription()).setPercent(100));

                    LogPrint.debug("检测是否误传了apk");

                    // Non-null package info means the archive is an APK, which aborts with a
                    // PromptException before anything is unzipped.
                    if(PackageUtil.getPackageInfoFromPath(context,tmpFile.getAbsolutePath())!=null){
                        throw new PromptException("检测到这是一个apk，但配置的并不是原生应用，请检查一下配置是否有误");
                    }

                    //然后解压
                    ZipUtils.unzip(tmpFile.getAbsolutePath(), dir.getAbsolutePath());
                    tmpFile.delete();
                    observableEmitter.onComplete();
                } catch (Throwable e) {
                    e.printStackTrace();
                    // Every failure, including that PromptException, reaches the subscriber
                    // through onError instead of being thrown.
                    observableEmitter.onError(e);
                } finally {
                    if(lock!=null){
                        lock.unlock();
                    }
                }

            }
        });
    }

    @Override
    public boolean uninstall(Context context) {
        // Returns true only when, after clearing, the install directory is missing or empty; if
        // the uninstall directory is overridden, this check still looks at the install directory.
        File file = getUninstallDir();
        FileUtil.clearFolder(file);
        // 再一次验证
        return !isAvailable(context,null);
    }
    /**
     * Looks for paths ending in ".tmp": the directory itself if it is a file, otherwise its files
     * and the direct children of its subdirectories, no deeper.
     */
    private boolean isHaveTmpFile(){

        File dir = getUninstallDir();
        if(dir.isFile()){
            if(dir.getAbsolutePath().endsWith(".tmp"))
                return true;
            return false;
        }
        File files[] = dir.listFiles();

        if(files!=null){
            for(int i=0;i<files.length;i++){
                File file = files[i];
                if(file.isFile()){
                    if(file.getAbsolutePath().endsWith(".tmp"))
                        return true;
                }else{
                    File files2[] = file.listFiles();
                    for(int p=0;p<files2.length;p++){
                        if(files2[p].getAbsolutePath().endsWith(".tmp"))
                            return true;
                    }
                }
            }
        }
        return false;
    }
}
