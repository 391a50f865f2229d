package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.Iterator;

/**
 * Event sign-up from the store home's menu: sign up for a platform event with its tiers and one of
 * the shop's own, see it under its status and in detail, end it; a sign-up the operator rejects;
 * the checks of the tier screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class EventRegActivityTest {
    private final AppHost host = new AppHost();

    private String field(String id) {
        return ((TextView) host.byId(id)).getText().toString();
    }

    /** The shop's sign-ups as the stand-in holds them. */
    private static JSONArray signups(Merchant m) throws Exception {
        JSONObject all = new JSONObject(Merchant.op("/_op/state")).getJSONObject("agm_signups");
        JSONArray mine = new JSONArray();
        for (Iterator<String> ids = all.keys(); ids.hasNext(); ) {
            JSONObject s = all.getJSONObject(ids.next());
            if (s.getString("market_id").equals(m.marketId)) mine.put(s);
        }
        return mine;
    }

    @Test
    public void signsUpWithTiersListsItWaitingShowsItsDetailsEndsItAndShowsARejectedOne() throws Exception {
        Merchant m = Merchant.open("报名小店");
        m.openMenu(host, "活动报名");
        assertEquals(EventRegActivity.class, host.top().getClass());
        assertTrue(host.until(() -> host.texts().contains("周年庆满减节")));
        host.tap("立即报名");
        assertTrue(host.until(() -> host.texts().contains("最终满减：满30.0减5.0（好食补贴3.0元，商家承担2.0元）")));
        host.type("manjiantwo", "7");
        assertTrue(host.texts().contains("最终满减：满30.0减7.0（好食补贴3.0元，商家承担4.0元）"));
        host.tapId("mancheckboxtwo");
        host.tapId("mancheckboxthree");
        host.type("manone", "40");
        host.type("jianone", "8");
        host.tap("提交");
        assertTrue(host.until(() -> host.top() instanceof EventShowRegActivity));
        assertTrue(host.toasts().contains("发布成功!"));
        assertTrue(host.until(() -> host.texts().contains("周年庆满减节")));
        assertTrue(host.texts().contains("待生效"));
        JSONObject held = signups(m).getJSONObject(0);
        assertEquals("1", held.getString("active_id"));
        assertEquals("[{\"full\":30,\"reduce\":7,\"agent\":1,\"platform\":2},{\"full\":50,\"reduce\":10,\"agent\":2,\"platform\":3},"
                + "{\"full\":40,\"reduce\":8,\"agent\":0,\"platform\":0}]", held.getJSONArray("tiers").toString());

        host.tap("周年庆满减节");
        assertEquals(EventRegDetailsActivity.class, host.top().getClass());
        assertTrue(host.texts().contains("最终满减：满30减7（示例平台补贴3.0元，商家承担4.0元）"));
        assertTrue(host.texts().contains("最终满减：满50减10（示例平台补贴5.0元，商家承担5.0元）"));
        assertTrue(host.texts().containsAll(java.util.List.of("40", "8")));
        host.back();
        host.back();
        assertTrue(host.until(() -> host.texts().contains("已报名")));

        host.tap("待审核");
        assertTrue(host.until(() -> host.texts().contains("周年庆满减节")));
        host.tap("结束活动");
        host.tap("确认");
        assertTrue(host.until(() -> host.texts().contains("暂无数据")));
        assertTrue(signups(m).getJSONObject(0).getBoolean("ended"));
        host.back();
        host.tap("已结束");
        assertTrue(host.until(() -> host.texts().contains("周年庆满减节")));
        assertFalse(host.texts().contains("结束活动"));
        host.back();

        // The first-order event offers its one tier only; the operator rejects the sign-up.
        host.tap("立即报名");
        assertTrue(host.until(() -> host.texts().contains("(新客首单立减)")));
        assertFalse(host.texts().contains("自定义满减"));
        host.tapId("mancheckboxtwo");
        host.tap("提交");
        assertTrue(host.until(() -> host.top() instanceof EventShowRegActivity));
        Merchant.op("/_op/agm_reject?market_id=" + m.marketId + "&active_id=2&reason=补贴档位不符");
        host.back();
        host.tap("违规");
        assertTrue(host.until(() -> host.texts().contains("驳回原因：补贴档位不符")));
        assertTrue(host.texts().contains("新客首单立减"));
        assertTrue(field("chulitext").startsWith("处理时间：" + LocalDate.now()));
    }

    @Test
    public void tiersStayWithinTheirBoundsOneStaysChosenOwnTiersAreCheckedAndAnOwnFullReductionAsksFirst() throws Exception {
        Merchant m = Merchant.open("档位小店");
        m.openMenu(host, "活动报名");
        host.tap("立即报名");
        assertTrue(host.until(() -> host.texts().contains("80.0")));
        host.tapId("mancheckboxtwo");
        assertEquals("满30.0最少减5.0噢,已自动调到最小的价格!", host.lastToast());
        assertEquals("5.0", field("manjiantwo"));
        host.type("manjianthree", "20");
        host.tapId("mancheckboxthree");
        assertEquals("满50.0最多减15.0噢,已自动调到最大的价格!", host.lastToast());
        assertEquals("15.0", field("manjianthree"));
        host.tapId("mancheckboxthree");
        host.tapId("mancheckboxtwo");
        assertEquals("至少选中一个档位噢!", host.lastToast());
        assertTrue(((CheckBox) host.byId("mancheckboxtwo")).isChecked());

        host.type("manone", "30.0");
        host.type("jianone", "5");
        host.tap("提交");
        assertEquals("自建满减档位不能和必选满减档位相同哦!", host.lastToast());
        host.type("manone", "40");
        host.type("jianone", "");
        host.tap("提交");
        assertEquals("请输入满减价格!", host.lastToast());
        host.type("jianone", "40");
        host.tap("提交");
        assertEquals("满送金额需大于减去的价格!", host.lastToast());
        host.type("manone", "30");
        host.type("jianone", "6");
        host.tap("提交");
        assertEquals("自建满减档位不能和必选满减档位相同哦!", host.lastToast());
        assertEquals(0, signups(m).length());

        // The shop's own full reduction in the event's days: the stand-in asks first.
        LocalDate today = LocalDate.now();
        Merchant.op("/marketimportantbusiness/ImportantBusiness/MarketManJianController/add?shop_id=" + m.marketId
                + "&open_time=" + today + " 00:00:00&over_time=" + today.plusDays(10) + " 23:59:59&commit=1"
                + "&marketorder_json={\"manjian\":[{\"full\":\"100\",\"reduce\":\"10\"}]}");
        host.type("manone", "40");
        host.type("jianone", "8");
        host.tap("提交");
        assertTrue(host.until(() -> host.texts().contains("活动期间店铺已有满减活动，报名后以活动满减为准，是否继续报名？")));
        host.tap("确认");
        assertTrue(host.until(() -> host.top() instanceof EventShowRegActivity));
        assertEquals(1, signups(m).length());
    }
}
