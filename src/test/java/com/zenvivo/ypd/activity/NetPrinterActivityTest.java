package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;

import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The network printer page, opened from the store home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NetPrinterActivityTest {
    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void thePageOpensWithTheShopsParameters() {
        Merchant m = Merchant.open("云打印店");
        m.logIn(host);
        host.tap("不保存");
        host.tap("网络打印设置");
        assertEquals(NetPrinterActivity.class, host.top().getClass());
        Uri page = Uri.parse(shadowOf(AppHost.first(host.window(), WebView.class)).getLastLoadedUrl());
        assertEquals("/MerchantProject/NetPrinter", page.getPath());
        assertEquals(m.marketId, page.getQueryParameter("shop_id"));
        assertEquals(m.mobile, page.getQueryParameter("shopmobile"));
        assertEquals("云打印店", page.getQueryParameter("marketName"));
        host.tapId("iv_back");
        assertTrue(host.texts().contains("蓝牙打印设置"));
    }
}
