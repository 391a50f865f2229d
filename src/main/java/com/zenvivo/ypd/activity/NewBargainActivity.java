/*
 * Lets a user create a bargain (price-cut) campaign for one product, arriving with its details in
 * Intent extras, and submits it to the backend as a single HTTP GET. Start and end times come from
 * a date picker chained into a time picker, giving "yyyy-MM-dd HH:mm" text that timeCompare
 * checks. An optional coupon id comes back from NewBargainQuanActivity through onActivityResult.
 * requestData validates the form, reads the market id from the local database, and sends the
 * request on OkHttp's thread. The response is passed to the main-thread handler as what codes 1 to
 * 3, which close the progress dialog and report the outcome.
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
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.DateDialogTwo;
import com.zenvivo.ypd.utils.MyUrlUtils;
import com.zenvivo.ypd.utils.TimeDialogTwo;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.zenvivo.ypd.view.AnimDrawableAlertDialog;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.CompletableFuture;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//新建砍价 页面

public class NewBargainActivity extends Activity implements View.OnClickListener {

    private RelativeLayout iv_back;
    private ImageView goodsicon;
    private TextView title1;
    private TextView price1;
    private TextView kucun;
    private TextView yishou;
    private TextView jizhunjia;
    private EditText lowprice;
    private EditText lowpeople;
    private EditText bargainstart;
    private EditText bargainover;

    private SwitchMaterial sw_onOrOff;//是否开启优惠券
    private SwitchMaterial sw_jinxian;
    private RelativeLayout setyouhuiquan;
    private RelativeLayout settiaojian;

    private RelativeLayout kan;
    private String repertory;//库存
    private String title;//名称
    private String pic;//路径
    private String price;//原始价格
    private String sales_number;//销量

    private String marktid;
    private String id;
    private String url;
    private String message;
    private String resultCode;
    /**
     * Built anew on each submit click just before requestData runs, so the handler only dismisses
     * it after that click.
     */
    private AnimDrawableAlertDialog progressDrawableAlertDialog;

    private String lowpricetv;
    private String lowpeopletv;
    private String bargainstarttv;
    private String bargainovertv;
    /**
     * Hold the last picked start and end text written by showDialogPick; the request itself reads
     * the EditText contents instead.
     */
    private String kssj = "";
    private String jssj = "";

    /**
     * Sent as whether_grant, and decides whether coupon_id is added to the request and whether a
     * coupon must have been chosen.
     */
    private String send = "0";//是否开启优惠券
    /**
     * Mirrors sw_jinxian as "1" or "0" and is sent as the condition parameter.
     */
    private String jinxian = "0";
    private TextView overr;
    /**
     * Network callbacks run on an OkHttp thread, so they only post a what code here; UI work
     * happens on the main looper. Code 1 means no usable response, 2 means success and 3 means a
     * server rejection whose text is in the message field.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    progressDrawableAlertDialog.dismiss();
                    ToastUtil.showShort("连接服务器失败!");
                    break;
                case 2:

                    progressDrawableAlertDialog.dismiss();

                    Log.e("aaa", "设置优惠券id" + resultCode);

                    ToastUtil.showShort("设置成功");

                    // FLAG_ACTIVITY_CLEAR_TOP brings back an existing BargainListActivity and
                    // closes the activities above it, this one included, rather than stacking a
                    // second list.
                    Intent Intent = new Intent(NewBargainActivity.this, BargainListActivity.class);
                    Intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(Intent);

                    break;
                case 3:
                    progressDrawableAlertDialog.dismiss();
                    ToastUtil.showShort(message);
                    break;

            }
        }
    };
    private RelativeLayout btn_next;
    /**
     * Starts empty and is only filled by a RESULT_OK return from the coupon screen; it may become
     * null if that result carries no extra.
     */
    private String youhuiid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_bargain);
        // All product details arrive as string extras; price must parse as a number later, because
        // requestData compares the floor price with it.
        marktid = getIntent().getStringExtra("marktid");
        id = getIntent().getStringExtra("id");
        pic = getIntent().getStringExtra("pic");
        price = getIntent().getStringExtra("price");
        repertory = getIntent().getStringExtra("repertory");
        sales_number = getIntent().getStringExtra("sales_number");
        title = getIntent().getStringExtra("title");
        initView();
        title1.setText(title);
        price1.setText("¥" + price);
        kucun.setText("库存 " + repertory);
        yishou.setText("已售 " + sales_number);
        jizhunjia.setText("¥" + price);
        // pic may hold several comma-separated paths; only the first becomes the thumbnail, e.g.
        // "a.jpg,b.jpg" loads "a.jpg".
        Glide.with(this).load(MyUrlUtils.getFullImageURL(pic.split(",")[0])).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(goodsicon);


        // Showing the coupon row only while sending is on keeps the coupon picker out of reach
        // when send is "0".
        sw_onOrOff.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked) {

                send = "1";
                setyouhuiquan.setVisibility(View.VISIBLE);
            } else {

                send = "0";
                setyouhuiquan.setVisibility(View.GONE);
            }
            Log.e("aaa", "send" + send);
            Log.e("aaa", "isChecked" + isChecked);
        });


        sw_jinxian.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                jinxian = "1";
            } else {
                jinxian = "0";
            }
        });
    }

    private void initView() {
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);
        goodsicon = (ImageView) findViewById(R.id.goodsicon);
        title1 = (TextView) findViewById(R.id.title1);
        price1 = (TextView) findViewById(R.id.price1);
        kucun = (TextView) findViewById(R.id.kucun);
        yishou = (TextView) findViewById(R.id.yishou);
        jizhunjia = (TextView) findViewById(R.id.jizhunjia);
        lowprice = (EditText) findViewById(R.id.lowprice);
        kan = (RelativeLayout) findViewById(R.id.kan);
        lowpeople = (EditText) findViewById(R.id.lowpeople);
        bargainstart = (EditText) findViewById(R.id.bargainstart);
        overr = (TextView) findViewById(R.id.overr);
        bargainover = (EditText) findViewById(R.id.bargainover);
        sw_onOrOff = (SwitchMaterial) findViewById(R.id.sw_onOrOff);
        sw_jinxian = (SwitchMaterial) findViewById(R.id.sw_jinxian);
        setyouhuiquan = (RelativeLayout) findViewById(R.id.setyouhuiquan);
        settiaojian = (RelativeLayout) findViewById(R.id.settiaojian);
        btn_next = (RelativeLayout) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        bargainstart.setOnClickListener(this);
        bargainover.setOnClickListener(this);
        setyouhuiquan.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The coupon picker needs a valid time range first, because the chosen start and end times
        // are passed to it.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bargainstart:
                showDialogPick(bargainstart, "1");
                break;
            case R.id.bargainover:
                showDialogPick(bargainover, "0");
                break;
            case R.id.setyouhuiquan:
                bargainstarttv = bargainstart.getText().toString().trim();
                bargainovertv = bargainover.getText().toString().trim();
                // Both empty is caught first with its own message; one empty field fails in the
                // next branch, since timeCompare returns 0 for text it cannot parse.
                if ("".equals(bargainstarttv) && "".equals(bargainovertv)) {
                    ToastUtil.showShort("请先输入开始时间和结束时间!");
                } else if (bargainstarttv.equals(bargainovertv) || !(timeCompare(bargainstarttv, bargainovertv) == 3) || ("".equals(bargainstarttv) && "".equals(bargainovertv))) {

                    ToastUtil.showShort("开始时间、结束时间不能为空并且结束时间要大于开始时间");
                } else {

                    // Request code 999 is what onActivityResult checks to accept the returned
                    // coupon id.
                    Intent selmark = new Intent(NewBargainActivity.this, NewBargainQuanActivity.class);
                    selmark.putExtra("starttime", bargainstarttv);
                    selmark.putExtra("overtime", bargainovertv);
                    startActivityForResult(selmark, 999);
                }
                break;

            case R.id.btn_next:
                // requestData may stop at validation without showing this dialog; it is only shown
                // once all checks pass.
                progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
                requestData();
                break;

        }
    }




    //    Date picker
    private void showDialogPick(EditText time, String num) {
        // Shared by both picker callbacks so the date part is written first and the time part
        // appended after it.
        final StringBuffer sb = new StringBuffer();
        Calendar nowTime = Calendar.getInstance();
        int year = nowTime.get(Calendar.YEAR);
        int month = nowTime.get(Calendar.MONTH);
        int day = nowTime.get(Calendar.DAY_OF_MONTH);
        int hour = nowTime.get(Calendar.HOUR_OF_DAY);
        int minute = nowTime.get(Calendar.MINUTE);

        // Built here but only shown from the date callback, so the time is always picked after a
        // date.
        TimePickerDialog tpd = new TimeDialogTwo(this,
                (view, hourOfDay, minuteOfHour) -> {
                    // Zero-pads to two digits; hour 9, minute 5 becomes " 09:05".
                    String h = hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay;
                    String m = minuteOfHour < 10 ? "0" + minuteOfHour : "" + minuteOfHour;
                    sb.append(" " + h + ":" + m);
                    time.setText(sb);
                    String ttt = sb.toString();
                    // num "1" marks the start field and any other value the end field.
                    if ("1".equals(num)) {
                        kssj = ttt;
                    } else {
                        jssj = ttt;
                    }
                }, hour, minute, true);

        DatePickerDialog dp = new DateDialogTwo(this,
                (dp1, year1, month1, dayOfMonth) -> {
                    // DatePicker months are zero-based, hence the +1; month1 2 and day 7 append
                    // "-03-07" after the year.
                    sb.append(year1).append("-").append(((month1 + 1) < 10) ? ("0" + (month1 + 1)) : (month1 + 1)).append("-").append((dayOfMonth < 10) ? ("0" + dayOfMonth) : dayOfMonth);
                    // Cancelling the time dialog leaves the field unchanged, since setText only
                    // runs in the time callback.
                    tpd.show();
                }, year, month, day);
        // 不能选择今天之前的日期
        dp.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        // Subtracting one second from the current time keeps today selectable as the minimum date.
        dp.show();
    }

    /**
     * Parses both texts with the "yyyy-MM-dd HH:mm" pattern that showDialogPick produces and
     * returns 1 if the end is earlier, 2 if equal, 3 if later. Start 10:00 and end 10:30 on the
     * same day return 3; callers treat anything other than 3 as invalid.
     */
    public static int timeCompare(String s, String e) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        int i = 0;
        try {
            Date s1 = sdf.parse(s);
            Date e1 = sdf.parse(e);
            if (e1.getTime() < s1.getTime()) {
                i = 1;
            } else if (e1.getTime() == s1.getTime()) {
                i = 2;
            } else if (e1.getTime() > s1.getTime()) {
                i = 3;
            }
        } catch (Exception e2) {
        }
        // i stays 0 when either string is empty or fails to parse, so such input never counts as a
        // valid range.
        return i;
    }


    /**
     * Checks run in order and only the first failing one shows a toast; the request is only sent
     * if every check passes. The market id comes from the first HcMarket row in the local
     * database, and the form values are appended to the query string, with ":00" added so the
     * times carry seconds.
     */
    private void requestData() {
        lowpricetv = lowprice.getText().toString().trim();
        lowpeopletv = lowpeople.getText().toString().trim();
        bargainstarttv = bargainstart.getText().toString().trim();
        bargainovertv = bargainover.getText().toString().trim();

        if ("".equals(lowpricetv)) {
            ToastUtil.showShort("请输入砍价后最低的价格");
        } else if ("".equals(lowpeopletv)) {
            ToastUtil.showShort("请输入帮砍人数");
        } else if (".".equals(lowpricetv) || Double.parseDouble(lowpricetv) < 0.01) {
            ToastUtil.showShort("砍价后最低的价格不能小于0.01");
        } else if (Double.parseDouble(lowpricetv) >= Double.parseDouble(price)) {
            ToastUtil.showShort("砍价后最低的价格不能大于等于原价");
        } else if ("".equals(lowpeopletv) || Integer.parseInt(lowpeopletv) <= 0 || Integer.parseInt(lowpeopletv) > 99)  {
            ToastUtil.showShort("帮砍人数不能小于0不能大于99");
        } else if (bargainstarttv.equals(bargainovertv) || !(timeCompare(bargainstarttv, bargainovertv) == 3) || ("".equals(bargainstarttv) && "".equals(bargainovertv))) {
            ToastUtil.showShort("开始时间、结束时间不能为空并且结束时间要大于开始时间");
        }  else if ("1".equals(send) && "".equals(youhuiid)|| youhuiid==null) {
            // Reached when coupon sending is on and no coupon was chosen, or whenever youhuiid is
            // null regardless of send.
            ToastUtil.showShort("给帮砍人发放优惠券必须设置优惠券!");
        }else {
            // Shown before the network check so a missing connection dismisses it straight away.
            progressDrawableAlertDialog.show();
            progressDrawableAlertDialog.text("加载中...");
            //判断是否有网络
            if (!CheckUtil.isNetworkConnected(NewBargainActivity.this)) {
                ToastUtil.showShort("网络连接失败！");
                progressDrawableAlertDialog.dismiss();
            } else {


                // The query runs on a common-pool thread while this UI thread waits in join for
                // the row.
                HcMarket hcMarket = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();

                // The coupon_id parameter is only included when sending is on; otherwise
                // whether_grant "0" goes without it.
                if ("1".equals(send)) {//开启
                    url = "https://shop-backend.example/marketimportantbusiness/marketimportantbusiness/BargainingActivitiesController/BargainingActivitiesAdd?&market_id=" + hcMarket.MARKETID + "&goods_id=" + id + "&floor_price=" + lowpricetv + "&people_number=" + lowpeopletv + "&open_time=" + bargainstarttv + ":00&over_time=" + bargainovertv + ":00&whether_grant=" + send + "&coupon_id=" + youhuiid+"&condition=" + jinxian + XingZhengURl.xzurl();
                } else {//关闭
                    url = "https://shop-backend.example/marketimportantbusiness/marketimportantbusiness/BargainingActivitiesController/BargainingActivitiesAdd?&market_id=" + hcMarket.MARKETID + "&goods_id=" + id + "&floor_price=" + lowpricetv + "&people_number=" + lowpeopletv + "&open_time=" + bargainstarttv + ":00&over_time=" + bargainovertv + ":00&whether_grant=" + send + "&condition=" + jinxian+ XingZhengURl.xzurl();
                }
                Log.e("aaa", "-------请求砍价-------" + url);
                OkHttpClient okhttpinventory = new OkHttpClient();
                Request requestinventory = new Request.Builder().url(url).build();
                // enqueue runs the call asynchronously; both callbacks run off the main thread and
                // report only through the handler.
                okhttpinventory.newCall(requestinventory).enqueue(new okhttp3.Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {

                            // The body is read once here; code "10000" is treated as success and
                            // anything else as a server rejection.
                            String responseDatakucun = response.body().string();
                            Log.e("aaa", "请求砍价展示数据" + responseDatakucun);
                            JSONObject dataObject = new JSONObject(responseDatakucun);
                            if ("10000".equals(dataObject.getString("code"))) {
                                resultCode = dataObject.getString("resultCode");
                                Message message = new Message();
                                message.what = 2;
                                handler.sendMessage(message);
                            } else {
                                // This assigns the activity's message field, which case 3 of the
                                // handler shows; the local Message declared on the next line does
                                // not exist yet at this point.
                                message = dataObject.getString("message");
                                Message message = new Message();
                                message.what = 3;
                                handler.sendMessage(message);
                            }
                        } catch (JSONException | IOException e) {
                            // Unparseable JSON or a failed body read is reported the same way as a
                            // connection failure.
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    }

                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 999 matches the request from the setyouhuiquan click. On cancel, youhuiid keeps its old
        // value.
        if (requestCode == 999 && resultCode == RESULT_OK) {
            // Replaces any earlier choice; a missing extra sets null, which makes requestData
            // refuse to submit.
            youhuiid = data.getStringExtra("youhuiid");
            Log.e("aaa", "--------onActivityResult anIntnum-----*****spid*********");
        }
    }
}
