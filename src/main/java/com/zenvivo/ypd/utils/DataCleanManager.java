package com.zenvivo.ypd.utils;

import android.content.Context;

import java.io.File;

public class DataCleanManager {

    /**
     * 清除本应用内部缓存 (/data/data/包名/cache)
     */
    public static void cleanInternalCache(Context context) {
        File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                DeleteSD.deleteSdFile(file);
            }
        }
    }

    /**
     * 清除本应用所有的SharedPreferences。Each file is cleared through its SharedPreferences, so
     * the copies already loaded in memory (such as SpUtil's) are emptied too and are not written
     * back later.
     */
    public static void cleanSharedPreference(Context context) {
        File[] files = new File(context.getApplicationInfo().dataDir, "shared_prefs").listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (name.endsWith(".xml")) {
                context.getSharedPreferences(name.substring(0, name.length() - 4), Context.MODE_PRIVATE)
                        .edit().clear().commit();
            }
        }
    }
}
