// Stand-in for the PullToRefresh library's BaseRefreshListener (com.jwenfeng.library.pulltorefresh), written for this app from its calls.
package com.jwenfeng.library.pulltorefresh;

/**
 * Called by PullToRefreshLayout: refresh() on a pull down, loadMore() at the end of the content.
 */
public interface BaseRefreshListener {

    void refresh();

    void loadMore();
}
