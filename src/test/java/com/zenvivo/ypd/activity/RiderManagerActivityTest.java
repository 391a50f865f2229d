package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CompoundButton;

import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;
import com.zenvivo.ypd.Orders;
import com.zenvivo.ypd.Riders;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The shop's riders (nothing in the app opens the screen: it starts from its manifest entry):
 * inviting nearby riders, taking those who applied, the grab-order switch, a rider's orders, ending.
 */
@RunWith(RobolectricTestRunner.class)
public class RiderManagerActivityTest {
    private final AppHost host = new AppHost();

    private double lat, lng;

    /** A shop somewhere of its own, so that its nearest riders are this test's. */
    private Merchant shop(String name) throws Exception {
        Merchant m = Merchant.open(name);
        lat = 30.0 + Math.random() / 10;
        lng = 120.3 + Math.random() / 10;
        Merchant.op("/_op/shop?market_id=" + m.marketId + "&xx=" + lat + "&yy=" + lng);
        return m;
    }

    private void openManager(Merchant m) {
        m.logIn(host);
        host.tap("不保存");
        host.open(new Intent(RuntimeEnvironment.getApplication(), RiderManagerActivity.class));
    }

    private static String rush(Merchant m) throws Exception {
        return new JSONObject(Merchant.op("/_op/state")).getJSONObject("rush_orders").optString(m.marketId, "0");
    }

    @Test
    public void ridersAreInvitedTakenShownWithTheirOrdersAndEnded() throws Exception {
        Merchant m = shop("骑手小店");
        String near = "吴" + m.marketId, applying = "郑" + m.marketId;
        String nearId = Riders.add(near, lat + 0.0001, lng);
        String applyingId = Riders.add(applying, lat, lng + 0.0001);
        Riders.apply(m, applyingId);
        openManager(m);
        assertTrue(host.texts().contains("骑手管理"));
        assertTrue(host.texts().contains("暂无骑手"));

        host.tap("附近骑手");
        host.tapIn(near, "tv_chankan");

        assertEquals("invited", Riders.binding(m, nearId));
        host.tapIn(near, "tv_chankan");  // the row, reloaded, says so
        assertTrue(host.toasts().contains("已邀请该骑手"));

        host.tap("申请列表");
        host.tapIn(applying, "tv_chankan");
        assertTrue(host.toasts().contains("已同意入驻"));
        assertEquals("resident", Riders.binding(m, applyingId));
        host.tap("已入驻骑手");
        assertTrue(host.texts().contains(applying));
        assertTrue(host.texts().contains("解约骑手"));

        host.tapId("st_qd");
        assertTrue(host.toasts().contains("已开启抢单"));
        assertEquals("1", rush(m));

        JSONObject order = Orders.place(m, "馄饨,9,1", "");
        Riders.carry(m, order.getString("orderId"), applyingId);
        Orders.op("/_op/rider?orderId=" + order.getString("orderId") + "&step=deliver");
        host.tapIn(applying, "tv_chankan");
        assertEquals(OrderListActivity.class, host.top().getClass());
        assertTrue(host.texts().contains("#" + order.getString("order_on")));
        assertTrue(host.texts().contains(order.getString("orderId")));
        assertEquals("1", ((android.widget.TextView) host.byId("textjd")).getText().toString());
        assertEquals("1", ((android.widget.TextView) host.byId("textyue")).getText().toString());
        host.back();

        host.tapIn(applying, "tv_jieyue");
        assertTrue(host.toasts().contains("解约成功"));
        assertEquals("ended", Riders.binding(m, applyingId));
    }

    @Test
    public void theSwitchNeedsARiderAndAnEndedRiderStaysEnded() throws Exception {
        Merchant m = shop("规则小店");
        String name = "卫" + m.marketId;
        String rider = Riders.add(name, lat, lng);
        Riders.apply(m, rider);
        openManager(m);

        host.tapId("st_qd");
        assertTrue(host.toasts().contains("暂无入驻骑手，不能开启抢单"));
        assertFalse(((CompoundButton) host.byId("st_qd")).isChecked());
        assertEquals("0", rush(m));

        host.tap("申请列表");
        host.tapIn(name, "tv_chankan");
        host.tapId("st_qd");
        assertTrue(((CompoundButton) host.byId("st_qd")).isChecked());
        host.tapId("st_qd");
        assertTrue(host.toasts().contains("已关闭抢单"));
        assertEquals("0", rush(m));

        host.tap("已入驻骑手");
        host.tapIn(name, "tv_jieyue");
        assertTrue(host.toasts().contains("解约成功"));
        host.tapIn(name, "tv_jieyue");
        assertTrue(host.toasts().contains("该骑手已解约"));
        assertEquals("ended", Riders.binding(m, rider));
    }
}
