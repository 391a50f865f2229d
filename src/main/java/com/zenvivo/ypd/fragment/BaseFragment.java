package com.zenvivo.ypd.fragment;

import androidx.fragment.app.Fragment;

/**
 * 首页各个 tab 的基类。
 */
public class BaseFragment extends Fragment {

    /**
     * 返回键是否由页面自己处理：处理了返回 true，交给 activity 处理返回 false。
     * 默认交给 activity；带网页的页面（FragmentWebview）会重写。
     */
    public boolean isTopLevelPage() {
        return false;
    }
}
