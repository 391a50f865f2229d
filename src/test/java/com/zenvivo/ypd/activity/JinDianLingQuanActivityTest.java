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

import java.time.LocalDate;
import java.util.List;

/** Shop coupons: value, threshold, quantity, dates and the goods they are for; published, viewed, ended; the screen's rules. */
@RunWith(RobolectricTestRunner.class)
public class JinDianLingQuanActivityTest {
    private final AppHost host = new AppHost();
    private final LocalDate day = LocalDate.now().plusDays(1);

    private void fill(String value, String threshold, String quantity, String days) {
        host.type("mzjeetdtext", value);
        host.type("xiaofeiedtext", threshold);
        host.type("zsledtext", quantity);
        host.type("overnum", days);
    }

    @Test
    public void publishesACouponForChosenGoodsViewsItAndEndsIt() throws Exception {
        Merchant m = Merchant.open("领券小店");
        m.goods("坚果礼盒", "99", 10, "");
        String tea = m.goods("绿茶", "30", 10, "");
        m.openMenu(host, "商家优惠券");
        host.tap("发布进店领券");
        host.type("et_name", "新客五元券");
        host.pickDateTime("mskssjzs", day, 9);
        host.pickDateTime("msjssjzs", day.plusDays(30), 18);
        fill("5", "30", "100", "3");
        host.tap("指定商品");
        host.tap("选择商品");
        assertTrue(host.until(() -> host.texts().contains("绿茶")));
        host.type("search_et_input", "绿");
        host.tap("搜索");
        host.until(() -> !host.texts().contains("坚果礼盒"));
        assertFalse(host.texts().contains("坚果礼盒"));
        host.tapId("selectsp");
        assertTrue(host.texts().contains("已选择1件商品"));
        host.tap("添加");
        assertTrue(host.texts().contains("已选择1件商品"));
        host.tap("发布");
        assertTrue(host.until(() -> host.top() instanceof JinDianLingQuanActivity));
        assertTrue(host.until(() -> host.texts().contains("新客五元券")));
        assertTrue(host.texts().containsAll(List.of("待开始", "规则：进店领取")));
        JSONObject coupons = new JSONObject(Merchant.op("/_op/state")).getJSONObject("coupons");
        for (String id : (Iterable<String>) coupons::keys) {
            JSONObject c = coupons.getJSONObject(id);
            if (c.getString("market_id").equals(m.marketId)) assertEquals("[\"" + tea + "\"]", c.getJSONArray("goods").toString());
        }

        host.tap("查看详情");
        assertEquals(YouHuiQuanChaKAnXiangQingActivity.class, host.top().getClass());
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of("活动名称：新客五元券", "开始时间：" + day + " 09:00",
                "面值金额：5元", "满：30元（使用）", "总数量：100")));
        host.back();
        host.tap("结束活动");
        host.tap("确认");
        host.tap("待开始");
        host.until(() -> !host.texts().contains("新客五元券"));
        assertFalse(host.texts().contains("新客五元券"));
        host.tap("已结束");
        assertTrue(host.until(() -> host.texts().contains("新客五元券")));
    }

    @Test
    public void aCouponNeedsItsFieldsAValueBelowItsThresholdAQuantityDaysChosenGoodsAndDatesInOrder() {
        Merchant.open("领券规则").openMenu(host, "商家优惠券");
        host.tap("发布进店领券");
        host.tap("发布");
        assertEquals("请填写活动名称", host.lastToast());
        host.type("et_name", "满减券");
        host.pickDateTime("mskssjzs", day.plusDays(2), 9);
        host.tap("发布");
        assertEquals("请选择活动过期时间", host.lastToast());
        host.pickDateTime("msjssjzs", day, 9);
        host.tap("发布");
        assertEquals("请填写面值金额", host.lastToast());
        fill("30", "30", "0", "");
        host.tap("发布");
        assertEquals("满送金额需大于面值金额", host.lastToast());
        fill("10", "30", "0", "");
        host.tap("发布");
        assertEquals("总数量不能0", host.lastToast());
        fill("10", "30", "50", "");
        host.tap("发布");
        assertEquals("有效期最少1天", host.lastToast());
        fill("10", "30", "50", "7");
        host.tap("指定商品");
        host.tap("发布");
        assertEquals("指定商品必选一个商品", host.lastToast());
        host.tap("全部商品");
        host.tap("发布");
        host.until(() -> host.lastToast().contains("结束时间"));
        assertEquals("结束时间需晚于开始时间", host.lastToast());
        host.pickDateTime("msjssjzs", day.plusDays(9), 9);
        host.tap("发布");
        assertTrue(host.until(() -> host.texts().contains("满减券")));
    }
}
