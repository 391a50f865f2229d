/*
 * Lists activity types for the market id passed in the id extra, fetched from a server and shown
 * in a pull-to-refresh list. requestData runs on first open and on each pull. The network callback
 * parses the response on a background thread and hands the parsed list to mHandler on the main
 * thread, which builds the adapter. Picking a row opens MiaoShaHuodongActivity with the market id
 * and the chosen type's id, then closes this screen.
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

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.adapter.HuodongleixingAdapter;
import com.zenvivo.ypd.bean.Miaoshahuodongbean;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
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

public class HouDongLiexingActivity extends Activity implements View.OnClickListener {
    private XRecyclerView xxzxrecycker;
    // 声明一个布局管理器
    private LinearLayoutManager mLayoutManager;
    /**
     * Written by the network callback and read on the main thread after message 0 arrives,
     * including by the row click handler.
     */
    public List<Miaoshahuodongbean> list;
    private HuodongleixingAdapter adapter;
    private RelativeLayout imgfan;
    /**
     * Market id from the id extra, passed to the adapter and forwarded on row clicks.
     */
    private String market_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huodongleixing);
        Intent intent = getIntent();
        market_id = intent.getStringExtra("id");
        initlayout();
        requestData();
    }

    private void initlayout() {
         imgfan=findViewById(R.id.imgfan);
        imgfan.setOnClickListener(this);
        xxzxrecycker = findViewById(R.id.xxzxrecycker);
        //创建布局管理器
        mLayoutManager = new LinearLayoutManager(this);
        //设置RecyclerView的布局管理器
        xxzxrecycker.setLayoutManager(mLayoutManager);
        //使能固定宽高
        xxzxrecycker.setHasFixedSize(true);
        //设置进度样式以及箭头
        xxzxrecycker.setRefreshProgressStyle(22);
        xxzxrecycker.setLoadingMoreProgressStyle(22);
        xxzxrecycker.setArrowImageView(R.mipmap.pullup_icon_big);
        // Load-more is switched off, so only pull-to-refresh triggers requests.
        xxzxrecycker.setLoadingMoreEnabled(false);
        xxzxrecycker.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestData();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    /**
     * Builds the URL from the saved token (empty if none) and the XingZhengURl.xzurl() suffix,
     * then enqueues a GET. OkHttp runs the callback off the main thread.
     */
    private void requestData() {
        new Thread(() -> {
            try {
                String token = SpUtil.get("token", "");
                String url = "https://api.example/marketimportantbusiness/ImportantBusiness/ActiveController/ctrl?&token="
                        + token + XingZhengURl.xzurl();
                OkHttpClient mOkHttpClient = new OkHttpClient();
                Request request = new Request.Builder().url(url).build();
                mOkHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The failure, non-success-code and parse-error paths each post
                        // refreshComplete to the main thread, so the pull indicator stops.
                        Log.i("======加载失败====", "加载失败");
                        mHandler.post(xxzxrecycker::refreshComplete);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            String json1 = response.body().string();
                            JSONObject jsonobject1= new JSONObject(json1);
                            String code=jsonobject1.getString("code");
                            // Only code "10000" counts as success. The list is parsed from the
                            // resultCode field as a JSON array of Miaoshahuodongbean.
                            if ("10000".equals(code)){
                                list = (List<Miaoshahuodongbean>) JsonUtil.parseJsonToList(jsonobject1.getString("resultCode"), new TypeToken<List<Miaoshahuodongbean>>(){}.getType());
                                // Views cannot be updated from this thread, so message 0 tells
                                // mHandler to build the adapter.
                                Message message=new Message();
                                message.what=0;
                                mHandler.sendMessage(message);
                            } else {
                                mHandler.post(xxzxrecycker::refreshComplete);
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                            mHandler.post(xxzxrecycker::refreshComplete);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Bound to the main looper, so adapter and view updates happen on the UI thread.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // Each successful refresh replaces the adapter with a new one over the freshly
                // parsed list.
                adapter=new HuodongleixingAdapter(HouDongLiexingActivity.this,list,market_id);
                xxzxrecycker.setAdapter(adapter);
                adapter.setOnItemClickListener((view, position) -> {
                    Intent intent=new Intent();
                    intent.setClass(HouDongLiexingActivity.this, MiaoShaHuodongActivity.class);
                    intent.putExtra("is_active", "3");
                    intent.putExtra("id", market_id);
                    // The click position is one above the list index, so position 1 maps to list
                    // item 0.
                    intent.putExtra("hdlxid", list.get(position-1).id);
                    startActivity(intent);
                    finish();

                });
                xxzxrecycker.refreshComplete();
            break;
            }
            super.handleMessage(msg);
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgfan:
                finish();
                break;
            default:
                break;
        }
    }
}
