/*
 * A self-reposting Runnable drives the turning. start queues it after INTERVAL ms, and each run
 * advances the selection by one with animation and queues itself again. stop, or detaching from
 * the window, clears the flag and removes the queued run. length is only stored and returned here.
 */
package cn.com.dranomex.sva.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Gallery that moves on to the next picture by itself every few seconds once start() is called.
 * Its adapter reports a near endless count; length is the number of real pictures, which callers
 * use to map a position back onto their list.
 */
public class AutoGallery extends Gallery {

    private static final long INTERVAL = 4000;

    private int length;
    private boolean running = false;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // At the last adapter position the selection stays put but the runnable keeps
            // rescheduling, so turning resumes if the adapter grows.
            if (getAdapter() != null && getSelectedItemPosition() + 1 < getAdapter().getCount()) {
                setSelection(getSelectedItemPosition() + 1, true);
            }
            postDelayed(this, INTERVAL);
        }
    };

    public AutoGallery(Context context) {
        super(context);
    }

    public AutoGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    /** Starts the automatic turning; calling it again restarts the interval. */
    public void start() {
        removeCallbacks(next);
        running = true;
        postDelayed(next, INTERVAL);
    }

    public void stop() {
        running = false;
        removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach keeps the queued runnable from holding the view after it leaves the
        // screen.
        stop();
        super.onDetachedFromWindow();
    }
}
