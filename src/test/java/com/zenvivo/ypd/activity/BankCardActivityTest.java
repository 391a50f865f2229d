package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Binding a bank card (BankCardActivity, which nothing in the app opens: started from its manifest
 * entry with the signed-in merchant's mobile, the extra it reads): image captcha, SMS code, then
 * the encrypted bind request.
 */
@RunWith(RobolectricTestRunner.class)
public class BankCardActivityTest {
    private final AppHost host = new AppHost();

    private static JSONObject state() throws Exception {
        return new JSONObject(Merchant.op("/_op/state"));
    }

    /** Opens the screen for a new merchant, reads its captcha and has the SMS code sent; returns the code. */
    private String sendSms(Merchant m) {
        m.logIn(host);
        host.tap("不保存");
        host.open(new Intent(RuntimeEnvironment.getApplication(), BankCardActivity.class).putExtra("mobile", m.mobile));
        assertTrue(host.until(() -> Merchant.captchaCode(m.mobile) != null));
        host.type("et_yzm", Merchant.captchaCode(m.mobile));
        host.tap("获取验证码");
        assertEquals("验证码已发送", host.lastToast());
        return Merchant.smsCode(m.mobile);
    }

    private void fillCard() {
        host.type("et_ka_leixing", "招商银行");
        host.type("card_name", "张三");
        host.type("card_number", "6225880000000000");
    }

    @Test
    public void bindsACardWithTheSmsCode() throws Exception {
        Merchant m = Merchant.open("小店");
        String sms = sendSms(m);
        fillCard();
        host.type("sms_yzm", sms);
        host.tap("确认绑定");
        assertEquals("绑卡成功", host.lastToast());
        JSONObject card = state().getJSONObject("bank_cards").getJSONArray(m.marketId).getJSONObject(0);
        assertEquals("6225880000000000", card.getString("bank_num"));
        assertEquals("招商银行", card.getString("bank"));
        assertEquals("张三", card.getString("y_name"));
    }

    @Test
    public void emptyFieldsAndAWrongCodeShowTheScreensMessages() throws Exception {
        Merchant m = Merchant.open("小店");
        String sms = sendSms(m);
        host.tap("确认绑定");
        assertEquals("请输入卡类型", host.lastToast());
        host.type("et_ka_leixing", "招商银行");
        host.tap("确认绑定");
        assertEquals("请输入持卡人姓名", host.lastToast());
        fillCard();
        host.tap("确认绑定");
        assertEquals("请输入短信验证码", host.lastToast());
        host.type("sms_yzm", "000000".equals(sms) ? "111111" : "000000");
        host.tap("确认绑定");
        assertEquals("短信验证码不正确", host.lastToast());
        assertEquals(BankCardActivity.class, host.top().getClass());
        assertTrue(state().getJSONObject("bank_cards").optJSONArray(m.marketId) == null);

        // A captcha reply that arrives after the screen is closed loads nothing into it.
        BankCardActivity screen = (BankCardActivity) host.top();
        host.back();
        screen.hqyzmhandler.obtainMessage(0, "1").sendToTarget();
        host.settle();
    }
}
