package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Review management, opened from the store home's page: the reviews page and its recharge bridge. */
@RunWith(RobolectricTestRunner.class)
public class MyPinglunActivityTest {
    private final AppHost host = new AppHost();

    @Test
    public void showsTheShopsReviewsAndOpensTheRecharge() throws Exception {
        Merchant m = Merchant.open("评价小店");
        Merchant.op("/_op/review?market_id=" + m.marketId + "&name=%E5%BC%A0%E4%B8%89&score=4&content=%E9%80%81%E5%BE%97%E5%BE%88%E5%BF%AB");
        m.logIn(host);
        host.tap("不保存");
        host.bridge("Android", "Jumpnineboxes", "", "评价管理", "2");
        assertEquals(MyPinglunActivity.class, host.top().getClass());
        assertTrue(host.texts().contains("评价管理"));
        String page = shadowOf(AppHost.first(host.window(), WebView.class)).getLastLoadedUrl();
        assertTrue(page, page.startsWith("https://web.shop.example/MerchantProject/CommentsReplay?marketId=" + m.marketId + "&"));
        // The page the screen loads, as its WebView would fetch it.
        String html = Merchant.op(page.substring("https://web.shop.example".length()));
        assertTrue(html, html.contains("张三") && html.contains("送得很快"));

        host.bridge("Android", "postMessage");
        assertEquals(ChongZhiActivity.class, host.top().getClass());
        host.back();
        host.back();
        assertEquals("com.zenvivo.ypd.MainActivityHome", host.top().getClass().getName());
    }
}
