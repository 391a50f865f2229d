package com.zenvivo.ypd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The picture library of a category. ReleaseBabyTypeActivity passes a picked category on to it in
 * its search mode, where the category list is hidden: started here as its manifest entry lets
 * Android, with the extras that screen gives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TuPianKuActivityTest {
    private final AppHost host = new AppHost();

    @Test
    public void browsesACategorysPicturesAndPicksOne() {
        Merchant.open("tuku").logIn(host);
        host.tap("不保存");
        Activity tuku = host.open(new Intent().setClassName("com.zenvivo.ypd", TuPianKuActivity.class.getName())
                .putExtra("cid", "202").putExtra("cidy", "20").putExtra("parent_name", "饮料").putExtra("child_name", "果汁"));
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of("图片库", "果汁1", "果汁2")));
        host.tapId("sjzzimg");
        assertTrue(tuku.isFinishing() || tuku.isDestroyed());
        Intent picked = shadowOf(tuku).getResultIntent();
        assertEquals(20000, shadowOf(tuku).getResultCode());
        assertEquals("202", picked.getStringExtra("cid"));
        assertEquals("果汁1", picked.getStringExtra("pdxg"));
        assertTrue(picked.getStringExtra("pic").startsWith("image/"));

        host.open(new Intent().setClassName("com.zenvivo.ypd", TuPianKuActivity.class.getName()).putExtra("cid", "999"));
        assertTrue(host.texts().contains("暂无图片"));
    }
}
