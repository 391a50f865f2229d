/*
 * Shows a list of event entries for the current market and links to status-filtered list screens.
 * requestData reads the first market row from the local database and builds a GET URL from its
 * MARKETID plus the suffix returned by XingZhengURl.xzurl(), then sends it with OkHttp. The
 * callback runs off the main thread: it stores the parsed list or the server's message in fields
 * and posts a what code to mhandler, which updates the views on the main thread. Data is fetched
 * in onCreate, again in each onResume, and on pull-to-refresh.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.adapter.EventRegAdapter;
import com.zenvivo.ypd.bean.EventRegBaomingBean;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.zenvivo.ypd.view.AnimDrawableAlertDialog;
import com.google.gson.reflect.TypeToken;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class EventRegActivity extends Activity implements View.OnClickListener {

    /**
     * Written by the OkHttp callback thread and read by mhandler once the what 1 message arrives;
     * it is only assigned when the response code is "10000".
     */
    private List<EventRegBaomingBean> eventregbaominglist;
    /**
     * url holds the last built request address; message holds the server's error text that is
     * shown for what code 2.
     */
    private String url, message;
    private RecyclerView eventrecycler;
    private EventRegAdapter eventRegAdapter;
    private AnimDrawableAlertDialog progressDrawableAlertDialog;
    private RelativeLayout iv_back, tell_dai, tell_jin, tell_yi, tell_wei;
    private SmartRefreshLayout refreshLayout;
    private ImageView sujutubiao;
    private TextView learnmore;

    /**
     * Runs on the main looper so results from the network callback thread can be applied to views.
     * Codes: 1 means a list was parsed, 2 means the server returned a non-success code with a
     * message, and 3 means the request failed or the body was not usable JSON.
     */
    final Handler mhandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // An empty list shows the sujutubiao image and makes the list background fully
                    // transparent (alpha 00 in #00ffffff) so the image shows through. A non-empty
                    // list hides the image and paints the background white.
                    if (eventregbaominglist.size() > 0) {
                        sujutubiao.setVisibility(View.GONE);
                        eventrecycler.setBackgroundColor(Color.parseColor("#ffffff"));
                        // Both branches call clearr first; the empty branch stops there and passes
                        // no new data to the adapter.
                        eventRegAdapter.clearr();
                        eventRegAdapter.setData(eventregbaominglist);
                        progressDrawableAlertDialog.dismiss();
                    } else {
                        sujutubiao.setVisibility(View.VISIBLE);
                        eventrecycler.setBackgroundColor(Color.parseColor("#00ffffff"));
                        eventRegAdapter.clearr();
                        progressDrawableAlertDialog.dismiss();
                    }
                    break;

                case 2:
                    ToastUtil.showShort(message);
                    progressDrawableAlertDialog.dismiss();
                    break;

                case 3:
                    ToastUtil.showShort("连接服务器失败!");
                    progressDrawableAlertDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_reg);
        initView();
        // The dialog is created after initView but before the first requestData, which dismisses
        // it on every outcome, including the offline early return.
        progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
        requestData();
    }

    private void initView() {
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);
        sujutubiao = (ImageView) findViewById(R.id.sujutubiao);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        tell_dai = (RelativeLayout) findViewById(R.id.tell_dai);
        tell_jin = (RelativeLayout) findViewById(R.id.tell_jin);
        tell_yi = (RelativeLayout) findViewById(R.id.tell_yi);
        tell_wei = (RelativeLayout) findViewById(R.id.tell_wei);
        learnmore = (TextView) findViewById(R.id.learnmore);
        eventrecycler = (RecyclerView) findViewById(R.id.eventrecycler);


        iv_back.setOnClickListener(this);
        learnmore.setOnClickListener(this);
        tell_dai.setOnClickListener(this);
        tell_jin.setOnClickListener(this);
        tell_yi.setOnClickListener(this);
        tell_wei.setOnClickListener(this);


        eventrecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        eventRegAdapter = new EventRegAdapter(this);
        eventrecycler.setAdapter(eventRegAdapter);

        // The adapter's item callback supplies four values, which are forwarded unchanged as
        // extras under the same names to HuoDongCreateActivity.
        eventRegAdapter.setMonClicklistener((activeid, starttime, endtime, gbtime) -> {
            Intent intent = new Intent(EventRegActivity.this, HuoDongCreateActivity.class);
            intent.putExtra("activeid", activeid);
            intent.putExtra("starttime", starttime);
            intent.putExtra("endtime", endtime);
            intent.putExtra("gbtime", gbtime);
            startActivity(intent);
        });

        // finishRefresh runs as soon as requestData returns, and at that point the call has only
        // been enqueued, so the refresh indicator stops before the response is handled.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            requestData();
            //刷新完成
            refreshLayout.finishRefresh();
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each tell_ row opens a list screen with a "stauts" extra: "1", "2" and "3" go to
        // EventShowRegActivity, and "4" goes to EventRegWeiGuiActivity. learnmore opens
        // EventShowRegActivity with no extra.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.learnmore:
                intent = new Intent(this, EventShowRegActivity.class);
                startActivity(intent);
                break;

            case R.id.tell_dai:
                intent = new Intent(this, EventShowRegActivity.class);
                intent.putExtra("stauts", "1");
                startActivity(intent);
                break;

            case R.id.tell_jin:
                intent = new Intent(this, EventShowRegActivity.class);
                intent.putExtra("stauts", "2");
                startActivity(intent);
                break;

            case R.id.tell_yi:
                intent = new Intent(this, EventShowRegActivity.class);
                intent.putExtra("stauts", "3");
                startActivity(intent);
                break;

            case R.id.tell_wei:
                intent = new Intent(this, EventRegWeiGuiActivity.class);
                intent.putExtra("stauts", "4");
                startActivity(intent);
                break;
        }
    }

    /**
     * Returns early with a toast when CheckUtil reports no network, so no URL is built and no
     * message reaches mhandler in that case.
     */
    private void requestData() {
        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");
            progressDrawableAlertDialog.dismiss();
            return;
        }

        // 等待数据库读取出市场信息后再拼接请求地址
        HcMarket hcMarket = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();

        // The market lookup above blocks the calling thread through join until the database task
        // finishes. getFirst must return a row, because its MARKETID goes straight into the query
        // string after marketId=.
        url = "https://market.example/marketimportantbusiness/ImportantBusiness/HcSubController/ActiveState?&marketId=" + hcMarket.MARKETID + XingZhengURl.xzurl();
        Log.e("aaa", "-------周年满减报名页url-------" + url);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        // enqueue runs these callbacks on an OkHttp worker thread, so no views are touched here;
        // every outcome is turned into a Message for mhandler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.what = 3;
                mhandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String resultt = response.body().string();
                    Log.e("aaa", "周年满减报名数据" + resultt);
                    JSONObject jsonObjectt = new JSONObject(resultt);
                    String code = jsonObjectt.getString("code");
                    // Only the string "10000" counts as success. The resultCode string is then
                    // parsed as a JSON array of EventRegBaomingBean using the TypeToken's generic
                    // type.
                    if ("10000".equals(code)) {
                        String resultcode = jsonObjectt.getString("resultCode");
                        eventregbaominglist = (List<EventRegBaomingBean>) JsonUtil.parseJsonToList(resultcode, new TypeToken<List<EventRegBaomingBean>>() {
                        }.getType());

                        //设置列表信息
                        Message msg = new Message();
                        msg.what = 1;
                        mhandler.sendMessage(msg);
                    } else {
                        // For any other code, the server's message text is kept in the field so
                        // case 2 can toast it.
                        message = jsonObjectt.getString("message");
                        Message msg = new Message();
                        msg.what = 2;
                        mhandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON, or that lacks code, resultCode or message,
                    // throws JSONException and is reported the same way as a connection failure,
                    // with code 3.
                    Message msg = new Message();
                    msg.what = 3;
                    mhandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Fetches again each time the screen returns to the foreground, so on first start both
     * onCreate and onResume issue a request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestData();
    }
}
