/*
 * A TextView whose text and loading flag are its whole state. The flag keeps a click and a scroll
 * to the end from both starting a load before stop is called.
 */
package cn.com.dranomex.sva.view.refresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The load-more row that XListView and XScrollView share: "查看更多", or "正在加载..." while
 * more is loading.
 */
class LoadMoreFooter extends TextView {

    private boolean loading = false;

    LoadMoreFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 12 dp of padding on every side, converted to pixels by density.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setText("查看更多");
    }

    /** True when loading starts now, false when it is already running. */
    boolean start() {
        if (loading) {
            return false;
        }
        loading = true;
        setText("正在加载...");
        return true;
    }

    void stop() {
        loading = false;
        setText("查看更多");
    }
}
