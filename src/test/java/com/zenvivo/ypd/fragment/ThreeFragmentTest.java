package com.zenvivo.ypd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;

import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;
import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.MainActivityHome;
import com.zenvivo.ypd.Merchant;
import com.zenvivo.ypd.activity.CSCommodityActivity;
import com.zenvivo.ypd.activity.Chaoshiglfabugonggao;
import com.zenvivo.ypd.activity.DaZheActivity;
import com.zenvivo.ypd.activity.EventRegActivity;
import com.zenvivo.ypd.activity.JinDianLingQuanActivity;
import com.zenvivo.ypd.activity.LoginAndRegisterActivity;
import com.zenvivo.ypd.activity.ManJianHuoDongActivity;
import com.zenvivo.ypd.activity.ManZengHuoDongActivity;
import com.zenvivo.ypd.activity.MapPsActivity;
import com.zenvivo.ypd.activity.MyPinglunActivity;
import com.zenvivo.ypd.activity.QianBaoActivity;
import com.zenvivo.ypd.activity.ShouDanMiaoShaActivity;
import com.zenvivo.ypd.activity.WebViewActivity;
import com.zenvivo.ypd.activity.YingyeShijianActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CompletableFuture;

/** The store home tab: the shop record, opening and closing the shop, and its page's bridge. */
@RunWith(RobolectricTestRunner.class)
public class ThreeFragmentTest {
    private final AppHost host = new AppHost();

    private Merchant openHome(String name) {
        Merchant m = Merchant.open(name);
        m.logIn(host);
        host.tap("不保存");
        return m;
    }

    private String switchState(Merchant m) throws Exception {
        return new JSONObject(Merchant.op("/_op/state")).getJSONObject("markets").getJSONObject(m.marketId).getString("switch_m");
    }

    @Test
    public void opensAndClosesTheShopAfterItsDeliveryRangeIsSet() throws Exception {
        Merchant m = openHome("开关小店");
        assertTrue(host.texts().contains("开关小店"));
        // A new shop is closed; with no delivery range it cannot open and goes to the delivery settings.
        assertEquals(View.VISIBLE, host.byId("textxxz").getVisibility());
        host.tapId("textxxz");
        assertTrue(host.toasts().contains("请先设置配送范围"));
        assertEquals(MapPsActivity.class, host.top().getClass());
        assertEquals("1", switchState(m));
        host.back();

        Merchant.op("/_op/shop?market_id=" + m.marketId + "&range=3");
        host.tapId("textxxz");
        assertTrue(host.toasts().contains("正常营业"));
        assertEquals(View.VISIBLE, host.byId("textyyz").getVisibility());
        assertEquals("0", switchState(m));
        host.tapId("textyyz");
        assertTrue(host.toasts().contains("店铺打烊"));
        assertEquals(View.VISIBLE, host.byId("textxxz").getVisibility());
        assertEquals("1", switchState(m));
    }

    @Test
    public void signedInOnAnotherDeviceTheNextStartLogsOut() throws Exception {
        Merchant m = openHome("异地小店");
        Merchant.op("/_op/signed_in_elsewhere?market_id=" + m.marketId);
        host.close();
        host.launch();
        assertTrue(host.toasts().contains("您的账号已在其他设备登录，请您重新登录"));
        assertEquals(LoginAndRegisterActivity.class, host.top().getClass());
        HcMarket row = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
        assertEquals("", row.MARKETID);
    }

    /** Calls the page's menu and returns the screen it opened, then comes back. */
    private Class<?> menu(String permission, String name, String flag) {
        host.bridge("Android", "Jumpnineboxes", permission, name, flag);
        Class<?> opened = host.top().getClass();
        for (int i = 0; i < 3 && !(host.top() instanceof MainActivityHome); i++) host.back();
        return opened;
    }

    @Test
    public void thePageMenuOpensEachNamedScreen() {
        openHome("菜单小店");
        assertEquals(CSCommodityActivity.class, menu("", "商品管理", "2"));
        assertEquals(MyPinglunActivity.class, menu("", "评价管理", "2"));
        assertEquals(QianBaoActivity.class, menu("", "财务管理", "2"));
        host.bridge("Android", "Jumpnineboxes", "https://vmarket.shop.example/MerchantProject/printer", "云打印", "2");
        assertEquals(WebViewActivity.class, host.top().getClass());
        assertTrue(host.texts().toString(), host.texts().contains("[web page https://vmarket.shop.example/MerchantProject/printer]"));
        host.back();

        assertEquals(Chaoshiglfabugonggao.class, menu("", "店铺公告", "1"));
        assertEquals(YingyeShijianActivity.class, menu("", "营业时间", "1"));
        assertEquals(DaZheActivity.class, menu("", "折扣活动", "1"));
        assertEquals(ManJianHuoDongActivity.class, menu("", "满减活动", "1"));
        assertEquals(ManZengHuoDongActivity.class, menu("", "满赠活动", "1"));
        assertEquals(ShouDanMiaoShaActivity.class, menu("", "首单秒杀", "1"));
        assertEquals(EventRegActivity.class, menu("", "活动报名", "1"));
        assertEquals(JinDianLingQuanActivity.class, menu("", "商家优惠券", "1"));
        // An unknown marketing entry opens nothing.
        assertEquals(MainActivityHome.class, menu("", "其他", "1"));
    }

    @Test
    public void thePageSharesSavesItsPosterAndJumpsToTheMiniProgram() {
        openHome("推广小店");
        host.bridge("Android", "postMessagePromote", "https://vmarket.shop.example/MerchantProject/promote");
        assertEquals(WebViewActivity.class, host.top().getClass());
        host.back();

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        host.bridge("Android", "postMessageSaveToLocal", "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        assertTrue(host.toasts().contains("保存成功"));
        ShadowContentResolver.InsertStatement saved = shadowOf(host.top().getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getUri());
        assertTrue(saved.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME).startsWith("dgf_"));

        host.bridge("Android", "miniProgramJump", "pages/index?");
        assertTrue(host.texts().contains("您未安装微信，请安装后再试"));
        host.tap("确定");
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature("0123")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        host.bridge("Android", "miniProgramJump", "pages/index?");
        assertTrue(host.texts().contains("是否跳转示例微信小程序？"));
        host.tap("确定");
        // The WeChat SDK takes the request (and checks that the installed WeChat is genuine).
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg != null && l.msg.startsWith("sendReq")));
    }
}
