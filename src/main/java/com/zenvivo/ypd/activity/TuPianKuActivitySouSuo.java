package com.zenvivo.ypd.activity;

import android.net.Uri;

import com.zenvivo.ypd.adapter.TuPianKuSouSuoAdapter;
import com.zenvivo.ypd.application.BaseServerConfig;
import com.zenvivo.ypd.bean.TuPianKuSouSuoBean;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片库搜索: the picture library searched by the goods name in the "cont" extra (TUPIANKUSS).
 * Each result carries its own category, and TuPianKuSouSuoAdapter returns the tapped one with
 * result code 20000.
 */
public class TuPianKuActivitySouSuo extends TuPianKuActivity {

    private TuPianKuSouSuoAdapter adapter;

    @Override
    protected void setAdapter() {
        tv_title.setText("搜索结果");
        adapter = new TuPianKuSouSuoAdapter(this, new ArrayList<>());
        tukurecycler.setAdapter(adapter);
    }

    @Override
    protected String pageUrl() {
        return BaseServerConfig.TUPIANKUSS + "&token=" + SpUtil.get("token", "")
                + "&cont=" + Uri.encode(getIntent().getStringExtra("cont")) + "&page=" + page
                + XingZhengURl.xzurl();
    }

    @Override
    protected int addPage(String resultCode) {
        List<TuPianKuSouSuoBean> list = JsonUtil.parseJsonToList(resultCode,
                new TypeToken<List<TuPianKuSouSuoBean>>() {
                }.getType());
        adapter.setData(list);
        return list == null ? 0 : list.size();
    }
}
