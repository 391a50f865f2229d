/*
 * Date picker dialog whose constructors forward unchanged to DatePickerDialog and whose stop
 * handling is replaced with a no-op.
 */
package com.zenvivo.ypd.utils;

import android.app.DatePickerDialog;
import android.content.Context;

public class DateDialogTwo extends DatePickerDialog  {



    public DateDialogTwo(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
    }


    /**
     * theme is passed straight to the parent as the dialog's theme resource.
     */
    public DateDialogTwo(Context context, int theme, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, theme, listener, year, monthOfYear, dayOfMonth);
    }

    // 不执行父类的 onStop
    @Override
    protected void onStop() {
    }
}
