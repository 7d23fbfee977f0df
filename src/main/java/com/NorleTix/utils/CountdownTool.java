/*
 * Counts down on a java.util.Timer thread, so every listener call arrives off the UI thread.
 * start() and stopTimer() share the timer field under the object's lock, and the task reads and
 * lowers left under that same lock.
 */
package com.NorleTix.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Counts down from a total time in fixed steps on a timer thread, telling the listener the time
 * left at each step; onStop comes when the time is up or stopTime() is called.
 */
public class CountdownTool {

    public interface CountdownToolListener {
        void update(long millisUntilFinished);

        void onStop();
    }

    private final long total;
    private final long interval;
    private long left;
    private Timer timer;
    private CountdownToolListener listener;

    public CountdownTool(long total, long interval) {
        this.total = total;
        this.interval = interval;
    }

    public void setCountdownToolListener(CountdownToolListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        stopTimer();
        left = total;
        timer = new Timer();
        // The first run has delay 0. With total 3000 and interval 1000 the listener gets 3000,
        // 2000, 1000 and 0, then onStop.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                long now;
                synchronized (CountdownTool.this) {
                    now = left;
                    left -= interval;
                }
                if (listener != null) {
                    listener.update(Math.max(now, 0));
                }
                if (now <= 0) {
                    stopTime();
                }
            }
        }, 0, interval);
    }

    public void stopTime() {
        // onStop comes only when a running timer was cancelled, so a second stopTime(), or a
        // restart through start(), sends none.
        if (stopTimer() && listener != null) {
            listener.onStop();
        }
    }

    private synchronized boolean stopTimer() {
        if (timer == null) {
            return false;
        }
        timer.cancel();
        timer = null;
        return true;
    }
}
