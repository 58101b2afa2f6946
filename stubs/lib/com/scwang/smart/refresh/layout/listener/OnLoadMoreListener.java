/*
 * Stand-in for SmartRefreshLayout 2.x (the served io.github.scwang90 builds are compiled against the old
 * android.support library and cannot load here).
 */
package com.scwang.smart.refresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
