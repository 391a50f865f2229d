package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Delivery-fee tiers of each delivery mode, from the delivery settings: add, edit, delete, and the checks. */
@RunWith(RobolectricTestRunner.class)
public class JiShiDaActivityTest {
    private final AppHost host = new AppHost();

    private Merchant openSettings(String name) throws Exception {
        Merchant m = Merchant.open(name);
        Merchant.op("/_op/shop?market_id=" + m.marketId + "&own_postage=1&xx=30.28&yy=120.15&range=3");
        m.logIn(host);
        host.tap("不保存");
        host.tap("设置");
        host.tap("配送管理");
        host.tap("修改配送范围");
        return m;
    }

    /** The stand-in's tiers of a mode, nearest first. */
    private static JSONArray tiers(Merchant m, String type) throws Exception {
        return new JSONArray(new JSONObject(Merchant.op("/marketnormalbusiness/NormalBusiness/DeliveryRules/ctrl?marketId="
                + m.marketId + "&type=" + type)).getString("resultCode"));
    }

    private int rows() {
        return ((ViewGroup) host.byId("ll_add_qujian")).getChildCount();
    }

    private View cell(int row, String idName) {
        return host.byId(idName, row + 1);
    }

    private void enter(int row, String end, String price) {
        ((TextView) cell(row, "et_two")).setText(end);
        ((TextView) cell(row, "et_three")).setText(price);
        host.settle();
    }

    @Test
    public void tiersAreAddedEditedAndDeletedPerMode() throws Exception {
        Merchant m = openSettings("配送费小店");
        host.tap("即时达");
        assertEquals(JiShiDaActivity.class, host.top().getClass());
        assertTrue(host.texts().contains("及时达配送设置"));
        assertEquals(0, rows());

        host.tap("新增阶梯配置");
        assertEquals("0", ((TextView) cell(0, "et_one")).getText().toString());
        enter(0, "3", "5");
        host.tap("保存");
        assertTrue(host.toasts().contains("添加成功"));
        host.tap("新增阶梯配置");
        assertEquals("3", ((TextView) cell(1, "et_one")).getText().toString());
        enter(1, "6.5", "8.8");
        host.tap("保存");
        assertEquals(2, rows());
        JSONArray saved = tiers(m, "1");
        assertEquals(2, saved.length());
        assertEquals("3", saved.getJSONObject(1).getString("start"));
        assertEquals("6.5", saved.getJSONObject(1).getString("end"));
        assertEquals("880", saved.getJSONObject(1).getString("price"));
        assertEquals("8.80", ((TextView) cell(1, "et_three")).getText().toString());

        host.tap("修改配送费");
        ((TextView) cell(0, "et_three")).setText("4.5");
        host.tap("保存修改");
        assertTrue(host.toasts().contains("配送费更新成功"));
        assertEquals("450", tiers(m, "1").getJSONObject(0).getString("price"));
        assertEquals("4.50", ((TextView) cell(0, "et_three")).getText().toString());

        host.tapId("delete", 2);
        assertTrue(host.toasts().contains("删除成功"));
        assertEquals(1, rows());
        assertEquals(1, tiers(m, "1").length());

        // Each mode has its own tiers; opened again, a mode shows what the stand-in holds.
        host.back();
        host.tap("3小时达");
        assertTrue(host.texts().contains("3小时达配送设置"));
        assertEquals(0, rows());
        host.back();
        host.tap("即时达");
        assertEquals(1, rows());
        assertEquals("3", ((TextView) cell(0, "et_two")).getText().toString());
    }

    @Test
    public void theTierChecks() throws Exception {
        Merchant m = openSettings("阶梯小店");
        host.tap("定时达");
        host.tap("新增阶梯配置");
        host.tap("保存");
        assertTrue(host.toasts().contains("请填写公里数"));
        enter(0, "2", "");
        host.tap("保存");
        assertTrue(host.toasts().contains("请填写价格"));
        enter(0, "0", "3");
        host.tap("保存");
        assertTrue(host.toasts().contains("结束公里数须大于0公里"));
        assertEquals(0, tiers(m, "2").length());

        // Five tiers at most; only the farthest is deleted.
        for (int km = 1; km <= 5; km++) {
            Merchant.op("/marketnormalbusiness/NormalBusiness/DeliveryRules/add?marketId=" + m.marketId
                    + "&type=2&large=" + km + "&price=" + (km * 100));
        }
        host.back();
        host.tap("定时达");
        assertEquals(5, rows());
        host.tap("新增阶梯配置");
        assertTrue(host.toasts().contains("最多能添加5个区间"));
        assertEquals(5, rows());
        host.tapId("delete", 3);
        assertTrue(host.toasts().contains("请先删除最后一个区间"));
        assertEquals(5, rows());
        assertEquals(5, tiers(m, "2").length());

        // Edited prices: all filled, above zero, and changed.
        host.tap("修改配送费");
        ((TextView) cell(1, "et_three")).setText("");
        host.tap("保存修改");
        assertTrue(host.toasts().contains("请填写所有价格"));
        ((TextView) cell(1, "et_three")).setText("0");
        host.tap("保存修改");
        assertTrue(host.toasts().contains("价格必须大于0"));
        ((TextView) cell(1, "et_three")).setText("2.00");
        host.tap("保存修改");
        assertTrue(host.toasts().contains("配送费未发生变化"));
        assertTrue(host.texts().contains("修改配送费"));
        assertEquals("200", tiers(m, "2").getJSONObject(1).getString("price"));
    }
}
