/*
 * Lists the riders an order can be dispatched to, for the order id passed in as "oederId".
 * requestRiderList checks connectivity, reads the first market row from the local database, and
 * requests the rider list for its MARKETID. The OkHttp callback replaces infos, and handler then
 * rebuilds RiderListAdapter on the main thread or toasts an error. Pull-to-refresh repeats the
 * request, and loading more is disabled.
 */
package com.zenvivo.ypd.activity;

import android.annotation.SuppressLint;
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
import com.zenvivo.ypd.adapter.RiderListAdapter;
import com.zenvivo.ypd.bean.RiderInfo;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.google.gson.reflect.TypeToken;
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

public class RiderListActivity extends Activity implements View.OnClickListener {

    private RelativeLayout iv_fanhui;
    private TextView iv_title;
    private XRecyclerView xrv_rider;
    private List<RiderInfo> infos;
    private LinearLayoutManager layoutManager;
    private RiderListAdapter adapter;
    /**
     * Order id from the "oederId" extra, handed to every RiderListAdapter this screen builds.
     */
    private String oederId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_rider_list);
        oederId = getIntent().getStringExtra("oederId");
        initView();
    }

    private void initView() {
        iv_fanhui = findViewById(R.id.iv_fanhui);
        iv_title = findViewById(R.id.iv_title);
        xrv_rider = findViewById(R.id.xrv_rider);
        iv_title.setText("派单");
        iv_fanhui.setOnClickListener(this);

        // Starts empty, so the first adapter shows no rows until the request succeeds.
        infos = new ArrayList<>();

        layoutManager = new LinearLayoutManager(this);
        xrv_rider.setLayoutManager(layoutManager);
        xrv_rider.setRefreshProgressStyle(22);
        xrv_rider.setLoadingMoreProgressStyle(22);
        xrv_rider.setArrowImageView(R.mipmap.pullup_icon_big);
        //上拉加载更多
        xrv_rider.setLoadingMoreEnabled(false);
        xrv_rider.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // refreshComplete runs as soon as the request is enqueued, so the refresh
                // indicator stops before the data arrives.
                requestRiderList();
                xrv_rider.refreshComplete();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // Placeholder adapter over the empty list; handler case 3 replaces it.
        adapter = new RiderListAdapter(this, infos, oederId);
        xrv_rider.setAdapter(adapter);
        requestRiderList();
        xrv_rider.refreshComplete();
    }

    private void requestRiderList() {
        // Without a connection the user gets a toast and nothing is requested.
        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");
            return;
        }

        // The query runs on the common pool while join() blocks this thread until it finishes, so
        // the market row is in hand before the URL is built.
        HcMarket hcMarket = CompletableFuture.supplyAsync(() -> {
            return AppDb.INSTANCE.getDb().marketDao().getFirst();
        }).join();


        String paramsUrl = "https://api.example/marketnormalbusiness/NormalBusiness/ShopInRider/qiShou?"+
                XingZhengURl.xzurl()+"&marketId="+hcMarket.MARKETID;
        Log.e("aaa","----派单列表----"+paramsUrl);
        // A new client with default settings is created per request.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(paramsUrl)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // what 1 leads to the generic connection-failure toast.
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(@NonNull Call call, Response response) throws IOException {
                // The body is read outside the try, so an IOException here leaves onResponse
                // instead of reaching the JSONException handler.
                String string = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // Code "10000" is success; resultCode then holds the rider array as JSON text.
                    if ("10000".equals(jsonObject.getString("code"))) {
                        // infos is replaced on the worker thread; message 3 then has the main
                        // thread build an adapter over the new list.
                        infos = JsonUtil.parseJsonToList(jsonObject.getString("resultCode"), new TypeToken<List<RiderInfo>>() {
                        }.getType());
                        Log.e("aaa","---骑手列表数据-----"+infos.toString());
                        Message msg = handler.obtainMessage();
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else {
                        // Other codes toast the server's message through what 2.
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        msg.obj = jsonObject.getString("message");
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // A parse failure shows the same toast as a network failure.
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Runs on the main looper: 1 toasts a connection failure, 2 toasts the text in obj, and 3
     * swaps in a new adapter. Other codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtil.showShort("网络连接失败");
                    break;
                case 2:
                    ToastUtil.showShort((String) msg.obj);
                    break;
                case 3:
                    // A new adapter is built because infos now refers to a different list object.
                    adapter = new RiderListAdapter(RiderListActivity.this, infos, oederId);
                    xrv_rider.setAdapter(adapter);
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_fanhui) {
            finish();
        }
    }
}
