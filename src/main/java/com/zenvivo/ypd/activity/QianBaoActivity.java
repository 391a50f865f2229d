package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.application.BaseServerConfig;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 财务管理：配送钱包余额（CJKDZH），"财务明细"打开财务管理页面（CWGL），"充值"打开 ChongZhiActivity。
 */
public class QianBaoActivity extends Activity {
    private TextView tv_balance;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                tv_balance.setText("¥" + msg.obj);
            } else {
                ToastUtil.showShort((String) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qianbao);
        tv_balance = findViewById(R.id.tv_balance);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_chongzhi).setOnClickListener(v -> startActivity(new Intent(this, ChongZhiActivity.class)));
        findViewById(R.id.tv_mingxi).setOnClickListener(v -> {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", BaseServerConfig.CWGL + XingZhengURl.xzurl());
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 充值回来后余额会变，每次显示都重新读取
        String url = BaseServerConfig.CJKDZH + XingZhengURl.xzurl();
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
                        handler.obtainMessage(1, new JSONObject(res.getString("resultCode")).getString("balance")).sendToTarget();
                    } else {
                        handler.obtainMessage(0, res.getString("message")).sendToTarget();
                    }
                } catch (JSONException e) {
                    handler.obtainMessage(0, "解析失败").sendToTarget();
                }
            }
        });
    }
}
