package com.zenvivo.ypd.ACache;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A small string cache on disk, one file per key in the app's cache folder ("ACache"). A value
 * put with a save time is gone once that many seconds have passed. Clearing the app cache
 * (DataCleanManager) empties it.
 */
public class ACache {

    private static ACache instance;
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized ACache get(Context context) {
        if (instance == null) {
            instance = new ACache(new File(context.getApplicationContext().getCacheDir(), "ACache"));
        }
        return instance;
    }

    /**
     * Keeps value with no time limit.
     */
    public void put(String key, String value) {
        write(key, 0L, value);
    }

    /**
     * Keeps value for saveTime seconds.
     */
    public void put(String key, String value, int saveTime) {
        write(key, System.currentTimeMillis() + saveTime * 1000L, value);
    }

    /**
     * The stored value, or null when there is none or it has expired.
     */
    public synchronized String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try {
            String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            int split = content.indexOf('\n');
            long deadline = Long.parseLong(content.substring(0, split));
            if (deadline != 0 && System.currentTimeMillis() > deadline) {
                file.delete();
                return null;
            }
            return content.substring(split + 1);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    // File layout: the deadline in epoch milliseconds (0 = none), a line break, then the value.
    private synchronized void write(String key, long deadline, String value) {
        cacheDir.mkdirs();
        try {
            Files.write(file(key).toPath(), (deadline + "\n" + value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private File file(String key) {
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }
}
