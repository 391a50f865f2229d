package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.MainActivityHome;
import com.zenvivo.ypd.Merchant;
import com.zenvivo.ypd.application.MyApplication;
import com.zenvivo.ypd.service.TimedshiService;
import com.zenvivo.ypd.utils.Awaken;
import com.zenvivo.ypd.utils.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/** The Bluetooth printer settings: pick a paired printer, connect, test print, auto-print. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DaYinSettingActivityTest {
    private final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Screens left open would still take the app's events in the next test. */
    @After
    public void close() {
        host.close();
    }

    /** The text a printer prints from these bytes: GBK, without the ESC/POS commands. */
    public static String printed(ByteArrayOutputStream paper) {
        synchronized (paper) {
            return new String(paper.toByteArray(), Charset.forName("GBK")).replaceAll("\u001b[@2]|\u001b[aEG].|\u001d!.|\u001dVA.", "");
        }
    }

    /** From the store home: opens the printer settings, allowing Bluetooth the first time. */
    public static void openSettings(AppHost host) {
        host.tap("蓝牙打印设置");
        if (host.dialog() != null) {
            host.tap("前往授权");
            host.permissions(true);
            host.tap("蓝牙打印设置");
        }
    }

    /** From the store home: picks the paired printer of this name in the printer settings and goes back. */
    public static void connect(AppHost host, String printer) {
        openSettings(host);
        host.tapId("lanya_lianjie");
        host.tap(printer);
        host.until(() -> host.texts().contains(printer));
        host.back();
    }

    @Test
    public void aPairedPrinterIsPickedConnectedRememberedAndPrintsTheTestPage() throws Exception {
        Merchant.open("打印小店").logIn(host);
        host.tap("不保存");
        ByteArrayOutputStream paper = host.pairPrinter("XP-58", "00:11:22:33:44:55");
        openSettings(host);
        assertEquals(DaYinSettingActivity.class, host.top().getClass());
        assertTrue(host.texts().contains("未连接"));
        host.tap("未连接");
        assertEquals(LanYaActivity.class, host.top().getClass());
        host.tap("XP-58");
        assertTrue(host.until(() -> host.texts().contains("XP-58")));
        assertEquals(DaYinSettingActivity.class, host.top().getClass());
        assertTrue(host.toasts().contains("打印机连接成功！"));
        assertEquals("00:11:22:33:44:55", SpUtil.get("blueya", ""));

        host.tap("打印测试");
        String page = printed(paper);
        assertTrue(page, page.startsWith("-#点餐宝-\ntitle======\n\n--------------------------------\n【预订单】秒送到家\n【预订单】实践实践\n"));
        assertTrue(page, page.endsWith("【预订单】实践实践\n--------------------------------\n"));

        // The printer drops: a test page that cannot be written is reported.
        shadowOf(MyApplication.getInstance().getSocket()).getOutputStreamSink().close();
        host.tap("打印测试");
        assertTrue(host.toasts().contains("打印失败，请检查打印机连接"));
    }

    @Test
    public void theSocketClosesInTheBackgroundAndTheRememberedPrinterReconnectsInTheForeground() {
        Merchant.open("前台小店").logIn(host);
        host.tap("不保存");
        host.pairPrinter("XP-58", "00:11:22:33:44:66");
        connect(host, "XP-58");
        MyApplication application = MyApplication.getInstance();
        assertTrue(application.getSocket().isConnected());

        host.close();
        assertFalse(application.getSocket().isConnected());
        host.launch();
        assertTrue(host.until(() -> application.getSocket().isConnected()));
        assertEquals("00:11:22:33:44:66", application.getSocket().getRemoteDevice().getAddress());
        assertEquals(MainActivityHome.class, host.top().getClass());
    }

    @Test
    public void autoPrintStartsTheTimedServiceThatItsAlarmKeepsGoingAndStopsIt() {
        Merchant.open("自动小店").logIn(host);
        host.tap("不保存");
        openSettings(host);
        while (shadowOf(app).getNextStartedService() != null) ;

        host.tapId("zddykg");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TimedshiService.class.getName(), started.getComponent().getClassName());
        assertEquals("1", SpUtil.get("consum", "0"));
        ServiceController<TimedshiService> service = Robolectric.buildService(TimedshiService.class, started).create().startCommand(0, 1);
        assertEquals("1", SpUtil.get("zddy", ""));
        // A minute later its alarm wakes Awaken, which starts the service again.
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = awakenAlarm(alarms);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        alarms.fireAlarm(alarm);
        host.settle();
        assertEquals(TimedshiService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Off: the service is stopped for good, its alarm cancelled.
        host.tapId("zddykg");
        assertEquals("0", SpUtil.get("zddy", ""));
        assertEquals(TimedshiService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        host.settle();
        assertNull(awakenAlarm(alarms));
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("0", SpUtil.get("consum", "0"));
    }

    private static ShadowAlarmManager.ScheduledAlarm awakenAlarm(ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (a.operation != null && Awaken.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) return a;
        }
        return null;
    }

    @Test
    public void withNoPrinterConnectedTheTestPageIsNotPrinted() {
        Merchant.open("无机小店").logIn(host);
        host.tap("不保存");
        openSettings(host);
        host.tap("打印测试");
        assertTrue(host.toasts().contains("打印机未连接，不能打印"));
        host.tap("未连接");
        assertTrue(host.texts().contains("没有已配对的蓝牙设备，请先在系统设置中配对打印机"));
    }
}
