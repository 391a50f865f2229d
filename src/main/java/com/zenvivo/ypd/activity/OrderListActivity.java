/*
 * Shows one rider's orders together with three summary values for the current market. onCreate
 * reads riderId, init sets up the pull-to-refresh list, and requestData fetches the data. The
 * OkHttp callback parses the reply into the bean field and posts a numbered message, and the
 * main-looper handler stops the refresh spinner and updates the views. Each pull-to-refresh calls
 * requestData again.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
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
import com.zenvivo.ypd.adapter.OrderListAdapter;
import com.zenvivo.ypd.bean.OrderListBean;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends Activity implements View.OnClickListener {
    private RelativeLayout iv_fanhui;
    private TextView iv_title;
    private XRecyclerView recycleview;
    private LinearLayoutManager layoutManager;
    private List<OrderListBean.OrderBean> list;
    private OrderListAdapter adapter;
    private OrderListBean bean;
    private TextView textjd, textyue, textjrsr;
    /**
     * Taken from the launching Intent and sent with every request, including refreshes.
     */
    private String riderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_rider_order_list);

        riderId = getIntent().getStringExtra("riderId");
        init();
        requestData();
    }

    private void init() {
        iv_fanhui = findViewById(R.id.iv_fanhui);
        iv_title = findViewById(R.id.iv_title);
        iv_title.setText("骑手管理");

        textjd = findViewById(R.id.textjd);
        textyue = findViewById(R.id.textyue);
        textjrsr = findViewById(R.id.textjrsr);

        recycleview = findViewById(R.id.recycleview);
        layoutManager = new LinearLayoutManager(this);
        recycleview.setLayoutManager(layoutManager);
        recycleview.setRefreshProgressStyle(22);
        recycleview.setLoadingMoreProgressStyle(22);
        recycleview.setArrowImageView(R.mipmap.pullup_icon_big);
        recycleview.setPullRefreshEnabled(true);
        // With load-more turned off, only pull-to-refresh triggers a reload, through onRefresh.
        recycleview.setLoadingMoreEnabled(false);
        recycleview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // The list starts empty, so the first adapter shows nothing until a successful reply
        // replaces it.
        list = new ArrayList<>();
        adapter = new OrderListAdapter(this, list);
        recycleview.setAdapter(adapter);
        iv_fanhui.setOnClickListener(this);
    }

    private void requestData() {
        // supplyAsync runs the query on the common pool while join waits for it. The first market
        // row supplies the marketId parameter.
        HcMarket hcMarket = CompletableFuture.supplyAsync(() -> {
            return AppDb.INSTANCE.getDb().marketDao().getFirst();
        }).join();

        // day is sent with no value.
        String urlStr = "https://jmarket.example/marketnormalbusiness/NormalBusiness/RiderCheckOrderController/ctrl?" + XingZhengURl.xzurl() + "&riderId=" + riderId + "&marketId=" + hcMarket.MARKETID + "&day=";
        Log.e("aaa", "------查看订单------"+urlStr);
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(urlStr).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // obtainMessage takes a Message from the shared pool, already targeted at this
                // handler.
                Message message = handler.obtainMessage();
                message.what = 1;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    String code = jsonObject.getString("code");
                    if ("10000".equals(code)) {
                        // bean is set before code 3 is posted, so the handler reads the parsed
                        // result. resultCode is itself JSON text, which JsonUtil turns into an
                        // OrderListBean.
                        bean = JsonUtil.parseJsonToBean(jsonObject.getString("resultCode"), OrderListBean.class);
                        Message message = handler.obtainMessage();
                        message.what = 3;
                        handler.sendMessage(message);
                    } else {
                        Message message = handler.obtainMessage();
                        message.what = 2;
                        // The server's message text travels in obj and is shown by case 2.
                        message.obj = jsonObject.getString("message");
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    // A parse failure shares code 1, and its toast text, with a network failure.
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    handler.sendMessage(message);
                    e.printStackTrace();
                }
            }
        });
    }

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // refreshComplete runs before the switch, so the spinner stops on success and on
            // failure alike.
            recycleview.refreshComplete();
            switch (msg.what) {
                case 1:
                    ToastUtil.showShort("网络连接失败");
                    break;
                case 2:
                    ToastUtil.showShort((String) msg.obj);
                    break;
                case 3:
                    textjd.setText(bean.today);
                    textyue.setText(bean.comp);
                    textjrsr.setText(bean.delay);
                    // A new adapter is built over bean.orderList each time, so the list field is
                    // left unchanged and every refresh replaces the rows completely.
                    adapter = new OrderListAdapter(OrderListActivity.this, bean.orderList);
                    recycleview.setAdapter(adapter);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_fanhui:
                finish();
                break;
        }
    }
}
