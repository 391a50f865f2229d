package com.zenvivo.ypd.utils;

import java.io.File;

public class DeleteSD {

    /**
     * Deletes a file, or a folder with everything in it. A missing file is ignored.
     */
    public static void deleteSdFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteSdFile(child);
            }
        }
        file.delete();
    }
}
