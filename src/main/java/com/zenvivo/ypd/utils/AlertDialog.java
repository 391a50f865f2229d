package com.zenvivo.ypd.utils;

import android.content.Context;
import android.view.View;

/**
 * The app's name for the iOS-style alert of torvonor.iosdialog; the setters return this type so
 * that a chain can be kept in a variable of it.
 */
public class AlertDialog extends torvonor.iosdialog.widget.AlertDialog {

    public AlertDialog(Context context) {
        super(context);
    }

    @Override
    public AlertDialog builder() {
        super.builder();
        return this;
    }

    @Override
    public AlertDialog setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public AlertDialog setMsg(String msg) {
        super.setMsg(msg);
        return this;
    }

    @Override
    public AlertDialog setCancelable(boolean cancel) {
        super.setCancelable(cancel);
        return this;
    }

    @Override
    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        super.setPositiveButton(text, listener);
        return this;
    }

    @Override
    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        super.setNegativeButton(text, listener);
        return this;
    }
}
