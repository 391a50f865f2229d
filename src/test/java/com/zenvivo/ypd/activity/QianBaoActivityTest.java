package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.sdk.app.PayTask;
import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Iterator;

/** Finance from the store home's menu: the wallet, and recharging it through the payment services. */
@RunWith(RobolectricTestRunner.class)
public class QianBaoActivityTest {
    private final AppHost host = new AppHost();
    private Merchant merchant;

    private void openRecharge() {
        merchant = Merchant.open("小店");
        merchant.logIn(host);
        host.tap("不保存");
        host.bridge("Android", "Jumpnineboxes", "", "财务管理", "2");
        assertTrue(host.texts().contains("¥0.00"));
        host.tap("充值");
    }

    /** The stand-in's recharge orders of this merchant. */
    private JSONObject lastRecharge() throws Exception {
        JSONObject all = new JSONObject(Merchant.op("/_op/state")).getJSONObject("recharges");
        JSONObject last = null;
        for (Iterator<String> it = all.keys(); it.hasNext(); ) {
            JSONObject r = all.getJSONObject(it.next());
            if (r.getString("mobile").equals(merchant.mobile)) last = r;
        }
        return last;
    }

    @Test
    public void alipayRechargeAnswersUnpaid() throws Exception {
        openRecharge();
        host.type("chongzhi_jine", "50");
        host.tap("支付宝支付");
        host.tap("立即支付");
        assertEquals("支付失败", host.lastToast());
        assertEquals(QianBaoActivity.class, host.top().getClass());
        JSONObject order = lastRecharge();
        assertEquals("50.00", order.getString("money"));
        assertEquals("unpaid", order.getString("status"));
    }

    @Test
    public void weChatRechargeStaysUnpaidAndAnEmptyAmountIsRefused() throws Exception {
        openRecharge();
        host.tap("立即支付");
        assertEquals("请输入充值金额", host.lastToast());
        host.type("chongzhi_jine", "30");
        host.tap("立即支付");
        JSONObject order = lastRecharge();
        assertEquals("1", order.getString("type"));
        assertEquals("unpaid", order.getString("status"));
        assertEquals(ChongZhiActivity.class, host.top().getClass());
        assertTrue(host.byId("btn_chongzhi").isClickable());
    }

    /** Alipay answering paid, as only a test may make it. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        @Implementation
        protected String pay(String orderInfo, boolean showLoading) {
            return "resultStatus={9000};memo={};result={}";
        }
    }

    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk")
    public void aPaidAlipayAnswerShowsSuccess() {
        openRecharge();
        host.type("chongzhi_jine", "20");
        host.tap("支付宝支付");
        host.tap("立即支付");
        assertEquals("支付成功", host.lastToast());
    }
}
