package com.zenvivo.ypd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;
import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.MainActivityHome;
import com.zenvivo.ypd.Merchant;
import com.zenvivo.ypd.activity.AboutActivity;
import com.zenvivo.ypd.activity.BangZhuzhongxingActivity;
import com.zenvivo.ypd.activity.LoginAndRegisterActivity;
import com.zenvivo.ypd.activity.MapPsActivity;
import com.zenvivo.ypd.activity.MyZhanghaoActivity;
import com.zenvivo.ypd.activity.ShangjiaZhiziActivity;
import com.zenvivo.ypd.activity.SjxyActivity;
import com.zenvivo.ypd.activity.SjxyActivitys;
import com.zenvivo.ypd.activity.StoreInformationActivity;
import com.zenvivo.ypd.activity.StoresettingsActivity;
import com.zenvivo.ypd.activity.SuggestionActivity;
import com.zenvivo.ypd.utils.SpUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;

/** The settings tab: its entries, calling support and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private final AppHost host = new AppHost();

    private Merchant openSettings(String name, String shopFields) throws Exception {
        Merchant m = Merchant.open(name);
        if (!shopFields.isEmpty()) Merchant.op("/_op/shop?market_id=" + m.marketId + shopFields);
        m.logIn(host);
        host.tap("不保存");
        host.tap("设置");
        return m;
    }

    /** Taps an entry and returns the screen it opened, then comes back. */
    private Class<?> entry(String text) {
        host.tap(text);
        Class<?> opened = host.top().getClass();
        for (int i = 0; i < 3 && !(host.top() instanceof MainActivityHome); i++) host.back();
        return opened;
    }

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        openSettings("设置小店", "&own_postage=1");
        assertEquals(ShangjiaZhiziActivity.class, entry("店铺资质"));
        assertEquals(StoresettingsActivity.class, entry("店铺设置"));
        assertEquals(MapPsActivity.class, entry("配送管理"));
        assertEquals(MyZhanghaoActivity.class, entry("主账号"));
        assertEquals(SuggestionActivity.class, entry("意见反馈"));
        assertEquals(BangZhuzhongxingActivity.class, entry("帮助中心"));
        assertEquals(AboutActivity.class, entry("关于我们"));
        host.tap("商家协议");
        assertEquals(SjxyActivitys.class, host.top().getClass());
        assertEquals("file:///android_asset/shxy.html", host.top().getIntent().getStringExtra("url"));
        host.back();
        for (String[] e : new String[][]{{"隐私政策", "31"}, {"签署协议", "826"}, {"经营管理办法", "827"}}) {
            host.tap(e[0]);
            assertEquals(SjxyActivity.class, host.top().getClass());
            assertTrue(host.top().getIntent().getStringExtra("url").endsWith("/ActionLogController/OtherInfo?id=" + e[1]));
            host.back();
        }
        // A shop of category 154 keeps its qualifications on another screen.
        SpUtil.put("CLASSIFY", "154");
        assertEquals(StoreInformationActivity.class, entry("店铺资质"));
    }

    @Test
    public void callingSupportAsksForThePhonePermissionThenDials() throws Exception {
        openSettings("客服小店", "");
        // The shop delivers through the platform: no delivery settings of its own.
        assertFalse(host.texts().contains("配送管理"));
        host.tap("呼叫客服");
        assertTrue(host.texts().contains("拨打客服电话需要电话权限"));
        host.tap("取消");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        host.tap("呼叫客服");
        Intent call = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        String kefu = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join().KEFUMOBILE;
        assertEquals("tel:" + kefu, call.getDataString());
    }

    @Test
    public void logoutDropsThePushTokensAndTheStoredShop() throws Exception {
        Merchant m = openSettings("退出小店", "");
        host.tap("退出登录");
        host.tap("确认退出");
        assertEquals(LoginAndRegisterActivity.class, host.top().getClass());
        JSONObject market = new JSONObject(Merchant.op("/_op/state")).getJSONObject("markets").getJSONObject(m.marketId);
        assertEquals("", market.getString("push_model"));
        HcMarket row = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
        assertEquals("", row.MARKETID);
        assertEquals("", SpUtil.get("market_id", ""));
    }
}
