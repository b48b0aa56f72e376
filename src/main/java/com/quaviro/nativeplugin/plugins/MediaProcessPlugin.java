/*
 * Maps channel calls under "mediaProcess" onto the media processor: compressing a video, writing a
 * thumbnail, and running raw ffmpeg arguments. The compress and thumbnail methods read their paths
 * from the "from" and "to" keys and pass them to a path-based overload. Each method reports
 * success once the processor call returns without throwing.
 */
package com.quaviro.nativeplugin.plugins;

import com.quaviro.media.process.MediaProcessor;
import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@NativePluginHandlerRegister(pluginName = MediaProcessPlugin.PLUGIN_CODE)
public class MediaProcessPlugin extends PluginHandlerAbstract {

    public static final String PLUGIN_CODE = "mediaProcess";

    @NativeMethod
    protected void smallVideoCompress(Map params, ICallbackContext callbackContext) {
        smallVideoCompress((String) params.get("from"), (String) params.get("to"));
        callbackContext.success();
    }

    protected void smallVideoCompress(String fromFilePath, String toFilePath) {
        // The target's parent directory is checked first so the output file has somewhere to go; a
        // null "to" value throws when the File is built.
        FileUtil.checkParentDir(new File(toFilePath));
        MediaProcessor.compress(fromFilePath, toFilePath);
    }

    @NativeMethod
    protected void generateThumb(Map params, ICallbackContext callbackContext) {
        generateThumb((String) params.get("from"), (String) params.get("to"));
        callbackContext.success();
    }

    protected void generateThumb(String fromFilePath, String toFilePath) {
        FileUtil.checkParentDir(new File(toFilePath));
        MediaProcessor.generateThumb(fromFilePath, toFilePath);
    }

    @NativeMethod
    protected void ffmpeg(Map params, ICallbackContext callbackContext) {
        List<String> args = (List<String>) params.get("args");
        // The argument list is copied into a String array for the processor; a missing "args" key
        // makes the copy throw.
        ArrayList<String> arrayList = new ArrayList<>(args);
        MediaProcessor.ffmpegExec(arrayList.toArray(new String[0]));
        callbackContext.success();
    }
}
