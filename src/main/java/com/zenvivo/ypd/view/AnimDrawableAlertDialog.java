package com.zenvivo.ypd.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zenvivo.ypd.R;

/**
 * Loading dialog: a spinning progress indicator with a line of text, shown while a request runs.
 */
public class AnimDrawableAlertDialog extends Dialog {
    private final TextView tvLoading;

    public AnimDrawableAlertDialog(Context context) {
        super(context, R.style.DialogTheme);
        setContentView(R.layout.dialog_anim_loading);
        setCanceledOnTouchOutside(false);
        tvLoading = findViewById(R.id.tv_loading);
    }

    /** Sets the text under the indicator. */
    public void text(String text) {
        tvLoading.setText(text);
    }
}
