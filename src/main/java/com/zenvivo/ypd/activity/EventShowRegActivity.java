package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.adapter.EventShowRegAdapter;
import com.zenvivo.ypd.application.BaseServerConfig;
import com.zenvivo.ypd.bean.EventShowRegBean;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 已报名的活动，按 extra "stauts" 筛选：1 待生效，2 进行中，3 已结束；没有 stauts 时列出全部。
 * 点击一行打开 EventRegDetailsActivity（extra "jihe"），结束活动后由适配器调用 requestData 重新加载。
 */
public class EventShowRegActivity extends Activity {
    private static final String[] TITLES = {"我的活动", "待生效", "进行中", "已结束"};

    private RecyclerView recycler;
    private RelativeLayout zwsj;
    private EventShowRegAdapter adapter;
    private String stauts;
    private SmartRefreshLayout refreshLayout;

    private final Handler mhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            refreshLayout.finishRefresh();
            if (msg.what == 1) {
                List<EventShowRegBean> list = (List<EventShowRegBean>) msg.obj;
                adapter.clearr();
                adapter.setData(list);
                zwsj.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            } else {
                ToastUtil.showShort((String) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_show_reg);
        stauts = getIntent().getStringExtra("stauts");
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(TITLES[stauts == null ? 0 : Integer.parseInt(stauts)]);
        RelativeLayout iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(v -> finish());
        zwsj = findViewById(R.id.zwsj);
        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(layout -> requestData());
        adapter = new EventShowRegAdapter(this);
        adapter.setmSetClicklistener(bean -> {
            Intent intent = new Intent(this, EventRegDetailsActivity.class);
            intent.putExtra("jihe", bean);
            startActivity(intent);
        });
        recycler.setAdapter(adapter);
        requestData();
    }

    /**
     * 加载报名的活动（AGMACTIVITY），结束活动后适配器也会调用
     */
    public void requestData() {
        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");
            refreshLayout.finishRefresh();
            return;
        }
        HcMarket hcMarket = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
        String url = BaseServerConfig.AGMACTIVITY + "&marketId=" + hcMarket.MARKETID
                + (stauts == null ? "" : "&status=" + stauts) + XingZhengURl.xzurl();
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                mhandler.obtainMessage(0, "连接服务器失败!").sendToTarget();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    JSONObject res = new JSONObject(response.body().string());
                    if ("10000".equals(res.getString("code"))) {
                        List<EventShowRegBean> list = JsonUtil.parseJsonToList(res.getString("resultCode"),
                                new TypeToken<List<EventShowRegBean>>() {}.getType());
                        mhandler.obtainMessage(1, list).sendToTarget();
                    } else {
                        mhandler.obtainMessage(0, res.getString("message")).sendToTarget();
                    }
                } catch (JSONException e) {
                    mhandler.obtainMessage(0, "连接服务器失败!").sendToTarget();
                }
            }
        });
    }
}
