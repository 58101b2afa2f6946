/*
 * Generic RecyclerView adapter base that holds a context and a data list and leaves holder
 * creation and binding to subclasses through createItemViewHolder and bindItem. Each bind installs
 * a fresh click listener on the row. That listener forwards to the registered
 * OnItemClickListener's onSimpleItemClick with a null adapter argument.
 */
package com.brilanor.dxb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

public abstract class BaseAdapterRcy<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {


    public Context context;
    public List<T> data;

    public OnItemClickListener onItemClickListener;

    public BaseAdapterRcy(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    /**
     * With attachToRoot false, RecyclerView attaches the view itself, while parent still supplies
     * the layout params.
     */
    public View inflateItemView(int layoutResId, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutResId, parent, false);
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        // The position passed on is the one captured at this bind; if rows move without being
        // rebound, the reported position is the earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClickListener) {
                    onItemClickListener.onSimpleItemClick(null, v, position);
                }
            }
        });
        bindItem(holder, position);
    }


    public abstract void bindItem(VH holder, int position);

    public abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return data == null ? 0 : data.size();
    }

    public void setOnlistener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


}
