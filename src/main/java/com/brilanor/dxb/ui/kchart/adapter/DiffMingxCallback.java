/*
 * Diff callback for trade-detail rows that reports every old/new pair as different items with
 * different contents, and returns FenshiMxAdapter.PAYLOAD as the change payload.
 */
package com.brilanor.dxb.ui.kchart.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.brilanor.dxb.ui.kchart.bean.MXBean;

public class DiffMingxCallback extends DiffUtil.ItemCallback<MXBean.DataBean.ListBean> {
    @Override
    public boolean areItemsTheSame(@NonNull MXBean.DataBean.ListBean oldItem, @NonNull MXBean.DataBean.ListBean newItem) {
        return false;
    }

    @Override
    public boolean areContentsTheSame(@NonNull MXBean.DataBean.ListBean oldItem, @NonNull MXBean.DataBean.ListBean newItem) {
        return false;
    }

    @Override
    public Object getChangePayload(@NonNull MXBean.DataBean.ListBean oldItem, @NonNull MXBean.DataBean.ListBean newItem) {
        return FenshiMxAdapter.PAYLOAD;
    }
}
