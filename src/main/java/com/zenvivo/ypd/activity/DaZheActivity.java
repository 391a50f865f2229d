package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.adapter.DaZheAdapter;
import com.zenvivo.ypd.application.BaseServerConfig;
import com.zenvivo.ypd.bean.DaZheBean;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 折扣活动，三个 tab：1 待开始，2 进行中，3 已结束（DZSJ 的 type）。结束活动由 DaZheAdapter 发请求后调用 requestData。
 */
public class DaZheActivity extends Activity implements View.OnClickListener {
    private String stauts = "1";
    private int requestSeq;
    private TextView[] tabTexts;
    private View[] tabLines;
    private XRecyclerView recycler;
    private RelativeLayout zwsj;

    private final Handler mhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            recycler.refreshComplete();
            if (msg.arg1 != requestSeq) {
                return;
            }
            if (msg.what == 1) {
                List<DaZheBean> list = (List<DaZheBean>) msg.obj;
                // 每次新建适配器，带上当前 tab 的状态
                recycler.setAdapter(new DaZheAdapter(DaZheActivity.this, stauts, list));
                zwsj.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            } else {
                ToastUtil.showShort((String) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dazhe);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        zwsj = findViewById(R.id.zwsj);
        tabTexts = new TextView[]{findViewById(R.id.textselling), findViewById(R.id.textwarehouse), findViewById(R.id.textjj)};
        tabLines = new View[]{findViewById(R.id.sellingxian), findViewById(R.id.warehousexianyi), findViewById(R.id.jjxianyi)};
        findViewById(R.id.tv_selling).setOnClickListener(this);
        findViewById(R.id.tv_warehouse).setOnClickListener(this);
        findViewById(R.id.tv_jj).setOnClickListener(this);
        recycler = findViewById(R.id.budanrecyler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setLoadingMoreEnabled(false);
        recycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestData();
            }

            @Override
            public void onLoadMore() {
            }
        });
        requestData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        stauts = id == R.id.tv_selling ? "1" : id == R.id.tv_warehouse ? "2" : "3";
        for (int i = 0; i < tabTexts.length; i++) {
            boolean selected = i == Integer.parseInt(stauts) - 1;
            tabTexts[i].setTextColor(Color.parseColor(selected ? "#0090EA" : "#333333"));
            tabLines[i].setVisibility(selected ? View.VISIBLE : View.GONE);
        }
        requestData();
    }

    /**
     * 加载当前 tab 的折扣活动
     */
    public void requestData() {
        final int seq = ++requestSeq;
        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");
            recycler.refreshComplete();
            return;
        }
        String url = BaseServerConfig.DZSJ + "&token=" + SpUtil.get("token", "") + "&type=" + stauts + XingZhengURl.xzurl();
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                mhandler.obtainMessage(0, seq, 0, "连接服务器失败！").sendToTarget();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    JSONObject res = new JSONObject(response.body().string());
                    if ("10000".equals(res.getString("code"))) {
                        List<DaZheBean> list = JsonUtil.parseJsonToList(res.getString("resultCode"),
                                new TypeToken<List<DaZheBean>>() {}.getType());
                        mhandler.obtainMessage(1, seq, 0, list).sendToTarget();
                    } else {
                        mhandler.obtainMessage(0, seq, 0, res.getString("message")).sendToTarget();
                    }
                } catch (JSONException e) {
                    mhandler.obtainMessage(0, seq, 0, "连接服务器失败！").sendToTarget();
                }
            }
        });
    }
}
