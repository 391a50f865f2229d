package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.time.LocalDate;
import java.util.List;

/** Shop red packets: two coupons, the first on chosen goods; listed, its poster shared to WeChat, ended; the screens' rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OpenRedActivityTest {
    private final AppHost host = new AppHost();
    private final LocalDate day = LocalDate.now().plusDays(1);

    private void fill(String value, String threshold, String quantity, String days) {
        host.type("mzjetext", value);
        host.type("manyuantext", threshold);
        host.type("kucuntext", quantity);
        host.type("youxiaoqitext", days);
    }

    /** Nothing in the app opens the red packets: they start from their manifest entry. */
    private void open(Merchant m) {
        m.logIn(host);
        host.tap("不保存");
        host.open(new Intent(RuntimeEnvironment.getApplication(), OpenRedActivity.class));
    }

    @Test
    public void createsATwoCouponPacketOnChosenGoodsSharesItsPosterAndEndsIt() throws Exception {
        Merchant m = Merchant.open("红包小店");
        m.goods("坚果礼盒", "99", 10, "");
        String tea = m.goods("绿茶", "30", 10, "");
        open(m);
        host.tap("新建开店红包");
        host.pickDateTime("openredstart", day, 9);
        host.pickDateTime("openredover", day.plusDays(9), 21);
        host.tap("下一步");
        fill("5", "50", "100", "7");
        host.tap("指定商品");
        host.tap("选择商品");
        assertTrue(host.until(() -> host.texts().contains("绿茶")));
        host.type("search_et_input", "绿");
        host.tap("搜索");
        assertTrue(host.until(() -> !host.texts().contains("坚果礼盒")));
        host.tapId("selectsp");
        host.tap("添加");
        assertTrue(host.texts().contains("已选择1件商品"));
        host.tap("下一步");
        assertEquals(OpenRedFoundTwoActivity.class, host.top().getClass());
        fill("10", "80", "60", "3");
        host.tap("下一步");
        assertEquals(OpenRedShowActivity.class, host.top().getClass());
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of("活动时间:" + day + " 09:00至" + day.plusDays(9) + " 21:00",
                "¥5", "满50可用", "指定商品", "有效期 7 天", "¥10", "满80可用", "全店通用", "有效期 3 天")));
        host.tap("发布");
        assertTrue(host.until(() -> host.top() instanceof OpenRedActivity && host.texts().contains("最佳红包:满50减5|库存100,剩100")));
        assertTrue(host.texts().containsAll(List.of("待开始", "普通红包:满80减10|库存60,剩60",
                "活动时间:" + day + " 09:00:00 至 " + day.plusDays(9) + " 21:00:00")));
        JSONObject packet = packetOf(m);
        JSONArray coupons = packet.getJSONArray("coupons");
        assertEquals("[\"" + tea + "\"]", coupons.getJSONObject(0).getJSONArray("goods").toString());
        assertEquals("2", coupons.getJSONObject(1).getString("points_type"));

        // The poster carries the code of the packet's mini program page; the WeChat SDK finds no WeChat installed.
        host.tap("活动二维码");
        assertTrue(host.until(() -> host.dialog() != null && ((ImageView) host.byId("start_img")).getDrawable() != null));
        host.tap("微信好友");
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(log -> log.msg.startsWith("sendReq failed")));

        host.tap("结束活动");
        host.tap("确认");
        assertTrue(host.until(() -> !host.texts().contains("最佳红包:满50减5|库存100,剩100")));
        host.tap("已结束");
        assertTrue(host.until(() -> host.texts().contains("最佳红包:满50减5|库存100,剩100")));
        assertTrue(packetOf(m).getBoolean("ended"));
    }

    @Test
    public void offlineTheListClosesItsLoadingDialogAndBackLeaves() {
        Merchant m = Merchant.open("红包离线");
        m.logIn(host);
        host.tap("不保存");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        host.open(new Intent(RuntimeEnvironment.getApplication(), OpenRedActivity.class));
        assertNull(host.dialog());
        host.tapId("iv_back");
        assertFalse(host.top() instanceof OpenRedActivity);
    }

    private static JSONObject packetOf(Merchant m) throws Exception {
        JSONObject packets = new JSONObject(Merchant.op("/_op/state")).getJSONObject("red_packets");
        for (String id : (Iterable<String>) packets::keys) {
            if (packets.getJSONObject(id).getString("market_id").equals(m.marketId)) return packets.getJSONObject(id);
        }
        throw new AssertionError("no red packet on the stand-in");
    }

    @Test
    public void aPacketNeedsDatesInOrderAndEachCouponItsFieldsAValueBelowItsThresholdAndChosenGoods() {
        open(Merchant.open("红包规则"));
        host.tap("新建开店红包");
        host.tap("下一步");
        assertEquals("开始时间、结束时间不能为空并且结束时间要大于开始时间", host.lastToast());
        host.pickDateTime("openredstart", day.plusDays(2), 9);
        host.pickDateTime("openredover", day, 9);
        host.tap("下一步");
        assertEquals("开始时间、结束时间不能为空并且结束时间要大于开始时间", host.lastToast());
        host.pickDateTime("openredover", day.plusDays(5), 9);
        host.tap("下一步");
        assertEquals(OpenRedFoundActivity.class, host.top().getClass());

        host.tap("下一步");
        assertEquals("请输入面值金额", host.lastToast());
        fill("5", "", "", "");
        host.tap("下一步");
        assertEquals("请填写满多少元使用", host.lastToast());
        fill("5", "50", "", "");
        host.tap("下一步");
        assertEquals("请输入库存量", host.lastToast());
        fill("5", "50", "0", "");
        host.tap("下一步");
        assertEquals("请填写有效期时间", host.lastToast());
        fill("5", "50", "0", "7");
        host.tap("下一步");
        assertEquals("库存量不能小于1", host.lastToast());
        fill("50", "50", "10", "7");
        host.tap("下一步");
        assertEquals("满送金额需大于面值金额", host.lastToast());
        fill("5", "50", "10", "0");
        host.tap("下一步");
        assertEquals("有效期天数不能小于1天", host.lastToast());
        fill("0", "50", "10", "7");
        host.tap("下一步");
        assertEquals("面值金额不能低于1元", host.lastToast());
        fill("5", "50", "10", "7");
        host.tap("指定商品");
        host.tap("下一步");
        assertEquals("指定商品必选一个商品", host.lastToast());
        host.tap("全部商品");
        host.tap("下一步");
        fill("10", "100", "20", "7");
        host.tap("下一步");

        // The preview lets the quantities change, but not to none.
        host.type("kucuntext1", "0");
        host.tap("发布");
        assertEquals("库存量不能为零哦!", host.lastToast());
        host.type("kucuntext1", "");
        host.tap("发布");
        assertEquals("库存量不能为零哦!", host.lastToast());
        host.type("kucuntext1", "20");
        host.tap("发布");
        assertTrue(host.until(() -> host.texts().contains("普通红包:满100减10|库存20,剩20")));
    }
}
