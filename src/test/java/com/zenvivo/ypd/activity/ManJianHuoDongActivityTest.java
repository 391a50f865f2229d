package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

/** Full reduction: publish tiers with dates from the store home's menu, see them listed, end them; the rules of a tier. */
@RunWith(RobolectricTestRunner.class)
public class ManJianHuoDongActivityTest {
    private final AppHost host = new AppHost();
    private final LocalDate today = LocalDate.now();

    private void dates(LocalDate from, LocalDate to) {
        host.tapId("mskssjzs");
        host.pick(from.getYear(), from.getMonthValue(), from.getDayOfMonth());
        host.tapId("msjssjzs");
        host.pick(to.getYear(), to.getMonthValue(), to.getDayOfMonth());
    }

    private void tier(int row, String full, String reduce) {
        host.type("manone", row + 1, full);
        host.type("jianone", row + 1, reduce);
    }

    @Test
    public void openedOfflineItSaysSoAndItsLoadingDialogCloses() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        host.open(new Intent(app, ManJianHuoDongActivity.class));
        assertEquals("网络连接失败！", host.lastToast());
        assertNull(host.dialog());
    }

    @Test
    public void publishesTiersListsThemRunningAndEndsThem() {
        Merchant.open("满减小店").openMenu(host, "满减活动");
        assertEquals(ManJianHuoDongActivity.class, host.top().getClass());
        host.tap("发布满减活动");
        dates(today, today.plusDays(6));
        host.tap("+ 新增满减");
        tier(0, "100", "10");
        tier(1, "200", "30");
        host.tap("发布");
        assertTrue(host.until(() -> host.top() instanceof ManJianHuoDongActivity));
        assertTrue(host.toasts().contains("发布成功!"));

        host.tap("进行中");
        assertTrue(host.until(() -> host.texts().contains("使用条件：满100减10，满200减30")));
        assertTrue(host.texts().contains("活动时间：" + today + " 00:00:00至" + today.plusDays(6) + " 23:59:59"));
        host.tap("结束活动");
        host.tap("确认");
        host.tap("进行中");
        host.until(() -> !host.texts().contains("使用条件：满100减10，满200减30"));
        assertFalse(host.texts().contains("使用条件：满100减10，满200减30"));
        host.tap("已结束");
        assertTrue(host.until(() -> host.texts().contains("使用条件：满100减10，满200减30")));
        assertFalse(host.texts().contains("结束活动"));
    }

    @Test
    public void aTierNeedsDatesBothAmountsAndAReductionBelowItsThresholdAndAnOverlapIsConfirmed() {
        Merchant.open("满减规则").openMenu(host, "满减活动");
        host.tap("发布满减活动");
        host.tap("发布");
        assertEquals("请选择活动开始时间", host.lastToast());
        dates(today.plusDays(1), today.plusDays(3));
        tier(0, "100", "");
        host.tap("发布");
        assertEquals("请添加满减活动", host.lastToast());
        tier(0, "100", "100");
        host.tap("发布");
        host.until(() -> host.lastToast().contains("减免金额"));
        assertEquals("满100减100：减免金额需小于满足金额", host.lastToast());
        host.tap("+ 新增满减");
        tier(0, "100", "20");
        tier(1, "80", "10");
        host.tap("发布");
        host.until(() -> host.lastToast().contains("递增"));
        assertEquals("满减金额需逐条递增", host.lastToast());
        tier(1, "300", "50");
        host.tap("发布");
        assertTrue(host.until(() -> host.top() instanceof ManJianHuoDongActivity));
        assertTrue(host.texts().contains("使用条件：满100减20，满300减50"));

        // A second one in the same days asks first; confirming ends the first.
        host.tap("发布满减活动");
        dates(today.plusDays(2), today.plusDays(4));
        tier(0, "50", "5");
        host.tap("发布");
        host.until(() -> host.texts().contains("确认"));
        assertTrue(host.texts().contains("该时间段已有满减活动，继续发布将结束原活动，是否继续？"));
        host.tap("确认");
        assertTrue(host.until(() -> host.top() instanceof ManJianHuoDongActivity));
        assertTrue(host.texts().contains("使用条件：满50减5"));
        assertFalse(host.texts().contains("使用条件：满100减20，满300减50"));
        host.tap("已结束");
        assertTrue(host.until(() -> host.texts().contains("使用条件：满100减20，满300减50")));
    }
}
