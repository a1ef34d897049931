// Stand-in for the SwipeToLoadLayout library: a layout of a header (swipe_refresh_header), the
// content (swipe_target) and a footer (swipe_load_more_footer). Pulling the content down past the
// header refreshes; pulling it up at its end past the footer loads more. The header and footer
// hear of each step when they are triggers.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeToLoadLayout extends ViewGroup {
    private View header;
    private View target;
    private View footer;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean dragging;
    private boolean pullingDown;
    /** How far the content is dragged: down is positive, up negative. */
    private int dragOffset;
    private float startY;
    private final int touchSlop;
    /** How far a pull must go when there is no header or footer to measure. */
    private final int defaultDistance;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultDistance = (int) (64 * getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /**
     * true holds the header in view and calls the header and the listener; false ends a refresh
     * and hides the header.
     */
    public void setRefreshing(boolean refreshing) {
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        layoutChildren();
        if (refreshing) {
            if (header instanceof SwipeRefreshTrigger) {
                ((SwipeRefreshTrigger) header).onRefresh();
            }
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        } else {
            finished(header);
        }
    }

    /** The same as setRefreshing, for the footer and the load-more listener. */
    public void setLoadingMore(boolean loadingMore) {
        if (this.loadingMore == loadingMore) {
            return;
        }
        this.loadingMore = loadingMore;
        layoutChildren();
        if (loadingMore) {
            if (footer instanceof SwipeLoadMoreTrigger) {
                ((SwipeLoadMoreTrigger) footer).onLoadMore();
            }
            if (onLoadMoreListener != null) {
                onLoadMoreListener.onLoadMore();
            }
        } else {
            finished(footer);
        }
    }

    private void finished(View view) {
        if (view instanceof SwipeTrigger) {
            ((SwipeTrigger) view).complete();
            ((SwipeTrigger) view).onSwipe(0, true);
            ((SwipeTrigger) view).onReset();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getId() == R.id.swipe_refresh_header) {
                header = child;
            } else if (child.getId() == R.id.swipe_load_more_footer) {
                footer = child;
            } else {
                target = child;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int height = target == null ? 0 : target.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    /** The header sits just above the content and the footer just below the layout's bottom. */
    private void layoutChildren() {
        int offset = offset();
        int left = getPaddingLeft();
        int top = getPaddingTop() + offset;
        int bottom = getHeight() - getPaddingBottom() + offset;
        if (header != null) {
            header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        }
        if (target != null) {
            target.layout(left, top, left + target.getMeasuredWidth(), top + target.getMeasuredHeight());
        }
        if (footer != null) {
            footer.layout(left, bottom, left + footer.getMeasuredWidth(), bottom + footer.getMeasuredHeight());
        }
    }

    private int offset() {
        if (dragging) {
            return dragOffset;
        } else if (refreshing) {
            return header == null ? 0 : header.getMeasuredHeight();
        } else if (loadingMore) {
            return footer == null ? 0 : -footer.getMeasuredHeight();
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            startDrag(event.getY());
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Taken even where no child wants it, so that a pull there still arrives.
                startY = event.getY();
                super.onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startDrag(event.getY())) {
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    drag(event.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    release();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * A drag starts once the finger has gone past the slop toward an end that the content can't
     * scroll past: down at its top refreshes, up at its bottom loads more.
     */
    private boolean startDrag(float y) {
        float dy = y - startY;
        if (refreshing || loadingMore || Math.abs(dy) < touchSlop) {
            return false;
        }
        if (dy > 0 && refreshEnabled && !canScroll(-1)) {
            pullingDown = true;
        } else if (dy < 0 && loadMoreEnabled && !canScroll(1)) {
            pullingDown = false;
        } else {
            return false;
        }
        dragging = true;
        dragOffset = 0;
        startY = y;
        View view = pullingDown ? header : footer;
        if (view instanceof SwipeTrigger) {
            ((SwipeTrigger) view).onPrepare();
        }
        return true;
    }

    private boolean canScroll(int direction) {
        if (target == null) {
            return false;
        }
        View content = target.findViewById(R.id.swipe_target);
        return (content == null ? target : content).canScrollVertically(direction);
    }

    /** The content follows half the finger's way. */
    private void drag(float y) {
        int distance = (int) ((y - startY) / 2);
        dragOffset = pullingDown ? Math.max(0, distance) : Math.min(0, distance);
        layoutChildren();
        View view = pullingDown ? header : footer;
        if (view instanceof SwipeTrigger) {
            ((SwipeTrigger) view).onSwipe(dragOffset, false);
        }
    }

    private void release() {
        dragging = false;
        View view = pullingDown ? header : footer;
        if (view instanceof SwipeTrigger) {
            ((SwipeTrigger) view).onRelease();
        }
        int needed = view == null || view.getMeasuredHeight() == 0 ? defaultDistance : view.getMeasuredHeight();
        if (Math.abs(dragOffset) < needed) {
            layoutChildren();
            if (view instanceof SwipeTrigger) {
                ((SwipeTrigger) view).onReset();
            }
        } else if (pullingDown) {
            setRefreshing(true);
        } else {
            setLoadingMore(true);
        }
    }
}
