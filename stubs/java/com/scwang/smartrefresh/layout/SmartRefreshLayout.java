// Stand-in for the SmartRefreshLayout library's SmartRefreshLayout: a pull-to-refresh container.
// It is built on AndroidX SwipeRefreshLayout, so pulling its content down past the top calls the
// listener with the layout, and finishRefresh() hides the refresh indicator again.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SmartRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh(SmartRefreshLayout refreshLayout);
    }

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener == null ? null : () -> listener.onRefresh(this));
    }

    public void finishRefresh() {
        setRefreshing(false);
    }
}
