/*
 * Builds a screen that previews two coupon setups from Intent extras and, on confirm, creates a
 * red pack and then two coupons through three GET requests run one after another. onClick calls
 * requestData, which checks both stock fields and the network, then sends the red-pack request.
 * Each OkHttp callback only stores results in fields and posts a numbered message to the
 * main-looper handler. The handler sends the next request: code 2 starts the first coupon, 4 the
 * second, and 5 returns to OpenRedActivity. Codes 1 and 3 end the chain with a toast.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.UrlEncode;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.zenvivo.ypd.view.AnimDrawableAlertDialog;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenRedShowActivity extends Activity implements View.OnClickListener {
    private TextView huodongtime, leixing, leixing1, manone, manone1, price, price1, youxiao, youxiao1;
    private RelativeLayout iv_back;
    /**
     * Fields without a suffix describe the first coupon and those ending in 1 describe the second.
     * url through url2 and resultCode through resultCode2 hold the request and reply of each
     * chained step. message holds the latest server message text. All of these are written on
     * OkHttp threads and read later by the handler.
     */
    private String starttime, overtime, mianzhi, manyuan, qiancode, kucun, youxiaoqi, spset, mianzhi1, manyuan1,
            kucun1, youxiaoqi1, spset1, url, url1, url2, resultCode, resultCode1, resultCode2, message,
            benyekucun, benyekucun1;
    private EditText kucuntext, kucuntext1;
    private RelativeLayout btn_budan;

    /**
     * Each list is read only when its matching spset value is "3", and it must then be present,
     * because the for-each loop in onCreate walks it.
     */
    private ArrayList<String> spid, spid1;
    /**
     * Filled in onCreate and appended to the coupon URL whenever the matching spset is not "2".
     * For example, spid ["12","34"] gives "&goods_id[]=12&goods_id[]=34".
     */
    String goodsIdParams = "";
    String goodsIdParams1 = "";

    /**
     * A new dialog is created on every confirm press before requestData runs, so the handler
     * always dismisses the dialog of the latest press.
     */
    AnimDrawableAlertDialog progressDrawableAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_red_show);
        initView();
        starttime = getIntent().getStringExtra("starttime");
        overtime = getIntent().getStringExtra("overtime");
        qiancode = getIntent().getStringExtra("qiancode");
        mianzhi = getIntent().getStringExtra("mianzhi");
        manyuan = getIntent().getStringExtra("manyuan");
        kucun = getIntent().getStringExtra("kucun");
        youxiaoqi = getIntent().getStringExtra("youxiaoqi");
        spset = getIntent().getStringExtra("spset");
        spid = getIntent().getStringArrayListExtra("spid");
        // Only the specified-goods type "3" builds the goods_id[] query fragment; any other type
        // leaves goodsIdParams empty.
        if ("3".equals(spset)) {
            for (String idproductlist : spid) {
                goodsIdParams += "&goods_id[]=" + idproductlist;
                Log.e("aaa", "拼接的字符串aaa" + goodsIdParams);
            }
        }

        mianzhi1 = getIntent().getStringExtra("mianzhi1");
        manyuan1 = getIntent().getStringExtra("manyuan1");
        kucun1 = getIntent().getStringExtra("kucun1");
        youxiaoqi1 = getIntent().getStringExtra("youxiaoqi1");
        spset1 = getIntent().getStringExtra("spset1");
        spid1 = getIntent().getStringArrayListExtra("spid1");
        if ("3".equals(spset1)) {
            for (String idproductlist1 : spid1) {
                goodsIdParams1 += "&goods_id[]=" + idproductlist1;
                Log.e("aaa", "拼接的字符串bbb" + goodsIdParams1);
            }
        }
        // Integer.valueOf followed by String.valueOf normalizes the passed stock, so "007" shows
        // as "7". It throws NumberFormatException when the extra is missing or not an integer,
        // which makes integer text a precondition for the kucun, mianzhi, youxiaoqi and manyuan
        // extras of both coupons.
        kucuntext.setText(String.valueOf(Integer.valueOf(kucun)));
        kucuntext1.setText(String.valueOf(Integer.valueOf(kucun1)));
        benyekucun =kucuntext.getText().toString().trim();
        benyekucun1 =kucuntext1.getText().toString().trim();
        huodongtime.setText("活动时间:" + starttime + "至" + overtime);
        price.setText("¥" + Integer.valueOf(mianzhi));
        price1.setText("¥" + Integer.valueOf(mianzhi1));

        // Only "2" selects the whole-store label; every other value, including "3" and null, shows
        // the specified-goods label.
        if ("2".equals(spset)) {
            leixing.setText("全店通用");
        } else {
            leixing.setText("指定商品");
        }

        if ("2".equals(spset1)) {
            leixing1.setText("全店通用");
        } else {
            leixing1.setText("指定商品");
        }

        youxiao.setText("有效期 " + Integer.valueOf(youxiaoqi) + " 天");
        youxiao1.setText("有效期 " + Integer.valueOf(youxiaoqi1) + " 天");
        manone.setText("满" + Integer.valueOf(manyuan) + "可用");
        manone1.setText("满" + Integer.valueOf(manyuan1) + "可用");
    }

    private void initView() {
        huodongtime = findViewById(R.id.huodongtime);
        iv_back = findViewById(R.id.iv_back);
        kucuntext = findViewById(R.id.kucuntext);

        price = findViewById(R.id.price);
        manone = findViewById(R.id.manone);
        leixing = findViewById(R.id.leixing);
        youxiao = findViewById(R.id.youxiao);

        kucuntext1 = findViewById(R.id.kucuntext1);

        price1 = findViewById(R.id.price1);
        manone1 = findViewById(R.id.manone1);
        leixing1 = findViewById(R.id.leixing1);
        youxiao1 = findViewById(R.id.youxiao1);
        youxiao1 = findViewById(R.id.youxiao1);

        btn_budan = findViewById(R.id.btn_budan);
        btn_budan.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The confirm button builds a fresh progress dialog first, because requestData and the
        // handler both show and dismiss it through the field.
        switch (v.getId()) {
            case R.id.btn_budan:
                progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
                requestData();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void requestData() {
        // supplyAsync runs the database query on the common pool while join makes the click thread
        // wait for it. The first market row supplies MARKETID and city for the URL.
        HcMarket hcMarket = CompletableFuture.supplyAsync(() -> {
            return AppDb.INSTANCE.getDb().marketDao().getFirst();
        }).join();

        // The exact text "0" is rejected, and so is text that does not parse as an integer, as it
        // is parsed later.
        if ("0".equals(kucuntext.getText().toString()) || !isStockNumber(kucuntext)) {
            ToastUtil.showShort("库存量不能为零哦!");
        } else if ("0".equals(kucuntext1.getText().toString()) || !isStockNumber(kucuntext1)) {
            ToastUtil.showShort("库存量不能为零哦!");
        } else {
            // The dialog is shown only after both stock fields pass validation.
            progressDrawableAlertDialog.show();
            progressDrawableAlertDialog.text("加载中...");
            // When offline, the dialog is dismissed at once and no request is sent.
            if (!CheckUtil.isNetworkConnected(OpenRedShowActivity.this)) {
                ToastUtil.showShort("网络连接失败！");
                progressDrawableAlertDialog.dismiss();
            } else {
                // This is the first step of the chain. It sends the red-pack time window with
                // people_num fixed at 1, and it appends ":00" seconds to both passed times.
                url = "https://jmarket.example/marketimportantbusiness/Important/HcMarketRedPackController/redPackAdd?&market_id=" + hcMarket.MARKETID + "&start_time=" + starttime + ":00&end_time=" + overtime + ":00&people_num=1&city=" + UrlEncode.toURLEncoded(hcMarket.city) + XingZhengURl.xzurl();
                Log.e("aaa", "-------定人数时间-------" + url);
                OkHttpClient okHttpClient = new OkHttpClient();
                Request request = new Request.Builder().url(url).build();
                Call call = okHttpClient.newCall(request);
                // The callback runs on an OkHttp thread, so it only sets fields and posts a code,
                // leaving all UI work to the main-looper handler.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String string = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            String code = jsonObject.getString("code");
                            // "10000" is the only code treated as success. The returned resultCode
                            // is later sent as red_pack_id by both coupon requests.
                            if ("10000".equals(code)) {
                                // This line assigns the String field; the local Message declared
                                // just below shadows the name only from its declaration onward.
                                message = jsonObject.getString("message");
                                resultCode = jsonObject.getString("resultCode");
                                Message message = new Message();
                                message.what = 2;
                                handler.sendMessage(message);
                            } else {
                                message = jsonObject.getString("message");
                                Message message = new Message();
                                message.what = 3;
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    }
                });
            }
        }

    }

    /**
     * Returns true only when the trimmed text parses as an int. For example, " 12 " passes, while
     * "", "1.5" and "99999999999" (beyond int range) fail.
     */
    private boolean isStockNumber(EditText field) {
        try {
            Integer.valueOf(field.getText().toString().trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Runs on the main looper and drives the chain. Code 2 means the red pack was created, 4 means
     * the first coupon was created, 5 means the second was created, 3 means the server rejected a
     * step, and 1 means a connection or parse failure.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Any exception thrown by the toast or the dismiss is swallowed here.
                case 1:
                    try {
                        ToastUtil.showShort("连接服务器失败！");
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {

                    }
                    break;
                case 2:
                    try {
                        // Reads the market row again, waiting for the query to finish as in
                        // requestData, so the coupon URL carries the same market id and city.
                        HcMarket hcMarket = CompletableFuture.supplyAsync(() -> {
                            return AppDb.INSTANCE.getDb().marketDao().getFirst();
                        }).join();
                        progressDrawableAlertDialog.dismiss();
                        // Whole-store coupons send no goods ids. For other types goodsIdParams is
                        // appended; it holds ids only when spset is "3" and is empty otherwise.
                        if ("2".equals(spset)) {
                            // numb is read again from the edit field when the request is sent, so
                            // any edit made while the red-pack request was running is what goes
                            // out.
                            url1 = "https://jmarket.example/marketimportantbusiness/Important/HcMarketRedPackController/couponAdd?&market_id=" + hcMarket.MARKETID + "&start_time=" + starttime + ":00&end_time=" + overtime + ":00&red_pack_id=" + resultCode + "&muchv=" + mianzhi + "&consumption=" + manyuan + "&numb=" + Integer.valueOf(kucuntext.getText().toString().trim()) + "&youxiaoqi=" + youxiaoqi + "&m_unmb=1&points_type=" + spset + "&city=" + UrlEncode.toURLEncoded(hcMarket.city) + XingZhengURl.xzurl();
                        } else {
                            url1 = "https://jmarket.example/marketimportantbusiness/Important/HcMarketRedPackController/couponAdd?&market_id=" + hcMarket.MARKETID + "&start_time=" + starttime + ":00&end_time=" + overtime + ":00&red_pack_id=" + resultCode + "&muchv=" + mianzhi + "&consumption=" + manyuan + "&numb=" + Integer.valueOf(kucuntext.getText().toString().trim()) + "&youxiaoqi=" + youxiaoqi + "&m_unmb=1&points_type=" + spset + goodsIdParams + "&city=" + UrlEncode.toURLEncoded(hcMarket.city) + XingZhengURl.xzurl();
                        }
                        Log.e("aaa", "-------红包内容-------" + url1);
                        OkHttpClient okHttpClient = new OkHttpClient();
                        Request request = new Request.Builder().url(url1).build();
                        Call call = okHttpClient.newCall(request);
                        call.enqueue(new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {

                                try {
                                    String string = response.body().string();
                                    Log.e("aaa", "红包内容数据" + string);
                                    JSONObject jsonObject = new JSONObject(string);
                                    String code = jsonObject.getString("code");
                                    // resultCode1 is stored, but the chain moves on through code
                                    // 4, not through that value.
                                    if ("10000".equals(code)) {
                                        message = jsonObject.getString("message");
                                        resultCode1 = jsonObject.getString("resultCode");
                                        Message message = new Message();
                                        message.what = 4;
                                        handler.sendMessage(message);
                                    } else {
                                        message = jsonObject.getString("message");
                                        Message message = new Message();
                                        message.what = 3;
                                        handler.sendMessage(message);
                                    }
                                } catch (JSONException e) {
                                    Message message = new Message();
                                    message.what = 1;
                                    handler.sendMessage(message);
                                }

                            }
                        });
                    } catch (Exception e) {
                        // Any exception while building or sending the first coupon request, such
                        // as a failed parse of the stock field, falls back to the failure toast.
                        handler.sendEmptyMessage(1);
                    }
                    break;
                // The first coupon succeeded, so the second coupon is sent with the suffixed
                // values and the second stock field.
                case 4:
                    {
                        progressDrawableAlertDialog.dismiss();
                        HcMarket hcMarket = CompletableFuture.supplyAsync(() -> {
                            return AppDb.INSTANCE.getDb().marketDao().getFirst();
                        }).join();
                        if ("2".equals(spset1)) {
                            // red_pack_id reuses resultCode from the red-pack reply, so both
                            // coupons are attached to the same red pack.
                            url2 = "https://jmarket.example/marketimportantbusiness/Important/HcMarketRedPackController/couponAdd?&market_id=" + hcMarket.MARKETID + "&start_time=" + starttime + ":00&end_time=" + overtime + ":00&red_pack_id=" + resultCode + "&muchv=" + mianzhi1 + "&consumption=" + manyuan1 + "&numb=" + Integer.valueOf(kucuntext1.getText().toString().trim()) + "&youxiaoqi=" + youxiaoqi1 + "&m_unmb=1&points_type=" + spset1 + "&city=" + UrlEncode.toURLEncoded(hcMarket.city) + XingZhengURl.xzurl();
                        } else {
                            url2 = "https://jmarket.example/marketimportantbusiness/Important/HcMarketRedPackController/couponAdd?&market_id=" + hcMarket.MARKETID + "&start_time=" + starttime + ":00&end_time=" + overtime + ":00&red_pack_id=" + resultCode + "&muchv=" + mianzhi1 + "&consumption=" + manyuan1 + "&numb=" + Integer.valueOf(kucuntext1.getText().toString().trim()) + "&youxiaoqi=" + youxiaoqi1 + "&m_unmb=1&points_type=" + spset1 + goodsIdParams1 + "&city=" + UrlEncode.toURLEncoded(hcMarket.city) + XingZhengURl.xzurl();
                        }
                        Log.e("aaa", "-------红包内容2-------" + url2);
                        OkHttpClient okHttpClient = new OkHttpClient();
                        Request request = new Request.Builder().url(url2).build();
                        Call call = okHttpClient.newCall(request);
                        call.enqueue(new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                try {
                                    String string = response.body().string();
                                    Log.e("aaa", "红包内容数据2" + string);
                                    JSONObject jsonObject = new JSONObject(string);
                                    String code = jsonObject.getString("code");
                                    if ("10000".equals(code)) {
                                        message = jsonObject.getString("message");
                                        resultCode2 = jsonObject.getString("resultCode");
                                        Message message = new Message();
                                        message.what = 5;
                                        handler.sendMessage(message);
                                    } else {
                                        message = jsonObject.getString("message");
                                        Message message = new Message();
                                        message.what = 3;
                                        handler.sendMessage(message);
                                    }
                                } catch (JSONException e) {
                                    Message message = new Message();
                                    message.what = 1;
                                    handler.sendMessage(message);
                                }

                            }
                        });
                    }
                    break;
                case 5:
                    // The toast shows the resultCode text returned by the final coupon call.
                    ToastUtil.showShort(resultCode2);
                    progressDrawableAlertDialog.dismiss();
                    Intent intent = new Intent(OpenRedShowActivity.this, OpenRedActivity.class);
                    // With CLEAR_TOP, an existing OpenRedActivity in the task is brought forward
                    // and the screens above it are cleared. finish then also closes this screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    break;
                // The server rejected one of the three steps. The toast shows the message field
                // stored from that reply, and the chain stops there.
                case 3:
                    try{
                        progressDrawableAlertDialog.dismiss();
                        ToastUtil.showShort(message);
                    } catch (Exception e){

                    }

                    break;
            }
        }
    };
}
