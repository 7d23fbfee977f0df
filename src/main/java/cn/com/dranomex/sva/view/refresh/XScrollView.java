/*
 * Wraps the refresh header, a content holder and the load-more footer in one vertical
 * LinearLayout, because a ScrollView takes only one direct child. Each touch goes first to the
 * header, which decides when a pull at the very top replaces normal scrolling and when a release
 * starts a refresh. Scroll changes set the title code and can start load-more on their own. Header
 * and footer changes act only when their own methods return true, and postTitle posts only when
 * the code differs from the last one sent.
 */
package cn.com.dranomex.sva.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.com.dranomex.sva.event.HomeTitleEvent;
import de.greenrobot.event.EventBus;

/**
 * ScrollView around a content view (setView) with pull-down refresh at the top and load-more at
 * the bottom. It tells the home screen's title bar how to look through HomeTitleEvent: 2 while
 * the refresh header is pulled out, 1 once the content is scrolled away from the top, 0 back near
 * the top.
 */
public class XScrollView extends ScrollView {

    public interface IXScrollViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Scroll offset in pixels below which the content counts as at the top: 29 gives title code 0,
     * 30 gives 1.
     */
    private static final int TOP_RANGE = 30;

    private final LinearLayout layout;
    private final RefreshHeader header;
    private final LoadMoreFooter footer;
    private final LinearLayout contentLayout;
    private IXScrollViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean autoLoadEnable = true;
    /**
     * Last code posted. Because it starts at 0, nothing is posted until the view first leaves the
     * top look.
     */
    private int titleCode = 0;

    public XScrollView(Context context) {
        this(context, null);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        header = new RefreshHeader(context);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        footer = new LoadMoreFooter(context);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        layout.addView(header);
        layout.addView(contentLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(footer, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Puts the page's content between the refresh header and the load-more footer. */
    public void setView(View content) {
        contentLayout.removeAllViews();
        contentLayout.addView(content);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // GONE also removes the footer's height from the layout, and the bottom check in
        // onScrollChanged measures that layout.
        footer.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnable = enable;
    }

    public void setIXScrollViewListener(IXScrollViewListener listener) {
        this.listener = listener;
    }

    public void setRefreshTime(String time) {
        header.setTime(time);
    }

    public void stopRefresh() {
        if (header.stopRefresh()) {
            // The title is worked out again only when the header reports that it actually stopped.
            postTitle(getScrollY() < TOP_RANGE ? 0 : 1);
        }
    }

    public void stopLoadMore() {
        footer.stop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Gets every event, DOWN included, before the action is checked, so the header sees the
        // whole gesture.
        float deltaY = header.trackFinger(ev);
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_MOVE) {
            // A pull is taken only with the content at scroll 0. Returning true stops the
            // ScrollView from also scrolling on this move.
            if (pullRefreshEnable && getScrollY() == 0 && header.canPull(deltaY)) {
                header.pull(deltaY);
                postTitle(header.getVisibleHeight() > 0 ? 2 : 0);
                return true;
            }
        } else if (action != MotionEvent.ACTION_DOWN) {
            if (header.release()) {
                if (listener != null) {
                    listener.onRefresh();
                }
            } else if (header.getVisibleHeight() == 0) {
                postTitle(getScrollY() < TOP_RANGE ? 0 : 1);
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Skipped while the header shows, so scrolling does not overwrite the pull's code 2.
        if (header.getVisibleHeight() == 0) {
            postTitle(t < TOP_RANGE ? 0 : 1);
        }
        // Runs only on downward scrolls that reach the bottom. With a layout 2000 px tall and a
        // view 800 px tall, t = 1200 gives 1200 + 800 >= 2000, so loading starts.
        if (autoLoadEnable && t > oldt && t + getHeight() >= layout.getHeight()) {
            startLoadMore();
        }
    }

    private void startLoadMore() {
        // Shared by the footer click and auto-load. onLoadMore is sent only when loading is
        // enabled, a listener is set and footer.start() returns true.
        if (pullLoadEnable && listener != null && footer.start()) {
            listener.onLoadMore();
        }
    }

    /** Posts only when the title bar's look changes. */
    private void postTitle(int code) {
        if (code != titleCode) {
            titleCode = code;
            EventBus.getDefault().post(new HomeTitleEvent(code));
        }
    }
}
