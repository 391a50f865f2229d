package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.Gson;
import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;
import com.zenvivo.ypd.Orders;
import com.zenvivo.ypd.bean.DdglBean;
import com.zenvivo.ypd.fragment.TwoFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** An order accepted, finished from its detail, handed to the platform's riders; a day's finished orders. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrdersTest {
    private final AppHost host = new AppHost();

    private Intent screen(Class<?> cls) {
        return new Intent().setClassName(RuntimeEnvironment.getApplication(), cls.getName());
    }

    /** Logs in and accepts a new order on its accept screen, opened with the order as the order page hands it. */
    private String placeAndAccept(Merchant m) throws Exception {
        JSONObject order = Orders.place(m, "牛肉面,18,2", "&name=" + Orders.enc("张三") + "&mobile=13800001111");
        m.logIn(host);
        host.tap("不保存");
        host.open(screen(DingdanxiangqingActivity.class).putExtra("arrlist", new Gson().fromJson(order.toString(), DdglBean.class)));
        assertTrue(host.texts().containsAll(List.of("#1", "姓名：张三", "牛肉面", "x 2")));
        host.tap("接单");
        String id = order.getString("orderId");
        assertEquals("accepted", Orders.state(id).getString("state"));
        return id;
    }

    @Test
    public void anAcceptedOrderIsFinishedFromItsDetailAndListedAsDone() throws Exception {
        Merchant m = Merchant.open("面馆");
        String id = placeAndAccept(m);
        // With no printer the receipt is not printed; the shop's place when accepting is kept.
        assertTrue(host.toasts().contains("打印机未连接"));
        assertFalse(Orders.state(id).getString("shop_xx").isEmpty());
        assertEquals("0", Orders.state(id).getString("printed"));

        host.showFragment(TwoFragment.newInstance());
        host.tap("#1");
        assertEquals(DdglqsxiangqingActivity.class, host.top().getClass());
        host.tap("一键完成");
        assertEquals("订单已完成", host.lastToast());
        assertEquals("finished", Orders.state(id).getString("state"));

        // The done list loads again on a search (an empty one finds all).
        host.tap("搜索");
        host.tap("已完成");
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of("#1", "订单号：" + id)));
        host.open(screen(YiwanchengActivity.class));
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of("1", "#1", "姓名：张三")));
    }

    @Test
    public void theDetailOfAnOrderTheServerDoesNotHaveStopsLoading() {
        Merchant.open("面馆").logIn(host);
        host.tap("不保存");
        host.open(screen(DdglqsxiangqingActivity.class).putExtra("orderId", "0").putExtra("order_on", "1"));
        assertTrue(host.toasts().contains("加载失败"));
        assertNull(host.dialog());
    }

    @Test
    public void theOneTapErrandAsksForTheCodeAndCreditsOrSendsToRecharge() throws Exception {
        Merchant m = Merchant.open("面馆");
        String id = placeAndAccept(m);
        Intent detail = screen(DdglqsxiangqingActivity.class).putExtra("orderId", id).putExtra("order_on", "1");
        host.open(detail);
        host.tap("一键跑腿");
        host.type("et_result", "1");
        host.tap("确定");
        assertEquals("输入的验证码不正确", host.lastToast());
        host.type("et_result", "2");
        host.tap("确定");
        assertTrue(host.texts().contains("您的可用快点不足，请前往充值"));
        host.tap("购买");
        assertEquals(ChongZhiActivity.class, host.top().getClass());
        assertEquals("", Orders.state(id).getString("ptorderid"));

        Orders.credits(m, 20);
        host.open(detail);
        host.tap("一键跑腿");
        host.type("et_result", "2");
        host.tap("确定");
        assertEquals("一键跑腿派单成功", host.lastToast());
        assertEquals("5", Orders.state(id).getString("status"));
        assertFalse(Orders.state(id).getString("ptorderid").isEmpty());
    }
}
