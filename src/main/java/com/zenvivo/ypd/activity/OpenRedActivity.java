/*
 * Shows a server-side list of entries for the first market in the local database, filtered by one
 * of three status tabs ("1", "2", "3"). onCreate shows a loading dialog and calls requestData, and
 * so does each tab click and each pull-to-refresh. requestData builds the query from stauts and
 * enqueues an OkHttp call whose worker-thread callbacks post codes to mhandler. On the main
 * thread, mhandler fills or empties the adapter and dismisses whichever dialog the field holds at
 * that moment. stauts, requestSeq and progressDrawableAlertDialog are shared between click
 * handling, the request builder and the handler, so their order of writes matters.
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
import com.zenvivo.ypd.adapter.OpenRedRecyclerAdapter;
import com.zenvivo.ypd.bean.OpenRedListBean;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.zenvivo.ypd.view.AnimDrawableAlertDialog;
import com.google.gson.reflect.TypeToken;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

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

public class OpenRedActivity extends Activity implements View.OnClickListener {
    private RelativeLayout iv_back,tv_selling,tv_warehouse,tv_gg;
    private XRecyclerView openredrecyler;
    private RelativeLayout new_open_activity;
    private LinearLayoutManager mLayoutManager;
    private OpenRedRecyclerAdapter openRedRecyclerAdapter;
    private String message;
    private String url;
    private List<OpenRedListBean> redlistbean;
    private RelativeLayout zwsj;
    /**
     * Each of the three tabs has a label whose colour turns blue when active and an indicator view
     * that is made visible; one tab is active at a time.
     */
    private  TextView textselling,textwarehouse,textjj;
    AnimDrawableAlertDialog progressDrawableAlertDialog;
    private TextView sellingxian,warehousexianyi,jjxianyi;
    /**
     * This is read twice: when the URL is built and again in the handler when the list goes to the
     * adapter. It starts at "1" so the first load asks for status 1.
     */
    public String stauts="1";
    /**
     * This is only incremented in requestData on the main thread, and each callback carries the
     * value it was given. Example: tab 2 then tab 3 are clicked quickly, so the requests get 1 and
     * 2; if the first response arrives last, its arg1 of 1 is not 2 and it is ignored.
     */
    private int requestSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_red);
        initView();
        progressDrawableAlertDialog=new AnimDrawableAlertDialog(this);
        // Showing before requestData() means any dismiss, immediate or from the handler, comes
        // after this show.
        progressDrawableAlertDialog.show();
        progressDrawableAlertDialog.text("加载中...");
        requestData();
    }
    private void initView(){
        iv_back=findViewById(R.id.iv_back);
        tv_selling=findViewById(R.id.tv_selling);
        tv_warehouse=findViewById(R.id.tv_warehouse);
        tv_gg=findViewById(R.id.tv_gg);
        openredrecyler=findViewById(R.id.openredrecyler);
        new_open_activity=findViewById(R.id.new_open_activity);
        iv_back.setOnClickListener(this);
        tv_selling.setOnClickListener(this);
        tv_warehouse.setOnClickListener(this);
        tv_gg.setOnClickListener(this);
        new_open_activity.setOnClickListener(this);
        textselling=findViewById(R.id.textselling);
        zwsj=findViewById(R.id.zwsj);
        textselling.setOnClickListener(this);
        sellingxian=findViewById(R.id.sellingxian);
        sellingxian.setOnClickListener(this);
        textwarehouse=findViewById(R.id.textwarehouse);
        textwarehouse.setOnClickListener(this);
        warehousexianyi=findViewById(R.id.warehousexianyi);
        warehousexianyi.setOnClickListener(this);
        textjj=findViewById(R.id.textjj);
        textjj.setOnClickListener(this);
        jjxianyi=findViewById(R.id.jjxianyi);
        jjxianyi.setOnClickListener(this);
        // The adapter is created once and reused; each result replaces its contents instead of
        // creating a new adapter.
        openRedRecyclerAdapter=new OpenRedRecyclerAdapter(this);

        openredrecyler.setAdapter(openRedRecyclerAdapter);
        mLayoutManager = new LinearLayoutManager(this);
        openredrecyler.setLayoutManager(mLayoutManager);
        openredrecyler.setRefreshProgressStyle(22);  //设置刷新样式
        openredrecyler.setLoadingMoreProgressStyle(22);
        openredrecyler.setArrowImageView(R.mipmap.pullup_icon_big);  //设置刷新箭头
        // Load-more is off, so onLoadMore below only resets the footer state.
        openredrecyler.setLoadingMoreEnabled(false);  //关闭上拉加载
        openredrecyler.loadMoreComplete();
        openredrecyler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestData();
                // Because requestData only enqueues the call, this closes the refresh header right
                // away, before the new list arrives.
                openredrecyler.refreshComplete();
            }
            @Override
            public void onLoadMore() {
                openredrecyler.loadMoreComplete();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Every click except back checks connectivity first; while offline no other button acts
        // and only the toast shows.
        if (view.getId() != R.id.iv_back && !CheckUtil.isNetworkConnected(OpenRedActivity.this)) {
            ToastUtil.showShort("网络连接失败！");
        } else {
            switch (view.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.new_open_activity:
                    startActivity(new Intent(OpenRedActivity.this, NewOpenRedActivity.class));
                    break;
                case R.id.tv_selling:
                case R.id.textselling:
                    // stauts must be set before requestData, which reads it into the URL; the
                    // handler also reads it when the list is shown.
                    stauts="1";
                    try {
                        // Each tab click replaces the field with a new dialog, so a later dismiss
                        // in the handler or in requestData acts on this newest one.
                        progressDrawableAlertDialog=new AnimDrawableAlertDialog(this);
                        progressDrawableAlertDialog.show();
                        progressDrawableAlertDialog.text("加载中...");
                        // The indicator visibility and label colours mark this tab as selected and
                        // the other two as not.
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
                case R.id.textwarehouse:
                    stauts="2";
                    try {
                        progressDrawableAlertDialog=new AnimDrawableAlertDialog(this);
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
                case R.id.tv_gg:
                case R.id.textjj:
                    stauts="3";
                    try {
                        progressDrawableAlertDialog=new AnimDrawableAlertDialog(this);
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
    }

    /**
     * Bound to the main looper so OkHttp worker threads can hand results to the UI. Codes: 1 is a
     * parsed list in obj, with its request's number in arg1, 2 is a server message in message, 3
     * is a connection or JSON failure.
     */
    final Handler mhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Only the latest request's list is shown.
                    if (msg.arg1 != requestSeq) {
                        break;
                    }
                    // The cast is unchecked; the object is the list parsed by JsonUtil in
                    // onResponse.
                    redlistbean = (List<OpenRedListBean>) msg.obj;
                    // A non-empty list gets the tinted background and is handed to the adapter
                    // with the current stauts. An empty list gets the same colour with alpha 00,
                    // which is fully transparent, and only clearr is called.
                    if (redlistbean.size() > 0) {
                        openredrecyler.setBackgroundColor(Color.parseColor("#eaeef4"));
                        openRedRecyclerAdapter.clearr();
                        openRedRecyclerAdapter.setData(redlistbean,stauts);
                        progressDrawableAlertDialog.dismiss();
                    } else {
                        openredrecyler.setBackgroundColor(Color.parseColor("#00eaeef4"));
                        openRedRecyclerAdapter.clearr();
                        progressDrawableAlertDialog.dismiss();
                    }
                    break;
                case 2:
                    // message was written on the OkHttp thread before this message was sent, so it
                    // holds the server text for this response.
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

    /**
     * 请求网络数据
     */
    public void  requestData(){
        // When offline, no request is made; the current dialog is dismissed here because no
        // handler message will come to do it.
        if (!CheckUtil.isNetworkConnected(OpenRedActivity.this)) {
            ToastUtil.showShort("网络连接失败！");
            progressDrawableAlertDialog.dismiss();
        } else {
            //从本地数据库读取市场
            HcMarket hcmarket= CompletableFuture.supplyAsync(() ->
                    AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
            // The query carries the market id, the current stauts and whatever
            // XingZhengURl.xzurl() appends.
            url = "https://jmarket.example/marketimportantbusiness/Important/HcMarketRedPackController/selectActiveStatus?"+
                    "&market_id="+hcmarket.MARKETID+"&status="+stauts+XingZhengURl.xzurl();
            //用OKhttp进行网络请求
            Log.e("aaa", "-------红包列表-------" + url);
            // Pre-increment gives the first request number 1. The final local copy is what the
            // callback sends back.
            final int seq = ++requestSeq;
            // A new OkHttpClient is built for every request.
            OkHttpClient mhttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            mhttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Transport failures map to code 3, the same code used for parse errors below.
                    Message msg = new Message();
                    msg.what = 3;
                    mhandler.sendMessage(msg);
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // The body is read fully as a string. Only code "10000" counts as success;
                        // then the resultCode field is read as a string and parsed by JsonUtil
                        // into a list of beans using the TypeToken's generic type.
                        String jsonData = response.body().string();
                        JSONObject obj = new JSONObject(jsonData);
                        String mcode = obj.getString("code");
                        if ("10000".equals(mcode)) {
                            String resultCode = obj.getString("resultCode");
                            //用GSon解析数据
                            List<OpenRedListBean> list = JsonUtil.parseJsonToList(resultCode,
                                    new TypeToken<List<OpenRedListBean>>() {
                                    }.getType());
                            // The list travels in message 1 with its request's number; the
                            // handler assigns redlistbean on the main thread.
                            Log.e("aaa", "resultCode数据" + list);
                            mhandler.obtainMessage(1, seq, 0, list).sendToTarget();

                        }
                        else {
                            // For any other code the server's message field is shown as a toast;
                            // if that field is absent, getString throws and the catch sends code 3
                            // instead.
                            message=obj.getString("message");
                            Message msg = new Message();
                            msg.what = 2;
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

}
