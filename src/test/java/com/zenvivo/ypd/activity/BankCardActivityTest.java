package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Binding a bank card (BankCardActivity, which nothing in the app opens: started from its manifest
 * entry with the merchant's mobile): image captcha, SMS code, then the encrypted bind request.
 */
@RunWith(RobolectricTestRunner.class)
public class BankCardActivityTest {
    private final AppHost host = new AppHost();

    private static JSONObject state() throws Exception {
        return new JSONObject(Merchant.op("/_op/state"));
    }

    @Test
    public void bindsACardWithTheSmsCodeAndRefusesAWrongOne() throws Exception {
        Merchant m = Merchant.open("小店");
        m.logIn(host);
        host.tap("不保存");
        host.open(new Intent(RuntimeEnvironment.getApplication(), BankCardActivity.class).putExtra("mobile", m.mobile));
        // The captcha image a person reads is the gateway's; the test reads its code from the stand-in.
        String captcha = null;
        for (int i = 0; i < 50 && captcha == null; i++) {
            host.settle();
            captcha = state().getJSONObject("captcha_codes").optString(m.mobile, null);
        }
        host.type("et_yzm", captcha);
        host.tap("获取验证码");
        String sms = state().getJSONObject("sms").getString(m.mobile);

        host.tap("确认绑定");
        assertEquals("请输入卡类型", host.lastToast());
        host.type("et_ka_leixing", "招商银行");
        host.type("card_name", "张三");
        host.type("card_number", "6225880000000000");
        host.tap("确认绑定");
        assertEquals("请输入短信验证码", host.lastToast());

        host.type("sms_yzm", "000000".equals(sms) ? "111111" : "000000");
        host.tap("确认绑定");
        assertEquals("短信验证码不正确", host.lastToast());

        host.type("sms_yzm", sms);
        host.tap("确认绑定");
        assertEquals("绑卡成功", host.lastToast());
        JSONArray cards = state().getJSONObject("bank_cards").getJSONArray(m.marketId);
        assertEquals("6225880000000000", cards.getJSONObject(0).getString("bank_num"));
        assertEquals("招商银行", cards.getJSONObject(0).getString("bank"));
    }
}
