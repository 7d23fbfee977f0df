package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Stand-in for xUtils 2's RequestCallBack (com.lidroid.xutils, not served by any registry):
 * HttpUtils.send calls these on the main thread: onStart, onLoading while a multipart body goes
 * out, then onSuccess (status below 300) or onFailure, or onCancelled after HttpHandler.cancel.
 */
public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public void onCancelled() {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
