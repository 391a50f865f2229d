package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.NumberPicker;

import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Business hours, opened from the store home's page: the list the stand-in holds, add, edit, switch, delete. */
@RunWith(RobolectricTestRunner.class)
public class YingyeShijianActivityTest {
    private final AppHost host = new AppHost();

    private Merchant openHours(String shopName) {
        Merchant m = Merchant.open(shopName);
        m.logIn(host);
        host.tap("不保存");
        host.bridge("Android", "Jumpnineboxes", "", "营业时间", "1");
        assertEquals(YingyeShijianActivity.class, host.top().getClass());
        return m;
    }

    private JSONArray hours(Merchant m) throws Exception {
        return new JSONObject(Merchant.op("/_op/state")).getJSONObject("markets").getJSONObject(m.marketId).getJSONArray("business_hours");
    }

    private void slot(int fromHour, int fromMinute, int toHour, int toMinute) {
        host.pick("kpickers", fromHour);
        host.pick("kpickerf", fromMinute);
        host.pick("jpickers", toHour);
        host.pick("jpickerf", toMinute);
        host.tap("保存");
    }

    @Test
    public void addEditSwitchAndDeleteSlots() throws Exception {
        Merchant m = openHours("营业小店");
        assertTrue(host.texts().contains("暂无营业时间"));

        host.tap("添加营业时间");
        slot(9, 0, 12, 0);
        host.tap("添加营业时间");
        slot(13, 0, 18, 30);
        assertEquals(YingyeShijianActivity.class, host.top().getClass());
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("09:00", "12:00", "13:00", "18:30")));
        assertFalse(host.texts().contains("暂无营业时间"));

        // A slot opens its times in the editor.
        host.tap("09:00");
        assertEquals(Tankuangactivity.class, host.top().getClass());
        assertEquals(9, ((NumberPicker) host.byId("kpickers")).getValue());
        assertEquals(12, ((NumberPicker) host.byId("jpickers")).getValue());
        host.pick("jpickerf", 30);
        host.tap("保存");
        assertTrue(host.texts().contains("12:30"));
        assertEquals("12:30", hours(m).getJSONObject(0).getString("time_over"));

        host.tapId("sb_default");
        assertEquals("0", hours(m).getJSONObject(0).getString("state"));

        host.tapId("tv_deletesj");
        host.tap("确定");
        assertFalse(host.texts().contains("09:00"));
        assertEquals(1, hours(m).length());

        // Opened again, the list is what the stand-in holds.
        host.tap("返回");
        host.bridge("Android", "Jumpnineboxes", "", "营业时间", "1");
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("13:00", "18:30")));
        assertFalse(host.texts().contains("12:30"));
    }

    @Test
    public void theEditorRefusesBackwardEmptyAndOverlappingSlots() throws Exception {
        Merchant m = openHours("时间小店");
        host.tap("添加营业时间");
        slot(8, 0, 20, 0);

        host.tap("添加营业时间");
        slot(10, 0, 9, 0);
        assertTrue(host.toasts().contains("时间错误"));
        slot(10, 30, 10, 30);
        assertTrue(host.toasts().contains("时间错误"));
        slot(19, 0, 22, 0);
        assertTrue(host.toasts().contains("与已有营业时间08:00-20:00重叠"));
        assertEquals(Tankuangactivity.class, host.top().getClass());
        host.tap("取消");
        assertEquals(YingyeShijianActivity.class, host.top().getClass());
        assertEquals(1, hours(m).length());
    }
}
