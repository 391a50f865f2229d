/*
 * Loads and shows a coupon list for one of three tabs, and lets the user open a screen to publish
 * a new coupon. Each tab click stores its type code in stauts, restyles the tab strip, shows a
 * loading dialog and calls requestData. requestData fetches the list with OkHttp and retries once
 * on failure. Results come back as Handler messages on the main thread: what 1 carries the list
 * and the requested type, and what 3 signals failure. Pull-to-refresh and a successful return from
 * the publish screen both call requestData again for the current tab.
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
import com.zenvivo.ypd.adapter.JinDainLingQuanAdapter;
import com.zenvivo.ypd.bean.YhQBean;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.VersionUtil;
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

public class JinDianLingQuanActivity extends Activity implements View.OnClickListener{
    private RelativeLayout tv_selling;
    private RelativeLayout tv_warehouse;
    private RelativeLayout tv_jj;
    private TextView textselling;
    private TextView textwarehouse;
    private TextView textjj;
    private TextView sellingxian;
    private TextView warehousexianyi;
    private TextView jjxianyi;
    private RelativeLayout iv_back;
    private RelativeLayout bdre;
    private RelativeLayout zwsj;
    /**
     * Tab type code sent as the type query parameter: "1", "2" or "3" for the three tabs.
     * requestData reads it when building the URL, and the handler compares against it to drop
     * stale results.
     */
    public String stauts = "1";
    private XRecyclerView budanrecyler;
    private JinDainLingQuanAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    AnimDrawableAlertDialog progressDrawableAlertDialog;
    private String url;
    /**
     * Counts failures of the current request. It goes back to 0 on any response or final failure,
     * and reaching 2 stops the retries.
     */
    private int ijz = 0;
    /**
     * Set and read on the main thread in mhandler, case 1, from the list carried by the message.
     */
    private List<YhQBean> supermarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jindianlingquan);
        init();
        // The dialog must exist before requestData runs, because requestData's offline branch
        // dismisses it.
        progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
        progressDrawableAlertDialog.show();
        progressDrawableAlertDialog.text("加载中...");
        requestData();
    }
    public void init(){
        iv_back=(RelativeLayout)findViewById(R.id.iv_back);
        zwsj=(RelativeLayout)findViewById(R.id.zwsj);
        budanrecyler=(XRecyclerView)findViewById(R.id.budanrecyler) ;
        mLayoutManager = new LinearLayoutManager(JinDianLingQuanActivity.this);
        budanrecyler.setLayoutManager(mLayoutManager);
        budanrecyler.setRefreshProgressStyle(22);
        budanrecyler.setLoadingMoreProgressStyle(22);
        budanrecyler.setArrowImageView(R.mipmap.pullup_icon_big);
        // Only pull-to-refresh is active, so onLoadMore is never needed and the list is always
        // reloaded whole.
        budanrecyler.setLoadingMoreEnabled(false);
        budanrecyler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestData();
            }

            @Override
            public void onLoadMore() {
            }
        });
        tv_selling=(RelativeLayout)findViewById(R.id.tv_selling);
        tv_warehouse=(RelativeLayout)findViewById(R.id.tv_warehouse);
        tv_jj=(RelativeLayout) findViewById(R.id.tv_jj);
        textselling=(TextView)findViewById(R.id.textselling);
        textwarehouse=(TextView)findViewById(R.id.textwarehouse);
        textjj=(TextView)findViewById(R.id.textjj);
        sellingxian=(TextView)findViewById(R.id.sellingxian);
        warehousexianyi=(TextView)findViewById(R.id.warehousexianyi);
        jjxianyi=(TextView)findViewById(R.id.jjxianyi);
        bdre=(RelativeLayout)findViewById(R.id.bdre);
        iv_back.setOnClickListener(view -> {
            finish();
        });
        tv_selling.setOnClickListener(this);
        tv_warehouse.setOnClickListener(this);
        tv_jj.setOnClickListener(this);
        bdre.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        // The network check runs before the switch, so an offline click leaves stauts, the tab
        // styling and the list unchanged.
        if (!CheckUtil.isNetworkConnected(this)){
            ToastUtil.showShort("网络连接失败！");
            return;
        }
        switch (view.getId()) {
            case  R.id.tv_selling:
                // stauts must be set before requestData, because the URL and the later
                // stale-result check both read it.
                stauts = "1";
               try{
                // Each click creates a new dialog and reassigns the field, so the handler
                // dismisses only the most recent one.
                progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
                progressDrawableAlertDialog.show();
                progressDrawableAlertDialog.text("加载中...");
                sellingxian.setVisibility(View.VISIBLE);
                warehousexianyi.setVisibility(View.GONE);
                jjxianyi.setVisibility(View.GONE);
                textselling.setTextColor(Color.parseColor("#f9e05f"));
                textwarehouse.setTextColor(Color.parseColor("#333333"));
                textjj.setTextColor(Color.parseColor("#333333"));
                requestData();
               } catch (Exception e){
               }
            break;

            case R.id.tv_warehouse:
                stauts = "2";
                try{
                progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
                progressDrawableAlertDialog.show();
                progressDrawableAlertDialog.text("加载中...");
                sellingxian.setVisibility(View.GONE);
                warehousexianyi.setVisibility(View.VISIBLE);
                jjxianyi.setVisibility(View.GONE);
                textselling.setTextColor(Color.parseColor("#333333"));
                textwarehouse.setTextColor(Color.parseColor("#f9e05f"));
                textjj.setTextColor(Color.parseColor("#333333"));
                requestData();
                } catch (Exception e){
                }
            break;

            case R.id.tv_jj:
                stauts = "3";
                try{
                progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
                progressDrawableAlertDialog.show();
                progressDrawableAlertDialog.text("加载中...");
                sellingxian.setVisibility(View.GONE);
                warehousexianyi.setVisibility(View.GONE);
                jjxianyi.setVisibility(View.VISIBLE);
                textselling.setTextColor(Color.parseColor("#333333"));
                textwarehouse.setTextColor(Color.parseColor("#333333"));
                textjj.setTextColor(Color.parseColor("#f9e05f"));
                requestData();
                } catch (Exception e){
                }
            break;
            case R.id.bdre:
                // Request code 1000 pairs with the check in onActivityResult.
                startActivityForResult(new Intent(JinDianLingQuanActivity.this, FaBuJinDianLingQuanActivity.class), 1000);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list reloads only when the publish screen returns result code 1000 for request 1000.
        // Any other result, such as backing out, leaves the list as it is.
        if (requestCode == 1000 && resultCode == 1000) {
            try {
                requestData();
            } catch (Exception e) {
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fires one asynchronous GET for the current stauts and returns at once. The list is delivered
     * later through mhandler.
     */
    public void requestData() {      // 请求网络
        if (!CheckUtil.isNetworkConnected(this)){
            ToastUtil.showShort("网络连接失败！");
            // Offline, both the loading dialog and the pull-to-refresh spinner are stopped here,
            // because no callback will arrive to stop them.
            progressDrawableAlertDialog.dismiss();
            budanrecyler.refreshComplete();
            return ;
        }
        // The URL carries the saved token, the tab type, the app version, and whatever
        // XingZhengURl.xzurl() appends.
        url = "https://shop.example/marketimportantbusiness/ImportantBusiness/YouHuiQuanController/ctrl?&token=" + SpUtil.get("token", "")+"&type="+stauts + "&version=" + VersionUtil.getLocalVersion(this)+XingZhengURl.xzurl();
        Log.e("aaa","-------优惠券列表-------type="+stauts);
        // Captures the tab at request time. If the user switches tabs before the reply arrives,
        // the handler sees that type differs from stauts and discards the result.
        final String type = stauts;
        // A new client is built for every request, and the retry below reuses it.
        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Example: the first failure raises ijz to 1, which is below 2, so one retry is
                // sent. If that fails too, ijz becomes 2, resets to 0 and message 3 is posted.
                ijz++;
                // 失败后重试一次
                if (ijz < 2) {
                    // The retry URL has no version parameter and reads stauts at retry time, not
                    // the captured type.
                    url = "https://shop.example/marketimportantbusiness/ImportantBusiness/YouHuiQuanController/ctrl?&token=" + SpUtil.get("token", "")+"&type="+stauts+ XingZhengURl.xzurl();
                    final Request request = new Request.Builder()
                            .url(url)
                            .build();
                    // Passing this reuses the same callback, so the retry's failure or response
                    // goes through the same counter logic.
                    client.newCall(request).enqueue(this);
                }
                else{
                ijz = 0;
                Message message = new Message();
                message.what = 3;
                mhandler.sendMessage(message);}
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Any HTTP response counts as the end of the attempt, even a non-success code,
                    // so the next request starts counting from zero.
                    ijz=0;
                    JSONObject resultJSON = new JSONObject(response.body().string());
                    // Only code "10000" counts as success. The list JSON then sits in the
                    // resultCode field, and every other code is treated as a server failure.
                    if ("10000".equals(resultJSON.getString("code"))) {
                        List<YhQBean> list = JsonUtil.parseJsonToList(resultJSON.getString("resultCode"), new TypeToken<List<YhQBean>>() {}.getType());
                        Message message = new Message();
                        message.what = 1;
                        message.obj = list;
                        Bundle data = new Bundle();
                        data.putString("type", type);
                        message.setData(data);
                        mhandler.sendMessage(message);
                    }else {
                        Message message = new Message();
                        message.what = 3;
                        mhandler.sendMessage(message);
                    }
                } catch (JSONException | IOException e) {
                    // A body that is not valid JSON, or lacks code or resultCode, is reported the
                    // same way as a network failure.
                    Message message = new Message();
                    message.what = 3;
                    mhandler.sendMessage(message);}
                    }
                });
    }
    /**
     * Bound to the main looper because OkHttp callbacks run on background threads, and the views
     * may only be touched here.
     */
    final Handler mhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A stale reply leaves the dialog open, since the break skips the dismiss. The
                    // reply for the current tab dismisses it.
                    if (!stauts.equals(msg.getData().getString("type"))) {
                        break;
                    }
                    supermarker = (List<YhQBean>) msg.obj;
                    if (supermarker!=null){
                        // A non-empty list gets the grey background, while an empty one gets the
                        // same color with zero alpha, which is transparent.
                        if (supermarker.size()>0){
                            budanrecyler.setBackgroundColor(Color.parseColor("#eaeef4"));
                        }else {
                            budanrecyler.setBackgroundColor(Color.parseColor("#00eaeef4"));
                        }
                        // A new adapter is built on every load with the current stauts, replacing
                        // the previous list entirely.
                        budanrecyler.setAdapter( mAdapter = new JinDainLingQuanAdapter(JinDianLingQuanActivity.this,stauts,supermarker));
                        budanrecyler.refreshComplete();
                        mAdapter.setOnItemClickListener((view, position) -> {
                        });
                        }
                    // Runs even when the parsed list is null, so the dialog closes. The refresh
                    // spinner is stopped only in the non-null branch above.
                    progressDrawableAlertDialog.dismiss();
                    break;
                case 3:
                    try {
                    budanrecyler.refreshComplete();
                    ToastUtil.showShort("连接服务器失败！");
                    progressDrawableAlertDialog.dismiss();
                }catch (Exception e){
                }
                    break;
            }
        }
    };
}
