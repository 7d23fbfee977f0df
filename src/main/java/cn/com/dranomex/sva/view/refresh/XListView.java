/*
 * Wires RefreshHeader and LoadMoreFooter into a ListView. Touch events drive the header, and a
 * footer click or scrolling to the footer drives the footer; each calls IXListViewListener once
 * per start. The caller must call stopRefresh and stopLoadMore when its data has arrived, or
 * neither can start again.
 */
package cn.com.dranomex.sva.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView with pull-down refresh (a header row before the items) and load-more (a footer row
 * after them, also started on reaching the end).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final RefreshHeader header;
    private final LoadMoreFooter footer;
    private IXListViewListener listener;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new RefreshHeader(context);
        footer = new LoadMoreFooter(context);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Both are added as non-selectable rows, so item click positions count the header as
        // position 0.
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void stopRefresh() {
        header.stopRefresh();
    }

    public void stopLoadMore() {
        footer.stop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float deltaY = header.trackFinger(ev);
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_MOVE) {
            // Consuming the move without calling super keeps the list from scrolling while the
            // header is being pulled.
            if (getFirstVisiblePosition() == 0 && header.canPull(deltaY)) {
                header.pull(deltaY);
                return true;
            }
        } else if (action != MotionEvent.ACTION_DOWN && header.release() && listener != null) {
            listener.onRefresh();
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so the last position means the footer row is
        // visible.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private void startLoadMore() {
        if (listener != null && footer.start()) {
            listener.onLoadMore();
        }
    }
}
