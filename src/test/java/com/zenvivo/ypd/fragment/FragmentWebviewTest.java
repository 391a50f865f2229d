package com.zenvivo.ypd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;
import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;
import com.zenvivo.ypd.activity.LoginAndRegisterActivity;
import com.zenvivo.ypd.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletableFuture;

/** The orders tab: a web page and what its bridge asks of the app. */
@RunWith(RobolectricTestRunner.class)
public class FragmentWebviewTest {
    private final AppHost host = new AppHost();

    private void openOrders() {
        Merchant.open("订单小店").logIn(host);
        host.tap("不保存");
        host.tap("订单管理");
    }

    private String page() {
        return shadowOf(AppHost.first(host.window(), WebView.class)).getLastLoadedUrl();
    }

    @Test
    public void thePageRunsItsSqlOpensPagesTabsAndTheMapApp() {
        openOrders();
        host.bridge("Android", "ExecSql", "{\"sql\":\"create table if not exists printed (orderId text, times integer)\"}");
        host.bridge("Android", "ExecSql", "{\"sql\":\"insert into printed values (?, ?)\",\"args\":[\"A1001\",\"2\"]}");
        assertEquals("[{\"orderId\":\"A1001\",\"times\":2}]",
                host.bridge("Android", "ExecSql", "{\"sql\":\"select orderId, times from printed where orderId = ?\",\"args\":[\"A1001\"]}"));

        host.bridge("Android", "postMessagePromote", "https://vmarket.shop.example/MerchantProject/promote");
        assertEquals(WebViewActivity.class, host.top().getClass());
        assertTrue(host.texts().contains("[web page https://vmarket.shop.example/MerchantProject/promote]"));
        host.back();

        host.bridge("Android", "postMessageUserLocation", "30.28", "120.15");
        Uri route = host.outside.get(host.outside.size() - 1).getData();
        assertEquals("androidamap", route.getScheme());
        assertEquals("30.28", route.getQueryParameter("dlat"));
        assertEquals("120.15", route.getQueryParameter("dlon"));

        host.bridge("Android", "postMessageOperations");
        assertTrue(page(), page().contains("/MerchantProject/operation?"));
    }

    @Test
    public void theFileChooserHandsThePickedFileToThePage() {
        openOrders();
        WebView web = AppHost.first(host.window(), WebView.class);
        Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> picked[0] = uris;
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        });
        host.settle();
        assertEquals(Intent.ACTION_GET_CONTENT, host.outside.get(host.outside.size() - 1).getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        host.answer(Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, picked[0][0]);
    }

    @Test
    public void logOutFromThePageReturnsToLogin() {
        openOrders();
        host.bridge("Android", "postMessageLogOut", "");
        assertEquals(LoginAndRegisterActivity.class, host.top().getClass());
        HcMarket row = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
        assertEquals("", row.MARKETID);
    }
}
