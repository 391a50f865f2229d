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

/** Discounts: the list by tab, and ending a discount. */
@RunWith(RobolectricTestRunner.class)
public class DaZheActivityTest {
    private final AppHost host = new AppHost();

    @Test
    public void listsTheDiscountsAndEndsOne() throws Exception {
        Merchant m = Merchant.open("折扣小店");
        String rice = m.goods("东北大米", "50", 40, "");
        LocalDate day = LocalDate.now();
        // Saved by the store's discount page (BCDZ), as it would.
        Merchant.op("/marketimportantbusiness/ImportantBusiness/HcMarketDiscountController/add?shop_id=" + m.marketId
                + "&goods_id=" + rice + "&discount=8.5&user=2&purchasing_num=2&open_time=" + day.plusDays(2)
                + "%2000:00&over_time=" + day.plusDays(9) + "%2000:00");
        m.openMenu(host, "折扣活动");
        host.until(() -> host.texts().contains("折扣商品：东北大米（8.5折）"));
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of("待开始", "折扣商品：东北大米（8.5折）",
                "面向用户：本店新用户", "每单限购数量：2", "活动时间：" + day.plusDays(2) + " 00:00:00至" + day.plusDays(9) + " 00:00:00")));
        host.tap("结束活动");
        host.tap("确认");
        host.tap("待开始");
        host.until(() -> !host.texts().contains("折扣商品：东北大米（8.5折）"));
        assertFalse(host.texts().contains("折扣商品：东北大米（8.5折）"));
        host.tap("已结束");
        assertTrue(host.until(() -> host.texts().contains("折扣商品：东北大米（8.5折）")));
        assertFalse(host.texts().contains("结束活动"));
    }
}
