package com.zenvivo.ypd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;
import com.solderex.database.entity.Push;
import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.activity.LoginAndRegisterActivity;
import com.zenvivo.ypd.utils.AlarmReceiverDt;
import com.zenvivo.ypd.utils.SpUtil;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * The background service with the real queue server (rabbitmq on this machine, mq.host): an order
 * placed on the stand-in reaches the app as a stored alert that notifies and rings, and the
 * server's poll signs the shop out when it signed in on another device. The service's logs go to
 * the central queue when the server asks, and it starts again when killed with the enhanced service on.
 */
@RunWith(RobolectricTestRunner.class)
public class MyservicesTest {
    private final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();
    /** The service's timers (RxJava's computation clock), moved on by the test. */
    private final TestScheduler clock = new TestScheduler();
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        System.setProperty("mq.host", "127.0.0.1");
        System.setProperty("mq.center.host", "127.0.0.1");
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        if (Myservices.getInstance() != null) Myservices.getInstance().stopService();
        RxJavaPlugins.reset();
    }

    /** The service's timers reach {@code seconds}; they run off the main thread, as in the app. */
    private void tick(int seconds) {
        CompletableFuture<Void> done = CompletableFuture.runAsync(() -> clock.advanceTimeBy(seconds, TimeUnit.SECONDS));
        host.until(done::isDone);
        host.settle();
    }

    private boolean played(int sound) {
        DataSource source = DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + sound);
        for (ShadowMediaPlayer p : players) {
            if (source.equals(p.getDataSource()) && p.getState() == ShadowMediaPlayer.State.STARTED) return true;
        }
        return false;
    }

    private static List<Push> pushes() {
        return CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().pushDao().selectPushListAll()).join();
    }

    private static Push pushOf(String orderId) {
        for (Push p : pushes()) if (orderId.equals(p.orderId)) return p;
        return null;
    }

    @Test
    public void anOrderOnTheQueueIsStoredNotifiedRungAndItsLogsGoToTheCentralQueue() throws Exception {
        Merchant m = Merchant.open("来单小店");
        m.logIn(host);
        host.tap("不保存");
        SpUtil.put("consum", "1");
        Myservices.sShouldStopService = false;
        ServiceController<Myservices> service = host.runService(Myservices.class);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(played(R.raw.wu));

        String order = new JSONObject(new JSONObject(Merchant.op("/_op/order?market_id=" + m.marketId
                + "&items=[{\"title\":\"米饭\",\"price\":2}]")).getString("resultCode")).getString("orderId");
        assertTrue(host.until(() -> pushOf(order) != null));
        Push push = pushOf(order);
        assertEquals("dingdan", push.soundType);
        assertEquals("MQ", push.manufacturer);
        // The print message went to the printing receiver (auto-print is on).
        assertTrue(host.until(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(AlarmReceiverDt.class.getName()))));
        // The receipt reached the server.
        assertTrue(host.until(() -> stateHas("receipts", order)));

        // The back office asks for the push table; the 30-second timers poll and ring.
        Merchant.op("/_op/push_log?market_id=" + m.marketId + "&table=hc_push");
        tick(30);
        Notification shown = shadowOf(nm).getNotification(1);
        assertNotNull(shown);
        assertEquals("外卖商家", shown.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(played(R.raw.notice_order));
        assertNotNull(pushOf(order).status);
        assertTrue(host.until(() -> stateHas("mq_logs", order, "/_op/mq_log")));

        // With the enhanced service on, the service starts itself again when it is killed.
        while (shadowOf(app).getNextStartedService() != null) ;
        SpUtil.put("ZQFW", "1");
        service.destroy();
        assertEquals(Myservices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    private static boolean stateHas(String key, String text) {
        return stateHas(key, text, "/_op/state");
    }

    private static boolean stateHas(String key, String text, String path) {
        try {
            JSONObject answer = new JSONObject(Merchant.op(path));
            return (path.equals("/_op/state") ? answer.get(key) : answer.get("resultCode")).toString().contains(text);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void askedToStopBeforeItsWorkStartedTheServiceStops() {
        // As the screens do when the shop signed in on another device while the service was not running.
        Myservices.sShouldStopService = true;
        assertTrue(shadowOf(host.runService(Myservices.class).get()).isStoppedBySelf());
    }

    @Test
    public void thePollSignsOutWhenTheShopSignedInOnAnotherDevice() throws Exception {
        Merchant m = Merchant.open("他处小店");
        m.logIn(host);
        host.tap("不保存");
        Myservices.sShouldStopService = false;
        host.runService(Myservices.class);
        tick(30);
        assertFalse(host.top() instanceof LoginAndRegisterActivity);

        Merchant.op("/_op/signed_in_elsewhere?market_id=" + m.marketId);
        tick(30);
        assertTrue(host.until(() -> host.top() instanceof LoginAndRegisterActivity));
        assertTrue(played(R.raw.remind));
        HcMarket market = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
        assertEquals(0, market.id);
    }
}
