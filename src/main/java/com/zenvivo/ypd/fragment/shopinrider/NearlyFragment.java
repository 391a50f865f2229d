package com.zenvivo.ypd.fragment.shopinrider;

import com.zenvivo.ypd.application.BaseServerConfig;

/**
 * 附近骑手：可邀请入驻（页面状态 2）
 */
public class NearlyFragment extends RuzhuFragment {

    @Override
    protected String listUrl() {
        return BaseServerConfig.FJQSLB;
    }

    @Override
    protected int state() {
        return 2;
    }
}
