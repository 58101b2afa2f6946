/*
 * Stand-in for SmartRefreshLayout 2.x (the served io.github.scwang90 builds are compiled against the old
 * android.support library and cannot load here): the control surface of a refresh layout.
 */
package com.scwang.smart.refresh.layout.api;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * Declares only a few of the library interface's methods.
 */
public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setEnableLoadMore(boolean enabled);

    /** Starts a refresh as if pulled; false when one (or a load-more) is already running. */
    boolean autoRefresh();

    /** Ends the running refresh after the given milliseconds. */
    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishLoadMore();

    /** Ends the running load-more after the given milliseconds. */
    RefreshLayout finishLoadMore(int delayed);
}
