package com.zenvivo.ypd.audiorecoder;

import java.util.Locale;

/**
 * Formats a duration for the recording display.
 */
public class ProgressTextUtils {

    /**
     * 65_400 ms gives "01:05"; anything under a second gives "00:00".
     */
    public static String getProgressText(long ms) {
        long seconds = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
