/*
 * Lets a merchant publish a tiered full-reduction promotion: pick a start and end date, fill in up
 * to five threshold/discount rows, and submit them to a server. ZsImage adds each row to mjlnlay,
 * with mjsl counting the rows. On submit, onClick reads the rows into mlist, and requestData sends
 * them as a URL-encoded JSON array through OkHttp. The background callback turns each server code
 * into a what value and posts it to mhandler, which updates the UI on the main thread. If the
 * server answers code 20000 on the first attempt, the user can confirm in a dialog, which resends
 * with the commit flag set to "1".
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.bean.MjitemBean;
import com.zenvivo.ypd.bean.Mzbean;
import com.zenvivo.ypd.bean.Mzbeanquanbushangping;
import com.zenvivo.ypd.utils.AlertDialog;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.DateDialogTwo;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.zenvivo.ypd.view.AnimDrawableAlertDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaBuManJianHuodongActivity extends Activity implements View.OnClickListener {
    private RelativeLayout btn_budan;
    private RelativeLayout iv_back;
    private TextView mskssjzs;
    private TextView msjssjzs;
    private LinearLayout mjlnlay;
    private TextView xzmjit;
    private EditText manone;
    private EditText jianone;
    private ImageView delete_manjian;
    private TextView tv_num;
    /**
     * Set to 8 or 9 by the boolean posted to handler; in the shown code it is only written to the
     * log when submit is pressed.
     */
    private int pd;
    /**
     * Rebuilt from the visible rows on every submit, and read only by requestData to build the
     * JSON array.
     */
    final List<MjitemBean> mlist = new ArrayList<>();
    private final String txgz ="0";
    private final String mansongs ="";
    List<Mzbean> mzbean = new ArrayList<>();
    List<Mzbeanquanbushangping> mzbeanquanbushangping = new ArrayList<>();
    /**
     * Number of rows in mjlnlay; it starts at 1 because init adds the first row, the add button
     * stops it at 5, and delete will not take it below 1.
     */
    private int mjsl =1;
    /**
     * Sent as the commit parameter: "0" on the first submission, "1" once the user confirms the
     * server's warning in the code-9 dialog.
     */
    private String count="0";
    /**
     * Empty until a date is picked; then holds yyyy-MM-dd, and requestData appends the
     * start-of-day or end-of-day time.
     */
    private String kssj="";
    private String jssj="";

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fabumanjianhuodong);
        init();
    }

    /**
     * Binds the views, routes their clicks to onClick, then calls ZsImage once so there is always
     * one editable row.
     */
    private void init() {
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);
        btn_budan = (RelativeLayout) findViewById(R.id.btn_budan);
        mskssjzs = (TextView)findViewById(R.id.mskssjzs);
        msjssjzs = (TextView) findViewById(R.id.msjssjzs);
        mjlnlay = (LinearLayout) findViewById(R.id.mjlnlay);
        xzmjit = (TextView) findViewById(R.id.xzmjit);
        iv_back.setOnClickListener(this);
        btn_budan.setOnClickListener(this);
        mskssjzs.setOnClickListener(this);
        msjssjzs.setOnClickListener(this);
        xzmjit.setOnClickListener(this);
        ZsImage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_budan:
                Log.e("aaa", "-----pd-------" + pd);

                // Both dates must be chosen before the rows are checked, so a missing date is
                // reported first.
                if (TextUtils.isEmpty(kssj)) {
                    ToastUtil.showShort("请选择活动开始时间");
                    return;
                }
                if (TextUtils.isEmpty(jssj)) {
                    ToastUtil.showShort("请选择活动结束时间");
                    return;
                }
                String manjian = "";
                String jianjian = "";
                if (mjsl > 6) {
                    ToastUtil.showShort("满减活动只能添加5条");
                    return;
                }
                // Cleared first so that a second submit after an error does not send the earlier
                // rows again.
                mlist.clear();
                for (int j = 0; j < mjsl; j++) {
                    // Reads each row from its child index in mjlnlay, because the manone/jianone
                    // fields only point at the last row inflated. This assumes the first mjsl
                    // children are the rows.
                    EditText manone = (EditText) mjlnlay.getChildAt(j).findViewById(R.id.manone);
                    EditText jianone = (EditText) mjlnlay.getChildAt(j).findViewById(R.id.jianone);

                    manjian = manone.getText().toString().trim();
                    jianjian = jianone.getText().toString().trim();

                    // A single blank box in any row stops the whole submission, and nothing is
                    // sent.
                    if (TextUtils.isEmpty(manjian) || TextUtils.isEmpty(jianjian) || jianjian.equals("") || manjian.equals("")) {
                        ToastUtil.showShort("请添加满减活动");
                        return;
                    }
                    MjitemBean mjitemBean = new MjitemBean();
                    // The jianone text is stored in man and the manone text in jian. requestData
                    // sends man as "reduce" and jian as "full", so manone ends up as "full" and
                    // jianone as "reduce".
                    mjitemBean.setMan(jianjian);
                    mjitemBean.setJian(manjian);

                    mlist.add(mjitemBean);
                }
                requestData();
                break;
            case R.id.mskssjzs:
                // The "1" flag tells showDialogPick to store the picked date in kssj; any other
                // value stores it in jssj.
                showDialogPick(mskssjzs, "1");
                break;
            case R.id.msjssjzs:
                showDialogPick(msjssjzs, "0");
                break;
            case R.id.xzmjit:
                // The row count goes up before ZsImage runs, because ZsImage inserts the new row
                // at index mjsl - 1.
                if (mjsl < 5) {
                    mjsl++;
                    ZsImage();
                } else {
                    ToastUtil.showShort("只能添加5条哦！");
                }
                break;
        }
    }

    /**
     * OkHttp callbacks run off the main thread, so results are posted here to the main looper
     * before any dialog, toast or finish call.
     */
    final Handler mhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // On success, result code 1000 is returned to the calling activity before this
                // screen closes.
                case 1:
                    progressDrawableAlertDialog.dismiss();
                    ToastUtil.showShort("发布成功!");
                    Intent it = new Intent();
                    setResult(1000, it);
                    finish();
                    break;
                case 9:
                    String msdg = (String) msg.obj;
                    progressDrawableAlertDialog.dismiss();
                    try {
                        // The confirm dialog appears only on the first attempt (count "0") and
                        // only when the server sent a non-empty message. Confirming sets count to
                        // "1" and calls requestData again, which sends commit=1.
                        if (count.equals("0")) {
                            if (!msdg.equals("")) {
                                try {
                                    new AlertDialog(FaBuManJianHuodongActivity.this).builder().setTitle("提示")
                                            .setMsg(msdg).setPositiveButton("确认", v -> {
                                                count = "1";
                                                requestData();
                                            }).setNegativeButton("取消", v -> {
                                            }).setCancelable(false).show();
                                    progressDrawableAlertDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        ToastUtil.showShort((String) msg.obj);
                        progressDrawableAlertDialog.dismiss();

                    } catch (Exception e) {

                    }
                    break;
                // Code 4 comes from server code 20001; code 5 shows the server's own message for
                // any other code.
                case 4:

                    try {
                        ToastUtil.showShort("验证失败");
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {

                    }
                    break;
                case 5:
                    try {
                        ToastUtil.showShort((String) msg.obj);
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {

                    }

                    break;
                // Code 3 covers both network failure and a response body that could not be read or
                // parsed as JSON.
                case 3:

                    try {
                        ToastUtil.showShort("连接服务器失败！");
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {

                    }
                    break;

            }


        }
    };

    private void requestData() {
        // Without a network connection, only a toast is shown, no progress dialog is created, and
        // no request is sent.
        if (!CheckUtil.isNetworkConnected(FaBuManJianHuodongActivity.this)) {
            ToastUtil.showShort("网络连接失败");

        } else {
            // A new progress dialog is created for each request and stored in the field so that
            // mhandler can dismiss it.
            progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
            progressDrawableAlertDialog.show();
            progressDrawableAlertDialog.text("加载中...");


            JSONObject json = new JSONObject();
            JSONArray jsonArray = new JSONArray();

            // Each row becomes an object with "reduce" and "full" keys, and the array goes under
            // the "manjian" key. Two rows give {"manjian":[{...},{...}]}.
            for (MjitemBean item : mlist) {
                JSONObject json1 = new JSONObject();
                try {
                    json1.put("reduce", item.man);
                    json1.put("full", item.jian);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(json1);
            }
            try {
                json.put("manjian", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A new client is built on every submit, with a 30-second limit each for connecting,
            // writing and reading.
            OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();


            String url = null;
            try {
                // Only the JSON is URL-encoded. The dates become open_time "<kssj> 00:00:00" and
                // over_time "<jssj> 23:59:59", so the promotion covers whole days. The token comes
                // from SpUtil, and XingZhengURl.xzurl() adds extra query text at the end.
                url = "https://api.example/marketimportantbusiness/ImportantBusiness/MarketManJianController/add?" + "&open_time=" + kssj + " 00:00:00&over_time=" + jssj+" 23:59:59&token=" + SpUtil.get("token", "") +
                        "&marketorder_json=" + URLEncoder.encode(json.toString(), "UTF-8") + "&commit=" + count + XingZhengURl.xzurl();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.e("aaa", "======发布满减1C=====");
            Request request2 = new Request.Builder()
                    .url(url)
                    .build();

            Call call2 = mOkHttpClient.newCall(request2);
            // enqueue runs the request asynchronously, so requestData returns at once while the
            // progress dialog stays on screen.
            call2.enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(Call arg0, IOException arg1) {
                    Message msg = new Message();
                    msg.what = 3;
                    mhandler.sendMessage(msg);

                }

                @Override
                public void onResponse(Call arg0, Response arg1) throws IOException {
                    try {
                        String string = arg1.body().string();
                        Log.e("aaa", "----发布满减1C结果--------" + string);
                        JSONObject jso = new JSONObject(string);
                        // The server's code string decides the message: 10000 → 1, 20000 → 9,
                        // 20001 → 4, anything else → 5.
                        if ("10000".equals(jso.getString("code"))) {
                            Message msg = new Message();
                            msg.obj = jso.getString("message");
                            msg.what = 1;
                            mhandler.sendMessage(msg);
                        } else if ("20000".equals(jso.getString("code"))) {
                            Message msg = new Message();
                            // On a resend (count "1") a 20000 reply carries no text, so msg.obj
                            // stays null and the handler skips the confirm dialog.
                            if (count.equals("0")) {
                                msg.obj = jso.getString("message");
                            }
                            msg.what = 9;
                            mhandler.sendMessage(msg);
                        } else if ("20001".equals(jso.getString("code"))) {
                            Message msg = new Message();
                            msg.what = 4;
                            mhandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.obj = jso.getString("message");
                            msg.what = 5;
                            mhandler.sendMessage(msg);
                        }
                    } catch (JSONException | IOException e) {
                        Message msg = new Message();
                        msg.what = 3;
                        mhandler.sendMessage(msg);
                    }

                }
            });
        }
    }

    /**
     * Opens a date picker that starts on today and writes the chosen day, as yyyy-MM-dd, into both
     * tv and either kssj or jssj, depending on s.
     */
    private void showDialogPick(TextView tv, String s) {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        StringBuffer strBuf = new StringBuffer();
        DatePickerDialog dp = new DateDialogTwo(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int minute) {
                String month = "";
                // monthOfYear is zero-based, so 1 is added and single digits are padded: a month
                // index of 2 becomes "03".
                if ((monthOfYear + 1) < 10) {
                    month = "0" + (monthOfYear + 1);
                } else {
                    month = "" + (monthOfYear + 1);
                }
                String day = "";
                // The day of the month, passed in as minute, is padded the same way: 7 becomes
                // "07".
                if ((minute) < 10) {
                    day = "0" + (minute);
                } else {
                    day = (minute) + "";
                }
                strBuf.append(year + "-" + month + "-" + day);

                tv.setText(strBuf);
                String time = strBuf.toString();
                if ("1".equals(s)) {
                    kssj = time;
                } else {
                    jssj = time;
                }

            }
        }, mYear, mMonth, mDay);
        // Setting the minimum just before the current time keeps today selectable and blocks
        // earlier days.
        dp.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        dp.show();
    }

    AnimDrawableAlertDialog progressDrawableAlertDialog;

    /**
     * Inflates one threshold/discount row and inserts it at index mjsl - 1, so with mjsl at 3 the
     * new row becomes child 2, right after the existing rows. The manone, jianone, tv_num and
     * delete_manjian fields are overwritten each time and so refer to the newest row.
     */
    public void ZsImage() {
        LinearLayout v = (LinearLayout) LayoutInflater.from(FaBuManJianHuodongActivity.this).inflate(R.layout.mjitem, null);
        manone = (EditText) v.findViewById(R.id.manone);
        jianone = (EditText) v.findViewById(R.id.jianone);
        tv_num = (TextView) v.findViewById(R.id.tv_num);
        delete_manjian = (ImageView) v.findViewById(R.id.delete_manjian);
        // Each row's delete button removes its own inflated view. The count is decremented only
        // when more than one row remains.
        delete_manjian.setOnClickListener(v1 -> {
            if (mjsl == 1) {
                ToastUtil.showShort("最少要留一条啊");
            } else {
                mjlnlay.removeView(v);
                mjsl = mjsl - 1;
            }
        });
        tv_num = (TextView) v.findViewById(R.id.tv_num);
        tv_num.setText("   满   ");
        mjlnlay.addView(v, mjsl - 1);
    }

    /**
     * Turns a Boolean in msg.obj into pd: true gives 8 and false gives 9. The cast needs obj to be
     * a non-null Boolean.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("aaa", "***********msg.obj**************" + (boolean) msg.obj);
            if ((boolean) msg.obj) {
                pd = 8;
            } else {
                pd = 9;
            }

        }
    };
}
