/*
 * Lets the user pick one day on a calendar and returns it to the caller as a yyyy-MM-dd string in
 * the "timedate" extra, with result code 9000. Tapping the matrdsid layout closes the screen
 * without setting a result.
 */
package com.zenvivo.ypd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zenvivo.ypd.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class SimpleCalendarDialogActivity extends AppCompatActivity implements
        OnDateSelectedListener, OnMonthChangedListener {

    /**
     * Formats as a four-digit year, then a zero-padded two-digit month and day, joined by hyphens.
     * SimpleDateFormat is not thread-safe; here it is only used from the selection callback.
     */
    private static final DateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd");
    private RelativeLayout matrdsid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.materialcalendar);
        matrdsid = findViewById(R.id.matrdsid);
        matrdsid.setOnClickListener(view -> finish());
        MaterialCalendarView widget = (MaterialCalendarView) findViewById(R.id.calendarView);
        widget.setOnDateChangedListener(this);
        widget.setOnMonthChangedListener(this);
    }


    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // The first selection closes the screen, so at most one date is returned.
        if(date!=null){
            Intent intent = new Intent();
            intent.putExtra("timedate",FORMATTER.format(date.getDate()));
            setResult(9000,intent);
            finish();
        }
    }

    /**
     * Month paging needs no handling on this screen, so the body is empty.
     */
    @Override
    public void onMonthChanged(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date) {
    }
}
