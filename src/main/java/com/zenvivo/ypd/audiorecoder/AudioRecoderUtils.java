package com.zenvivo.ypd.audiorecoder;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into one file (AAC in an MPEG-4 container) and, while recording, reports
 * the loudness in dB to the listener ten times a second.
 */
public class AudioRecoderUtils {

    private static final String TAG = "AudioRecoderUtils";
    private static final int UPDATE_MS = 100;

    private final File file;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder mediaRecorder;
    private OnAudioStatusUpdateListener listener;

    private final Runnable updateLevel = new Runnable() {
        @Override
        public void run() {
            if (mediaRecorder == null) {
                return;
            }
            int amplitude = mediaRecorder.getMaxAmplitude();
            double db = amplitude > 1 ? 20 * Math.log10(amplitude) : 0;
            if (listener != null) {
                listener.onUpdate(db);
            }
            handler.postDelayed(this, UPDATE_MS);
        }
    };

    public AudioRecoderUtils(File file) {
        this.file = file;
    }

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Starts a new recording, replacing the file's previous content.
     */
    public void startRecord() {
        stopRecord();
        mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(file.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
            handler.post(updateLevel);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startRecord: " + e.getMessage());
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * Ends the recording and keeps the file. Does nothing when no recording runs.
     */
    public void stopRecord() {
        handler.removeCallbacks(updateLevel);
        if (mediaRecorder == null) {
            return;
        }
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet.
            Log.e(TAG, "stopRecord: " + e.getMessage());
        }
        mediaRecorder.release();
        mediaRecorder = null;
    }

    public interface OnAudioStatusUpdateListener {
        /**
         * @param db loudness, 0 for silence up to about 90
         */
        void onUpdate(double db);
    }
}
