/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.github.CymChad, published on JitPack only, so not
 * served here): the row contract of BaseMultiItemQuickAdapter.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    /** The view type of this row; BaseMultiItemQuickAdapter picks the layout registered for it. */
    int getItemType();
}
