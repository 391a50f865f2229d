package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

/** A goods' flash sale from the goods page: pick a type and a specification, set price and time, publish; off and on the shelf; delete. */
@RunWith(RobolectricTestRunner.class)
public class MiaoShaHuodongActivityTest {
    private final AppHost host = new AppHost();
    private final LocalDate day = LocalDate.now().plusDays(2);

    /** The goods' flash sale on the stand-in, or null. */
    private static JSONObject sale(String goodsId) throws Exception {
        return new JSONObject(Merchant.op("/_op/state")).getJSONObject("flash_sales").optJSONObject(goodsId);
    }

    private static String goodsActive(String goodsId) throws Exception {
        return new JSONObject(Merchant.op("/_op/state")).getJSONObject("goods").getJSONObject(goodsId).getString("is_active");
    }

    private void open(String goodsId, String isActive) {
        host.open(new Intent(RuntimeEnvironment.getApplication(), MiaoShaHuodongActivity.class)
                .putExtra("id", goodsId).putExtra("is_active", isActive).putExtra("hdlxid", "1"));
        host.until(() -> host.texts().contains("原价") || !host.texts().contains("[商品名称]"));
    }

    @Test
    public void joinsAFlashSaleFromTheGoodsPageTakesItOffAndOnTheShelfAndDeletesIt() throws Exception {
        Merchant m = Merchant.open("秒杀小店");
        String juice = m.goods("鲜榨橙汁", "12", 50, "小份:12,大份:20");
        m.logIn(host);
        host.tap("不保存");
        host.bridge("Android", "Jumpnineboxes", "", "商品管理", "2");
        host.bridge("Android", "canjiahuodong", juice);
        assertTrue(host.until(() -> host.texts().contains("限时秒杀")));
        host.tap("限时秒杀");
        assertTrue(host.until(() -> host.texts().contains("鲜榨橙汁")));
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.List.of("¥12", "库存:50", "小份")));
        host.type("gg_price", "9.9");
        host.type("miaoshageshu", "5");
        host.tap("按活动时间");
        host.tapId("mskssjzs");
        host.pick(day.getYear(), day.getMonthValue(), day.getDayOfMonth());
        host.pick(9, 0);
        host.tapId("msjssjzs");
        host.pick(day.getYear(), day.getMonthValue(), day.getDayOfMonth());
        host.pick(21, 30);
        assertTrue(host.texts().contains(day + " 21:30"));
        host.tap("保存并发布");
        assertTrue(host.until(() -> host.top() instanceof CSCommodityActivity));
        assertEquals("成功", host.lastToast());
        JSONObject sale = sale(juice);
        assertEquals("9.9", sale.getString("price"));
        assertEquals("12", sale.getString("original_price"));
        assertEquals("5", sale.getString("canbuy_num"));
        assertEquals("1", goodsActive(juice));

        // Managing it again shows the times it was published with.
        host.bridge("Android", "guanlihuodong", juice);
        host.until(() -> host.texts().contains("鲜榨橙汁"));
        host.tap("按活动时间");
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.List.of(day + " 09:00", day + " 21:30")));
        host.back();

        open(juice, "1");
        host.tap("下架活动");
        host.until(() -> !(host.top() instanceof MiaoShaHuodongActivity));
        assertEquals("2", goodsActive(juice));
        open(juice, "2");
        host.type("gg_price", "9.9");
        host.tap("上架活动");
        host.until(() -> !(host.top() instanceof MiaoShaHuodongActivity));
        assertEquals("1", goodsActive(juice));

        host.bridge("Android", "guanlihuodong", juice);
        host.until(() -> host.texts().contains("鲜榨橙汁"));
        host.tap("删除活动");
        host.tap("删除");
        host.until(() -> host.top() instanceof CSCommodityActivity);
        assertEquals(null, sale(juice));
        assertEquals("0", goodsActive(juice));
    }

    @Test
    public void aFlashSaleNeedsAPriceBelowTheOriginalAndItsTimesAndAGoodsWithoutSpecificationsSaysSo() throws Exception {
        Merchant m = Merchant.open("秒杀规则");
        String juice = m.goods("鲜榨橙汁", "12", 50, "小份:12,大份:20");
        String bread = m.goods("全麦面包", "8", 20, "");
        m.logIn(host);
        host.tap("不保存");
        open(juice, "3");
        host.tap("保存并发布");
        assertEquals("请填写价格", host.lastToast());
        host.type("gg_price", "0");
        host.tap("保存并发布");
        assertEquals("价格不能低于零元", host.lastToast());
        host.type("gg_price", "12");
        host.tap("按活动时间");
        host.tap("保存并发布");
        assertEquals("请选择活动时间", host.lastToast());
        host.tap("按参加次数");
        host.tap("保存并发布");
        host.until(() -> host.lastToast().contains("原价"));
        assertEquals("秒杀价需低于原价", host.lastToast());
        assertEquals(null, sale(juice));
        host.back();

        open(bread, "3");
        host.until(() -> "该商品没有规格".equals(host.lastToast()));
        assertEquals("该商品没有规格", host.lastToast());
        assertFalse(host.texts().contains("规格原价"));
        host.type("gg_price", "6");
        host.tap("保存并发布");
        host.until(() -> !(host.top() instanceof MiaoShaHuodongActivity));
        assertEquals("6", sale(bread).getString("price"));
    }
}
