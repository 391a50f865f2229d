package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.solderex.database.AppDb;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.adapter.GoodsRecyclerAdapter;
import com.zenvivo.ypd.bean.GoodsOpenRedSearchBean;
import com.zenvivo.ypd.bean.SerializableMap;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 选择参加活动的商品（多选，可搜索）。传入上次的选择（extra "spid"、Bundle "map"），
 * 点"添加"返回 RESULT_OK：选中的数量 "spnum"、商品 id "spid"、勾选状态 "map"。
 */
public class OpenRedSelectGoods extends Activity implements View.OnClickListener {
    private EditText search_et_input;
    private TextView spgeshu;
    private XRecyclerView recycler;
    private GoodsRecyclerAdapter adapter;
    private String textsearch = "";
    private ArrayList<String> spid = new ArrayList<>();
    private int spnum;
    private Map<Integer, Boolean> map;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            recycler.refreshComplete();
            if (msg.what == 1) {
                adapter.clearr();
                adapter.setData(((GoodsOpenRedSearchBean) msg.obj).list);
            } else {
                ToastUtil.showShort((String) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_bargain_goods);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.textsousuo).setOnClickListener(this);
        findViewById(R.id.tianjia).setOnClickListener(this);
        search_et_input = findViewById(R.id.search_et_input);
        spgeshu = findViewById(R.id.spgeshu);
        recycler = findViewById(R.id.bargaingoodsrecycler);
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
        adapter = new GoodsRecyclerAdapter(this);
        // 上次选中的商品
        ArrayList<String> chosen = getIntent().getStringArrayListExtra("spid");
        if (chosen != null) {
            spid = new ArrayList<>(chosen);
            spnum = chosen.size();
            adapter.setDataChose(chosen);
        }
        Bundle extras = getIntent().getExtras();
        SerializableMap serializableMap = extras == null ? null : (SerializableMap) extras.getSerializable("map");
        adapter.setMapData(serializableMap == null ? null : serializableMap.getMap());
        map = adapter.getData();
        adapter.setmJihePosition((goods, num, checked) -> {
            spid = goods;
            spnum = num;
            map = checked;
            spgeshu.setText("已选择" + num + "件商品");
        });
        spgeshu.setText("已选择" + spnum + "件商品");
        recycler.setAdapter(adapter);
        requestData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textsousuo:
                textsearch = search_et_input.getText().toString();
                requestData();
                break;
            case R.id.tianjia:
                Intent intent = new Intent();
                intent.putExtra("spnum", spnum);
                intent.putExtra("spid", spid);
                SerializableMap serializableMap = new SerializableMap();
                serializableMap.setMap(map);
                Bundle bundle = new Bundle();
                bundle.putSerializable("map", serializableMap);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 按关键字查可参加活动的商品
     */
    private void requestData() {
        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");
            return;
        }
        String marketId = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join().MARKETID;
        String url = "https://market.example/marketimportantbusiness/Important/HcMarketRedPackController/getLimitGoods?&market_id="
                + marketId + "&keywords=" + Uri.encode(textsearch) + XingZhengURl.xzurl();
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                handler.obtainMessage(0, "连接服务器失败!").sendToTarget();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    JSONObject res = new JSONObject(response.body().string());
                    if ("10000".equals(res.getString("code"))) {
                        handler.obtainMessage(1, JsonUtil.parseJsonToBean(res.getString("resultCode"),
                                GoodsOpenRedSearchBean.class)).sendToTarget();
                    } else {
                        handler.obtainMessage(0, res.getString("message")).sendToTarget();
                    }
                } catch (JSONException e) {
                    handler.obtainMessage(0, "连接服务器失败!").sendToTarget();
                }
            }
        });
    }
}
