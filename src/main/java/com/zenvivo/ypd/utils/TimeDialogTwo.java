package com.zenvivo.ypd.utils;

import android.app.TimePickerDialog;
import android.content.Context;

public class TimeDialogTwo extends TimePickerDialog {
    public TimeDialogTwo(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
        super(context, callBack, hourOfDay, minute, is24HourView);
    }

    public TimeDialogTwo(Context context, int themeResId, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context, themeResId, listener, hourOfDay, minute, is24HourView);
    }
    /**
     * The body is empty and does not call super.onStop(), so whatever TimePickerDialog does when
     * it stops does not happen here.
     */
    @Override
    protected void onStop() {

    }
}
