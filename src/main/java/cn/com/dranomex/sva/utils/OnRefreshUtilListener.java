/*
 * Callback base for list loading with empty default methods. onFirstSendBefore returns true unless
 * a subclass overrides it.
 */
package cn.com.dranomex.sva.utils;

import java.util.List;

public class OnRefreshUtilListener {
    public void onDataLoadSuccess(List data) {

    }

    public void onNoData() {
    }

    public void onLoadMoreEnd() {
    }

    public void onDataLoadError(String e) {
    }

    public boolean onFirstSendBefore() {
        return true;
    }
}
