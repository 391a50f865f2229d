package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;
import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.MainActivityHome;
import com.zenvivo.ypd.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletableFuture;

/** The start job: the privacy consent on a first launch, the guide, and the routing of later launches. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private final AppHost host = new AppHost();

    @Test
    public void firstLaunchAgreesAndGoesThroughTheGuideToLogin() {
        host.launch();
        assertTrue(host.texts().contains("同意"));
        host.tap("同意");
        assertEquals(GuideActivity.class, host.top().getClass());
        host.swipe();
        host.swipe();
        host.touchScreen();
        assertEquals(LoginAndRegisterActivity.class, host.top().getClass());
        assertEquals(false, SpUtil.get("is_first_start", true));
    }

    @Test
    public void refusingOffersTheSecondDialogWhichReturnsOrQuits() {
        host.launch();
        host.tap("不同意");
        assertTrue(host.texts().contains("退出应用"));
        host.tap("去同意");
        assertTrue(host.texts().contains("同意"));
        host.tap("不同意");
        host.tap("退出应用");
        assertNull(host.top());
    }

    @Test
    public void laterLaunchesRouteByTheStoredMarket() {
        host.launch();
        host.tap("同意");
        host.close();
        // The guide has not been finished, so this is still a first start: seen through, it is not.
        SpUtil.put("is_first_start", false);
        host.launch();
        assertEquals(LoginAndRegisterActivity.class, host.top().getClass());

        host.close();
        CompletableFuture.runAsync(() -> {
            HcMarket market = AppDb.INSTANCE.getDb().marketDao().getFirst();
            market.MARKETID = "7";
            AppDb.INSTANCE.getDb().marketDao().deleteAll();
            AppDb.INSTANCE.getDb().marketDao().insertAll(market);
        }).join();
        host.started.clear();
        host.launch();
        assertEquals(MainActivityHome.class, host.started.get(1));
    }
}
