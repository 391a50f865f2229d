package com.solderex.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.solderex.database.dao.PushDao;
import com.solderex.database.entity.ErrorMessage;
import com.solderex.database.entity.HcMarket;
import com.solderex.database.entity.Push;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * The Room database as the app uses it: the shop row, push de-duplication and ringing, and the
 * six-day cleaning. Room refuses the main thread, so each call runs on another one, as in the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDbTest {
    private static final long NOW = System.currentTimeMillis() / 1000;
    private static final long DAY = 24 * 3600;

    @Before
    public void setUp() {
        AppDb.INSTANCE.initDb(RuntimeEnvironment.getApplication());
    }

    private static void run(Runnable r) {
        CompletableFuture.runAsync(r).join();
    }

    private static Push push(String orderId, String soundType, String manufacturer, long stored) {
        Push push = new Push();
        push.orderId = orderId;
        push.soundType = soundType;
        push.timer = "1700000000";
        push.manufacturer = manufacturer;
        push.warehousingTime = String.valueOf(stored);
        return push;
    }

    @Test
    public void marketIsStoredReadBackAndCleared() {
        HcMarket market = new HcMarket();
        market.id = 7;
        market.marketName = "Corner shop";
        market.MARKETID = "m7";
        run(() -> AppDb.INSTANCE.getDb().marketDao().insertAll(market));
        HcMarket first = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
        assertEquals(7, first.id);
        assertEquals("Corner shop", first.marketName);
        assertEquals("m7", first.MARKETID);
        assertNull(first.city);
        run(() -> AppDb.INSTANCE.getDb().marketDao().deleteAll());
        assertNull(CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join());
    }

    @Test
    public void pushesAreCountedRungOnceAndCleanedAfterSixDays() {
        PushDao dao = AppDb.INSTANCE.getDb().pushDao();
        run(() -> dao.insert(push("o1", "dingdan", "极光推送", NOW)));
        assertEquals(1, (int) CompletableFuture.supplyAsync(() -> dao.selectOrderPush("o1", "dingdan", "1700000000")).join());
        assertEquals(1, (int) CompletableFuture.supplyAsync(() -> dao.selectPushJiGuang("o1", "dingdan", "极光推送", "1700000000")).join());
        assertEquals(0, (int) CompletableFuture.supplyAsync(() -> dao.selectPushJiGuang("o1", "dingdan", "vivo", "1700000000")).join());
        Push duplicate = push("o1", "dingdan", "vivo", NOW);
        duplicate.status = "1";
        run(() -> dao.insert(duplicate));
        run(() -> dao.insert(push("o2", "tts", "vivo", NOW)));
        assertEquals(2, CompletableFuture.supplyAsync(dao::selectPushList).join().size());

        run(() -> dao.upDateOrderType("dingdan", String.valueOf(NOW)));
        List<Push> toRing = CompletableFuture.supplyAsync(dao::selectPushList).join();
        assertEquals(1, toRing.size());
        assertEquals("tts", toRing.get(0).soundType);

        run(() -> dao.insert(push("o3", "dingdan", "vivo", NOW - 7 * DAY)));
        run(() -> dao.deletePushSixDaysAgo(NOW - 6 * DAY));
        assertEquals(3, CompletableFuture.supplyAsync(dao::selectPushListAll).join().size());
    }

    @Test
    public void errorsOlderThanSixDaysAreDeleted() {
        for (long time : new long[] {NOW, NOW - 7 * DAY}) {
            ErrorMessage error = new ErrorMessage();
            error.time = String.valueOf(time);
            error.fileName = "Myservices";
            error.errorMessage = "failed";
            run(() -> AppDb.INSTANCE.getDb().errorMessageDao().insert(error));
        }
        run(() -> AppDb.INSTANCE.getDb().errorMessageDao().deleteErrorSixDaysAgo(NOW - 6 * DAY));
        List<ErrorMessage> errors = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().errorMessageDao().getError()).join();
        assertEquals(1, errors.size());
        assertEquals(String.valueOf(NOW), errors.get(0).time);
    }
}
