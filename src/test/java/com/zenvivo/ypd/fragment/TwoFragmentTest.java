package com.zenvivo.ypd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CompoundButton;

import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;
import com.zenvivo.ypd.Orders;
import com.zenvivo.ypd.activity.JudanActivity;
import com.zenvivo.ypd.activity.SimpleCalendarDialogActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;
import java.util.List;

/** The native order lists (in progress, done, invalid), their date filter and the auto-errand switch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TwoFragmentTest {
    private final AppHost host = new AppHost();

    private Merchant openWithOrder(String items) {
        Merchant m = Merchant.open("面馆");
        Orders.place(m, items, "&name=" + Orders.enc("张三") + "&mobile=13800001111&address=" + Orders.enc("西湖路1号"));
        return m;
    }

    /** Logs in (declining the home screen's offer to save the numbers to the contacts) and shows the order tab. */
    private void showOrders(Merchant m) {
        m.logIn(host);
        host.tap("不保存");
        host.showFragment(TwoFragment.newInstance());
    }

    @Test
    public void anOrderInProgressShowsItsGoodsGetsMealReadyCallsTheCustomerAndIsRefusedWithAReason() throws Exception {
        Merchant m = openWithOrder("牛肉面,18,2;可乐,3.5,1");
        showOrders(m);
        assertTrue(host.texts().containsAll(List.of("进行中", "#1", "姓名：张三", "地址：西湖路1号", "¥ 39.50", "等待派单")));
        String orderId = host.texts().stream().filter(t -> t.startsWith("订单号：")).findFirst().get().substring(4);

        host.tap("展开 ▼");
        assertTrue(host.texts().containsAll(List.of("牛肉面", "可乐")));

        host.tap("出餐");
        assertTrue(host.texts().contains("出餐完成"));
        assertEquals("1", Orders.state(orderId).getString("chucan"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        host.tap("联系顾客");
        Intent call = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800001111", call.getDataString());

        host.tap("拒单");
        assertEquals(JudanActivity.class, host.top().getClass());
        host.tap("确认拒单");
        assertEquals("请选择拒单理由", host.lastToast());
        host.tap("其他原因");
        host.tap("确认拒单");
        assertEquals("请描述拒单的其他原因", host.lastToast());
        host.tap("已打烊");
        host.tap("确认拒单");
        assertEquals("refused", Orders.state(orderId).getString("state"));
        assertEquals("已打烊", Orders.state(orderId).getString("refund_note"));

        assertFalse(host.texts().contains("#1"));
        host.tap("无效订单");
        assertTrue(host.texts().containsAll(List.of("#1", "已打烊")));
    }

    @Test
    public void aListShownEmptyWhileOfflineShowsItsOrdersOnceReloaded() {
        Merchant m = openWithOrder("牛肉面,18,1");
        showOrders(m);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        host.tapId("textviewss");
        assertEquals(View.VISIBLE, host.byId("zwsj").getVisibility());
        shadowOf(cm).setActiveNetworkInfo(connected);
        host.tap("暂无订单，点击刷新");
        assertEquals(View.GONE, host.byId("zwsj").getVisibility());
    }

    @Test
    public void theDatePickedFiltersTheLists() {
        Merchant m = openWithOrder("牛肉面,18,1");
        showOrders(m);
        assertTrue(host.texts().contains("#1"));

        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        host.tapId("shijian");
        assertEquals(SimpleCalendarDialogActivity.class, host.top().getClass());
        host.tap(String.valueOf(today > 1 ? today - 1 : today + 1));
        assertFalse(host.texts().contains("#1"));

        host.tapId("shijian");
        host.tap(String.valueOf(today));
        assertTrue(host.texts().contains("#1"));
    }

    @Test
    public void theAutoErrandSwitchNeedsCreditsAndTheReminderSaysSo() throws Exception {
        Merchant m = Merchant.open("面馆");
        showOrders(m);
        assertTrue(host.texts().contains("快点余额不足，请及时充值"));

        host.tapId("sw_onOrOff");
        host.tap("确认");
        assertTrue(host.toasts().contains("快点余额不足，无法开启自动转跑腿"));
        assertFalse(((CompoundButton) host.byId("sw_onOrOff")).isChecked());

        Orders.credits(m, 20);
        host.tapId("sw_onOrOff");
        host.tap("确认");
        assertTrue(((CompoundButton) host.byId("sw_onOrOff")).isChecked());
        assertTrue(host.texts().contains("已开启自动转跑腿"));
        // From now on the stand-in hands each new order to the platform's riders.
        JSONObject order = Orders.place(m, "牛肉面,18,1", "");
        assertEquals("5", Orders.state(order.getString("orderId")).getString("status"));
    }
}
