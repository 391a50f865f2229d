package com.zenvivo.ypd.push;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.solderex.database.AppDb;
import com.solderex.database.entity.ErrorMessage;
import com.solderex.database.entity.HcMarket;
import com.solderex.database.entity.Push;
import com.zenvivo.ypd.service.Myservices;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

/** The alert path's rules: which pushes are stored and rung once, and what is cleaned after six days. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTypeTest {
    private static final long DAY = 24 * 3600;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() {
        HcMarket market = new HcMarket();
        market.id = 9001;
        market.MARKETID = "9001";
        market.city = "330100";
        run(() -> {
            AppDb.INSTANCE.getDb().marketDao().deleteAll();
            AppDb.INSTANCE.getDb().marketDao().insertAll(market);
        });
    }

    private static void run(Runnable r) {
        CompletableFuture.runAsync(r).join();
    }

    private static <T> T get(Supplier<T> s) {
        return CompletableFuture.supplyAsync(s).join();
    }

    /** The rows of one order, once the path's storing thread is done. */
    private static List<Push> rows(String orderId, int expected) throws InterruptedException {
        List<Push> out = new ArrayList<>();
        for (int i = 0; i < 50; i++, Thread.sleep(100)) {
            out.clear();
            for (Push p : get(() -> AppDb.INSTANCE.getDb().pushDao().selectPushListAll())) if (orderId.equals(p.orderId)) out.add(p);
            if (out.size() >= expected) break;
        }
        return out;
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    private void poll(JSONObject answer) {
        run(() -> {
            try {
                MarketSpeedPush.marketSpeedPush(app, answer);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void duplicatesAreStoredOnceToRingAndLatePushesDropped() throws Exception {
        // An order type of its own: the path lets one push of a type and timer through per five seconds.
        String timer = now();
        PushNotificationType.PushMessage(app, "d1", "dingdan", "MQ", "rule_order", timer);
        JSONObject urge = new JSONObject().put("MarketTwoMinutes", new JSONObject().put("orderId", "d3").put("timer", now()).toString());
        poll(urge);
        assertEquals(1, rows("d1", 1).size());
        assertEquals("marketCD", rows("d3", 1).get(0).soundType);
        // Another order of the same order type within five seconds is stored too.
        PushNotificationType.PushMessage(app, "d2", "dingdan", "小米", "rule_order", now());
        Thread.sleep(5000);
        assertEquals(1, rows("d2", 1).size());
        // Later, the same order from another channel is stored as already rung: it rings once.
        PushNotificationType.PushMessage(app, "d1", "dingdan", "小米", "rule_order", timer);
        List<Push> d1 = rows("d1", 2);
        assertEquals(2, d1.size());
        assertEquals("1", d1.get(1).status);
        int toRing = 0;
        for (Push p : get(() -> AppDb.INSTANCE.getDb().pushDao().selectPushList())) if ("d1".equals(p.orderId)) toRing++;
        assertEquals(1, toRing);
        // The poll's push that the poll already brought is not handled again.
        poll(urge);
        Thread.sleep(300);
        assertEquals(1, rows("d3", 2).size());
        // A push ten minutes old is dropped; the silent "wu" is never stored.
        PushNotificationType.PushMessage(app, "d4", "tts", "MQ", "market_change", String.valueOf(System.currentTimeMillis() - 11 * 60 * 1000));
        PushNotificationType.PushMessage(app, "d5", "wu", "MQ", "wu_order", now());
        Thread.sleep(300);
        assertEquals(0, rows("d4", 0).size());
        assertEquals(0, rows("d5", 0).size());
    }

    @Test
    public void pushesAndErrorsOlderThanSixDaysAreCleaned() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        Push old = new Push();
        old.orderId = "old";
        old.soundType = "dingdan";
        old.warehousingTime = String.valueOf(now - 7 * DAY);
        Push recent = new Push();
        recent.orderId = "recent";
        recent.soundType = "dingdan";
        recent.warehousingTime = String.valueOf(now - 5 * DAY);
        ErrorMessage oldError = new ErrorMessage();
        oldError.time = String.valueOf(now - 7 * DAY);
        oldError.fileName = "old";
        run(() -> {
            AppDb.INSTANCE.getDb().pushDao().insert(old);
            AppDb.INSTANCE.getDb().pushDao().insert(recent);
            AppDb.INSTANCE.getDb().errorMessageDao().insert(oldError);
        });
        // The next stored push and the next logged error clean their tables.
        PushNotificationType.PushMessage(app, "new", "sjtk", "MQ", "user_refund", now());
        rows("new", 1);
        Thread.sleep(300);
        assertEquals(0, rows("old", 0).size());
        assertEquals(1, rows("recent", 1).size());
        run(() -> Myservices.handleRecode("Myservices", "poll failed"));
        List<ErrorMessage> errors = get(() -> AppDb.INSTANCE.getDb().errorMessageDao().getError());
        assertEquals(1, errors.size());
        assertEquals("poll failed", errors.get(0).errorMessage);
    }
}
