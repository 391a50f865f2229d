/*
 * Shows a three-column grid of items fetched from one server endpoint, and opens an upload screen
 * for adding a new one. requestData shows a loading dialog and checks connectivity, then enqueues
 * a GET whose callbacks run on an OkHttp worker thread. The callback parses the JSON, stores the
 * list in supermarker and posts a message to mhandler. mhandler runs on the main thread and either
 * builds a fresh adapter or shows a failure toast. Pull-to-refresh calls requestData again, and so
 * does a result code of 1000 from the upload screen.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.adapter.ShangjiaziziAdapter;
import com.zenvivo.ypd.bean.YyzzimgBean;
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

public class ShangjiaZhiziActivity extends Activity implements View.OnClickListener {

    private RelativeLayout iv_back;
    private XRecyclerView sjzzrecyler;
    /**
     * Rebuilt on every request and every retry, so each call reads the token from SpUtil at that
     * moment.
     */
    private String url;
    /**
     * Counts failed attempts for the current request. It is reset to 0 when a response arrives
     * or when the attempts run out.
     */
    private int retryCount = 0;//请求次数
    /**
     * Set to 1 by the first pull-to-refresh and never set back to 0. From then on, the failure
     * branch also stops the refresh spinner.
     */
    private int isRefresh = 0;
    /**
     * Written in onResponse on the OkHttp thread and read in handleMessage case 1 on the main
     * thread. Each success replaces the whole list instead of appending to it.
     */
    private List<YyzzimgBean>  supermarker;
    private ShangjiaziziAdapter mAdapter;
    /**
     * A new dialog is created on each requestData call, and the handler dismisses whichever one is
     * current.
     */
    AnimDrawableAlertDialog progressDrawableAlertDialog;
    private TextView tianjia;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangjizizi);
        init();
        requestData();

    }

    public void init(){
        iv_back = findViewById(R.id.iv_back);
        sjzzrecyler = (XRecyclerView) findViewById(R.id.sjzzrecyler);
        tianjia = (TextView) findViewById(R.id.tianjia);

        GridLayoutManager mLayoutManager = new GridLayoutManager(this,3);
        sjzzrecyler.setLayoutManager(mLayoutManager);
        sjzzrecyler.setHasFixedSize(true);
        sjzzrecyler.setRefreshProgressStyle(22);
        sjzzrecyler.setLoadingMoreProgressStyle(22);
        sjzzrecyler.setArrowImageView(R.mipmap.pullup_icon_big);
        // Only pull-to-refresh is used, so onLoadMore stays empty because the whole list arrives
        // in one response.
        sjzzrecyler.setLoadingMoreEnabled(false);
        sjzzrecyler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isRefresh = 1;
                requestData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        iv_back.setOnClickListener(this);
        tianjia.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;

            case R.id.tianjia:
                Intent intent = new Intent();
                intent.setClass(this, ZzscImagActivity.class);
                // Request code 1000 is matched in onActivityResult, which reloads only when the
                // child also returns result code 1000.
                startActivityForResult(intent,1000);


                break;
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1000){
            if (resultCode == 1000){
                try {
                    requestData();
                }catch (Exception e){
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void requestData() {
        progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
        progressDrawableAlertDialog.show();
        progressDrawableAlertDialog.text("加载中...");
        // With no network, no request is made and the dialog is closed at once.
        if (!CheckUtil.isNetworkConnected(ShangjiaZhiziActivity.this)) {
            ToastUtil.showShort("网络连接失败！");
            progressDrawableAlertDialog.dismiss();
        } else {
            url = "https://market.example/marketimportantbusiness/ImportantBusiness/ZiZhiController/ctrl?&token="
                    + SpUtil.get("token", "") + XingZhengURl.xzurl();
            Log.e("aaa", "-----资质列表----");
            final OkHttpClient client = new OkHttpClient();

            // enqueue delivers its callbacks off the main thread, which is why results reach the
            // views only through mhandler.
            client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    retryCount++;// 请求失败一次累加retryCount
                    // retryCount starts at 0. The first failure makes it 1 and sends one retry.
                    // The second makes it 2, resets it to 0 and posts what = 3. So at most two
                    // requests go out.
                    if (retryCount < 2) {// 在少于重试次数的情况下重新请求
                        url = "https://market.example/marketimportantbusiness/ImportantBusiness/ZiZhiController/ctrl?&token="
                                + SpUtil.get("token", "") + XingZhengURl.xzurl();
                        // Passing this reuses the same callback, so the retry shares the counter
                        // and the same outcome handling.
                        client.newCall(new Request.Builder().url(url).build()).enqueue(this);
                    } else {
                        // 请求2次仍未成功则显示加载失败
                        retryCount = 0;
                        Message msg = new Message();
                        msg.what = 3;
                        mhandler.sendMessage(msg);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    try {
                        retryCount = 0;
                        // string() consumes the body, so it can be read only once.
                        String result = response.body().string();

                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        // Only the code string 10000 counts as success, and the resultCode field
                        // is then parsed as a list of YyzzimgBean.
                        if ("10000".equals(code)) {
                            supermarker = (List<YyzzimgBean>) JsonUtil.parseJsonToList(jsonObject.getString("resultCode"), new TypeToken<List<YyzzimgBean>>() {
                            }.getType());
                            Message msg = new Message();
                            msg.what = 1;
                            mhandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 3;//代表服务器连接失败
                            mhandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        Message msg = new Message();
                        msg.what = 3;//代表服务器连接失败
                        mhandler.sendMessage(msg);
                    }
                }
            });
        }

    }

    final Handler mhandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    // When the list is null, the existing adapter is kept, but the dialog below is
                    // still dismissed.
                    if (supermarker != null) {
                        // A new adapter is set on each success instead of updating the old one, so
                        // the grid shows exactly the latest list.
                        sjzzrecyler.setAdapter(mAdapter = new ShangjiaziziAdapter(ShangjiaZhiziActivity.this, supermarker));
                        sjzzrecyler.refreshComplete();
                        mAdapter.setOnItemClickListener((view, postion) -> {
                        });
                    }
                    progressDrawableAlertDialog.dismiss();
                    break;
                case 3:
                    try {
                        ToastUtil.showShort("连接服务器失败！");
                        // Only a pull-to-refresh has a spinner to stop.
                        if (1 == isRefresh) {
                            sjzzrecyler.refreshComplete();
                        }
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {

                    }

            }
        }
    };
}
