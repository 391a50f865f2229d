package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;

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

/** Bargains: a goods, its floor price and helpers, a coupon for the helpers; saved, listed, its poster shared, ended; the screens' rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BargainListActivityTest {
    private final AppHost host = new AppHost();
    private final LocalDate day = LocalDate.now().plusDays(1);

    private void fill(String value, String threshold, String quantity, String days) {
        host.type("mzjetext", value);
        host.type("manyuantext", threshold);
        host.type("kucuntext", quantity);
        host.type("youxiaoqitext", days);
    }

    /** Nothing in the app opens the bargains: they start from their manifest entry. */
    private void open(Merchant m) {
        m.logIn(host);
        host.tap("不保存");
        host.open(new Intent(RuntimeEnvironment.getApplication(), BargainListActivity.class));
    }

    @Test
    public void choosesGoodsSetsFloorPriceHelpersAndCouponSavesListsSharesAndEnds() throws Exception {
        Merchant m = Merchant.open("砍价小店");
        m.goods("坚果礼盒", "99", 10, "");
        String tea = m.goods("绿茶", "30", 8, "");
        open(m);
        host.tap("新建砍价活动");
        assertTrue(host.until(() -> host.texts().contains("绿茶")));
        host.tap("绿茶");
        assertEquals(NewBargainActivity.class, host.top().getClass());
        assertTrue(host.texts().containsAll(List.of("绿茶", "¥30", "库存 8", "已售 0")));
        host.type("lowprice", "9.9");
        host.type("lowpeople", "5");
        host.pickDateTime("bargainstart", day, 9);
        host.pickDateTime("bargainover", day.plusDays(9), 21);
        host.tapId("sw_onOrOff");
        host.tap("设置优惠券");
        assertEquals(NewBargainQuanActivity.class, host.top().getClass());
        fill("5", "20", "100", "7");
        host.tap("确定");
        assertTrue(host.until(() -> host.top() instanceof NewBargainActivity));
        assertEquals("优惠券设置成功", host.lastToast());
        host.tap("下一步");
        assertTrue(host.until(() -> host.top() instanceof BargainListActivity && host.texts().contains("底价 ¥9.9")));
        assertEquals("设置成功", host.lastToast());
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of("绿茶", "¥30", "砍到底价需要5人参与",
                "满20减5 (全店商品) |库存100,剩100", day + " 09:00:00 至 " + day.plusDays(9) + " 21:00:00")));
        JSONObject bargain = bargainOf(m);
        assertEquals(tea, bargain.getString("goods_id"));
        assertEquals("5", new JSONObject(Merchant.op("/_op/state")).getJSONObject("bargain_coupons")
                .getJSONObject(bargain.getString("coupon_id")).get("muchv").toString());

        // The poster carries the code of the goods' mini program page; the WeChat SDK finds no WeChat installed.
        host.tapId("erweima");
        assertTrue(host.until(() -> host.dialog() != null && ((ImageView) host.byId("start_img")).getDrawable() != null));
        assertTrue(host.texts().containsAll(List.of("绿茶", "¥9.9", "截止时间" + day.plusDays(9) + " 21:00:00")));
        host.tap("朋友圈");
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(log -> log.msg.startsWith("sendReq failed")));

        // The goods is in a bargain now: the picker turns it away.
        host.tap("新建砍价活动");
        assertTrue(host.until(() -> host.texts().contains("绿茶")));
        host.tap("绿茶");
        assertEquals("此商品已经参加 砍价 活动,换个其他的吧~", host.lastToast());
        host.back();

        host.tap("结束活动");
        host.tap("确认");
        assertTrue(host.until(() -> !host.texts().contains("底价 ¥9.9")));
        host.tap("已结束");
        assertTrue(host.until(() -> host.texts().contains("底价 ¥9.9")));
        assertTrue(bargainOf(m).getBoolean("ended"));
    }

    private static JSONObject bargainOf(Merchant m) throws Exception {
        JSONObject bargains = new JSONObject(Merchant.op("/_op/state")).getJSONObject("bargains");
        for (String id : (Iterable<String>) bargains::keys) {
            if (bargains.getJSONObject(id).getString("market_id").equals(m.marketId)) return bargains.getJSONObject(id);
        }
        throw new AssertionError("no bargain on the stand-in");
    }

    @Test
    public void aBargainNeedsAFloorBelowThePriceHelpersDatesInOrderAndItsCouponWhenOneIsGiven() {
        Merchant m = Merchant.open("砍价规则");
        m.goods("绿茶", "30", 8, "");
        open(m);
        host.tap("新建砍价活动");
        assertTrue(host.until(() -> host.texts().contains("绿茶")));
        host.tap("绿茶");
        host.tap("下一步");
        assertEquals("请输入砍价后最低的价格", host.lastToast());
        host.type("lowprice", "0");
        host.tap("下一步");
        assertEquals("请输入帮砍人数", host.lastToast());
        host.type("lowpeople", "100");
        host.tap("下一步");
        assertEquals("砍价后最低的价格不能小于0.01", host.lastToast());
        host.type("lowprice", "30");
        host.tap("下一步");
        assertEquals("砍价后最低的价格不能大于等于原价", host.lastToast());
        host.type("lowprice", "29.9");
        host.tap("下一步");
        assertEquals("帮砍人数不能小于0不能大于99", host.lastToast());
        host.type("lowpeople", "3");
        host.tap("下一步");
        assertEquals("开始时间、结束时间不能为空并且结束时间要大于开始时间", host.lastToast());
        host.tapId("sw_onOrOff");
        host.tap("设置优惠券");
        assertEquals("请先输入开始时间和结束时间!", host.lastToast());
        host.pickDateTime("bargainstart", day.plusDays(2), 9);
        host.pickDateTime("bargainover", day, 9);
        host.tap("下一步");
        assertEquals("开始时间、结束时间不能为空并且结束时间要大于开始时间", host.lastToast());
        host.pickDateTime("bargainover", day.plusDays(5), 9);
        host.tap("下一步");
        assertEquals("给帮砍人发放优惠券必须设置优惠券!", host.lastToast());

        // The helpers' coupon: its fields, a value below its threshold, chosen goods when not for all.
        host.tap("设置优惠券");
        host.tap("确定");
        assertEquals("请输入面值金额", host.lastToast());
        fill("5", "5", "10", "7");
        host.tap("确定");
        assertEquals("满送金额需大于面值金额", host.lastToast());
        fill("5", "20", "0", "7");
        host.tap("确定");
        assertEquals("库存量不能小于1", host.lastToast());
        fill("5", "20", "10", "0");
        host.tap("确定");
        assertEquals("有效期天数不能小于1天", host.lastToast());
        fill("5", "20", "10", "7");
        host.tap("指定商品");
        host.tap("确定");
        assertEquals("指定商品必选一个商品", host.lastToast());
        host.tap("选择商品");
        assertTrue(host.until(() -> host.texts().contains("绿茶")));
        host.tapId("selectsp");
        host.tap("添加");
        host.tap("确定");
        assertTrue(host.until(() -> host.top() instanceof NewBargainActivity));
        host.tap("下一步");
        assertTrue(host.until(() -> host.texts().contains("满20减5 (指定商品) |库存10,剩10")));
    }
}
