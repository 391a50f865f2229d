package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;
import com.zenvivo.ypd.Orders;
import com.zenvivo.ypd.Riders;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Dispatching an order, from its detail screen, to one of the shop's riders. */
@RunWith(RobolectricTestRunner.class)
public class RiderListActivityTest {
    private final AppHost host = new AppHost();

    private Merchant shop(String name) throws Exception {
        Merchant m = Merchant.open(name);
        Merchant.op("/_op/shop?market_id=" + m.marketId + "&xx=30.28&yy=120.15");
        return m;
    }

    private void openDetail(Merchant m, JSONObject order) throws Exception {
        m.logIn(host);
        host.tap("不保存");
        host.open(new Intent(RuntimeEnvironment.getApplication(), DdglqsxiangqingActivity.class)
                .putExtra("orderId", order.getString("orderId")).putExtra("order_on", order.getString("order_on")));
    }

    @Test
    public void anOrderBecomesTheChosenRiders() throws Exception {
        Merchant m = shop("派单小店");
        String name = "周" + m.marketId;
        String rider = Riders.ofShop(m, name, 30.285, 120.155);
        JSONObject order = Orders.place(m, "米饭,2,3", "");
        openDetail(m, order);
        assertTrue(host.texts().contains("等待派单"));

        host.tap("平台配送");
        assertEquals(RiderListActivity.class, host.top().getClass());
        assertTrue(host.texts().contains(name));
        assertTrue(host.texts().contains("共0单"));
        host.tapIn(name, "tv_rider_paidan");
        assertTrue(host.toasts().contains("派单成功"));
        assertEquals(DdglqsxiangqingActivity.class, host.top().getClass());
        assertTrue(host.texts().contains("等待骑手接单"));
        JSONObject held = Orders.state(order.getString("orderId"));
        assertEquals(rider, held.getString("rider_id"));
        assertEquals("5", held.getString("status"));
        assertEquals(name, held.getString("qi_name"));

        host.tap("平台配送");
        assertTrue(host.texts().contains("共1单"));
    }

    @Test
    public void onlyTheShopsRidersAreListedAndDispatchedTo() throws Exception {
        Merchant m = shop("无骑手小店");
        String name = "钱" + m.marketId;
        String rider = Riders.ofShop(m, name, 30.281, 120.151);
        String outsider = "冯" + m.marketId;
        Riders.add(outsider, 30.281, 120.152);
        JSONObject order = Orders.place(m, "面条,12,1", "");
        openDetail(m, order);
        host.tap("平台配送");
        assertTrue(host.texts().contains(name));
        assertFalse(host.texts().contains(outsider));

        host.tapIn(name, "tv_rider_phone");
        Intent dial = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getData().toString().startsWith("tel:137"));

        // The shop ended the rider's stay while the list was open.
        Merchant.op("/marketnormalbusiness/NormalBusiness/ShopInRider/jieYue?riderId=" + rider + "&marketId=" + m.marketId);
        host.tapIn(name, "tv_rider_paidan");
        assertTrue(host.toasts().contains("该骑手不是本店骑手"));
        assertEquals(RiderListActivity.class, host.top().getClass());
        assertEquals("6", Orders.state(order.getString("orderId")).getString("status"));
        host.back();
        host.tap("平台配送");
        assertFalse(host.texts().contains(name));
    }
}
