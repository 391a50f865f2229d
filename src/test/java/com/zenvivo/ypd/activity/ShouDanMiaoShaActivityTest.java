package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

/** First-order flash sales: the ones the platform placed on the merchant's goods, by tab. */
@RunWith(RobolectricTestRunner.class)
public class ShouDanMiaoShaActivityTest {
    private final AppHost host = new AppHost();

    @Test
    public void listsThePlacedFirstOrderFlashSalesByTheirTimes() throws Exception {
        Merchant m = Merchant.open("首单小店");
        String milk = m.goods("纯牛奶", "6", 30, "");
        LocalDate day = LocalDate.now();
        Merchant.op("/_op/shoudan?market_id=" + m.marketId + "&goods_id=" + milk + "&title=%E6%96%B0%E4%BA%BA%E9%A6%96%E5%8D%95"
                + "&price=1&open_time=" + day.plusDays(5) + "%2010:00&over_time=" + day.plusDays(6) + "%2010:00");
        Merchant.op("/_op/shoudan?market_id=" + m.marketId + "&goods_id=" + milk + "&title=%E4%BB%8A%E6%97%A5%E9%A6%96%E5%8D%95"
                + "&price=2&open_time=" + day + "%2000:00&over_time=" + day.plusDays(1) + "%2023:00");
        m.openMenu(host, "首单秒杀");
        host.until(() -> host.texts().contains("新人首单"));
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of("新人首单", "待开始", "商品名称：纯牛奶",
                "活动时间：" + day.plusDays(5) + " 10:00:00至" + day.plusDays(6) + " 10:00:00", "活动详情：首单价1元（原价6元）")));
        assertFalse(host.texts().contains("今日首单"));
        host.tap("进行中");
        assertTrue(host.until(() -> host.texts().containsAll(List.of("今日首单", "进行中", "活动详情：首单价2元（原价6元）"))));
    }
}
