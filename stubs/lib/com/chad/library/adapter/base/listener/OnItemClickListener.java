/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.github.CymChad, published on JitPack only, so not
 * served here): the abstract item-click callback, raw-typed as in 2.x.
 */
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

@SuppressWarnings("rawtypes")
public abstract class OnItemClickListener {
    /**
     * Not a touch listener here; in 2.x it is a RecyclerView.OnItemTouchListener that detects taps
     * itself.
     */
    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);
}
