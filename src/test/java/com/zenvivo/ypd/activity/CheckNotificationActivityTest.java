package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.zenvivo.ypd.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The notification check screen (nothing in the app opens it: started from its manifest entry). */
@RunWith(RobolectricTestRunner.class)
public class CheckNotificationActivityTest {
    private final AppHost host = new AppHost();

    /** The screen checks again 3 s after the tap. */
    private void waitForTheCheck() {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        host.settle();
    }

    @Test
    public void opensTheNotificationSettingsAndClosesOnceNotificationsAreOn() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);
        host.open(new Intent(app, CheckNotificationActivity.class));
        waitForTheCheck();
        host.back();
        assertEquals(CheckNotificationActivity.class, host.top().getClass());
        host.tap("去开启通知");
        Intent settings = host.outside.get(host.outside.size() - 1);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        shadowOf(nm).setNotificationsEnabled(true);
        host.tap("我已开启");
        waitForTheCheck();
        assertNull(host.top());
    }
}
