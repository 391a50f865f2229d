package com.zenvivo.ypd.activity;

import android.os.Bundle;

import com.zenvivo.ypd.application.BaseServerConfig;
import com.zenvivo.ypd.utils.XingZhengURl;

/**
 * 语音跑腿历史：打开服务器的跑腿记录页面（YYPTLS），带上店铺参数。
 */
public class YuYinLiShiActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", BaseServerConfig.YYPTLS + XingZhengURl.xzurl());
        super.onCreate(savedInstanceState);
    }
}
