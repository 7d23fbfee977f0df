/*
 * A process-wide counter that hands out view ids in sequence, starting at 1.
 */
package cn.com.dranomex.sva.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out view ids for views built in code.
 */
public class ViewIdGenerator {
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Ids stay below 0x00FFFFFF, so they never clash with aapt's ids (0x7Fxxxxxx), and skip 0.
     */
    public static int generateViewId() {
        for (;;) {
            final int result = sNextGeneratedId.get();
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) {
                newValue = 1;
            }
            // If another thread moved the counter since get, compareAndSet fails and the loop
            // retries, so no id is given twice per cycle. After 0x00FFFFFF, the next id is 1.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }
}
