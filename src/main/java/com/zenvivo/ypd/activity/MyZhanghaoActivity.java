package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.adapter.WodezhanghaoAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * 主帐号：登录的手机号、店铺名称，和登录该帐号的设备（本机）。
 */
public class MyZhanghaoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_zhanghao);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        HcMarket market = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
        TextView tv_mobile = findViewById(R.id.tv_mobile);
        TextView tv_name = findViewById(R.id.tv_name);
        tv_mobile.setText(market.USER_MOBILE);
        tv_name.setText(market.marketName);
        List<Map<String, Object>> devices = new ArrayList<>();
        Map<String, Object> device = new HashMap<>();
        device.put("name", Build.MODEL);
        devices.add(device);
        ListView lv_devices = findViewById(R.id.lv_devices);
        lv_devices.setAdapter(new WodezhanghaoAdapter(this, devices));
    }
}
