package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings tab's account, help, about and agreement pages, and the user agreement nothing in the app opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {
    private final AppHost host = new AppHost();

    private String page() {
        return shadowOf(AppHost.first(host.window(), WebView.class)).getLastLoadedUrl();
    }

    private void opens(String entry, Class<?> screen, String page) {
        host.tap(entry);
        assertEquals(screen, host.top().getClass());
        assertEquals(page, page());
        host.tap("返回");
    }

    @Test
    public void accountHelpAboutAndAgreements() {
        Merchant m = Merchant.open("页面小店");
        m.logIn(host);
        host.tap("不保存");
        host.tap("设置");

        host.tap("主账号");
        assertEquals(MyZhanghaoActivity.class, host.top().getClass());
        assertTrue(host.texts().contains(m.mobile));
        assertTrue(host.texts().contains("页面小店"));
        host.tap("返回");

        opens("帮助中心", BangZhuzhongxingActivity.class, "file:///android_asset/bzzx.html");
        opens("关于我们", AboutActivity.class, "file:///android_asset/gywm.html");
        host.tap("商家协议");
        assertTrue(host.texts().contains("商户协议"));
        assertEquals("file:///android_asset/shxy.html", page());
        host.tap("返回");
        String info = "https://market.example/marketnormalbusiness/NormalBusiness/ActionLogController/OtherInfo?id=";
        opens("隐私政策", SjxyActivity.class, info + "31");
        opens("签署协议", SjxyActivity.class, info + "826");
        opens("经营管理办法", SjxyActivity.class, info + "827");
    }

    @Test
    public void userAgreementFromItsManifestEntry() {
        host.open(new Intent().setClassName("com.zenvivo.ypd", PrivacyAgreementActivity.class.getName()));
        assertTrue(host.texts().contains("用户协议"));
        host.tapId("iv_title_left");
        assertEquals(null, host.top());
    }
}
