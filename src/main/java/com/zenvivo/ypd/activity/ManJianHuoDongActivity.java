/*
 * Shows a pull-to-refresh list of MjhdBean rows fetched from the MarketManJianController endpoint,
 * split across three tabs, and opens FaBuManJianHuodongActivity from the bdre button. Tapping a
 * tab sets stauts to "1", "2" or "3", restyles the tab headers and calls requestData, which sends
 * an OkHttp GET carrying the stored token and that type. The callback runs on an OkHttp thread: it
 * retries once on network failure, parses a successful reply into supermarker and posts message 1
 * or 3 to mhandler. mhandler then updates the list and closes the loading dialog on the main
 * thread. stauts, supermarker, url and retryCount are shared between the UI thread and that
 * callback.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.adapter.ManJianhuodongAdapter;
import com.zenvivo.ypd.bean.MjhdBean;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.zenvivo.ypd.view.AnimDrawableAlertDialog;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ManJianHuoDongActivity extends Activity implements View.OnClickListener {

    /**
     * Current tab, sent as the type query parameter. The network callback reads it again to drop
     * stale replies, and mhandler passes it to the adapter.
     */
    public String stauts = "1";
    private RelativeLayout tv_selling, tv_warehouse, tv_jj;
    private TextView textselling, textwarehouse, textjj, sellingxian, warehousexianyi, jjxianyi;
    /**
     * onClick replaces this dialog with a new instance on every tab switch, and requestData and
     * mhandler dismiss whichever instance the field holds at that moment. requestData uses it on
     * its offline path, so it must be assigned before the first requestData call, as onCreate
     * does.
     */
    AnimDrawableAlertDialog progressDrawableAlertDialog;
    private RelativeLayout iv_back, zwsj;
    private XRecyclerView budanrecyler;
    private LinearLayoutManager mLayoutManager;
    /**
     * Latest parsed list, written on the OkHttp thread and read by mhandler on the main thread. If
     * parsing throws, the inner catch leaves the previous list here and message 1 redraws it.
     */
    private List<MjhdBean> supermarker;
    private RelativeLayout bdre;//跳转
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manjianhuodong);
        // init must run first: requestData calls refreshComplete on budanrecyler, which init looks
        // up.
        init();
        progressDrawableAlertDialog = new AnimDrawableAlertDialog(ManJianHuoDongActivity.this);
        progressDrawableAlertDialog.show();
         progressDrawableAlertDialog.text("加载中...");
        requestData();
         
    }

    public void init() {
        iv_back = findViewById(R.id.iv_back);
        zwsj = findViewById(R.id.zwsj);
        budanrecyler = findViewById(R.id.budanrecyler);
        mLayoutManager = new LinearLayoutManager(this);
        budanrecyler.setLayoutManager(mLayoutManager);
        budanrecyler.setRefreshProgressStyle(22);
        budanrecyler.setLoadingMoreProgressStyle(22);
        budanrecyler.setArrowImageView(R.mipmap.pullup_icon_big);
        // Load-more is off, so only pull-to-refresh fires this listener and onLoadMore stays
        // empty.
        budanrecyler.setLoadingMoreEnabled(false);
        budanrecyler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Reloads the current tab without a new dialog; the result dismisses whatever
                // dialog the field still holds.
                requestData();//发送请求
            }

            @Override
            public void onLoadMore() {

            }
        });
        tv_selling = findViewById(R.id.tv_selling);
        tv_warehouse = findViewById(R.id.tv_warehouse);
        tv_jj = findViewById(R.id.tv_jj);
        textselling = findViewById(R.id.textselling);
        textwarehouse = findViewById(R.id.textwarehouse);
        textjj = findViewById(R.id.textjj);
        sellingxian = findViewById(R.id.sellingxian);
        warehousexianyi = findViewById(R.id.warehousexianyi);
        jjxianyi = findViewById(R.id.jjxianyi);
        bdre = findViewById(R.id.bdre);
        iv_back.setOnClickListener(view -> this.finish());
        tv_selling.setOnClickListener(this);
        tv_warehouse.setOnClickListener(this);
        tv_jj.setOnClickListener(this);
        bdre.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Each tab case sets stauts before requestData, so both the URL and the captured type use
        // the new tab. The chosen tab gets blue text and a visible underline view, and the other
        // two get grey text and hidden underlines. An exception inside a case is caught and
        // ignored, which skips the rest of that case.
        switch (view.getId()) {
            case R.id.tv_selling:
                stauts = "1";
                try {
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(ManJianHuoDongActivity.this);
                    progressDrawableAlertDialog.show();
                    progressDrawableAlertDialog.text("加载中...");
                    sellingxian.setVisibility(View.VISIBLE);
                    warehousexianyi.setVisibility(View.GONE);
                    jjxianyi.setVisibility(View.GONE);
                    textselling.setTextColor(Color.parseColor("#0090EA"));
                    textwarehouse.setTextColor(Color.parseColor("#333333"));
                    textjj.setTextColor(Color.parseColor("#333333"));
                    requestData();//发送请求
                } catch (Exception ex) {
                }
                break;
            case R.id.tv_warehouse:
                stauts = "2";
                try {
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(ManJianHuoDongActivity.this);
                    progressDrawableAlertDialog.show();
                    progressDrawableAlertDialog.text("加载中...");
                    sellingxian.setVisibility(View.GONE);
                    warehousexianyi.setVisibility(View.VISIBLE);
                    jjxianyi.setVisibility(View.GONE);
                    textselling.setTextColor(Color.parseColor("#333333"));
                    textwarehouse.setTextColor(Color.parseColor("#0090EA"));
                    textjj.setTextColor(Color.parseColor("#333333"));
                    requestData();//发送请求
                } catch (Exception ex) {
                }
                break;
            case R.id.tv_jj:
                stauts = "3";
                try {
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(ManJianHuoDongActivity.this);
                    progressDrawableAlertDialog.show();
                    progressDrawableAlertDialog.text("加载中...");
                    sellingxian.setVisibility(View.GONE);
                    warehousexianyi.setVisibility(View.GONE);
                    jjxianyi.setVisibility(View.VISIBLE);
                    textselling.setTextColor(Color.parseColor("#333333"));
                    textwarehouse.setTextColor(Color.parseColor("#333333"));
                    textjj.setTextColor(Color.parseColor("#0090EA"));
                    requestData();//发送请求
                } catch (Exception ex) {
                }
                break;
            case R.id.bdre:
                // Request code 1000 is the one onActivityResult checks.
                Intent intent = new Intent(ManJianHuoDongActivity.this, FaBuManJianHuodongActivity.class);
                startActivityForResult(intent, 1000);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the publishing screen returns result code 1000; any other result
        // leaves the list unchanged.
        if (requestCode == 1000 && resultCode == 1000) {//从发布页返回时刷新
            try {
                requestData();//发送请求
            } catch (Exception e) {
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * One counter for every request from this screen. A first failure raises it to 1 and retries
     * once; a second failure raises it to 2, resets it to 0 and sends message 3. A received
     * response also resets it to 0.
     */
    private int retryCount = 0;
    /**
     * Bound to the main looper because OkHttp delivers callbacks on a background thread and views
     * may only be touched on the main thread. Message values other than 1 and 3 are ignored.
     */
    final Handler mhandler = new Handler(Looper.getMainLooper()) {
        // 处理请求结果：1 成功，3 失败
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (supermarker != null) {
                        if (supermarker.size() > 0) {
                            // A non-empty list gets an opaque #eaeef4 background. An empty one
                            // gets the same colour with alpha 00, which is fully transparent, so
                            // the layout behind shows through.
                            budanrecyler.setBackgroundColor(Color.parseColor("#eaeef4"));
                        } else {
                            budanrecyler.setBackgroundColor(Color.parseColor("#00eaeef4"));
                        }
                        // A new adapter is built on every success, and it receives the tab value
                        // current when the message is handled.
                        budanrecyler.setAdapter(new ManJianhuodongAdapter(ManJianHuoDongActivity.this,stauts,supermarker));
                        budanrecyler.refreshComplete();
                    } else {
                        budanrecyler.refreshComplete();
                    }
                    progressDrawableAlertDialog.dismiss();
                    break;
                case 3:
                    try {
                        ToastUtil.showShort("连接服务器失败！");
                        budanrecyler.refreshComplete();
                        progressDrawableAlertDialog.dismiss();
                    }catch (Exception e){
                    }
                    break;
            }
        }
    };

    public void requestData() {
        // Offline, no request is sent. The toast, refreshComplete and dismiss together end both a
        // pull-to-refresh and a dialog-driven load.
        if (!CheckUtil.isNetworkConnected(ManJianHuoDongActivity.this)) {
            ToastUtil.showShort("网络连接失败！");
            budanrecyler.refreshComplete();
            progressDrawableAlertDialog.dismiss();
        } else {
            // Fixed endpoint, plus the token read through SpUtil.get with "" as fallback, plus the
            // type, plus the suffix from XingZhengURl.xzurl().
            url = "https://jmarket.example/marketimportantbusiness/ImportantBusiness/MarketManJianController/ctrl?&token="+SpUtil.get("token", "")
                      + "&type=" + stauts +  XingZhengURl.xzurl();
            Log.e("aaa","-----满减------type="+stauts);
            // Tab value at send time, which onResponse compares with stauts. Example: a request
            // goes out with type "1", and the user then taps the second tab, so stauts becomes
            // "2". When the reply arrives, "1".equals("2") is false, so it breaks without posting
            // a message, and the second tab's dialog stays up until its own reply arrives.
            final String type = stauts;
            OkHttpClient okHttpClient = new OkHttpClient();
            final Request request = new Request.Builder()
                    .url(url)
                    .build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Trace: a first failure takes the counter from 0 to 1, and 1 < 2, so one
                    // retry is enqueued. If that fails too, it goes from 1 to 2, is reset to 0 and
                    // message 3 is posted.
                    retryCount++;
                    if (retryCount < 2) {
                        // The retry URL is rebuilt from the current stauts and token, not from
                        // type. The retry reuses this same callback, so its reply is still checked
                        // against the original type.
                        url = "https://jmarket.example/marketimportantbusiness/ImportantBusiness/MarketManJianController/ctrl?&token="+SpUtil.get("token", "")
                                + "&type=" + stauts +  XingZhengURl.xzurl();
                        Call call1 = okHttpClient.newCall(new Request.Builder()
                                .url(url).build());
                        call1.enqueue(this);
                    } else {
                        retryCount = 0;
                        Message msg = new Message();
                        msg.what = 3;
                        mhandler.sendMessage(msg);
                    }
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // Any reply that arrives resets the counter, even one with a failure code
                        // or an unparseable body.
                        retryCount = 0;
                        String json =response.body().string();
                        JSONObject object = new JSONObject(json);
                        // "code" is read as a string. "10000" means success, with the list
                        // serialised in "resultCode". Any other code posts message 3, and a
                        // missing key throws JSONException, which also ends in message 3.
                        switch (object.getString("code")) {
                            case "10000":
                                // A reply for a tab the user has since left is dropped.
                                if (!type.equals(stauts)) break;
                                try {
                                    // Parse errors are caught here, so message 1 is still sent,
                                    // showing the previous list.
                                    supermarker = (List<MjhdBean>) JsonUtil.parseJsonToList(object.getString("resultCode"), new TypeToken<List<MjhdBean>>() {
                                    }.getType());
                                }catch (Exception e){
                                }
                                Message msg = new Message();
                                msg.what = 1;
                                mhandler.sendMessage(msg);
                                break;
                            default:
                                Message msg2 = new Message();
                                msg2.what = 3;
                                mhandler.sendMessage(msg2);
                                break;
                        }
                    } catch (JSONException | IOException e) {
                        // Covers a malformed body or missing keys (JSONException) and a failed
                        // body read (IOException).
                        Message msg2 = new Message();
                        msg2.what = 3;
                        mhandler.sendMessage(msg2);
                    }
                }
            });
        }
    }
}
