package com.zenvivo.ypd.utils;

import com.zenvivo.ypd.application.BaseServerConfigConst;

/**
 * Paths the server hands back may be relative or already absolute. Absolute ones (anything with a
 * scheme) are returned as they are; relative ones get the base URL put in front.
 */
public class MyUrlUtils {

    /**
     * Image paths are relative to the image root BaseServerConfigConst.IMG.
     */
    public static String getFullImageURL(String path) {
        return join(BaseServerConfigConst.IMG, path);
    }

    /**
     * Relative API paths such as "service/index.php?..." are relative to the project domain.
     */
    public static String getFullURL(String path) {
        return join(BaseServerConfigConst.VUE_BASE + "/", path);
    }

    // A null or empty path is returned unchanged, so Glide shows its error image.
    private static String join(String base, String path) {
        if (path == null || path.isEmpty() || path.contains("://")) {
            return path;
        }
        return base + (path.startsWith("/") ? path.substring(1) : path);
    }
}
