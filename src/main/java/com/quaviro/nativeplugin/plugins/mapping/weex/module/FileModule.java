/*
 * Exposes file operations to Weex JavaScript as "FileModule", each method forwarding to the "file"
 * channel under its own method name. Methods that take a path put it into the argument map under
 * "path", either in a fresh map or in the caller's map. Callbacks pass through unchanged, and
 * methods without a fail parameter send null in its place.
 */
package com.quaviro.nativeplugin.plugins.mapping.weex.module;

import com.quaviro.weex.nativeplugin.annotation.WeexModuleRegister;
import com.quaviro.weex.nativeplugin.mapping.ModuleMappingBase;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

@WeexModuleRegister(forwardPluginName = "file", moduleName = "FileModule")
public class FileModule extends ModuleMappingBase {

    @JSMethod
    public void selectFile(JSCallback successCallback, JSCallback failCallback) throws Throwable {
        executeChannel("file", "selectFile", null, successCallback, failCallback);
    }

    @JSMethod
    public void openFile(String path, Map<String, Object> args, JSCallback successCallback, JSCallback failCallback) throws Throwable {
        // A null args map is replaced so the path can still be added. A non-null map is changed in
        // place, and any "path" key the caller set is overwritten: {"mode":"r","path":"x"} with
        // path "/a.txt" becomes {"mode":"r","path":"/a.txt"}.
        if (args == null) {
            args = new HashMap<>();
        }
        args.put("path", path);

        executeChannel("file", "openFile", args, successCallback, failCallback);
    }

    @JSMethod
    public void getAppDirectroy(JSCallback successCallback) throws Throwable {
        executeChannel("file", "getAppDirectroy", null, successCallback, null);
    }

    @JSMethod
    public void exist(String path, JSCallback successCallback) throws Throwable {
        // Only the path is sent, in a fresh map, so no caller options can reach the channel.
        Map<String, Object> args = new HashMap<>();
        args.put("path", path);
        executeChannel("file", "exist", args, successCallback, null);
    }

    @JSMethod
    public void readBytes(String path, JSCallback successCallback) throws Throwable {
        Map<String, Object> args = new HashMap<>();
        args.put("path", path);
        executeChannel("file", "readBytes", args, successCallback, null);
    }

    @JSMethod
    public void readTextFromFile(String path, Map<String, Object> args, JSCallback successCallback) throws Throwable {
        // Same null handling and overwriting of "path" as in openFile, so a caller's map is
        // modified in place.
        if (args == null) {
            args = new HashMap<>();
        }
        args.put("path", path);
        executeChannel("file", "readTextFromFile", args, successCallback, null);
    }

    @JSMethod
    public void delete(String path, JSCallback successCallback, JSCallback failCallback) throws Throwable {
        Map<String, Object> args = new HashMap<>();
        args.put("path", path);
        executeChannel("file", "delete", args, successCallback, failCallback);
    }

    @JSMethod
    public void getSize(String path, JSCallback successCallback, JSCallback failCallback) throws Throwable {
        Map<String, Object> args = new HashMap<>();
        args.put("path", path);
        executeChannel("file", "getSize", args, successCallback, failCallback);
    }
}
