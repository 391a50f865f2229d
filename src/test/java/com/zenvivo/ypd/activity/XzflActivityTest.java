package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The merchant's own categories, reached from the publish screen's category picker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class XzflActivityTest {
    private final AppHost host = new AppHost();

    @Test
    public void addsRenamesReordersDeletesAndPicksOwnCategories() {
        Merchant.open("own").logIn(host);
        host.tap("不保存");
        host.bridge("Android", "Jumpnineboxes", "", "商品管理", "2");
        host.bridge("Android", "goFabu");
        host.tap("请选择商品分类");
        host.tap("没有合适的分类？去选择");
        assertEquals(XzflActivity.class, host.top().getClass());

        host.toasts();
        host.tap("添加一级");
        host.tap("添加二级");
        assertEquals(List.of("请输入分类名称", "请先选择一级分类"), host.toasts());
        for (String name : new String[] {"自营零食", "自营饮料", "临时"}) {
            host.type("ed_flname", name);
            host.tap("添加一级");
        }
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of("自营零食", "自营饮料", "临时")));

        host.tap("编辑");
        host.type("fltexted", "零食小吃");
        host.tap("确定");
        host.tap("编辑");
        host.tapId("flshang", 2);
        // The rows are drawn again in their new order, none of them left open for editing.
        for (int i = 1; i <= 3; i++) assertEquals(View.GONE, host.byId("fltexted", i).getVisibility());
        host.longTapId("delete_fl", 3);
        host.tap("确认删除");
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.contains("零食小吃") && texts.indexOf("自营饮料") < texts.indexOf("零食小吃"));
        assertTrue(!texts.contains("临时"));

        host.tap("零食小吃");
        host.type("ed_flname", "坚果");
        host.tap("添加二级");
        assertTrue(host.texts().contains("二级分类（零食小吃）"));
        host.tap("坚果");
        assertEquals(CSAddCommodityActivity.class, host.top().getClass());
        assertTrue(host.texts().contains("零食小吃/坚果"));
    }
}
