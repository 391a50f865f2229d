package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Account cancellation, from the store settings: captcha, SMS code and ID number; the account can no longer log in. */
@RunWith(RobolectricTestRunner.class)
public class ShopcancellationActivityTest {
    private final AppHost host = new AppHost();

    private static JSONObject state() throws Exception {
        return new JSONObject(Merchant.op("/_op/state"));
    }

    @Test
    public void cancelsTheAccountAfterTheChecks() throws Exception {
        Merchant m = Merchant.open("注销小店");
        m.logIn(host);
        host.tap("不保存");
        host.tap("设置");
        host.tap("店铺设置");
        host.tap("注销店铺");
        assertEquals(RegisterTwo.class, host.top().getClass());
        assertTrue(host.texts().contains(m.mobile));
        host.type("new_register_phoneNumber", "");
        host.tap("获取验证码");
        assertTrue(host.toasts().contains("手机号码不能为空"));
        host.type("new_register_phoneNumber", "1390000");
        host.tap("获取验证码");
        assertTrue(host.toasts().contains("手机号码长度不正确"));
        host.type("new_register_phoneNumber", m.mobile);
        host.tap("获取验证码");
        assertEquals(ShopcancellationActivity.class, host.top().getClass());
        // A captcha reply that arrives after the screen is closed loads nothing into it.
        ShopcancellationActivity closed = (ShopcancellationActivity) host.top();
        host.back();
        closed.hqyzmhandler.obtainMessage(0, "1").sendToTarget();
        host.settle();
        host.tap("获取验证码");
        assertEquals(ShopcancellationActivity.class, host.top().getClass());

        // The image captcha, as the person reads it off the image the screen fetched.
        host.tap("获取验证码");
        assertTrue(host.toasts().contains("图形验证码不能为空"));
        host.type("edityzm", "123");
        host.tap("获取验证码");
        assertTrue(host.toasts().contains("请输入正确的图形验证码"));
        host.type("edityzm", state().getJSONObject("captcha_codes").getString(m.mobile));
        host.tap("获取验证码");
        assertTrue(host.toasts().contains("验证码已发送"));
        String sms = state().getJSONObject("sms").getString(m.mobile);

        host.tap("提交注销申请");
        assertTrue(host.toasts().contains("请输入短信验证码"));
        host.type("et_register_checkCode", "000000".equals(sms) ? "111111" : "000000");
        host.tap("提交注销申请");
        assertTrue(host.toasts().contains("请输入身份证号"));
        host.type("et_register_pwd", "110105194912310021");
        host.tap("提交注销申请");
        assertTrue(host.toasts().contains("验证码不正确"));
        host.type("et_register_checkCode", sms);
        host.tap("提交注销申请");
        host.tap("确定");
        assertTrue(host.toasts().contains("身份证号不正确"));
        assertTrue(state().getJSONObject("accounts").has(m.mobile));

        host.type("et_register_pwd", "11010519491231002X");
        host.tap("提交注销申请");
        host.tap("确定");
        assertTrue(host.toasts().contains("注销成功"));
        assertEquals(LoginAndRegisterActivity.class, host.top().getClass());
        assertFalse(state().getJSONObject("accounts").has(m.mobile));

        host.type("et_login_phoneNumber", m.mobile);
        host.type("et_login_password", m.password);
        host.tapId("box");
        host.tapId("box2");
        host.tap("登录");
        assertEquals(LoginAndRegisterActivity.class, host.top().getClass());
        assertTrue(host.toasts().contains("该手机号未注册"));
    }
}
