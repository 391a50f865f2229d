package com.zenvivo.ypd.fragment.shopinrider;

import com.zenvivo.ypd.application.BaseServerConfig;

/**
 * 申请入驻的骑手：可同意入驻（页面状态 3）
 */
public class ShenQingFragment extends RuzhuFragment {

    @Override
    protected String listUrl() {
        return BaseServerConfig.SQLB;
    }

    @Override
    protected int state() {
        return 3;
    }
}
