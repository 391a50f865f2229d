package com.zenvivo.ypd.activity;

import static com.zenvivo.ypd.activity.CSCommodityActivityTest.addGoods;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The goods picker (nothing in the app opens it: started as its manifest entry lets Android). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShopActivityTest {
    private final AppHost host = new AppHost();

    @Test
    public void listsTheShopsGoodsAndReturnsThePickedOne() throws Exception {
        Merchant m = Merchant.open("picker");
        m.logIn(host);
        host.tap("不保存");
        addGoods(m, "薯片", "6", "10", "101");
        String juice = addGoods(m, "橙汁", "7.5", "20", "202");
        Activity picker = host.open(new Intent().setClassName("com.zenvivo.ypd", ShopActivity.class.getName()));
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of("商品列表", "薯片", "橙汁", "7.5")));
        host.tap("橙汁");
        assertEquals(2, shadowOf(picker).getResultCode());
        assertEquals(juice, shadowOf(picker).getResultIntent().getStringExtra("goodsid"));
        assertEquals("橙汁", shadowOf(picker).getResultIntent().getStringExtra("goodsname"));
    }
}
