package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.adapter.ShijianguanliAdapter;
import com.zenvivo.ypd.application.BaseServerConfig;
import com.zenvivo.ypd.bean.TimeBean;
import com.zenvivo.ypd.utils.AlertDialog;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.MessageEventTime;
import com.zenvivo.ypd.utils.SpUtil;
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

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 营业时间：列出时间段（XSTIME），"添加"和点击时间段打开 Tankuangactivity，
 * 开关一个时间段（GBTIME），删除一个时间段（DELETTIME）。
 * MessageEventTime 类型 "1"（添加、修改完成）时重新加载，类型 "2" 时修改该时间段的开关。
 */
public class YingyeShijianActivity extends Activity {
    private final List<TimeBean> times = new ArrayList<>();
    private ShijianguanliAdapter adapter;
    private RelativeLayout zwsj;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    times.clear();
                    times.addAll((List<TimeBean>) msg.obj);
                    adapter.notifyDataSetChanged();
                    zwsj.setVisibility(times.isEmpty() ? View.VISIBLE : View.GONE);
                    break;
                case 2:
                    int index = indexOfId(msg.obj);
                    if (index >= 0) adapter.removeData(index);
                    zwsj.setVisibility(times.isEmpty() ? View.VISIBLE : View.GONE);
                    break;
                default:
                    ToastUtil.showShort((String) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yingye_shijian);
        EventBus.getDefault().register(this);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tianjia).setOnClickListener(v -> {
            Intent intent = new Intent(this, Tankuangactivity.class);
            intent.putExtra("pd", 1);
            startActivity(intent);
        });
        zwsj = findViewById(R.id.zwsj);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ShijianguanliAdapter(this, times);
        recyclerView.setAdapter(adapter);
        // 每行的"删除"：确认后删除该时间段
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                view.findViewById(R.id.tv_deletesj).setOnClickListener(v -> {
                    int position = recyclerView.getChildAdapterPosition(view);
                    if (position == RecyclerView.NO_POSITION) return;
                    Object id = times.get(position).id;
                    new AlertDialog(YingyeShijianActivity.this).builder()
                            .setTitle("删除营业时间")
                            .setMsg("确定删除该营业时间吗？")
                            .setPositiveButton("确定", v1 -> {
                                int current = indexOfId(id);
                                if (current >= 0) delete(current);
                            })
                            .setNegativeButton("取消", v1 -> {
                            })
                            .show();
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
        requestData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getmessage(MessageEventTime event) {
        if ("1".equals(event.getType())) {
            requestData();
        } else {
            send(BaseServerConfig.GBTIME + "&id=" + event.getId() + "&state=" + event.getState(), -1);
        }
    }

    private void requestData() {
        String url = BaseServerConfig.XSTIME + "&token=" + SpUtil.get("token", "") + XingZhengURl.xzurl();
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                handler.obtainMessage(0, "网络连接失败！").sendToTarget();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    JSONObject res = new JSONObject(response.body().string());
                    if ("10000".equals(res.getString("code"))) {
                        List<TimeBean> list = JsonUtil.parseJsonToList(res.getString("resultCode"),
                                new TypeToken<List<TimeBean>>() {}.getType());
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

    private void delete(int position) {
        send(BaseServerConfig.DELETTIME + "&id=" + times.get(position).id, position);
    }

    private int indexOfId(Object id) {
        for (int i = 0; i < times.size(); i++) {
            if (String.valueOf(times.get(i).id).equals(String.valueOf(id))) return i;
        }
        return -1;
    }

    /**
     * 发送开关或删除请求；删除成功（position >= 0）后从列表移除该行
     */
    private void send(String url, int position) {
        url = url + "&token=" + SpUtil.get("token", "") + XingZhengURl.xzurl();
        Object id = position >= 0 ? times.get(position).id : null;
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                handler.obtainMessage(0, "网络连接失败！").sendToTarget();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    JSONObject res = new JSONObject(response.body().string());
                    if ("10000".equals(res.getString("code")) && position >= 0) {
                        handler.obtainMessage(2, id).sendToTarget();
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
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
