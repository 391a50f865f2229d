package com.zenvivo.ypd.activity;

import android.os.Bundle;

import com.zenvivo.ypd.application.BaseServerConfig;
import com.zenvivo.ypd.utils.XingZhengURl;

/**
 * 推送设置：打开服务器的推送设置页面（push_setting），带上店铺参数。
 */
public class PushNotification extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", BaseServerConfig.push_setting + XingZhengURl.xzurl());
        super.onCreate(savedInstanceState);
    }
}
