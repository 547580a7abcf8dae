// Stand-in for the PullToRefresh library's PullToRefreshLayout (com.jwenfeng.library.pulltorefresh), written for this app from its calls; built on androidx SwipeRefreshLayout.
package com.jwenfeng.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull down to refresh (SwipeRefreshLayout). Load more: when the content child (a RecyclerView or a
 * NestedScrollView) is scrolled to its end and load more is on, loadMore() is called once until
 * finishLoadMore().
 */
public class PullToRefreshLayout extends SwipeRefreshLayout {

    private BaseRefreshListener listener;
    private boolean canLoadMore;
    private boolean loadingMore;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        if (dy > 0) {
                            checkLoadMore(recyclerView);
                        }
                    }
                });
                return;
            }
            if (child instanceof NestedScrollView) {
                ((NestedScrollView) child).setOnScrollChangeListener(
                        (NestedScrollView.OnScrollChangeListener) (v, x, y, oldX, oldY) -> {
                            if (y > oldY) {
                                checkLoadMore(v);
                            }
                        });
                return;
            }
        }
    }

    private void checkLoadMore(View content) {
        if (canLoadMore && !loadingMore && listener != null && !content.canScrollVertically(1)) {
            loadingMore = true;
            listener.loadMore();
        }
    }

    public void setRefreshListener(BaseRefreshListener listener) {
        this.listener = listener;
        setOnRefreshListener(listener::refresh);
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    public void finishLoadMore() {
        loadingMore = false;
    }
}
