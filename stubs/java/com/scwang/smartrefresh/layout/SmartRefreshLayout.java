// Stand-in for SmartRefreshLayout 1.1 com.scwang.smartrefresh.layout.SmartRefreshLayout: holds its content view;
// dragging down at the top calls OnRefreshListener, dragging up at the bottom calls OnLoadMoreListener (when enabled,
// and for load more while there is more data); the content follows the finger and stays pulled until finish*.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final int triggerDistance;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean noMoreData;
    private int state = IDLE;
    private float downY;
    private int dragDirection; // 1 下拉，-1 上拉，0 未拖动

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev.getY() - downY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getChildAt(0);
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0 && !startDrag(dy)) {
                    return true;
                }
                if (content != null) {
                    float offset = dy / 2;
                    content.setTranslationY(dragDirection > 0 ? Math.max(0, offset) : Math.min(0, offset));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragDirection != 0 && content != null) {
                    boolean triggered = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && Math.abs(content.getTranslationY()) >= triggerDistance;
                    if (triggered) {
                        content.animate().translationY(dragDirection * triggerDistance).start();
                        if (dragDirection > 0) {
                            state = REFRESHING;
                            refreshListener.onRefresh(this);
                        } else {
                            state = LOADING;
                            loadMoreListener.onLoadMore(this);
                        }
                    } else {
                        content.animate().translationY(0).start();
                    }
                }
                dragDirection = 0;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    // 内容已到顶（下拉）或到底（上拉）且对应功能可用时开始拖动
    private boolean startDrag(float dy) {
        View content = getChildAt(0);
        if (state != IDLE || content == null) {
            return false;
        }
        if (dy > touchSlop && enableRefresh && refreshListener != null && !content.canScrollVertically(-1)) {
            dragDirection = 1;
        } else if (dy < -touchSlop && enableLoadMore && !noMoreData && loadMoreListener != null
                && !content.canScrollVertically(1)) {
            dragDirection = -1;
        }
        return dragDirection != 0;
    }

    private void finish(int delayed) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                state = IDLE;
                View content = getChildAt(0);
                if (content != null) {
                    content.animate().translationY(0).start();
                }
            }
        }, delayed);
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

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
    public RefreshLayout finishRefresh(int delayed, boolean success) {
        // success is ignored, whereas the library's header shows a success or a failure state
        // before it closes.
        finish(delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData) {
        this.noMoreData = noMoreData;
        finish(delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        finish(0);
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this;
    }
}
