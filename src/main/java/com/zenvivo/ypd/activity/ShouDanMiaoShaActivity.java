/*
 * Shows a three-tab list screen whose rows come from one HTTP GET, with the field stauts ("1", "2"
 * or "3") sent as the type parameter to pick the tab's data. The first onCreate, tab clicks,
 * pull-to-refresh and a 1000/1000 activity result all lead to requestData, which enqueues an
 * OkHttp call off the main thread. The callback stores the parsed list in supermarker and posts
 * message 1 (show list) or 3 (show error) to mhandler. mhandler does all view work on the main
 * looper and dismisses the loading dialog. A failed call is retried once before the error is
 * posted.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.adapter.ShouDanMiaoShaAdapter;
import com.zenvivo.ypd.bean.SDMSBean;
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
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//首单秒杀
public class ShouDanMiaoShaActivity extends Activity implements View.OnClickListener{
    private RelativeLayout iv_back;
    private XRecyclerView budanrecyler;
    private LinearLayoutManager mLayoutManager;
    /**
     * Written on the OkHttp callback thread and read by mhandler on the main thread; null until
     * the first successful parse, and left at its previous value when a later parse fails.
     */
    private List<SDMSBean> supermarker;
    private  String url;
    /**
     * A new dialog is assigned on each tab click; mhandler and the offline branch of requestData
     * dismiss whichever instance the field holds at that moment.
     */
    AnimDrawableAlertDialog progressDrawableAlertDialog;
    private TextView textselling;
    private RelativeLayout tv_selling,tv_warehouse;
    private TextView textwarehouse;
    private TextView textjj;
    private RelativeLayout tv_jj;
    private TextView sellingxian;
    private TextView warehousexianyi;
    private TextView jjxianyi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoudanmiaoshalist);
        init();
        // The dialog has to exist before requestData runs, because the no-network branch dismisses
        // it straight away.
        progressDrawableAlertDialog = new AnimDrawableAlertDialog(ShouDanMiaoShaActivity.this);
        progressDrawableAlertDialog.show();
        progressDrawableAlertDialog.text("加载中...");
        requestData();
    }

    public void init(){
        iv_back = findViewById(R.id.iv_back);
        budanrecyler = findViewById(R.id.budanrecyler);
        mLayoutManager = new LinearLayoutManager(this);
        budanrecyler.setLayoutManager(mLayoutManager);
        budanrecyler.setRefreshProgressStyle(22);
        budanrecyler.setLoadingMoreProgressStyle(22);
        budanrecyler.setArrowImageView(R.mipmap.pullup_icon_big);
        // Only pull-to-refresh is used; load-more is switched off, so onLoadMore is left empty.
        budanrecyler.setLoadingMoreEnabled(false);
        budanrecyler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads whichever tab is selected, since requestData reads stauts.
                requestData();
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
        iv_back.setOnClickListener(view -> finish());
        tv_selling.setOnClickListener(this);
        tv_warehouse.setOnClickListener(this);
        tv_jj.setOnClickListener(this);
    }
    /**
     * Tab code sent as the type query parameter and passed to the adapter: "1" for tv_selling (the
     * default at launch), "2" for tv_warehouse, "3" for tv_jj.
     */
    public String stauts ="1";
    @Override
    public void onClick(View v) {
        // Each case sets stauts before requestData, so the new URL and the stale-response check
        // both use the new tab. It then shows a fresh loading dialog, shows only the chosen tab's
        // underline, colours its label #0090EA and sets the other two labels to #333333.
        switch (v.getId()){
            case R.id.tv_selling:
                stauts= "1";
                try{
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(ShouDanMiaoShaActivity.this);
                    progressDrawableAlertDialog.show();
                    progressDrawableAlertDialog.text("加载中...");
                sellingxian.setVisibility(View.VISIBLE);
                warehousexianyi.setVisibility(View.GONE);
                jjxianyi.setVisibility(View.GONE);
                textselling.setTextColor(Color.parseColor("#0090EA"));
                textwarehouse.setTextColor(Color.parseColor("#333333"));
                textjj.setTextColor(Color.parseColor("#333333"));
                requestData();
                }catch (Exception e){

                }
                break;
            case R.id.tv_warehouse:
                stauts="2";
                try{
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(ShouDanMiaoShaActivity.this);
                    progressDrawableAlertDialog.show();
                    progressDrawableAlertDialog.text("加载中...");
                    sellingxian.setVisibility(View.GONE);
                    warehousexianyi.setVisibility(View.VISIBLE);
                    jjxianyi.setVisibility(View.GONE);
                    textselling.setTextColor(Color.parseColor("#333333"));
                    textwarehouse.setTextColor(Color.parseColor("#0090EA"));
                    textjj.setTextColor(Color.parseColor("#333333"));
                    requestData();
                }catch (Exception e){

                }
                break;
            case R.id.tv_jj:
                stauts="3";
                try{
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(ShouDanMiaoShaActivity.this);
                    progressDrawableAlertDialog.show();
                    progressDrawableAlertDialog.text("加载中...");
                    sellingxian.setVisibility(View.GONE);
                    warehousexianyi.setVisibility(View.GONE);
                    jjxianyi.setVisibility(View.VISIBLE);
                    textselling.setTextColor(Color.parseColor("#333333"));
                    textwarehouse.setTextColor(Color.parseColor("#333333"));
                    textjj.setTextColor(Color.parseColor("#0090EA"));
                    requestData();
                }catch (Exception e){

                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A screen started with request code 1000 that finishes with result 1000 makes the current
        // tab reload.
        if (requestCode == 1000 && resultCode == 1000){
            try {
                requestData();
            }catch (Exception e){

            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Shared by every request on this screen and reset by any HTTP response or when the attempts
     * run out, so the retry limit counts consecutive network failures.
     */
    private int failureCount=0;//失败计数器
    //请求网络数据
    public void requestData() {
        // When offline, no request is made and no handler message follows, so the dialog is
        // dismissed here directly.
        if(!CheckUtil.isNetworkConnected( this)) {
            ToastUtil.showShort("网络连接失败！");
            progressDrawableAlertDialog.dismiss();
        }else {
            // The token is read from SpUtil on every call, so a changed token applies to the next
            // request.
            url = "https://market.example/marketimportantbusiness/ImportantBusiness/MarketShouDanMiaoShaController/ctrl?&token=" + SpUtil.get("token", "") + "&type=" + stauts + XingZhengURl.xzurl();
            Log.e("aaa", "-----首单立减------type=" + stauts);
            // Captured so the callback can tell whether the tab changed while this request was in
            // flight.
            final String requestType = stauts;
            OkHttpClient okHttpClient = new OkHttpClient();
            final Request request = new Request.Builder()
                    .url(url)
                    .build();
            // Callbacks run on an OkHttp thread, so they only set fields and post messages; views
            // are touched only in mhandler.
            okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    failureCount++;//每调用一次会自增1
                    // The counter starts at 0. A first failure makes it 1 and re-enqueues this
                    // same callback. A second consecutive failure makes it 2, resets it to 0 and
                    // posts message 3, so each load makes at most two attempts.
                    if(failureCount<2) {//控制最大请求次数，如果需求是一直重复访问网络请求，去掉if-else即可
                        // The retry URL is rebuilt from the value stauts has when the retry
                        // starts.
                        url = "https://market.example/marketimportantbusiness/ImportantBusiness/MarketShouDanMiaoShaController/ctrl?&token=" + SpUtil.get("token", "") + "&type=" + stauts + XingZhengURl.xzurl();
                        final Request request = new Request.Builder()
                                .url(url)
                                .build();
                        okHttpClient.newCall(request).enqueue(this);//重复请求
                    }else{
                        failureCount = 0;
                        Message message = new Message();
                        message.what = 3;
                        mhandler.sendMessage(message);
                    }

                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    try {
                        failureCount = 0;//请求成功后重置失败计数
                        // A response for a tab that is no longer selected is dropped; the
                        // current tab's own request updates the list.
                        if (!requestType.equals(stauts)) {
                            response.close();
                            return;
                        }
                        // The whole body is read as text. A non-JSON body or a missing code field
                        // throws JSONException, which is turned into message 3.
                        String result = response.body().string();
                        JSONObject jsonObject = new JSONObject(result);

                        // Only code "10000" counts as success, and the list is read from the
                        // resultCode field.
                        if("10000".equals(jsonObject.getString("code"))){
                            try {
                                // If this parse throws, the error is swallowed and message 1 is
                                // still sent, so the previously loaded list, or none, is shown.
                                supermarker = (List<SDMSBean>) JsonUtil.parseJsonToList(jsonObject.getString("resultCode"), new TypeToken<List<SDMSBean>>() {}.getType());
                            }catch (Exception e){

                            }
                            Message message = new Message();
                            message.what = 1;
                            mhandler.sendMessage(message);
                        }else{
                            Message message = new Message();
                            message.what = 3;
                            mhandler.sendMessage(message);
                        }

                    }catch (JSONException e) {
                        Message message = new Message();
                        message.what = 3;
                        mhandler.sendMessage(message);
                    }
                }

            });
        }


    }

    /**
     * Bound to the main looper so network callbacks can hand results to the UI thread. Message 1
     * renders supermarker and message 3 shows a toast; both end the refresh and dismiss the
     * dialog.
     */
    final Handler mhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (null != supermarker ) {
                        // A non-empty list gets the grey backdrop. An empty one gets #00eaeef4,
                        // whose leading 00 alpha byte makes it fully transparent.
                        if(supermarker.size()>0){
                            budanrecyler.setBackgroundColor(Color.parseColor("#eaeef4"));
                        }else{
                            budanrecyler.setBackgroundColor(Color.parseColor("#00eaeef4"));
                        }
                        // A new adapter is built on every load and given the current stauts, so
                        // rows can differ by tab.
                        budanrecyler.setAdapter(new ShouDanMiaoShaAdapter(ShouDanMiaoShaActivity.this,stauts,supermarker));
                        budanrecyler.refreshComplete();
                    }else {
                        budanrecyler.refreshComplete();
                    }
                    progressDrawableAlertDialog.dismiss();
                    break;
                case 3:
                    try {
                        ToastUtil.showShort("连接服务器失败！");
                        budanrecyler.refreshComplete();
                        progressDrawableAlertDialog.dismiss();
                    }catch (Exception e) {

                    }
                    break;
            }
        }
    };
}
