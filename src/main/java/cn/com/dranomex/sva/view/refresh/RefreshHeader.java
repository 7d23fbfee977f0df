/*
 * Holds the pull gesture state for its host list. The host feeds each touch event to trackFinger,
 * asks canPull and pull during moves, and calls release when the finger lifts; stopRefresh closes
 * the header after the data arrives. State goes from NORMAL to READY by pulling past readyHeight,
 * from READY to REFRESHING on release, and back to NORMAL on stopRefresh.
 */
package cn.com.dranomex.sva.view.refresh;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The pull-down header that XListView and XScrollView share: a hint and the last refresh time,
 * shown at the height the finger has pulled it to.
 */
class RefreshHeader extends LinearLayout {

    static final int STATE_NORMAL = 0;
    static final int STATE_READY = 1;
    static final int STATE_REFRESHING = 2;

    /**
     * The header grows by the finger distance divided by this ratio, so a 90 px move opens it 50
     * px.
     */
    private static final float PULL_RATIO = 1.8f;

    private final LinearLayout box;
    private final TextView hint;
    private final TextView time;
    private final int readyHeight;
    private int state = STATE_NORMAL;
    /**
     * -1 means no gesture is being tracked.
     */
    private float lastY = -1;

    RefreshHeader(Context context) {
        super(context);
        // The hint sits in an inner box whose height is the pulled height: a ListView measures
        // a header of height 0 as wrap_content, but not a child inside it.
        box = new LinearLayout(context);
        box.setOrientation(VERTICAL);
        box.setGravity(Gravity.CENTER);
        hint = new TextView(context);
        time = new TextView(context);
        time.setTextSize(12);
        box.addView(hint);
        box.addView(time);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // 60 dp; at density 2 that is 120 px, which takes more than 216 px of finger travel to
        // pass.
        readyHeight = (int) (60 * getResources().getDisplayMetrics().density);
        setState(STATE_NORMAL);
    }

    /** How far the finger moved down since the last event of the gesture (0 outside a move). */
    float trackFinger(MotionEvent ev) {
        float delta = 0;
        if (ev.getAction() == MotionEvent.ACTION_MOVE && lastY != -1) {
            delta = ev.getRawY() - lastY;
        }
        boolean inGesture = ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE;
        // DOWN and MOVE remember the position for the next delta. UP, CANCEL and other actions
        // reset it, so the first move of a new gesture yields 0.
        lastY = inGesture ? ev.getRawY() : -1;
        return delta;
    }

    /** True when a finger move of deltaY should pull the header (not while it refreshes). */
    boolean canPull(float deltaY) {
        // Once the header is open, moves in both directions are taken, so pushing up shrinks it; a
        // closed header only opens on a downward move.
        return state != STATE_REFRESHING && (getVisibleHeight() > 0 || deltaY > 0);
    }

    /** Follows the finger; past the ready height a release will refresh. */
    void pull(float deltaY) {
        setVisibleHeight(getVisibleHeight() + (int) (deltaY / PULL_RATIO));
        setState(getVisibleHeight() > readyHeight ? STATE_READY : STATE_NORMAL);
    }

    /** On release: true when pulled far enough, the header then stays open as refreshing. */
    boolean release() {
        if (state == STATE_READY) {
            setState(STATE_REFRESHING);
            setVisibleHeight(readyHeight);
            return true;
        }
        // A REFRESHING header is left open as it is, while a NORMAL one collapses.
        if (state == STATE_NORMAL) {
            setVisibleHeight(0);
        }
        return false;
    }

    /** Closes the header after a refresh; false when none was running. */
    boolean stopRefresh() {
        if (state != STATE_REFRESHING) {
            return false;
        }
        setState(STATE_NORMAL);
        setVisibleHeight(0);
        return true;
    }

    private void setState(int state) {
        this.state = state;
        if (state == STATE_READY) {
            hint.setText("松开刷新数据");
        } else if (state == STATE_REFRESHING) {
            hint.setText("正在加载...");
        } else {
            hint.setText("下拉刷新");
        }
    }

    void setTime(String text) {
        time.setText(text);
    }

    int getVisibleHeight() {
        return box.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        android.view.ViewGroup.LayoutParams lp = box.getLayoutParams();
        // Heights below 0 are clamped, so pushing up past closed leaves the header at 0.
        lp.height = Math.max(height, 0);
        box.setLayoutParams(lp);
    }
}
