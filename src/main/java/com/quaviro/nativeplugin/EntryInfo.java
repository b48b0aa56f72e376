/*
 * Serializable description of a page to open: engine, app id, entry point, bundle path and public
 * and private argument maps. Children are derived from a parent through inherit, which copies only
 * engine and app id; parseMap and parseUri build on that from a map or a URI string.
 */
package com.quaviro.nativeplugin;

import android.net.Uri;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 页面入口信息：用哪个引擎、从哪里加载、带什么参数
 */
public class EntryInfo implements Serializable {

    public enum Engine {
        cordova, cordova260, weex, flutter
    }

    protected Engine engine;
    protected String appId;
    protected String entryPoint;
    protected String bundlePath;
    /**
     * Both maps are HashMaps so the object serializes; their values must be serializable too.
     */
    protected HashMap<String, Object> arguments = new HashMap<>();
    protected HashMap<String, Object> privateArguments = new HashMap<>();

    public Engine getEngine() {
        return engine;
    }

    public void setEngine(Engine engine) {
        this.engine = engine;
    }

    public void setEngine(String engine) {
        // Uses Engine.valueOf, so the name must match a constant exactly: "weex" works, while
        // "Weex" or an unknown name throws IllegalArgumentException.
        this.engine = Engine.valueOf(engine);
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getEntryPoint() {
        return entryPoint;
    }

    public void setEntryPoint(String entryPoint) {
        this.entryPoint = entryPoint;
    }

    public String getBundlePath() {
        return bundlePath;
    }

    public void setBundlePath(String bundlePath) {
        this.bundlePath = bundlePath;
    }

    /**
     * Returns the live map, so a caller's changes alter this EntryInfo.
     */
    public Map<String, Object> getArguments() {
        return arguments;
    }

    public Map<String, Object> getPrivateArguments() {
        return privateArguments;
    }

    public void combineArguments(Map<String, Object> arguments) {
        if (arguments != null) {
            // putAll overwrites any key already present; a null map changes nothing.
            this.arguments.putAll(arguments);
        }
    }

    public void combinePrivateArguments(Map<String, Object> privateArguments) {
        if (privateArguments != null) {
            this.privateArguments.putAll(privateArguments);
        }
    }

    /**
     * 子页面继承当前页面的引擎与应用
     */
    public EntryInfo inherit() {
        EntryInfo entryInfo = new EntryInfo();
        entryInfo.setEngine(this.engine);
        entryInfo.setAppId(this.appId);
        return entryInfo;
    }

    /**
     * 由参数 {engine, appId, entryPoint, bundlePath, arguments, privateArguments} 生成，未给出的沿用 parent
     */
    public static EntryInfo parseMap(EntryInfo parent, Map<String, Object> map) {
        EntryInfo entryInfo = parent == null ? new EntryInfo() : parent.inherit();
        if (parent != null) {
            // inherit drops bundlePath, so it is copied from the parent here; parseUri does not do
            // this.
            entryInfo.setBundlePath(parent.getBundlePath());
        }
        if (map == null) {
            return entryInfo;
        }
        // Engine and app id keep the parent's values when absent or null, whereas bundlePath is
        // checked with containsKey, so an explicit null clears it.
        if (map.get("engine") != null) {
            entryInfo.setEngine((String) map.get("engine"));
        }
        if (map.get("appId") != null) {
            entryInfo.setAppId((String) map.get("appId"));
        }
        if (map.containsKey("bundlePath")) {
            entryInfo.setBundlePath((String) map.get("bundlePath"));
        }
        // entryPoint and both argument maps are never taken from the parent; a missing entryPoint
        // becomes null.
        entryInfo.setEntryPoint((String) map.get("entryPoint"));
        entryInfo.combineArguments((Map<String, Object>) map.get("arguments"));
        entryInfo.combinePrivateArguments((Map<String, Object>) map.get("privateArguments"));
        return entryInfo;
    }

    /**
     * 由地址生成：地址作为入口，查询参数作为页面参数
     */
    public static EntryInfo parseUri(EntryInfo parent, String uri) {
        EntryInfo entryInfo = parent == null ? new EntryInfo() : parent.inherit();
        entryInfo.setEntryPoint(uri);
        Uri parsed = Uri.parse(uri);
        // Each query name maps to a String; for a repeated name getQueryParameter returns the
        // first value, so page.html?id=7&id=8 gives id "7".
        for (String name : parsed.getQueryParameterNames()) {
            entryInfo.arguments.put(name, parsed.getQueryParameter(name));
        }
        return entryInfo;
    }
}
