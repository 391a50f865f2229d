package com.zenvivo.ypd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.VideoView;

import com.zenvivo.ypd.activity.VideoTutorialActivity;
import com.zenvivo.ypd.service.Myservices;
import com.zenvivo.ypd.service.TimedshiService;
import com.zenvivo.ypd.utils.MessageEventSXJD;
import com.zenvivo.ypd.utils.MessageEventTZ;
import com.zenvivo.ypd.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The home screen a merchant lands on: its tabs, what it does at start, its banners and events. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityHomeTest {
    private final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();

    /** The address of the web page on screen. */
    private String page() {
        return shadowOf(AppHost.first(host.window(), WebView.class)).getLastLoadedUrl();
    }

    @Test
    public void landsOnTheStoreHomeAndSwitchesTabsLoadingTheirPages() throws Exception {
        Merchant m = Merchant.open("首页小店");
        m.logIn(host);
        host.tap("不保存");
        assertEquals(MainActivityHome.class, host.top().getClass());
        assertTrue(host.texts().contains("首页小店"));
        String store = page();
        assertTrue(store, store.startsWith("https://vmarket.shop.example/MerchantProject/Merchant_management?&marketId=" + m.marketId + "&token="));
        assertTrue(store, store.contains("&OrderNumber=0&WechatAccount=0&LocationMarked=0&PhoneType=android&version="));
        assertTrue(store, store.contains("&shop_id=" + m.marketId + "&"));

        host.tap("经营数据");
        String business = page();
        assertTrue(business, business.startsWith("https://vmarket.app.example/MerchantProject/operation?&version="));
        assertTrue(business, business.endsWith("&marketId=" + m.marketId));
        host.tap("订单管理");
        assertTrue(Merchant.op("/_op/state").contains("onclick-订单管理"));
        String orders = page();
        assertTrue(orders, orders.startsWith("https://vmarket.app.example/OrderManagement/AllOrder?&marketId=" + m.marketId + "&PhoneType=android&version="));
        host.tap("设置");
        assertTrue(host.texts().contains("退出登录"));
        host.tap("店铺");
        assertEquals(store, page());
    }

    @Test
    public void startReportsUploadsTheTokenAndStartsTheServices() throws Exception {
        Merchant m = Merchant.open("启动小店");
        SpUtil.put("zddy", "1");
        m.logIn(host);
        List<String> services = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) services.add(i.getComponent().getClassName());
        assertTrue(services.toString(), services.contains(Myservices.class.getName()));
        assertTrue(services.toString(), services.contains(TimedshiService.class.getName()));

        JSONObject state = new JSONObject(Merchant.op("/_op/state"));
        JSONObject market = state.getJSONObject("markets").getJSONObject(m.marketId);
        assertEquals(Build.MANUFACTURER, market.getString("push_model"));
        JSONArray reports = state.getJSONArray("reports");
        boolean started = false;
        for (int i = 0; i < reports.length(); i++) {
            JSONObject r = reports.getJSONObject(i);
            started |= m.marketId.equals(r.getString("shop_id")) && "shopStart".equals(r.getString("actionc"));
        }
        assertTrue(reports.toString(), started);
        // The shop's service address was read at start and kept for the next one.
        assertFalse(app.getSharedPreferences("login_data", Context.MODE_PRIVATE).getString(m.mobile, "").isEmpty());
    }

    @Test
    public void notificationBannerOpensTheSettingsAndTheTutorialPlaysItsVideo() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);
        Merchant m = Merchant.open("通知小店");
        m.logIn(host);
        host.tap("不保存");
        host.tap("未开启来单通知，点击开启");
        host.tap("同意并开启");
        Intent settings = host.outside.get(host.outside.size() - 1);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // With notifications on, the next start shows no banner.
        shadowOf(nm).setNotificationsEnabled(true);
        host.close();
        host.launch();
        assertEquals(MainActivityHome.class, host.top().getClass());
        assertFalse(host.texts().contains("未开启来单通知，点击开启"));

        // No video chosen yet (the server may have kept one from an earlier run): the tutorial says so; once the operator has one, it plays.
        Merchant.op("/_op/tutorial_video?url=");
        host.tap("来单提醒不响？点击查看设置教程");
        assertEquals(VideoTutorialActivity.class, host.top().getClass());
        assertTrue(host.toasts().contains("暂无视频教程"));
        host.back();
        String video = "https://jrider.shop.example/video/notification.mp4";
        Merchant.op("/_op/tutorial_video?url=" + video);
        host.tap("来单提醒不响？点击查看设置教程");
        VideoView view = AppHost.first(host.window(), VideoView.class);
        assertEquals(video, shadowOf(view).getVideoURIString());
    }

    @Test
    public void eventsSwitchTabsAndReloadOrdersAndBackGoesToTheBackground() {
        Merchant.open("事件小店").logIn(host);
        host.tap("不保存");
        EventBus.getDefault().post(new MessageEventTZ("2"));
        host.settle();
        assertTrue(page(), page().contains("/OrderManagement/AllOrder?"));
        WebView orders = AppHost.first(host.window(), WebView.class);
        int reloads = shadowOf(orders).getReloadInvocations();
        EventBus.getDefault().post(new MessageEventSXJD("1"));
        host.settle();
        assertEquals(reloads + 1, shadowOf(orders).getReloadInvocations());
        EventBus.getDefault().post(new MessageEventTZ("1"));
        host.settle();
        assertTrue(page(), page().contains("/MerchantProject/operation?"));
        // Orders are reloaded only while their tab is on screen.
        EventBus.getDefault().post(new MessageEventSXJD("1"));
        host.settle();
        assertEquals(reloads + 1, shadowOf(orders).getReloadInvocations());

        MainActivityHome home = (MainActivityHome) host.top();
        host.back();
        assertTrue(shadowOf(home).isTaskMovedToBack());
        assertFalse(home.isFinishing());
        assertNotNull(host.top());
    }
}
