package com.zenvivo.ypd.activity;

import static com.zenvivo.ypd.activity.CSCommodityActivityTest.addGoods;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods picker (nothing in the app opens it: started as its manifest entry lets Android):
 * categories on the left, goods on the right, the picked goods returned with result code 2.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShopActivityTest {
    private final AppHost host = new AppHost();

    @Test
    public void listsCategoriesAndGoodsAndReturnsThePickedOne() throws Exception {
        Merchant m = Merchant.open("picker");
        m.logIn(host);
        host.tap("不保存");
        addGoods(m, "薯片", "6", "10", "101");
        addGoods(m, "大米", "30", "10", "102");
        String juice = addGoods(m, "橙汁", "7.5", "20", "202");
        Activity picker = host.open(new Intent().setClassName("com.zenvivo.ypd", ShopActivity.class.getName()));
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of("商品列表", "薯片", "大米", "橙汁", "7.5")));
        // The first category is open with its two subcategories; a category with one has none shown.
        View left = host.byId("left_recyclerview");
        assertEquals(List.of("食品", "零食", "粮油", "饮料"), texts(left));
        assertTrue(texts(host.byId("shop_recyclerview")).containsAll(List.of("薯片", "大米", "橙汁")));
        // A subcategory, then a category: the right shows only its goods, and a tap picks from them.
        host.tap("粮油");
        assertEquals(List.of("大米", "30", "销量：0"), texts(host.byId("shop_recyclerview")));
        host.tap("饮料");
        assertEquals(List.of("橙汁", "7.5", "销量：0"), texts(host.byId("shop_recyclerview")));
        host.tap("橙汁");
        assertEquals(2, shadowOf(picker).getResultCode());
        assertEquals(juice, shadowOf(picker).getResultIntent().getStringExtra("goodsid"));
        assertEquals("橙汁", shadowOf(picker).getResultIntent().getStringExtra("goodsname"));
        assertEquals("7.5", shadowOf(picker).getResultIntent().getStringExtra("price"));
    }

    @Test
    public void aShopWithoutGoodsClosesTheLoadingDialog() {
        Merchant.open("picker empty").logIn(host);
        host.tap("不保存");
        host.open(new Intent().setClassName("com.zenvivo.ypd", ShopActivity.class.getName()));
        assertNull(host.dialog());
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
