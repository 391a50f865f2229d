package com.zenvivo.ypd.utils;

import android.content.Context;

/**
 * The app's name for the iOS-style action sheet of torvonor.iosdialog.
 */
public class ActionSheetDialog extends torvonor.iosdialog.widget.ActionSheetDialog {

    public ActionSheetDialog(Context context) {
        super(context);
    }
}
