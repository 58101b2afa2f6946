/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.github.CymChad, published on JitPack only, so not
 * served here; the served 3.x has another API). A RecyclerView adapter over a list the caller may share:
 * rows are [header] [data rows, or the empty view when there are none] [footer] [load-more row].
 * Positions given to listeners and getItem are data positions (the header row is not counted).
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    // View types of the adapter's own rows; item layouts use the caller's types.
    private static final int HEADER_VIEW = 0x111;
    private static final int LOADING_VIEW = 0x222;
    private static final int FOOTER_VIEW = 0x333;
    private static final int EMPTY_VIEW = 0x555;

    private static final int LOAD_IDLE = 0;
    private static final int LOAD_RUNNING = 1;
    private static final int LOAD_END = 2;

    protected Context mContext;
    protected List<T> mData;
    private final int layoutResId;

    private View headerView;
    private View footerView;
    private View emptyView;
    private RecyclerView recyclerView;

    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreEnable;
    private int loadMoreStatus = LOAD_IDLE;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        this.mData = data == null ? new ArrayList<>() : data;
        this.layoutResId = layoutResId;
    }

    public BaseQuickAdapter(@Nullable List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId) {
        this(layoutResId, null);
    }

    /** Binds one data row. */
    protected abstract void convert(K helper, T item);

    // ---- data ----

    @NonNull
    public List<T> getData() {
        return mData;
    }

    @Nullable
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** Takes the list itself (not a copy) as the adapter's data; null means empty. */
    public void setNewData(@Nullable List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        loadMoreStatus = LOAD_IDLE;
        notifyDataSetChanged();
    }

    public void addData(@NonNull Collection<? extends T> newData) {
        // Refreshes every row here; 2.x notifies only the inserted range.
        mData.addAll(newData);
        notifyDataSetChanged();
    }

    /** Replaces the contents of the adapter's list; passing that same list only refreshes. */
    public void replaceData(@NonNull Collection<? extends T> data) {
        if (data != mData) {
            mData.clear();
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    // ---- header, footer, empty view ----

    public void setHeaderView(View header) {
        headerView = header;
        notifyDataSetChanged();
    }

    public void setFooterView(View footer) {
        footerView = footer;
        notifyDataSetChanged();
    }

    public void removeFooterView(View footer) {
        if (footerView == footer) {
            footerView = null;
            notifyDataSetChanged();
        }
    }

    /** Shown in place of the data rows while the data is empty. */
    public void setEmptyView(View view) {
        emptyView = view;
        notifyDataSetChanged();
    }

    public void bindToRecyclerView(RecyclerView view) {
        recyclerView = view;
        view.setAdapter(this);
    }

    // ---- load more ----

    public void setEnableLoadMore(boolean enable) {
        loadMoreEnable = enable;
        loadMoreStatus = LOAD_IDLE;
        notifyDataSetChanged();
    }

    /**
     * The listener is called when the load-more row comes into view; the caller then ends the load
     * with loadMoreComplete or loadMoreEnd.
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView view) {
        loadMoreListener = listener;
        loadMoreEnable = true;
        loadMoreStatus = LOAD_IDLE;
        if (recyclerView == null) {
            recyclerView = view;
        }
    }

    /** A page arrived; the next time the load-more row is bound another page is asked for. */
    public void loadMoreComplete() {
        loadMoreStatus = LOAD_IDLE;
        notifyDataSetChanged();
    }

    /** No more pages: the load-more row says so and asks for nothing more until new data or loadMoreComplete. */
    public void loadMoreEnd() {
        loadMoreStatus = LOAD_END;
        notifyDataSetChanged();
    }

    /** Turns load-more off when all rows fit on screen (after the next layout). */
    public void disableLoadMoreIfNotFullPage() {
        RecyclerView view = recyclerView;
        if (view == null) {
            return;
        }
        view.post(() -> {
            if (!(view.getLayoutManager() instanceof LinearLayoutManager)) {
                return;
            }
            LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
            boolean fits = manager.findFirstCompletelyVisibleItemPosition() == 0
                    && manager.findLastCompletelyVisibleItemPosition() >= getItemCount() - 1;
            if (fits) {
                setEnableLoadMore(false);
            }
        });
    }

    // ---- listeners ----

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Nullable
    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemChildClickListener(@Nullable OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    @Nullable
    public OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    void dispatchItemChildClick(View view, int adapterPosition) {
        if (onItemChildClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
            onItemChildClickListener.onItemChildClick(this, view, adapterPosition - headerCount());
        }
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        // The header and footer stay around the empty view here; 2.x by default shows only the
        // empty view while the data is empty, unless setHeaderFooterEmpty turns them on.
        return headerCount() + bodyCount() + (footerView != null ? 1 : 0) + loadMoreCount();
    }

    @Override
    public int getItemViewType(int position) {
        int row = position - headerCount();
        if (row < 0) {
            return HEADER_VIEW;
        }
        if (row < bodyCount()) {
            return showsEmptyView() ? EMPTY_VIEW : getDefItemViewType(row);
        }
        row -= bodyCount();
        return row == 0 && footerView != null ? FOOTER_VIEW : LOADING_VIEW;
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        K holder;
        switch (viewType) {
            case HEADER_VIEW:
            case FOOTER_VIEW:
                // Each header or footer row holds a single view here; 2.x stacks any number of
                // added views in one LinearLayout.
                holder = createHolder(container(ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            case EMPTY_VIEW:
                holder = createHolder(container(ViewGroup.LayoutParams.MATCH_PARENT));
                break;
            case LOADING_VIEW:
                holder = createHolder(loadMoreView());
                break;
            default: {
                View view = LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false);
                K itemHolder = createHolder(view);
                itemHolder.itemView.setOnClickListener(v -> {
                    int position = itemHolder.getBindingAdapterPosition();
                    if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(this, v, position - headerCount());
                    }
                });
                holder = itemHolder;
            }
        }
        holder.adapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
                showIn(holder, headerView);
                break;
            case FOOTER_VIEW:
                showIn(holder, footerView);
                break;
            case EMPTY_VIEW:
                showIn(holder, emptyView);
                break;
            case LOADING_VIEW:
                bindLoadMore(holder);
                break;
            default:
                convert(holder, mData.get(position - headerCount()));
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView view) {
        super.onAttachedToRecyclerView(view);
        recyclerView = view;
        mContext = view.getContext();
    }

    // ---- hooks for BaseMultiItemQuickAdapter ----

    int getDefItemViewType(int dataPosition) {
        return 0;
    }

    int getLayoutId(int viewType) {
        return layoutResId;
    }

    // ---- helpers ----

    private int headerCount() {
        return headerView != null ? 1 : 0;
    }

    private boolean showsEmptyView() {
        return emptyView != null && mData.isEmpty();
    }

    private int bodyCount() {
        return showsEmptyView() ? 1 : mData.size();
    }

    private int loadMoreCount() {
        return loadMoreListener != null && loadMoreEnable && !mData.isEmpty() ? 1 : 0;
    }

    /** Every holder is a plain BaseViewHolder (all callers use K = BaseViewHolder). */
    @SuppressWarnings("unchecked")
    private K createHolder(View view) {
        // Always a plain BaseViewHolder here, whereas 2.x creates the subclass given as K by
        // reflection, so a custom holder type is not supported.
        return (K) new BaseViewHolder(view);
    }

    private FrameLayout container(int height) {
        FrameLayout layout = new FrameLayout(mContext);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return layout;
    }

    /** Moves the caller's header, footer or empty view into the row's container. */
    private static void showIn(BaseViewHolder holder, View view) {
        ViewGroup container = (ViewGroup) holder.itemView;
        if (view == null || view.getParent() == container) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.removeAllViews();
        container.addView(view);
    }

    private TextView loadMoreView() {
        TextView view = new TextView(mContext);
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private void bindLoadMore(BaseViewHolder holder) {
        ((TextView) holder.itemView).setText(loadMoreStatus == LOAD_END ? "没有更多数据了" : "正在加载...");
        if (loadMoreStatus == LOAD_IDLE) {
            loadMoreStatus = LOAD_RUNNING;
            // not from inside the bind: the listener usually changes the data
            mainHandler.post(() -> {
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMoreRequested();
                }
            });
        }
    }

    // ---- listener types (raw adapter type, as in 2.x) ----

    @SuppressWarnings("rawtypes")
    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    @SuppressWarnings("rawtypes")
    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
