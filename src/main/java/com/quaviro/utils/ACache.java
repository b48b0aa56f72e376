/*
 * File-backed cache of Serializable values. get returns one shared instance per directory, so all
 * synchronized reads and writes to that directory go through the same lock. Each key is stored by
 * Java serialization in a file named after its hashCode.
 */
package com.quaviro.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 以文件保存的键值缓存：每个缓存名一个目录（应用缓存目录下），每个键一个文件
 */
public class ACache {
    private static final Map<String, ACache> instances = new HashMap<>();

    public static ACache get(Context context) {
        return get(context, "ACache");
    }

    public static synchronized ACache get(Context context, String cacheName) {
        File dir = new File(context.getCacheDir(), cacheName);
        // Keyed by absolute path, so get(context) and get(context, "ACache") return the same
        // instance.
        ACache cache = instances.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            instances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    protected final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    protected File keyFile(String key) {
        // The file name is the decimal hashCode; for example, "a" has hashCode 97 and is stored in
        // the file 97.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    public synchronized void put(String key, Serializable value) {
        // The directory is created lazily; write failures are printed rather than thrown.
        cacheDir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(keyFile(key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 保存的对象，没有或读取失败时返回 null
     */
    public synchronized Object getAsObject(String key) {
        File file = keyFile(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized void clear() {
        // Deletes only the files directly in the directory and keeps the directory itself;
        // listFiles returns null when the directory does not exist yet.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
