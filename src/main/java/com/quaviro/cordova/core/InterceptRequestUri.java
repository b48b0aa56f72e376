package com.quaviro.cordova.core;

import android.content.res.AssetManager;
import android.net.Uri;

import com.quaviro.utils.UtilsSdk;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取请求的uri，
 * 收集 cordova.js、cordova_plugin.js 和其他 cordova插件地址
 */
public class InterceptRequestUri {
    /**
     * Shared by all instances and checked in insertion order by the last loop of remapUri; the
     * first fragment found wins.
     */
    static List<String> interceptPaths = new ArrayList<>();
    static {
        interceptPaths.add("/cordova.js");
        interceptPaths.add("/cordova_base_plugins.js");
        interceptPaths.add("/cordova_plugins.js");
        interceptPaths.add("/plugins/cordova-");
        interceptPaths.add("cordova-plugin");
    }


    /**
     * 主工程 assets 访问
     */
    protected AssetManager assetManager;
    /**
     * 收集插件基础路径
     */
    protected List<String> cordovaBasePaths = new ArrayList<>();

    public InterceptRequestUri() {

    }

    /**
     * 把 cordova.js、cordova_base_plugins.js、cordova_plugins.js 和 cordova 插件的请求
     * 映射到主工程 assets 的 www 目录下，没有匹配时返回 null
     * */
    public Uri remapUri(Uri uri) {
        // Matching runs on the whole URI string, scheme and host included.
        String path = uri.toString();

        // 如果 cordova.js 存在的话，那么认为这个路径就是真实的路径。例如 http://localhost/_app/cordova.js，如果上面去除文件名就是 http://localhost/_app 从主工程加载的文件 file:///android_asset/www/
        int pathIndex = path.indexOf("/cordova.js");
        if (pathIndex != -1) {
            String pluginBasePath = path.substring(0, pathIndex);
            // Recorded even when the asset is missing, and every such call appends another entry.
            cordovaBasePaths.add(pluginBasePath);
            String fileName = "www" + path.substring(pathIndex);
            if (isInsideAssetDir(fileName) && isResExists(fileName)) {
                return Uri.parse("file:///android_asset/" + fileName);
            }
        }

        // 如果被记录但是主工程中存在的话，则从主工程中获取。和上面代码类似，获取到插件基础地址，如果是当前基础地址就从主工程中获取
        for (String cordovaBasePath: cordovaBasePaths) {
            if(path.startsWith(cordovaBasePath)) {
                String fileName = "www" + path.substring(cordovaBasePath.length());
                if (isInsideAssetDir(fileName) && isResExists(fileName)) {
                    return Uri.parse("file:///android_asset/" + fileName);
                }
            }
        }

        for(String interceptPath: interceptPaths) {
            pathIndex = path.indexOf(interceptPath);
            if(pathIndex == -1) {
                continue;
            }

            String fileName = "www" + path.substring(pathIndex);
            if (!isInsideAssetDir(fileName)) {
                continue;
            }

            // Unlike the two branches above, the asset is not checked for existence here.
            return Uri.parse("file:///android_asset/" + fileName);
        }


        return null;
    }

    private static boolean isInsideAssetDir(String fileName) {
        // Decoding first means %2E%2E is caught as well as a literal .., and both slash kinds
        // split segments.
        String decoded = Uri.decode(fileName);
        for (String segment : decoded.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return false;
            }
        }
        return true;
    }

    public boolean isResExists(String fileName){
        // Fetched lazily from the application on first use and then reused.
        if(assetManager == null) {
            assetManager = UtilsSdk.application.getResources().getAssets();
        }
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(fileName);
        } catch (Throwable e) {
            return false;
        }
        // A failed close is only logged; the asset still counts as present.
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

}
