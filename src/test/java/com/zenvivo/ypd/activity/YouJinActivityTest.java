package com.zenvivo.ypd.activity;

import static com.zenvivo.ypd.activity.CSCommodityActivityTest.addGoods;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The distribution commission of a goods item. Only the unused native goods list opens it: started
 * as its manifest entry lets Android, with the goods id and price that list gives.
 */
@RunWith(RobolectricTestRunner.class)
public class YouJinActivityTest {
    private final AppHost host = new AppHost();

    private String field(String id) {
        return ((TextView) host.byId(id)).getText().toString();
    }

    private List<String> confirm(String one, String two) {
        host.type("ev_yijiyongjin", one);
        host.type("ev_erjiyongjin", two);
        host.toasts();
        host.tap("确定");
        return host.toasts();
    }

    @Test
    public void setsTwoLevelsWithinThePriceAndShowsThemAgain() throws Exception {
        Merchant m = Merchant.open("commission");
        m.logIn(host);
        host.tap("不保存");
        String id = addGoods(m, "蛋糕", "20", "10", "101");
        Intent open = new Intent().setClassName("com.zenvivo.ypd", YouJinActivity.class.getName()).putExtra("id", id).putExtra("price", "20");
        host.open(open);
        assertEquals(List.of("请输入一级分销的金额！"), confirm("", "2"));
        assertEquals(List.of("分销的金额不能大于商品金额！"), confirm("25", ""));
        assertEquals(List.of("二级分销的金额不能大于一级分销！"), confirm("5", "6"));
        assertEquals(List.of("发布成功！"), confirm("5", "2.5"));

        host.open(open);
        assertEquals("5", field("ev_yijiyongjin"));
        assertEquals("2.5", field("ev_erjiyongjin"));

        // A digit typed over a selected amount replaces it; an amount pasted after one is refused.
        Editable one = ((EditText) host.byId("ev_yijiyongjin")).getText();
        one.replace(0, one.length(), "3");
        assertEquals("3", field("ev_yijiyongjin"));
        ((EditText) host.byId("ev_erjiyongjin")).getText().append("1.5");
        assertEquals("2.5", field("ev_erjiyongjin"));
    }
}
