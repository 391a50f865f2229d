package com.zenvivo.ypd;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The host's microphone (a device; registered in robolectric.properties): MediaRecorder as
 * Robolectric keeps it, and on stop the output file holds what the host's microphone heard, which
 * is silence: one zero byte per millisecond recorded.
 */
@Implements(MediaRecorder.class)
public class HostRecorder extends ShadowMediaRecorder {
    private long startedAt;

    @Implementation
    @Override
    protected void start() {
        super.start();
        startedAt = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(new byte[(int) (SystemClock.uptimeMillis() - startedAt)]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
