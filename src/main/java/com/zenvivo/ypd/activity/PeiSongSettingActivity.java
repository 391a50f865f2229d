/*
 * Lets the user adjust an integer delivery range with plus and minus buttons and submit it to the
 * server, and opens JiShiDaActivity with a type code from each of three delivery-method buttons.
 * The starting range comes from the "range" Intent extra. When the user submits, the code reads
 * the displayed value, looks up the mobile number of the first stored HcMarket and sends a GET
 * request. Handler codes then map the result: 1 shows a network-failure toast, 2 shows the
 * server's message and 3 closes the screen.
 */
package com.zenvivo.ypd.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PeiSongSettingActivity extends Activity implements View.OnClickListener {


    private ImageView iv_jia, iv_jian;
    private RadioGroup ps_method;
    private RadioButton ps_method_jishi, ps_method_3hours, ps_method_dingshi;
    private RelativeLayout iv_fanhui;
    private TextView tv_range, iv_title;
    private RelativeLayout btn_chongzhi;
    private final String type = "";

    public PeiSongSettingActivity() {
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ps_setting);
        // The "range" extra must hold a decimal integer; a missing or non-numeric value makes
        // parseInt throw NumberFormatException, and onCreate fails.
        range = Integer.parseInt(getIntent().getStringExtra("range"));
        initView();
    }

    private void initView() {
        tv_range = findViewById(R.id.tv_range);
        iv_title = findViewById(R.id.iv_title);
        iv_jia = findViewById(R.id.iv_jia);
        iv_fanhui = findViewById(R.id.iv_fanhui);
        iv_jian = findViewById(R.id.iv_jian);
        ps_method = findViewById(R.id.ps_method);
        ps_method_jishi = findViewById(R.id.ps_method_jishi);
        ps_method_3hours = findViewById(R.id.ps_method_3hours);
        ps_method_dingshi = findViewById(R.id.ps_method_dingshi);
        btn_chongzhi = findViewById(R.id.btn_chongzhi);

        tv_range.setText(range + "");
        iv_title.setText("配送设置");

        iv_jia.setOnClickListener(this);
        iv_jian.setOnClickListener(this);
        iv_fanhui.setOnClickListener(this);
        btn_chongzhi.setOnClickListener(this);
        ps_method_jishi.setOnClickListener(this);
        ps_method_3hours.setOnClickListener(this);
        ps_method_dingshi.setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The three method buttons send type codes to JiShiDaActivity: "1" for jishi, "3" for
            // 3hours and "2" for dingshi.
            case R.id.ps_method_jishi:
                Intent intent = new Intent(PeiSongSettingActivity.this, JiShiDaActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.ps_method_3hours:
                Intent intent1 = new Intent(PeiSongSettingActivity.this, JiShiDaActivity.class);
                intent1.putExtra("type", "3");
                startActivity(intent1);
                break;
            case R.id.ps_method_dingshi:
                Intent intent2 = new Intent(PeiSongSettingActivity.this, JiShiDaActivity.class);
                intent2.putExtra("type", "2");
                startActivity(intent2);
                 break;
            // There is no upper limit; each tap adds one and updates the label.
            case R.id.iv_jia:
                range++;
                tv_range.setText("" + range);
                break;

            case R.id.iv_jian:
                // The range never goes below 0. At 0 the tap returns early; otherwise it
                // decrements, so 1 becomes 0.
                if (range == 0) {
                    return;
                } else {
                    range--;
                    tv_range.setText("" + range);
                }

                break;
            case R.id.iv_fanhui:
                finish();
                break;
            case R.id.btn_chongzhi:
                // The label text is submitted instead of the field; the plus and minus branches
                // keep the two equal.
                requestData(tv_range.getText().toString().trim());
                break;
        }
    }

    private void requestData(String range) {
       // supplyAsync runs the DAO query on the common pool, but join blocks the calling main
       // thread until it finishes. If getFirst returns null, reading USER_MOBILE below throws.
       HcMarket hcMarket = CompletableFuture.supplyAsync(()->{
            return AppDb.INSTANCE.getDb().marketDao().getFirst();
        }).join();

        // The query string joins the XingZhengURl parameters, the stored mobile number and the
        // submitted range; for example, range 5 ends the URL with "&range=5".
        String url = "https://api.market.example/marketnormalbusiness/NormalBusiness/YanZhengController/range?" + XingZhengURl.xzurl() + "&mobile=" + hcMarket.USER_MOBILE + "&range=" + range;

        // The database lookup and URL building happen before this check, so they run even when
        // offline.
        if (CheckUtil.isNetworkConnected(this)) {
            Log.e("aaa", "----配送费设置--" + url);

            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    handler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read outside the try, so an IOException here goes to OkHttp
                    // rather than to message 1.
                    String data = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String code = jsonObject.getString("code");
                        // Only code "10000" counts as success and closes the screen through
                        // message 3. Other codes show the server's message field.
                        if ("10000".equals(code)) {
                            Message message = handler.obtainMessage();
                            message.what = 3;
                            handler.sendMessage(message);
                        } else {
                            Message message = handler.obtainMessage();
                            message.obj = jsonObject.getString("message");
                            message.what = 2;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON, or lacks the code or message key, is reported
                        // to the user the same way as a network failure.
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        handler.sendMessage(message);
                        e.printStackTrace();
                    }

                }
            });

        } else {
            ToastUtil.showShort("网络连接失败！");
        }
    }

    /**
     * Starts at 0 but is overwritten in onCreate from the Intent extra.
     */
    private int range = 0;


    /**
     * The OkHttp callbacks run off the main thread and hand results here, so the toasts and finish
     * run on the main looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtil.showShort("网络连接失败");
                    break;
                case 2:
                    ToastUtil.showShort((String) msg.obj);
                    break;
                case 3:
                    finish();
                    break;

            }
        }
    };


}
