package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solderex.database.AppDb;
import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.MainActivityHome;
import com.zenvivo.ypd.Merchant;
import com.zenvivo.ypd.utils.EncryptUtil;
import com.zenvivo.ypd.utils.LoginUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Registration (RegisterOne → RegisterActivity), forgot password (RegisterOne → Registerstart →
 * Register) and SMS login (YzmlogDlActivity → Register), from the login screen. The codes are read
 * where the person would read them: the SMS from the gateway, the captcha off its image.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RegisterTest {
    private final AppHost host = new AppHost();
    private final List<String> toasts = new ArrayList<>();

    @After
    public void closeApp() {
        host.close();
    }

    @Test
    public void newAccountRegistersAndThenLogsIn() {
        String mobile = Merchant.newMobile();
        toLoginScreen();
        host.tap("注册新店铺");
        assertTrue(host.texts().contains("注册"));
        host.type("new_register_phoneNumber", mobile);
        host.tap("获取验证码");
        assertTrue(host.until(() -> host.top() instanceof RegisterActivity));

        host.type("et_register_pwd", "newshop1");
        sendSms(mobile);
        host.type("et_register_checkCode", Merchant.smsCode(mobile));
        host.tapId("btn_login");
        assertTrue(host.until(() -> host.top() instanceof ShopInfoActivity));
        assertEquals(EncryptUtil.MD5("newshop1").toLowerCase(), host.top().getIntent().getStringExtra("pwd").toLowerCase());

        host.back();
        host.back();
        assertEquals(LoginAndRegisterActivity.class, host.top().getClass());
        logIn(mobile, "newshop1");
        assertTrue(host.until(() -> host.top() instanceof ShopInfoActivity));
        assertEquals(mobile, CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join().USER_MOBILE);
    }

    @Test
    public void registrationRefusesARegisteredPhoneAndChecksItsCodes() {
        Merchant old = Merchant.open("老店");
        toLoginScreen();
        host.tap("注册新店铺");
        host.tap("获取验证码");
        expectToast("手机号码不能为空");
        host.type("new_register_phoneNumber", "1391234");
        host.tap("获取验证码");
        expectToast("手机号码长度不正确");
        host.type("new_register_phoneNumber", old.mobile);
        host.tap("获取验证码");
        expectToast("该手机号已注册，请直接登录");
        assertTrue(host.until(() -> host.top() instanceof LoginAndRegisterActivity));

        String mobile = Merchant.newMobile();
        host.tap("注册新店铺");
        host.type("new_register_phoneNumber", mobile);
        host.tap("获取验证码");
        assertTrue(host.until(() -> host.top() instanceof RegisterActivity));
        host.tapId("tv_register_obtain_checkCode");
        expectToast("图形验证码不能为空");
        assertTrue(host.until(() -> Merchant.captchaCode(mobile) != null));
        String captcha = Merchant.captchaCode(mobile);
        host.type("edityzm", String.format("%04d", (Integer.parseInt(captcha) + 1) % 10000));
        host.tapId("tv_register_obtain_checkCode");
        expectToast("图形验证码不正确");
        sendSms(mobile);

        host.tapId("btn_login");
        expectToast("请输入密码");
        host.type("et_register_pwd", "newshop2");
        host.type("et_register_checkCode", wrong(Merchant.smsCode(mobile)));
        host.tapId("btn_login");
        expectToast("验证码不正确");
        assertEquals(RegisterActivity.class, host.top().getClass());

        // A captcha reply that arrives after the screen is closed loads nothing into it.
        RegisterActivity screen = (RegisterActivity) host.top();
        host.back();
        screen.hqyzmhandler.obtainMessage(0, "1").sendToTarget();
        host.settle();
    }

    @Test
    public void aPhoneRegisteredMeanwhileIsRefusedOrTakenUpAtItsStepByItsOwner() throws Exception {
        String mobile = Merchant.newMobile();
        toLoginScreen();
        host.tap("注册新店铺");
        host.type("new_register_phoneNumber", mobile);
        host.tap("获取验证码");
        assertTrue(host.until(() -> host.top() instanceof RegisterActivity));
        sendSms(mobile);
        // Meanwhile the phone's owner registers on another device and gets to step 2.
        Merchant.op("/_op/applicant?mobile=" + mobile + "&password=half11&step=2");

        host.type("et_register_pwd", "other22");
        host.type("et_register_checkCode", Merchant.smsCode(mobile));
        host.tapId("btn_login");
        expectToast("该手机号已注册");
        host.type("et_register_pwd", "half11");
        host.tapId("btn_login");
        assertTrue(host.until(() -> host.top() instanceof IdentityauthenticationActivity));
    }

    @Test
    public void forgotPasswordSetsANewPasswordThatLogsInAndTheOldOneNoLonger() {
        Merchant m = Merchant.open("忘记小店");
        toLoginScreen();
        host.tap("忘记密码");
        assertTrue(host.texts().contains("修改"));
        host.type("new_register_phoneNumber", Merchant.newMobile());
        host.tap("获取验证码");
        assertTrue(host.until(() -> host.dialog() != null && host.texts().contains("手机号未注册")));
        host.tap("取消");

        host.type("new_register_phoneNumber", m.mobile);
        host.tap("获取验证码");
        assertTrue(host.until(() -> host.top() instanceof Registerstart));
        assertTrue(host.texts().contains(m.mobile));
        sendSms(m.mobile);
        host.type("et_register_checkCode", wrong(Merchant.smsCode(m.mobile)));
        host.tap("下一步");
        expectToast("验证码不正确");
        host.type("et_register_checkCode", Merchant.smsCode(m.mobile));
        Registerstart start = (Registerstart) host.top();
        host.tap("下一步");
        assertTrue(host.until(() -> host.top() instanceof Register));
        // A captcha reply that arrives after that screen has closed loads nothing into it.
        start.hqyzmhandler.obtainMessage(0, "1").sendToTarget();
        host.settle();

        setNewPassword("secret2");
        assertTrue(host.until(() -> host.top() instanceof MainActivityHome));

        // Signed out (the home screen's question answered), the old password is refused.
        host.tap("不保存");
        LoginUtil.logOut(host.top());
        host.settle();
        assertEquals(LoginAndRegisterActivity.class, host.top().getClass());
        host.tapId("box");
        host.tapId("box2");
        logIn(m.mobile, m.password);
        expectToast("密码错误");
    }

    @Test
    public void smsLoginChecksTheCodeAndSetsANewPassword() {
        Merchant m = Merchant.open("短信小店");
        toLoginScreen();
        host.tap("短信验证码登录");
        assertEquals(YzmlogDlActivity.class, host.top().getClass());
        host.type("et_register_phoneNumber", Merchant.newMobile());
        host.tap("获取验证码");
        expectToast("手机号码未注册");
        host.type("et_register_phoneNumber", m.mobile);
        host.tap("获取验证码");
        expectToast("验证码已发送");
        host.tap("登录");
        expectToast("请输入短信验证码");
        host.type("et_register_checkCode", wrong(Merchant.smsCode(m.mobile)));
        host.tap("登录");
        expectToast("验证码不正确");
        assertEquals(YzmlogDlActivity.class, host.top().getClass());

        host.type("et_register_checkCode", Merchant.smsCode(m.mobile));
        host.tap("登录");
        assertTrue(host.until(() -> host.top() instanceof Register));
        setNewPassword("bysms3");
        assertTrue(host.until(() -> host.top() instanceof MainActivityHome));
    }

    private void toLoginScreen() {
        Merchant.launchToLogin(host);
        host.tapId("box");
        host.tapId("box2");
    }

    /** On a screen with an image captcha: types the code off the image and asks for the SMS. */
    private void sendSms(String mobile) {
        assertTrue(host.until(() -> Merchant.captchaCode(mobile) != null));
        host.type("edityzm", Merchant.captchaCode(mobile));
        host.tapId("tv_register_obtain_checkCode");
        expectToast("验证码已发送");
    }

    /** On the new-password screen: a mismatch is refused, then the password is set and the login screen logs in. */
    private void setNewPassword(String password) {
        host.type("et_new_pwd", password);
        host.type("et_confirm_pwd", password + "x");
        host.tap("确定");
        expectToast("两次输入的密码不一致");
        host.type("et_confirm_pwd", password);
        host.tap("确定");
        expectToast("密码修改成功");
    }

    private void logIn(String mobile, String password) {
        host.type("et_login_phoneNumber", mobile);
        host.type("et_login_password", password);
        host.tap("登录");
    }

    /** Waits for the toast {@code text}; the toasts shown before it are passed over. */
    private void expectToast(String text) {
        assertTrue(text + " (toasts: " + toasts + ", screen: " + host.texts() + ")", host.until(() -> {
            toasts.addAll(host.toasts());
            return toasts.contains(text);
        }));
        toasts.clear();
    }

    private static String wrong(String code) {
        return code.startsWith("1") ? "2" + code.substring(1) : "1" + code.substring(1);
    }
}
