package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;
import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.MainActivityHome;
import com.zenvivo.ypd.Merchant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/** Password login on the login screen, the routing by the registration step, and the agreements it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginAndRegisterActivityTest {
    private final AppHost host = new AppHost();
    private final List<String> toasts = new ArrayList<>();

    @After
    public void closeApp() {
        host.close();
    }

    @Test
    public void reviewedMerchantLogsInAndItsMarketIsStored() {
        Merchant m = Merchant.open("登录小店");
        m.logIn(host);
        assertEquals(MainActivityHome.class, host.top().getClass());
        HcMarket stored = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
        assertEquals(Long.parseLong(m.marketId), stored.id);
        assertEquals(m.marketId, stored.MARKETID);
        assertEquals(m.mobile, stored.USER_MOBILE);
        assertEquals("登录小店", stored.marketName);
    }

    @Test
    public void theStepOfAnUnfinishedRegistrationRoutesToItsScreen() {
        Merchant atShopInfo = Merchant.applying(1);
        Merchant atIdentity = Merchant.applying(2);
        Merchant.launchToLogin(host);
        host.tapId("box");
        host.tapId("box2");

        logIn(atShopInfo.mobile, atShopInfo.password);
        assertTrue(host.until(() -> host.top() instanceof ShopInfoActivity));
        host.back();
        assertEquals(LoginAndRegisterActivity.class, host.top().getClass());

        logIn(atIdentity.mobile, atIdentity.password);
        assertTrue(host.until(() -> host.top() instanceof IdentityauthenticationActivity));
    }

    @Test
    public void wrongPasswordEmptyFieldsAndUncheckedAgreementsShowTheirMessages() {
        Merchant m = Merchant.open("错误小店");
        Merchant.launchToLogin(host);

        logIn(m.mobile, "secret1");
        expectToast("请阅读并勾选协议");
        host.tapId("box");
        logIn(m.mobile, "secret1");
        expectToast("请阅读并勾选食品安全协议");
        host.tapId("box2");

        logIn(m.mobile, "wrong-password");
        expectToast("密码错误");
        logIn(m.mobile, "");
        expectToast("请输入密码");
        logIn("", "secret1");
        expectToast("请输入账号");
        logIn(Merchant.newMobile(), "secret1");
        expectToast("该手机号未注册");
        assertEquals(LoginAndRegisterActivity.class, host.top().getClass());
    }

    @Test
    public void theAgreementsOpenTheirPages() throws Exception {
        Merchant.launchToLogin(host);
        String[][] agreements = {{"《商家服务协议》", "商家服务协议"}, {"《隐私政策》", "隐私政策"}, {"《食品安全协议》", "食品安全协议"}};
        for (String[] agreement : agreements) {
            host.tap(agreement[0]);
            assertEquals(SjxyActivity.class, host.top().getClass());
            String url = Shadows.shadowOf(AppHost.first(host.window(), WebView.class)).getLastLoadedUrl();
            assertTrue(url, url.contains("/ActionLogController/OtherInfo?id="));
            String page = Merchant.op(url.substring(url.indexOf("/marketnormalbusiness")));
            assertTrue(page, page.contains("<h3>" + agreement[1] + "</h3>"));
            host.tap("返回");
            assertEquals(LoginAndRegisterActivity.class, host.top().getClass());
        }
    }

    /** Waits for the toast {@code text}; the toasts shown before it are passed over. */
    private void expectToast(String text) {
        assertTrue(text + " (toasts: " + toasts + ", screen: " + host.texts() + ")", host.until(() -> {
            toasts.addAll(host.toasts());
            return toasts.contains(text);
        }));
        toasts.clear();
    }

    private void logIn(String mobile, String password) {
        host.type("et_login_phoneNumber", mobile);
        host.type("et_login_password", password);
        host.tap("登录");
    }
}
