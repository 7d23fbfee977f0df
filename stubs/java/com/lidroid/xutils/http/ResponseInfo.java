package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2's ResponseInfo (com.lidroid.xutils, not served by any registry): the
 * body of a successful response, as text.
 */
public final class ResponseInfo<T> {

    public final T result;

    /**
     * Only the body; xUtils's ResponseInfo also holds the status code.
     */
    public ResponseInfo(T result) {
        this.result = result;
    }
}
