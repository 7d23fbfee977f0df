package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for Android-PullToRefresh's PullToRefreshBase (com.handmark.pulltorefresh.library, not
 * served by any registry): a vertical layout holding the refreshable view between a header and a
 * footer line. Dragging the view past its start (or end), as the Mode allows, and letting go
 * shows that line and calls the refresh listener; onRefreshComplete hides it. setRefreshing
 * shows the header without calling the listener (the callers load by themselves after it).
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Android-PullToRefresh's Mode also has MANUAL_REFRESH_ONLY, plus the deprecated
     * PULL_DOWN_TO_REFRESH and PULL_UP_TO_REFRESH aliases, which this stub leaves out.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final String PULL = "下拉刷新", PULL_UP = "上拉加载", RELEASE = "松开刷新", REFRESHING = "正在加载...";

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private final int threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private boolean refreshing;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private float downY;
    private int pulling; // 1 from the start, -1 from the end, 0 none

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = indicator(context);
        footer = indicator(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView indicator(Context context) {
        TextView v = new TextView(context);
        v.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        v.setPadding(pad, pad, pad, pad);
        v.setVisibility(GONE);
        return v;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the view shows its first row from the top, so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the view shows its last row to the bottom, so a pull up may begin. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * This stub ignores doScroll and never calls a listener. In Android-PullToRefresh,
     * setRefreshing also calls the refresh listener once the header is shown.
     */
    public final void setRefreshing(boolean doScroll) {
        if (!refreshing) {
            refreshing = true;
            header.setText(REFRESHING);
            header.setVisibility(VISIBLE);
        }
    }

    public final void onRefreshComplete() {
        refreshing = false;
        pulling = 0;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    private boolean allowsStart() {
        return mode == Mode.PULL_FROM_START || mode == Mode.BOTH;
    }

    private boolean allowsEnd() {
        return mode == Mode.PULL_FROM_END || mode == Mode.BOTH;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && allowsStart() && isReadyForPullStart()) {
                    pulling = 1;
                } else if (dy < -touchSlop && allowsEnd() && isReadyForPullEnd()) {
                    pulling = -1;
                }
                break;
            default:
                break;
        }
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pulling == 0 || refreshing) {
            return super.onTouchEvent(ev);
        }
        TextView line = pulling > 0 ? header : footer;
        float distance = (ev.getY() - downY) * pulling;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                line.setVisibility(VISIBLE);
                line.setText(distance >= threshold ? RELEASE : pulling > 0 ? PULL : PULL_UP);
                return true;
            case MotionEvent.ACTION_UP:
                if (distance >= threshold) {
                    startRefresh(pulling > 0);
                } else {
                    line.setVisibility(GONE);
                    pulling = 0;
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                line.setVisibility(GONE);
                pulling = 0;
                return true;
            default:
                return true;
        }
    }

    private void startRefresh(boolean fromStart) {
        refreshing = true;
        TextView line = fromStart ? header : footer;
        line.setText(REFRESHING);
        line.setVisibility(VISIBLE);
        // When both listeners are set, this stub calls only the OnRefreshListener. In
        // Android-PullToRefresh each setter clears the other listener, so only the one set last is
        // ever called.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
