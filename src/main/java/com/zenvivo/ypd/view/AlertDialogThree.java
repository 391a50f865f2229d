package com.zenvivo.ypd.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.zenvivo.ypd.R;

/**
 * The iOS-style alert with a third button ("查看" in the middle, between the negative and the
 * positive one). Like the two-button alert, a button closes the dialog after its listener.
 */
public class AlertDialogThree extends torvonor.iosdialog.widget.AlertDialog {
    private Button btn_chakan;
    private boolean showChanKanBtn = false;

    public AlertDialogThree(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_alertdialog_three;
    }

    @Override
    public AlertDialogThree builder() {
        super.builder();
        btn_chakan = view.findViewById(R.id.btn_chakan);
        return this;
    }

    @Override
    public AlertDialogThree setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public AlertDialogThree setMsg(String msg) {
        super.setMsg(msg);
        return this;
    }

    @Override
    public AlertDialogThree setCancelable(boolean cancel) {
        super.setCancelable(cancel);
        return this;
    }

    @Override
    public AlertDialogThree setPositiveButton(String text, View.OnClickListener listener) {
        super.setPositiveButton(text, listener);
        return this;
    }

    @Override
    public AlertDialogThree setNegativeButton(String text, View.OnClickListener listener) {
        super.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialogThree setChanKanButton(String text, View.OnClickListener listener) {
        showChanKanBtn = true;
        btn_chakan.setText(text);
        btn_chakan.setOnClickListener(clickThenDismiss(listener));
        return this;
    }

    @Override
    protected void setLayout() {
        super.setLayout();
        if (showChanKanBtn) {
            btn_chakan.setVisibility(View.VISIBLE);
            view.findViewById(R.id.img_line2).setVisibility(View.VISIBLE);
        }
    }
}
