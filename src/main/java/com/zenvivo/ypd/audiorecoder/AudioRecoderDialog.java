package com.zenvivo.ypd.audiorecoder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvivo.ypd.R;

/**
 * Popup shown while recording: the current loudness as a bar and the time recorded so far.
 */
public class AudioRecoderDialog extends PopupWindow {

    private final ProgressBar level;
    private final TextView time;

    public AudioRecoderDialog(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.layout_audio_recoder_dialog, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = getContentView();
        level = view.findViewById(R.id.progressbar_level);
        time = view.findViewById(R.id.textview_time);
    }

    public void setShowAlpha(float alpha) {
        getContentView().setAlpha(alpha);
    }

    public void setLevel(int db) {
        level.setProgress(db);
    }

    public void setTime(long ms) {
        time.setText(ProgressTextUtils.getProgressText(ms));
    }
}
