/*
 * Lets the user choose a start and an end date-time, each through a date picker followed by a time
 * picker. It accepts the pair only when the end is strictly later than the start, then opens
 * OpenRedFoundActivity with both strings and the resultCode field. timeCompare parses both values
 * as "yyyy-MM-dd HH:mm", so the pickers build text in that exact shape. The loading dialog is
 * created and shown in onClick before requestData runs, and requestData dismisses it on both of
 * its paths.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.DateDialogTwo;
import com.zenvivo.ypd.utils.TimeDialogTwo;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.view.AnimDrawableAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NewOpenRedActivity extends Activity implements View.OnClickListener{
    private RelativeLayout iv_back,btn_next;
    private EditText openredstart,openredover;
    /**
     * tv_openredstart and tv_openredover hold the trimmed field text captured on "next"; kssj and
     * jssj receive the picked value for start and end.
     */
    private String kssj="",jssj="",tv_openredstart,tv_openredover,resultCode,message;
    AnimDrawableAlertDialog progressDrawableAlertDialog;
    /**
     * 比较两个时间大小
     */
    public static int timeCompare(String start, String end) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        int i = 0;
        try {
            Date dt1 = sdf.parse(start);
            Date dt2 = sdf.parse(end);
            if (dt2.getTime() < dt1.getTime()) {
                i = 1;
            } else if (dt2.getTime() == dt1.getTime()) {
                i = 2;
            } else if (dt2.getTime() > dt1.getTime()) {
                i = 3;
            }
        } catch (Exception e) {
        }
        return i;
    }
    /**
     * Maps what codes to UI actions: 1 is a connection-failure toast, 2 opens OpenRedFoundActivity
     * with the captured times, and 3 shows the message field; each one dismisses the dialog.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        ToastUtil.showShort( "连接服务器失败！");
                        progressDrawableAlertDialog.dismiss();
                    }catch (Exception e){

                    }
                    break;
                case 2:
                    try {
                        Intent intent = new Intent(NewOpenRedActivity.this,OpenRedFoundActivity.class);
                        intent.putExtra("starttime",tv_openredstart);
                        intent.putExtra("overtime",tv_openredover);
                        intent.putExtra("resultCode",resultCode);
                        startActivity(intent);
                        progressDrawableAlertDialog.dismiss();
                    }catch (Exception e){

                    }
                    break;
                case 3:
                    try {
                        ToastUtil.showShort(message);
                        progressDrawableAlertDialog.dismiss();
                    }catch (Exception e){

                    }
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_open_red);
        initView();

    }

    private void initView() {
        iv_back = (RelativeLayout)findViewById(R.id.iv_back);
        openredstart = (EditText)findViewById(R.id.openredstart);
        openredover = (EditText)findViewById(R.id.openredover);
        btn_next= (RelativeLayout)findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        openredstart.setOnClickListener(this);
        openredover.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                NewOpenRedActivity.this.finish();
                break;
            case R.id.btn_next:
                //下一步
                tv_openredstart = openredstart.getText().toString().trim();
                tv_openredover = openredover.getText().toString().trim();
                // Rejects empty fields and any end that is not strictly after the start; an empty
                // string also fails parsing, so timeCompare returns 0, which is likewise not 3.
                if (tv_openredstart.equals(tv_openredover) || (timeCompare(tv_openredstart, tv_openredover) != 3) || tv_openredstart.equals("") || tv_openredover.equals("")) {
                    ToastUtil.showShort("开始时间、结束时间不能为空并且结束时间要大于开始时间");
                }else{
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
                    progressDrawableAlertDialog.show();
                    progressDrawableAlertDialog.text("加载中...");
                requestData();
                }
                break;
            case R.id.openredover:
                //结束时间--------0
                showDialogPick(openredover,"0");
                break;
            case R.id.openredstart:
                //开始时间-------1
                showDialogPick(openredstart,"1");
                break;
        }
    }
    /**
     * The StringBuffer is shared by both picker callbacks: the date callback appends "yyyy-MM-dd"
     * and then opens the time picker, whose callback appends " HH:mm". A fresh buffer per call
     * keeps each pick from piling onto an earlier one. panmar "1" stores the result in kssj; any
     * other value stores it in jssj.
     */
    private void showDialogPick(EditText editText, String panmar) {
        StringBuffer date = new StringBuffer();

        //日历类对象设置初始日期
        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);//月份默认从0开始
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimeDialogTwo(this, (view, hourOfDay1, minute1) -> {

            String hour;
            String minutes;
            if (hourOfDay1 < 10) {
                hour = "0" + hourOfDay1;
            } else {
                hour = "" + hourOfDay1;
            }
            if (minute1 < 10) {
                minutes = "0" + minute1;
            } else {
                minutes = "" + minute1;
            }
            // The leading space separates the date and time parts, matching the "yyyy-MM-dd HH:mm"
            // pattern that timeCompare parses.
            date.append(" ").append(hour).append(":").append(minutes);
            //显示所选时间
            editText.setText(date);
            String time = date.toString();

            if ("1".equals(panmar)) {
                kssj = time;
            } else {
                jssj = time;
            }

        }, hourOfDay, minute, true);
        DatePickerDialog datePickerDialog = new DateDialogTwo(this, (view, year1, monthOfYear1, dayOfMonth1) -> {
            // Month index from the picker is zero-based, so index 2 becomes "03"; day 5 becomes
            // "05".
            String month = (monthOfYear1 + 1) < 10 ? "0" + (monthOfYear1 + 1) : "" + (monthOfYear1 + 1);
            String day = (dayOfMonth1) < 10 ? "0" + (dayOfMonth1) : "" + (dayOfMonth1);
            date.append(year1).append("-").append(month).append("-").append(day);
            timePickerDialog.show();
        }, year, monthOfYear, dayOfMonth);
        // The minimum date is set one second before now, so today stays selectable while earlier
        // days are blocked.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }
    /**
     * Relies on onClick having set tv_openredstart and tv_openredover and shown the dialog; it
     * dismisses the dialog either way and starts the next screen only when a connection exists.
     */
    public void requestData(){
        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort( "网络连接失败！");
            progressDrawableAlertDialog.dismiss();
        }else {
            progressDrawableAlertDialog.dismiss();
            Intent intent = new Intent(NewOpenRedActivity.this,OpenRedFoundActivity.class);
            intent.putExtra("starttime",tv_openredstart);
            intent.putExtra("overtime",tv_openredover);
            intent.putExtra("resultCode",resultCode);
            startActivity(intent);
        }
    }

}
