/*
 * Stand-in for SmartRefreshLayout 2.x (the served io.github.scwang90 builds are compiled against the old
 * android.support library and cannot load here). A layout around one content view: pulling the content
 * down past its top starts a refresh, pulling it up past its bottom starts a load-more; each calls its
 * listener and runs until finishRefresh / finishLoadMore. A MaterialHeader child is shown over the top
 * of the content while pulling down and refreshing.
 */
package com.scwang.smart.refresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    /** How far (px) the content must be pulled before a release starts a refresh or load-more. */
    private final float triggerDistance;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private int state = IDLE;

    private MaterialHeader header;
    private View content;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 60 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MaterialHeader) {
                header = (MaterialHeader) child;
                header.setVisibility(GONE);
            } else if (content == null) {
                content = child;
            }
        }
        if (header != null) {
            header.bringToFront();
        }
    }

    // ---- RefreshLayout ----

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (state != IDLE) {
            return false;
        }
        state = REFRESHING;
        showHeader(true);
        // like the pull animation, the listener runs after the current call returns
        mainHandler.post(this::notifyRefresh);
        return true;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        mainHandler.postDelayed(() -> {
            if (state == REFRESHING) {
                state = IDLE;
                showHeader(false);
            }
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        mainHandler.postDelayed(() -> {
            if (state == LOADING) {
                state = IDLE;
            }
        }, Math.max(0, delayed));
        return this;
    }

    // ---- pulling ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return trackPull(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackPull(event);
        return true;
    }

    /** Follows one gesture; true while it is a pull this layout handles. */
    private boolean trackPull(MotionEvent event) {
        if (content == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = event.getY() - downY;
                if (!dragging && state == IDLE && Math.abs(dy) > touchSlop) {
                    dragging = dy > 0 ? !canScroll(content, -1) : canLoadMore() && !canScroll(content, 1);
                }
                if (dragging) {
                    // the content follows half the finger's way, up to twice the trigger distance
                    float offset = Math.max(-2 * triggerDistance, Math.min(2 * triggerDistance, dy / 2));
                    content.setTranslationY(offset);
                    showHeader(offset > 0);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float offset = content.getTranslationY();
                    content.setTranslationY(0);
                    boolean released = event.getActionMasked() == MotionEvent.ACTION_UP;
                    if (released && offset >= triggerDistance) {
                        state = REFRESHING;
                        notifyRefresh();
                    } else if (released && offset <= -triggerDistance) {
                        state = LOADING;
                        loadMoreListener.onLoadMore(this);
                    }
                    showHeader(state == REFRESHING);
                    return true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    private boolean canLoadMore() {
        return enableLoadMore && loadMoreListener != null;
    }

    private void notifyRefresh() {
        if (state == REFRESHING && refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void showHeader(boolean show) {
        if (header != null) {
            header.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /** Whether the view, or a view inside it (e.g. the list inside a wrapper), can scroll that way. */
    private static boolean canScroll(View view, int direction) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
