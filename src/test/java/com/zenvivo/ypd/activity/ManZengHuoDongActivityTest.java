package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

/** Gifts on spending: pick the gift goods, set the threshold and times, publish, view, end; the screen's rules. */
@RunWith(RobolectricTestRunner.class)
public class ManZengHuoDongActivityTest {
    private final AppHost host = new AppHost();
    private final LocalDate day = LocalDate.now().plusDays(3);

    private void pickGoods(String button, String title) {
        host.tapId(button);
        host.until(() -> host.texts().contains(title));
        host.tap(title);
        host.until(() -> host.top() instanceof FaBuManZhengHuodongActivity);
    }

    @Test
    public void publishesAGiftAboveAnAmountViewsItAndEndsIt() {
        Merchant m = Merchant.open("满赠小店");
        m.goods("保温杯", "39", 5, "");
        m.openMenu(host, "满赠活动");
        host.tap("发布满赠活动");
        host.type("et_name", "夏日满赠");
        host.pickDateTime("mskssjzs", day, 8);
        host.pickDateTime("msjssjzs", day.plusDays(7), 22);
        host.type("mansong", "88");
        pickGoods("tjzsspimg", "保温杯");
        assertTrue(host.texts().contains("保温杯"));
        host.tap("发布");
        assertTrue(host.until(() -> host.top() instanceof ManZengHuoDongActivity));
        assertTrue(host.until(() -> host.texts().contains("夏日满赠")));
        assertTrue(host.texts().containsAll(List.of("待开始", "名称：保温杯", "规则：下单满88元赠送",
                "时间：" + day + " 08:00至" + day.plusDays(7) + " 22:00")));

        host.tap("查看详情");
        assertEquals(ManZhengChaKAnXiangQingActivity.class, host.top().getClass());
        assertTrue(host.texts().containsAll(List.of("活动名称：夏日满赠", "赠送类型：下单满88元赠送", "同享规则：同享", "保温杯:1")));
        host.back();

        host.tap("结束活动");
        host.tap("确认");
        host.tap("待开始");
        host.until(() -> !host.texts().contains("夏日满赠"));
        assertFalse(host.texts().contains("夏日满赠"));
        host.tap("已结束");
        assertTrue(host.until(() -> host.texts().contains("夏日满赠")));
    }

    @Test
    public void aGiftNeedsNameTimesGiftsAndAmountOrDesignatedGoods() {
        Merchant m = Merchant.open("满赠规则");
        m.goods("保温杯", "39", 5, "");
        m.goods("咖啡豆", "68", 10, "");
        m.openMenu(host, "满赠活动");
        host.tap("发布满赠活动");
        host.tap("发布");
        assertEquals("请填写活动名称", host.lastToast());
        host.type("et_name", "买咖啡送杯");
        host.tap("发布");
        assertEquals("请选择活动开始时间", host.lastToast());
        host.pickDateTime("mskssjzs", day, 20);
        host.pickDateTime("msjssjzs", day, 9);
        host.tap("发布");
        assertEquals("请选择赠送商品", host.lastToast());
        pickGoods("tjzsspimg", "保温杯");
        host.tap("发布");
        assertEquals("请输入满多少元赠送", host.lastToast());
        host.tap("指定商品赠送");
        host.tap("发布");
        assertEquals("请选择指定商品", host.lastToast());
        pickGoods("zdspimg", "咖啡豆");
        assertTrue(host.texts().contains("数量:1"));
        host.tap("发布");
        host.until(() -> host.lastToast().contains("结束时间"));
        assertEquals("结束时间需晚于开始时间", host.lastToast());
        host.pickDateTime("msjssjzs", day.plusDays(1), 9);
        host.tap("发布");
        assertTrue(host.until(() -> host.texts().contains("买咖啡送杯")));
        assertTrue(host.texts().contains("规则：指定商品赠送"));
        host.tap("查看详情");
        assertTrue(host.texts().containsAll(List.of("赠送类型：指定商品赠送", "保温杯:1", "数量:1")));
    }
}
