// Stand-in for the XRecyclerView library's XRecyclerView: a RecyclerView that reports
// pull-to-refresh and load-more to a LoadingListener. An over-pull at the top of the list calls
// onRefresh until refreshComplete(); coming to rest on the last item calls onLoadMore once until
// loadMoreComplete(). The spinner styles and the arrow image are kept but not drawn. As the
// library does, it wraps the app's adapter so that its refresh header is item 0 and the app's
// items follow it (callers count clicked positions from 1); getAdapter() gives the app's adapter.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /** How far (in dp) the list must be pulled down at its top to start a refresh. */
    private static final int PULL_DISTANCE_DP = 60;

    private LoadingListener mLoadingListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mLoadingMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private int mRefreshProgressStyle;
    private int mLoadingMoreProgressStyle;
    private int mArrowImageId;
    private float mLastY = -1;
    private float mPulled;

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private Adapter mOriginalAdapter;

    @Override
    public void setAdapter(Adapter adapter) {
        mOriginalAdapter = adapter;
        super.setAdapter(adapter == null ? null : new WrapAdapter(adapter));
    }

    @Override
    public Adapter getAdapter() {
        return mOriginalAdapter;
    }

    /** The header (an empty view while not refreshing) at position 0, then the app's items. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static final class WrapAdapter extends Adapter<ViewHolder> {
        private static final int HEADER = -100001;
        private final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start + 1, count);
                }

                @Override
                public void onItemRangeChanged(int start, int count, Object payload) {
                    notifyItemRangeChanged(start + 1, count, payload);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + 1, count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + 1, count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyItemMoved(from + 1, to + 1);
                }
            });
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? HEADER : inner.getItemViewType(position - 1);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == HEADER) return new ViewHolder(new View(parent.getContext())) { };
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            // In a grid the header spans the whole row, as the library's does.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return position == 0 ? grid.getSpanCount() : 1;
                    }
                });
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Bound through the app's adapter, so that a holder's getAdapterPosition() counts in
            // this list (header included), as it did when the library was written.
            if (position > 0) inner.bindViewHolder(holder, position - 1);
        }
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        mLoadingMoreEnabled = enabled;
        if (!enabled) mLoadingMore = false;
    }

    public void setRefreshProgressStyle(int style) {
        mRefreshProgressStyle = style;
    }

    public void setLoadingMoreProgressStyle(int style) {
        mLoadingMoreProgressStyle = style;
    }

    public void setArrowImageView(int resId) {
        mArrowImageId = resId;
    }

    public void refreshComplete() {
        mRefreshing = false;
        mLoadingMore = false;
    }

    public void loadMoreComplete() {
        mLoadingMore = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                mPulled = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) mLastY = e.getRawY();
                float dy = e.getRawY() - mLastY;
                mLastY = e.getRawY();
                // Only a downward pull while the list cannot scroll further up counts.
                if (!canScrollVertically(-1)) {
                    mPulled = Math.max(0, mPulled + dy);
                } else {
                    mPulled = 0;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean pulledEnough = mPulled >= PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                mLastY = -1;
                mPulled = 0;
                if (e.getActionMasked() == MotionEvent.ACTION_UP && pulledEnough
                        && mPullRefreshEnabled && !mRefreshing && mLoadingListener != null) {
                    mRefreshing = true;
                    mLoadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || !mLoadingMoreEnabled
                || mLoadingMore || mRefreshing) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        Adapter<?> adapter = super.getAdapter();
        if (!(layoutManager instanceof LinearLayoutManager) || adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        if (last >= adapter.getItemCount() - 1) {
            mLoadingMore = true;
            mLoadingListener.onLoadMore();
        }
    }
}
