package com.zenvivo.ypd.fragment.shopinrider;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.adapter.RiderManagerReagmentAdapter;
import com.zenvivo.ypd.application.BaseServerConfig;
import com.zenvivo.ypd.bean.RiderBean;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.MessageEventRider;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 已入驻骑手（页面状态 1）。附近骑手、申请列表两个 tab 继承它，只换列表接口和页面状态。
 * 邀请、同意入驻后 RiderManagerReagmentAdapter 发 MessageEventRider，各 tab 重新加载。
 */
public class RuzhuFragment extends Fragment {
    private final List<RiderBean> riders = new ArrayList<>();
    private RiderManagerReagmentAdapter adapter;
    private TextView tv_empty;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                riders.clear();
                riders.addAll((List<RiderBean>) msg.obj);
                adapter.notifyDataSetChanged();
                tv_empty.setVisibility(riders.isEmpty() ? View.VISIBLE : View.GONE);
            } else {
                ToastUtil.showShort((String) msg.obj);
            }
        }
    };

    /**
     * 列表接口
     */
    protected String listUrl() {
        return BaseServerConfig.QSZDLB;
    }

    /**
     * RiderManagerReagmentAdapter 的页面状态：1 已入驻，2 附近（邀请），3 申请（同意）
     */
    protected int state() {
        return 1;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rider_list, container, false);
        tv_empty = view.findViewById(R.id.tv_empty);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RiderManagerReagmentAdapter(getContext(), riders, state());
        recyclerView.setAdapter(adapter);
        EventBus.getDefault().register(this);
        requestData();
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getmessage(MessageEventRider event) {
        requestData();
    }

    private void requestData() {
        HcMarket market = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
        String url = listUrl() + XingZhengURl.xzurl() + "&market_id=" + market.MARKETID;
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                handler.obtainMessage(0, "网络连接失败").sendToTarget();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    JSONObject res = new JSONObject(response.body().string());
                    if ("10000".equals(res.getString("code"))) {
                        List<RiderBean> list = JsonUtil.parseJsonToList(res.getString("resultCode"),
                                new TypeToken<List<RiderBean>>() {}.getType());
                        handler.obtainMessage(1, list).sendToTarget();
                    } else {
                        handler.obtainMessage(0, res.getString("message")).sendToTarget();
                    }
                } catch (JSONException e) {
                    handler.obtainMessage(0, "解析失败").sendToTarget();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
