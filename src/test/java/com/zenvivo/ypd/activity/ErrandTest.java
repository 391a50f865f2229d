package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;
import com.zenvivo.ypd.Orders;
import com.zenvivo.ypd.fragment.TwoFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Iterator;
import java.util.List;

/** Errands: one for a third-party platform's order, paid through WeChat (unpaid here), and one by voice. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ErrandTest {
    private final AppHost host = new AppHost();

    /** The stand-in's records of one kind (errands, prepays) that belong to this order or market. */
    private static JSONObject last(String kind, String key, String value) throws Exception {
        JSONObject all = new JSONObject(Merchant.op("/_op/state")).getJSONObject(kind);
        JSONObject found = null;
        for (Iterator<String> it = all.keys(); it.hasNext(); ) {
            JSONObject r = all.getJSONObject(it.next());
            if (r.getString(key).equals(value)) found = r;
        }
        return found;
    }

    private void logIn(Merchant m) {
        m.logIn(host);
        host.tap("不保存");
    }

    @Test
    public void aThirdPartyOrdersErrandIsSubmittedAndItsWeChatPaymentStaysUnpaid() throws Exception {
        Merchant m = Merchant.open("面馆");
        JSONObject order = Orders.place(m, "牛肉面,18,1", "&order_source=2&name=" + Orders.enc("张三") + "&mobile=13800001111");
        logIn(m);
        host.showFragment(TwoFragment.newInstance());
        host.tap("下跑腿单");
        assertEquals(AddOrder.class, host.top().getClass());
        assertTrue(host.texts().containsAll(List.of("牛肉面", "实付款:5.00")));
        host.tapId("order_add_submit");
        assertEquals(OrderPay.class, host.top().getClass());
        assertTrue(host.texts().contains("订单号：" + order.getString("orderId")));
        host.tap("去支付");
        // No WeChat on the device: the prepay is made and stays unpaid, and the screen still asks to pay.
        JSONObject prepay = last("prepays", "orderId", order.getString("orderId"));
        assertFalse(prepay.getBoolean("paid"));
        assertEquals(OrderPay.class, host.top().getClass());
        assertTrue(host.byId("order_add").isShown() && host.byId("order_add").isClickable());
        assertFalse(host.started.contains(PaySuccessActivity.class));
    }

    @Test
    public void aVoiceErrandIsRecordedAndSentWhenLongEnoughAndPaidForElseTheHistoryOrRecharge() throws Exception {
        Merchant m = Merchant.open("面馆");
        logIn(m);
        Intent voice = new Intent().setClassName(RuntimeEnvironment.getApplication(), YuYinPaoTuiActivity.class.getName());
        host.open(voice);
        assertTrue(host.texts().contains("您的可用快点不足，请前往充值"));
        host.tap("查看历史");
        assertEquals(YuYinLiShiActivity.class, host.top().getClass());
        assertTrue(host.texts().toString().contains("[web page http"));

        Orders.credits(m, 20);
        host.open(voice);
        host.press("button1", 300);
        assertEquals("录制时间太短，未成功！", host.lastToast());
        host.press("button1", 1500);
        host.tap("确认发送");
        assertEquals("上传成功！", host.lastToast());
        JSONObject errand = last("errands", "market_id", m.marketId);
        assertEquals("voice", errand.getString("kind"));
        assertTrue(errand.has("reported"));
        assertEquals(15.0, new JSONObject(Merchant.op("/_op/state")).getJSONObject("credits").getDouble(m.marketId), 0.001);
    }
}
